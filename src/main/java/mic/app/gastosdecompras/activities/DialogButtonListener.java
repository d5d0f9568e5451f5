/*
 * Routes a dialog's confirm click to one of six screens, chosen by mode. It casts four loosely
 * typed fields back to what that screen's static handler expects. Mode 0 saves a category, 1
 * confirms a login input, 2 registers a user, 3 acts on a movement, 4 accepts a sub-user edit, and
 * any other mode runs a category search. The constructors store the same values in different
 * argument orders, so each caller must pair its mode with the field types that mode's case casts
 * to.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * Built once per dialog button, and it never changes after construction because all fields are
 * final.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    /**
     * The screen or dialog whose static handler receives the click. It is cast to
     * ActivityEditCategories, ActivityLogin, ActivityRegisterUser, FragmentListRecords,
     * FragmentSubUsers or CustomDialog according to mode.
     */
    public final Object owner;
    // Holds a Dialog, or an EditText in the register-user mode.
    public final KeyEvent.Callback dialog;
    /**
     * The object the click acts on. Modes 0, 1, 2 and the default cast it to EditText, mode 3 to
     * EntityMovement and mode 4 to ModelSubuser.
     */
    public final Object target;
    /**
     * Extra input for the handler. It is an EntityCategory in mode 0, an EntitySubUser in mode 4,
     * the confirm-password field in mode 2 and a String in modes 1, 3 and the default.
     */
    public final Object value;

    public DialogButtonListener(Object owner, Dialog dialog, Object target, Object value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
        this.target = target;
        this.value = value;
    }

    /**
     * This constructor differs from the first only in parameter order, with the dialog last. Both
     * store identical fields.
     */
    public DialogButtonListener(Object owner, Object target, Object value, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.value = value;
        this.dialog = dialog;
    }

    /**
     * Mode is fixed at 2, and the password goes into the dialog field. Mode 2 casts that field to EditText,
     * so passing 2 to either other constructor fails on click.
     */
    public DialogButtonListener(ActivityRegisterUser owner, EditText editEmail, EditText editPassword, EditText editConfirmPassword) {
        this.mode = 2;
        this.owner = owner;
        this.target = editEmail;
        this.dialog = editPassword;
        this.value = editConfirmPassword;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ActivityEditCategories.onSaveClicked(
                        (ActivityEditCategories) owner, (Dialog) dialog, (EditText) target,
                        (EntityCategory) value, v);
                break;
            case 1:
                ActivityLogin.onInputDialogConfirm(
                        (ActivityLogin) owner, (EditText) target, (String) value, (Dialog) dialog, v);
                break;
            case 2:
                ActivityRegisterUser.onRegisterClick(
                        (ActivityRegisterUser) owner, (EditText) target, (EditText) dialog, (EditText) value, v);
                break;
            case 3:
                FragmentListRecords.onMovementDialogClick(
                        (FragmentListRecords) owner, (Dialog) dialog, (EntityMovement) target, (String) value, v);
                break;
            case 4:
                FragmentSubUsers.onEditDialogAccept(
                        (FragmentSubUsers) owner, (ModelSubuser) target, (EntitySubUser) value, (Dialog) dialog, v);
                break;
            // Any mode above 4 or below 0 runs the category search, so its owner must be a
            // CustomDialog.
            default:
                CustomDialog.onCategorySearchClick(
                        (CustomDialog) owner, (EditText) target, (String) value, (Dialog) dialog, v);
                break;
        }
    }
}
