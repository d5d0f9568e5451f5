/*
 * Keeps an in-memory list of the subscription's sub-users and drives the add, edit,
 * change-password and disable dialogs over it. The list is rebuilt from the local Room table
 * whenever a server request or a pull-to-refresh ends. Dialog state lives in fields:
 * showSubUserDialog records the row being edited and seeds the three right values, the switch
 * callbacks overwrite them, and the accept handlers read them when building the entity sent to the
 * server. Every sub-user request reports to onSubUserRequestFinished, which closes the dialog,
 * writes a disabled row locally and reloads. The static entries take the fragment as their first
 * argument and read or write its private fields through it.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.listeners.DatabaseItemClickListener;
import app.listeners.DialogActionClickListener;
import app.listeners.SubUsersCheckedListener;
import app.listeners.SubUsersClickListener;
import app.listeners.SubUsersRefreshListener;
import app.meldatro.callback.SubUserFinishCallback;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogButtonListener;
import mic.app.gastosdecompras.activities.DialogClickListener;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.activities.ListItemClickRouter;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * The owner's sub-users: lists them, adds one (e-mail, name, password and the add, update and
 * delete rights), edits, changes the password of and disables one, through the server.
 */
public class FragmentSubUsers extends Fragment {

    private static final String TAG = "FRAGMENT_SUB_USERS";

    private Context context;
    private CustomDialog customDialog;
    private SwipeRefreshLayout refreshLayout;
    private ListView listSubUsers;
    /**
     * Backs the list adapter, so a clicked row's position indexes it directly; loadSubUsers
     * refills it in place.
     */
    private final List<ModelSubuser> subUsers = new ArrayList<>();
    // The rights chosen in the open sub-user dialog, and the row it edits (null when adding).
    private int columnAdd;
    private int columnUpdate;
    private int columnDelete;
    private ModelSubuser editing;
    /**
     * Stays -1 while adding; for an edit or a disable it is the position handed to the request
     * callback.
     */
    private int editingPosition = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the database, server and dialog helpers, which are all built from it after
        // attach.
        this.context = context;
        customDialog = new CustomDialog(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_users, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        listSubUsers = view.findViewById(R.id.listSubUsers);
        refreshLayout.setOnRefreshListener(new SubUsersRefreshListener(this));
        listSubUsers.setOnItemClickListener(new ListItemClickRouter(this, 7));
        // The add button opens the same dialog with no model and position -1, which switches it to
        // its add form.
        view.findViewById(R.id.buttonAdd).setOnClickListener(v -> showSubUserDialog(null, -1));
        // The first display comes only from the local table; the server is asked only on a pull to
        // refresh.
        loadSubUsers();
        return view;
    }

    private void loadSubUsers() {
        // Cleared first so that a reload never duplicates rows.
        subUsers.clear();
        int fkSubscription = new Utilities(context).getFkSubscription();
        // Only rows of the current subscription whose deleted flag is 0 are kept, so a sub-user
        // marked 1 by onDisableConfirmed drops out on the next reload.
        for (EntitySubUser subUser : Room.Companion.database(context).DaoSubUser().getBySubscription(fkSubscription)) {
            if (subUser.getDeleted() == 0) {
                subUsers.add(new ModelSubuser(subUser));
            }
        }
        // A new adapter each time keeps row positions aligned with subUsers; ArrayAdapter shows
        // each model through its toString.
        listSubUsers.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, subUsers));
    }

    /** The add dialog (model null) or the edit dialog of a row. */
    private void showSubUserDialog(ModelSubuser model, int position) {
        // Stored for onDialogDeleteClick, onEditDialogAccept and onDisableConfirmed, which read
        // the edited row or its position from these fields.
        editing = model;
        editingPosition = position;
        EntitySubUser subUser = model == null ? new EntitySubUser() : model.getSubUser();
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_sub_user);
        EditText editEmail = dialog.findViewById(R.id.editEmail);
        ((EditText) dialog.findViewById(R.id.editName)).setText(subUser.getName());
        editEmail.setText(subUser.getEmail());
        // Once a sub-user exists its e-mail is locked, and the password field appears only at
        // creation; later passwords go through the change-password option.
        editEmail.setEnabled(model == null);
        dialog.findViewById(R.id.editPassword).setVisibility(model == null ? View.VISIBLE : View.GONE);
        // New sub-users start with all three rights on (1); existing ones start from their stored
        // values.
        columnAdd = model == null ? 1 : subUser.getColumnAdd();
        columnUpdate = model == null ? 1 : subUser.getColumnUpdate();
        columnDelete = model == null ? 1 : subUser.getColumnDelete();
        int[] switches = {R.id.switchAdd, R.id.switchUpdate, R.id.switchDelete};
        int[] values = {columnAdd, columnUpdate, columnDelete};
        // The switch order matches values, so switch i shows right i, and its listener is built
        // with the same index.
        for (int i = 0; i < switches.length; i++) {
            SwitchCompat permission = dialog.findViewById(switches[i]);
            permission.setChecked(values[i] == 1);
            permission.setOnCheckedChangeListener(new SubUsersCheckedListener(this, i));
        }
        View buttonOk = dialog.findViewById(R.id.buttonOk);
        // The add form's accept listener gets only the dialog; the edit form's listener also gets
        // the model and the entity shown, which the save writes into.
        if (model == null) {
            buttonOk.setOnClickListener(new SubUsersClickListener(0, dialog, this));
        } else {
            buttonOk.setOnClickListener(new DialogButtonListener(this, dialog, model, subUser, 4));
        }
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new SubUsersClickListener(1, dialog, this));
        View buttonDelete = dialog.findViewById(R.id.buttonDelete);
        // Delete appears only in the edit form, so editing is set whenever that button can be
        // pressed.
        buttonDelete.setVisibility(model == null ? View.GONE : View.VISIBLE);
        buttonDelete.setOnClickListener(new SubUsersClickListener(2, dialog, this));
    }

    /**
     * Every field is read trimmed, so a password made only of spaces counts as length 0.
     */
    private static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString().trim();
    }

    // ---------------------------------------------------------------- entries of the listeners

    public static void onPermissionAddChanged(FragmentSubUsers f, CompoundButton button, boolean checked) {
        // Stored as 1 or 0, the form the entity's right columns use; the value is read only when
        // the dialog is accepted.
        f.columnAdd = checked ? 1 : 0;
    }

    public static void onPermissionEditChanged(FragmentSubUsers f, CompoundButton button, boolean checked) {
        f.columnUpdate = checked ? 1 : 0;
    }

    public static void onPermissionDeleteChanged(FragmentSubUsers f, CompoundButton button, boolean checked) {
        f.columnDelete = checked ? 1 : 0;
    }

    // A sub-user has no rights of its own for categories, accounts or reports (sub_users holds only
    // column_add, column_update and column_delete), so the dialog has no switches for them.
    public static void onPermissionCategoriesChanged(FragmentSubUsers f, CompoundButton button, boolean checked) {
        Log.i(TAG, "no categories right: " + checked);
    }

    public static void onPermissionAccountsChanged(FragmentSubUsers f, CompoundButton button, boolean checked) {
        Log.i(TAG, "no accounts right: " + checked);
    }

    public static void onPermissionReportsChanged(FragmentSubUsers f, CompoundButton button, boolean checked) {
        Log.i(TAG, "no reports right: " + checked);
    }

    /** Adds the sub-user of the dialog on the server (and so in the database). */
    public static void onDialogAcceptClick(FragmentSubUsers f, Dialog dialog, View v) {
        String email = text(dialog, R.id.editEmail);
        String password = text(dialog, R.id.editPassword);
        // An empty e-mail is reported before the password. For example, a filled e-mail with the
        // password "abc1234" (7 characters) shows the length message; in either case the dialog
        // stays open.
        if (email.isEmpty() || password.length() < 8) {
            new Functions(f.context).toast(email.isEmpty() ? R.string.message_login_empty : R.string.message_password_length);
            return;
        }
        Utilities utilities = new Utilities(f.context);
        EntitySubUser subUser = new EntitySubUser();
        subUser.setEmail(email);
        subUser.setName(text(dialog, R.id.editName));
        subUser.setPassword(password);
        subUser.setColumnAdd(f.columnAdd);
        subUser.setColumnUpdate(f.columnUpdate);
        subUser.setColumnDelete(f.columnDelete);
        // The new sub-user belongs to the current subscription, and it takes the owner's currency
        // only when a user row is available.
        subUser.setFkSubscription(utilities.getFkSubscription());
        if (utilities.getUser() != null) {
            subUser.setFkCurrency(utilities.getUser().getFkCurrency());
        }
        // Position -1 and a null model leave onSubUserRequestFinished no local row to mark, so it
        // only closes the dialog and reloads.
        new ServerDatabase(f.context).subUser().requestInsert(subUser, new EntityPreference(),
                new SubUserFinishCallback(f, -1, null, dialog));
    }

    public static void onDialogCancelClick(FragmentSubUsers f, Dialog dialog, View v) {
        dialog.dismiss();
    }

    /** Asks to disable the sub-user of the edit dialog. */
    public static void onDialogDeleteClick(FragmentSubUsers f, Dialog dialog, View v) {
        // The edit dialog closes before the confirmation opens; the sub-user named there is the
        // one stored in editing.
        dialog.dismiss();
        Dialog confirm = f.customDialog.buildDialog(R.layout.dialog_confirm);
        ((TextView) confirm.findViewById(R.id.textBody)).setText(f.getString(R.string.question_disable_sub_user, f.editing.toString()));
        confirm.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickListener(f, confirm, f.editing, 9));
        confirm.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(confirm, 25));
    }

    /** A row: its options, edit or change the password. */
    public static void onListItemClick(FragmentSubUsers f, AdapterView<?> parent, View v, int position, long id) {
        // A two-option menu; the clicked row's position travels with its listener, together with
        // the menu dialog.
        Dialog dialog = f.customDialog.buildDialog(R.layout.menu);
        ListView listMenu = dialog.findViewById(R.id.listMenu);
        String[] options = {f.getString(R.string.option_edit), f.getString(R.string.option_change_password)};
        listMenu.setAdapter(new ArrayAdapter<>(f.context, android.R.layout.simple_list_item_1, options));
        listMenu.setOnItemClickListener(new DatabaseItemClickListener(position, dialog, f));
    }

    /** key is the row; option 0 edits it, 1 asks for its new password. */
    public static void onDialogItemClick(FragmentSubUsers f, int key, Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
        dialog.dismiss();
        // key is used as an index into subUsers, so it must still match the list that was shown.
        ModelSubuser model = f.subUsers.get(key);
        if (position == 0) {
            f.showSubUserDialog(model, key);
            return;
        }
        // Any other option opens a masked text input; its accept listener carries the model, the
        // row and the input field.
        Dialog input = f.customDialog.buildDialog(R.layout.dialog_input);
        ((TextView) input.findViewById(R.id.titleDialog)).setText(R.string.title_new_password);
        EditText editInput = input.findViewById(R.id.editInput);
        editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.findViewById(R.id.buttonOk).setOnClickListener(new DialogActionClickListener(f, model, key, input, editInput));
        input.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(input, 24));
    }

    /** The new password of a sub-user. */
    public static void onPasswordDialogAccept(FragmentSubUsers f, ModelSubuser model, int position, Dialog dialog, EditText editText, View v) {
        // Trimmed before the check, so "  abcd1234 " becomes 8 characters and passes.
        String password = editText.getText().toString().trim();
        if (password.length() < 8) {
            new Functions(f.context).toast(R.string.message_password_length);
            return;
        }
        // The password is set on the model's entity and sent with it; the deleted flag stays 0, so
        // the finish only reloads.
        EntitySubUser subUser = model.getSubUser();
        subUser.setPassword(password);
        new ServerDatabase(f.context).subUser().requestUpdate(subUser, new SubUserFinishCallback(f, position, model, dialog));
    }

    /** Saves the edit dialog's name and rights. */
    public static void onEditDialogAccept(FragmentSubUsers f, ModelSubuser model, EntitySubUser subUser, Dialog dialog, View v) {
        // The e-mail is not read back because the edit form locks it; only the name and the three
        // rights change on the entity shown in the dialog.
        subUser.setName(text(dialog, R.id.editName));
        subUser.setColumnAdd(f.columnAdd);
        subUser.setColumnUpdate(f.columnUpdate);
        subUser.setColumnDelete(f.columnDelete);
        // The row position comes from editingPosition, which was set when the dialog opened.
        new ServerDatabase(f.context).subUser().requestUpdate(subUser, new SubUserFinishCallback(f, f.editingPosition, model, dialog));
    }

    /** Disables the sub-user. */
    public static void onDisableConfirmed(FragmentSubUsers f, ModelSubuser model, Dialog dialog, View v) {
        // The flag must be set before the request, because onSubUserRequestFinished recognizes a
        // disable by it and only then writes the row to the local table.
        model.getSubUser().setDeleted(1);
        new ServerDatabase(f.context).subUser().requestDisable(model.getSubUser(), new SubUserFinishCallback(f, f.editingPosition, model, dialog));
    }

    public static void onSubUserRequestFinished(FragmentSubUsers f, int position, ModelSubuser model, Dialog dialog,
                                                boolean success, boolean hasError, String message) {
        // The dialog closes and the list reloads whatever the outcome; a failure also shows the
        // server's message.
        dialog.dismiss();
        if (!success) {
            f.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        } else if (model != null && model.getSubUser().getDeleted() == 1) {
            // The disable answer carries no row: the local one is marked here.
            Room.Companion.database(f.context).DaoSubUser().update(model.getSubUser());
        }
        // The reload rebuilds from the local table, so a sub-user now stored with deleted 1
        // disappears from the list.
        f.loadSubUsers();
    }

    public static void onRefreshSubUsers(FragmentSubUsers f) {
        // Pulls the server's changes; the answer goes to a SubUsersRefreshListener, the same type
        // that handles the pull gesture.
        new ServerDatabase(f.context).sync().requestSyncChanges(new SubUsersRefreshListener(f));
    }

    public static void onSubUsersLoaded(FragmentSubUsers f, boolean success, boolean hasError, String message) {
        // The spinner stops on either outcome, and the list is rebuilt from the local table even
        // after a failed sync.
        f.refreshLayout.setRefreshing(false);
        if (!success) {
            f.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        f.loadSubUsers();
    }

    /**
     * These two entries only close the dialog they are given.
     */
    public static void onDialogCloseClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onDialogCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }
}
