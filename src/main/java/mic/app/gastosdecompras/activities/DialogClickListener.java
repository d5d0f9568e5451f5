/*
 * One click listener shared by dialogs across billing, login, password, Drive, device backups,
 * several fragments and CustomDialog. The mode fixed at construction picks the static handler and
 * the types that owner, dialog and data are cast to. Two constructors take dialog and data in
 * opposite orders and fill the same fields. The one with Object parameters lets the dialog field
 * hold values that are not a Dialog.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.utils.CustomDialog;

// - OnClickListener -
public final class DialogClickListener implements View.OnClickListener {
    /**
     * Modes 0 to 11 map to the handlers below; every other value reaches the CustomDialog handler.
     */
    public final int mode;
    /**
     * Fields are typed Object and cast per case, so a mode that does not match the stored types
     * throws ClassCastException on click.
     */
    public final Object owner;
    public final Object dialog;
    public final Object data;

    /**
     * The dialog argument must be a Dialog here; modes whose dialog field holds something else
     * need the Object-typed constructor.
     */
    public DialogClickListener(Object owner, Dialog dialog, Object data, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityBilling.saveUserAccountEmail(
                (ActivityBilling) this.owner, (EditText) this.data, (Dialog) this.dialog, view);
            case 1 -> ActivityLogin.onInputDialogAccepted(
                (ActivityLogin) this.owner, (EditText) this.data, (Dialog) this.dialog, view);
            case 2 -> ActivityPassword.onInputDialogAccepted(
                (ActivityPassword) this.owner, (EditText) this.data, (Dialog) this.dialog, view);
            case 3 -> DriveV3.onRestoreConfirmed(
                (DriveV3) this.owner, (Dialog) this.dialog, (File) this.data, view);
            case 4 -> SearchBackupsOnDevice.restoreFromDialog(
                (SearchBackupsOnDevice) this.owner, (Dialog) this.dialog, (String) this.data, view);
            case 5 -> FragmentDatabase.onRepeatProcessConfirmed(
                (FragmentDatabase) this.owner, (DatabaseRepeatProcess) this.data, (Dialog) this.dialog, view);
            // In this mode data is a second Dialog as well.
            case 6 -> FragmentDatabase.confirmActivateTest(
                (FragmentDatabase) this.owner, (Dialog) this.dialog, (Dialog) this.data, view);
            // Here data holds a String and the dialog field holds an EntityMovement, so this mode
            // is built with the Object-typed constructor.
            case 7 -> FragmentListRecords.onMovementDialogClick(
                (FragmentListRecords) this.owner, (String) this.data, (EntityMovement) this.dialog, view);
            // This handler takes its arguments in a different order: dialog, view, project, then
            // owner.
            case 8 -> FragmentProjects.onProjectDialogClick(
                (Dialog) this.dialog, view, (EntityProject) this.data, (FragmentProjects) this.owner);
            case 9 -> FragmentSubUsers.onDisableConfirmed(
                (FragmentSubUsers) this.owner, (ModelSubuser) this.data, (Dialog) this.dialog, view);
            case 10 -> FragmentUser.onRestoreBackupConfirmed(
                (FragmentUser) this.owner, (Dialog) this.dialog, (String) this.data, view);
            case 11 -> FragmentUser.onInputDialogAccepted(
                (FragmentUser) this.owner, (EditText) this.data, (Dialog) this.dialog, view);
            // Any unmatched mode lands here and expects a CustomDialog owner with a String in
            // data.
            default -> CustomDialog.onPermissionSettingsClick(
                (CustomDialog) this.owner, (String) this.data, (Dialog) this.dialog, view);
        }
    }

    /**
     * Same fields, but data comes before dialog and both are Object, so callers must pass the
     * arguments in this order.
     */
    public DialogClickListener(Object owner, Object data, Object dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
        this.dialog = dialog;
    }
}
