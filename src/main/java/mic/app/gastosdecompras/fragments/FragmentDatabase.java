/*
 * Runs the backup and database screen: four buttons open dialogs for making a backup, finding one
 * to restore, resetting the data and showing table details. Clicks and dialog events reach the
 * private handlers through public static bridge methods, which get this fragment and the dialog. A
 * chosen backup option goes to execute, which writes a JSON copy on the device and hands it to
 * Drive, Dropbox or e-mail, or asks those places for a backup list. Reset either clears the local
 * database directly or asks the server first, depending on login state. Preferences hold the
 * automatic backup choice and a pending Dropbox step that is picked up on resume.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.listeners.DatabaseClickListener;
import app.listeners.DatabaseFileListener;
import app.listeners.DatabaseFinishListener;
import app.listeners.DatabaseItemClickListener;
import app.listeners.DialogFinishListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogClickListener;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.adapters.AdapterBackupOption;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.files.FillDatabase;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.server.ServerApi;
import mic.app.gastosdecompras.server.apiV2.RequestSync;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class FragmentDatabase extends Fragment {

    private static final String TAG = "FRAGMENT_DATABASE";
    /**
     * Dialog types passed to showDialogBackup and execute; each decides both the option list shown
     * and the branch that runs.
     */
    private static final int BACKUP_CREATE = 0;
    private static final int BACKUP_SEARCH = 1;

    public static final String BACKUP_NAME = "database-room.json";
    /**
     * Markers for getCount that choose between a row count and a column count.
     */
    private static final String COLUMN = "_COLUMN_";
    private static final String ROW = "_ROW_";
    private DatabaseRepeatProcess databaseRepeatProcess;

    /**
     * Cleared after the first onResume, so only later resumes check for a pending Dropbox step.
     */
    private boolean isFirstOpen = true;

    private Context context;
    private Activity activity;
    private CustomDialog customDialog;
    private SharedPreferences preferences;
    private Functions functions;
    private BackupManager backupManager;
    private Utilities utilities;

    private Button buttonCreate, buttonSearch, buttonReset, buttonDetails;
    /**
     * Taps on the version text in the details dialog. Starting at 1 means the third tap reaches
     * activateTest's check, and since it is never reset, every tap after that does too.
     */
    private int counter = 1;


    public FragmentDatabase() {
        super(R.layout.fragment_database);
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        // The cast needs the host to be an Activity; it is used to start DriveV3 and to check
        // isFinishing.
        this.activity = (Activity) ctx;
        this.context = ctx;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater i, ViewGroup con, Bundle state) {
        View v = i.inflate(R.layout.fragment_database, con, false);
        // init must run before findViewById, because the view setup reads preferences,
        // backupManager and utilities, which init creates. It also replaces the context set in
        // onAttach with the container's context.
        init(con);
        findViewById(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isFirstOpen) {
            // The first resume only records analytics.
            new SetAnalytics(context);
            isFirstOpen = false;
        } else {

            // On later resumes, a stored flag says whether a Dropbox step is still waiting. It is
            // cleared before acting, so the same step does not run again on the next resume. A
            // stored action of 4 lists backups, and any other value uploads one.
            boolean action = preferences.getBoolean("dropbox_continue", false);

            if (action) {
                preferences.edit().putBoolean("dropbox_continue", false).apply();

                int operation = preferences.getInt("dropbox_action", 0);

                if (operation == 4) {
                    getBackupListFromDropbox();
                } else {
                    uploadToDropbox();
                }

            }
        }

    }

    private void init(@NonNull ViewGroup con) {
        this.context = con.getContext();
        this.functions = new Functions(context);
        this.customDialog = new CustomDialog(context);
        this.preferences = functions.getSharedPreferences();
        this.backupManager = new BackupManager(context);
        this.databaseRepeatProcess = new DatabaseRepeatProcess(context);
        // An automatic backup is requested each time the view is created, not only when the
        // checkbox changes.
        backupManager.createAutomaticBackup();
        this.utilities = new Utilities(context);

    }


    private void findViewById(@NonNull View v) {
        CheckBox checkBox = v.findViewById(R.id.checkBackup);
        // The checkbox is set from the stored choice before onClick attaches its listener, so
        // setting it here neither writes preferences nor triggers a backup.
        checkBox.setChecked(preferences.getBoolean("automatic_backup", false));

        buttonCreate = v.findViewById(R.id.buttonCreate);
        buttonSearch = v.findViewById(R.id.buttonSearch);
        buttonReset = v.findViewById(R.id.buttonReset);
        buttonDetails = v.findViewById(R.id.buttonDetails);

        TextView textLastBackup = v.findViewById(R.id.textLastBackup);
        // Shows the date BackupManager reports for the last backup.
        textLastBackup.setText(backupManager.getBackupDate());

        onClick(checkBox);
    }

    private void onClick(@NonNull CheckBox checkBox) {

        // Store the automatic backup choice whenever it changes; turning it on writes today's backup
        checkBox.setOnCheckedChangeListener((b, checked) -> {
            preferences.edit().putBoolean("automatic_backup", checked).apply();
            backupManager.createAutomaticBackup();
        });

        // Create, search and reset respond only for the owner or when the user key is 0. Otherwise
        // those three buttons get no listener and a toast is shown. Details always works.
        if (utilities.isOwner() || utilities.userPk() == 0) {
            buttonCreate.setOnClickListener(new DatabaseClickListener(this, 0));
            buttonSearch.setOnClickListener(new DatabaseClickListener(this, 1));
            buttonReset.setOnClickListener(new DatabaseClickListener(this, 2));
        } else {
            Toast.makeText(context, "Function not allowed for subusers.", Toast.LENGTH_SHORT).show();
        }
        buttonDetails.setOnClickListener(new DatabaseClickListener(this, 3));
    }

    // DatabaseClickListener's modes follow the layout's buttons: create, search, reset, details.
    public static void onBackupClick(FragmentDatabase f, View v) {
        f.onCreateBackupClicked(v);
    }

    public static void onRestoreClick(FragmentDatabase f, View v) {
        f.onSearchBackupClicked(v);
    }

    public static void onResetClick(FragmentDatabase f, View v) {
        f.onResetClicked(v);
    }

    public static void onDetailsClick(FragmentDatabase f, View v) {
        f.onDetailsClicked(v);
    }

    private void onCreateBackupClicked(View v) {
        showDialogBackup(BACKUP_CREATE);
    }

    private void onSearchBackupClicked(View v) {
        showDialogBackup(BACKUP_SEARCH);
    }

    private void onResetClicked(View v) {
        showDialogReset();
    }

    private void onDetailsClicked(View v) {
        showDialogDetails();
    }

    /**
     * The position the user taps in this list becomes the action passed to execute, so the order
     * in getListOptions must match the branches there.
     */
    private void showDialogBackup(int type) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_backup);

        ListView listBackups = dialog.findViewById(R.id.listBackups);
        TextView title = dialog.findViewById(R.id.titleDialog);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        List<ModelImageText> d = getListOptions(type);
        title.setText(type == BACKUP_CREATE ? R.string.database_backup : R.string.database_search);

        listBackups.setAdapter(new AdapterBackupOption(context, d));
        listBackups.setOnItemClickListener(new DatabaseItemClickListener(this, dialog, type));
        buttonClose.setOnClickListener(new DialogClickRouter(dialog, 15));
    }

    public static void onBackupOptionSelected(FragmentDatabase f, Dialog dialog, int type, AdapterView<?> item, View view, int position, long id) {
        f.onBackupOptionChosen(dialog, type, item, view, position, id);
    }

    private void onBackupOptionChosen(Dialog dialog, int type, AdapterView<?> item, View view, int position, long id) {
        // Closes the option dialog, then runs the tapped position as the action number.
        dialog.dismiss();

        execute(type, position);
    }

    private static void closeBackupDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissBackupDialog(Dialog dialog, View v) {
        closeBackupDialog(dialog, v);
    }

    // Options follow getListOptions: 0 device, 1 Google Drive, 2 Dropbox, 3 e-mail
    private void execute(int type, int action) {
        Log.i(TAG, "execute()");

        // Any remote option disables all four buttons, and a main-thread Handler turns them back
        // on after 3000 ms, so repeated taps cannot start the same transfer twice. The device
        // option skips this.
        if (action != 0) {
            setEnableButtons(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::reenableButtons, 3000);
        }

        boolean isLogged = validationSubscription();

        // Remote options are blocked with the plan dialog only when validationSubscription holds:
        // a logged-in user with a nonzero finish value and no plan. Example: logged in, finish
        // nonzero, no plan, action 2 shows the plan dialog. A user who is not logged in goes on to
        // the upload even without a plan.
        if (action != 0 && !functions.hasPlan() && isLogged) {
            customDialog.showDialogPlanRequired();
        } else {
            if (type == BACKUP_CREATE) {
                if (action == 0) {
                    saveBackupOnDevice();
                } else if (action == 1) {
                    drive(DriveV3.UPLOAD_FILE);
                } else if (action == 2) {
                    uploadToDropbox();
                } else if (action == 3) {
                    sendMailByServer();
                }
            } else if (type == BACKUP_SEARCH) {
                // The search list has three entries, so actions 0 to 2 cover every position.
                if (action == 0) {
                    new SearchBackupsOnDevice(context).executeOnBackground();
                } else if (action == 1) {
                    drive(DriveV3.GET_FILE_LIST);
                } else if (action == 2) {
                    getBackupListFromDropbox();
                }
            } else {
                // Any type other than create or search shows an attention dialog.
                customDialog.createDialog(R.string.message_attention_31, "", R.layout.dialog_attention);
            }
        }
    }

    private void setEnableButtons(boolean v) {
        buttonCreate.setEnabled(v);
        buttonSearch.setEnabled(v);
        buttonReset.setEnabled(v);
        buttonDetails.setEnabled(v);
    }

    private void reenableButtons() {
        setEnableButtons(true);
    }

    private void uploadToDropbox() {
        Log.i(TAG, "Save backup on Dropbox...");
        // Writes a JSON backup with the DROPBOX_ prefix, then hands DropboxV2 the file named
        // BACKUP_NAME in the backups folder.
        saveBackupOnDevice("DROPBOX_" + BACKUP_NAME);
        File file = new File(new FileManager(context).getFolderBackups(), BACKUP_NAME);

        new DropboxV2(context).startUploadBackup(file, false);
    }

    private void getBackupListFromDropbox() {
        Log.i(TAG, "Get file list from Dropbox...");
        // Also reached from onResume when a stored Dropbox step asks for the list.
        new DropboxV2(context).requestBackupList();
    }

    // Action 0 uploads a backup, any other action lists the stored backups
    private void drive(int action) {
        // DriveV3 is started as an activity, and the drive_action extra tells it what to do.
        Intent intent = new Intent(activity, DriveV3.class);
        intent.putExtra("drive_action", action);

        if (action == DriveV3.UPLOAD_FILE) {
            // For uploads, a DRIVE_ prefixed copy is written first. Its absolute path goes in
            // file_path, and BACKUP_NAME is sent as file_drive.
            String name = "DRIVE_" + BACKUP_NAME;
            saveBackupOnDevice(name);

            File file = new File(new FileManager(context).getFolderBackups(), name);

            intent.putExtra("file_drive", BACKUP_NAME);
            intent.putExtra("file_path", file.getAbsolutePath());
            Log.i(TAG, "Save backup on Google Drive...");
        } else {
            Log.i(TAG, "Get file list from Google Drive...");
        }

        context.startActivity(intent);
    }

    private void sendMailByServer() {
        Log.i(TAG, "sendMailByServer()");
        // Writes a GMAIL_ prefixed backup, then starts ServerApi with the e-mail action and that
        // file's absolute path.
        String name = "GMAIL_" + BACKUP_NAME;
        saveBackupOnDevice(name);

        File file = new File(new FileManager(context).getFolderBackups(), name);

        Intent intent = new Intent(context, ServerApi.class);
        intent.putExtra("server_action", ServerApi.SEND_EMAIL_FILE);
        intent.putExtra("server_file_path", file.getAbsolutePath());

        context.startActivity(intent);
    }

    private List<ModelImageText> getListOptions(int type) {
        // Create lists four options (device, Drive, Dropbox, e-mail) and search lists three. Only
        // the device option never carries the plan label.
        List<ModelImageText> list = new ArrayList<>();
        list.add(add(R.string.device, R.drawable.cellphone_medium, false));
        list.add(add(R.string.drive, R.drawable.drive_medium, true));
        list.add(add(R.string.dropbox, R.drawable.dropbox_medium, true));
        if (type == BACKUP_CREATE) {
            list.add(add(R.string.email, R.drawable.email_medium, true));
        }
        return list;
    }

    /**
     * Builds a backup option, labelled as needing a plan when none is active.
     *
     * @param text  title of option
     * @param id    id of image
     * @param needsPlan whether the option may show the plan label
     * @return ModelImageText
     */
    private ModelImageText add(int text, int id, boolean needsPlan) {
        // The plan label is added only when the needsPlan flag is true. A logged-in user with a finish
        // value of 0 never sees it, and otherwise it shows whenever there is no plan.
        boolean isLogged = utilities.isLogged();
        String t = functions.getstr(text);

        if (isLogged) {
            if (utilities.getFinish() == 0 || functions.hasPlan()) {
                return new ModelImageText(t, id);
            } else {
                return new ModelImageText(t + (needsPlan ? " (" + functions.getstr(R.string.dialog_plan) + ")" : ""), id);
            }
        } else {
            // Example: a user who is not logged in and has no plan sees a Drive entry followed by
            // the dialog_plan string in parentheses, while the device entry, with needsPlan false,
            // keeps its plain title.
            if (functions.hasPlan()) {
                return new ModelImageText(t, id);
            } else {
                return new ModelImageText(t + (needsPlan ? " (" + functions.getstr(R.string.dialog_plan) + ")" : ""), id);
            }
        }

    }

    private void showDialogDetails() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_database_details);

        TextView textRow1 = dialog.findViewById(R.id.database_row_1);
        TextView textRow2 = dialog.findViewById(R.id.database_row_2);
        TextView textRow3 = dialog.findViewById(R.id.database_row_3);
        TextView textCol1 = dialog.findViewById(R.id.database_col_1);
        TextView textCol2 = dialog.findViewById(R.id.database_col_2);
        TextView textCol3 = dialog.findViewById(R.id.database_col_3);

        // Rows and columns are read for the movements, categories and projects tables, and
        // getCount turns each count into text.
        textRow1.setText(getCount("movements", ROW));
        textRow2.setText(getCount("categories", ROW));
        textRow3.setText(getCount("projects", ROW));
        textCol1.setText(getCount("movements", COLUMN));
        textCol2.setText(getCount("categories", COLUMN));
        textCol3.setText(getCount("projects", COLUMN));

        TextView version = dialog.findViewById(R.id.textVersion);
        String ver = functions.getstr(R.string.database_version) + " " + Room.Companion.getVersion();
        version.setText(ver);
        // Each tap on the version text counts toward opening the test mode prompt.
        version.setOnClickListener(v -> activateTestFromDetails(dialog, v));

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new DialogClickRouter(dialog, 14));
    }

    private static void closeDetailsDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissDetailsDialog(Dialog dialog, View v) {
        closeDetailsDialog(dialog, v);
    }

    private String getCount(@NonNull String table, @NonNull String type) {
        // Any marker other than ROW gives the column count.
        return String.valueOf(Objects.equals(type, ROW) ? databaseRepeatProcess.getCount(table) : databaseRepeatProcess.getCountColumns(table));
    }

    private void showDialogReset() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_reset);

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        // A separate DatabaseRepeatProcess is created for the confirm listener, apart from the
        // field.
        DatabaseRepeatProcess dbProcess = new DatabaseRepeatProcess(context);

        buttonOk.setOnClickListener(new DialogClickListener(this, dialog, dbProcess, 5));
        buttonClose.setOnClickListener(new DialogClickRouter(dialog, 13));
    }

    public static void onRepeatProcessConfirmed(FragmentDatabase f, DatabaseRepeatProcess dbProcess, Dialog d, View v) {
        f.onResetConfirmed(dbProcess, d, v);
    }

    private void syncChangesAfterReset(Dialog d, Boolean b) {
        // Asks the server to sync changes and passes the dialog to DialogFinishListener; the
        // Boolean result is not read.
        new RequestSync(context).requestSyncChanges(new DialogFinishListener(d, 0));
    }

    public static void syncAfterReset(FragmentDatabase f, Dialog d, Boolean b) {
        f.syncChangesAfterReset(d, b);
    }

    public static void dismissRequestDialog(Dialog d, boolean success, boolean error, String message) {
        d.dismiss();
    }

    private void onResetConfirmed(DatabaseRepeatProcess dbProcess, Dialog d, View v) {
        // Not logged in: the local database is reset, and once the reset reports back,
        // subscription information is saved again. Logged in: the server is asked to reset first.
        boolean isLogged = new Utilities(context).isLogged();

        if (!isLogged) {
            dbProcess.resetDatabase(result -> saveSubscriptionAndClose(dbProcess, d, result));
            return;
        }

        requestResetDatabase(d);
    }

    private void requestResetDatabase(Dialog d) {
        new ServerDatabase(context)
                .user()
                .requestResetDatabase(new DatabaseFinishListener(this, d, 0));
    }

    private static void closeResetDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissResetDialog(Dialog dialog, View v) {
        closeResetDialog(dialog, v);
    }

    public static void handleResetResult(FragmentDatabase f, Dialog dialog, boolean action, boolean error, String message) {
        f.onResetFinished(dialog, action, error, message);
    }

    private void onResetFinished(Dialog dialog, boolean action, boolean error, String message) {
        // A successful server reset is followed by a local reset; a failure shows the server's
        // message in an attention dialog. The dialog is dismissed in both cases, right after the
        // local reset is started.
        if (action) {
            databaseRepeatProcess.resetDatabase(new DatabaseFinishListener(this, dialog, 1));
        } else {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }

        dialog.dismiss();
    }

    private void saveSubscriptionAfterReset(Dialog dialog, Boolean result) {
        // Saves subscription information again, passing the dialog on to DatabaseFinishListener;
        // the result is not read.
        databaseRepeatProcess.saveInformationSubscription(new DatabaseFinishListener(this, dialog, 0));
    }

    public static void saveSubscriptionInfo(FragmentDatabase f, Dialog dialog, Boolean result) {
        f.saveSubscriptionAfterReset(dialog, result);
    }

    private static void closeOnSaved(Dialog dialog, Boolean result) {
        dialog.dismiss();
    }

    public static void dismissOnSubscriptionSaved(Dialog dialog, Boolean result) {
        closeOnSaved(dialog, result);
    }

    private void activateTestAndFill(Dialog confirm, Dialog details, View v) {
        // Both the confirm dialog and the details dialog close before FillDatabase fills the
        // database in the background.
        confirm.dismiss();
        details.dismiss();
        new FillDatabase(context).executeOnBackground();
    }

    public static void confirmActivateTest(FragmentDatabase f, Dialog confirm, Dialog details, View v) {
        f.activateTestAndFill(confirm, details, v);
    }

    public static void onDeviceBackupSaved(FragmentDatabase f, Boolean result, String message) {
        f.showDeviceBackupResult(result, message);
    }

    public static void onBackupCopySaved(FragmentDatabase f, Boolean result, String message) {
        f.showBackupResult(result, message);
    }

    private void showDeviceBackupResult(Boolean result, String message) {
        // Success shows the listener's message in an information dialog. Failure shows an
        // attention dialog with no message.
        if (result) {
            customDialog.createDialog(R.string.message_information_04, message, R.layout.dialog_information);
        } else {
            customDialog.createDialog(R.string.message_attention_21, "", R.layout.dialog_attention);
        }
    }

    private void showBackupResult(Boolean result, String message) {
        // Shows the same dialogs as showDeviceBackupResult.
        if (result) {
            customDialog.createDialog(R.string.message_information_04, message, R.layout.dialog_information);
        } else {
            customDialog.createDialog(R.string.message_attention_21, "", R.layout.dialog_attention);
        }
    }

    private void activateTestFromDetails(Dialog dialog, View v) {
        activateTest(dialog);
    }

    private void activateTest(Dialog diagDetails) {
        Log.i(TAG, "activateTest()");
        // The first two taps only advance the counter.
        if (counter < 3) {
            ++counter;
        } else {
            // Test mode is offered only while the current user has no movements, since FillDatabase
            // fills only an empty table. With movements, an attention dialog is shown instead.
            if (Room.Companion.database(context).DaoMovement().getCount(utilities.getFkUser()) != 0) {
                customDialog.createDialog(R.string.message_attention_20, "", R.layout.dialog_attention);
            } else if (!activity.isFinishing()) {
                showDialogActivateTest(diagDetails);
            }
        }
    }

    private void showDialogActivateTest(Dialog dialogDetails) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);

        TextView body = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonCancel = dialog.findViewById(R.id.buttonClose);

        body.setText("Activate test mode?");

        // Both this prompt and the details dialog are given to the confirm listener, so both can
        // be closed together.
        buttonOk.setOnClickListener(new DialogClickListener(this, dialog, dialogDetails, 6));
        buttonCancel.setOnClickListener(new DialogClickRouter(dialog, 16));
    }

    private static void closeActivateTest(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissActivateTestDialog(Dialog dialog, View v) {
        closeActivateTest(dialog, v);
    }

    private static void saveSubscriptionAndClose(@NonNull final DatabaseRepeatProcess databaseRepeatProcess, Dialog dialog, Boolean result) {
        // Static because it uses only the process and dialog passed in; the reset result is not
        // read.
        databaseRepeatProcess.saveInformationSubscription(new DialogFinishListener(dialog, 1));
    }

    private void saveBackupOnDevice() {
        // Device backups are written as backup.json with listener mode 0. The named variant below
        // serves the Drive, Dropbox and e-mail copies with mode 1.
        new JsonDatabase(context).getJsonDatabase("backup.json", Constants.Companion.getDEVICE(), new DatabaseFileListener(this, 0));
    }

    private void saveBackupOnDevice(String name) {
        new JsonDatabase(context).getJsonDatabase(name, Constants.Companion.getDEVICE(), new DatabaseFileListener(this, 1));
    }

    /**
     * Validation of subscription expiration date
     *
     * @return true if plan expired
     */
    private boolean validationSubscription() {
        // Example: logged in with finish 0 gives false whatever the plan; logged in with a nonzero
        // finish and no plan gives true; not logged in always gives false.
        boolean subscribe = utilities.isLogged();
        long untilSubscription = utilities.getFinish();
        return subscribe && (untilSubscription != 0 && !functions.hasPlan());
    }

}
