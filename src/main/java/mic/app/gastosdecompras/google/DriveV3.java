/*
 * Signs the user in to Google with only the Drive file scope, builds a Drive client and finds or
 * creates the app's folder. It then carries out the action named in the launching intent: upload a
 * backup (replacing a file of the same name or creating a new one), or list the folder's backups
 * so one can be downloaded and restored. Each step is asynchronous: a Drive task hands its result
 * to a listener object given this activity, and a package-private on-method takes the next step.
 * Those steps share folderId, fileName, driveAction and listFiles. A failed step ends at
 * onOperationFailed.
 */
package mic.app.gastosdecompras.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogClickListener;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.activities.ListItemClickRouter;
import mic.app.gastosdecompras.adapters.AdapterFileBackup;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

public class DriveV3 extends Activity {

    private static final String TAG = "DRIVE_API_REST";
    /**
     * Passed to saveBackupDate after a successful automatic upload.
     */
    private static final int BACKUP_DRIVE = 1;
    /**
     * The three public action codes are the values read from the "drive_action" extra;
     * executeAction switches on them.
     */
    public static final int UPLOAD_FILE = 0;
    public static final int GET_FILE_LIST = 2;
    public static final int UPLOAD_AUTOMATIC_BACKUP = 3;
    /**
     * onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1001;
    private BackupManager backupManager;
    private CustomDialog customDialog;
    private Button buttonClose;
    private ProgressBar progressAction;
    private TextView textFileName;
    private TextView textMessage;
    private DriveService driveService;
    private Drive driveClient;
    private Functions functions;
    /**
     * Cleared after the first sign-in, so onResume, which runs again when the sign-in screen
     * returns, does not start sign-in a second time.
     */
    private boolean isFirstOpen = true;
    private String fileSource, fileName, email, folderAppName, folderId;
    private Context context;
    private int driveAction;
    private TextView textEmail;
    /**
     * Backups shown in the dialog; setListFiles appends to it and cleanBackupFolder removes from
     * it, and a clicked list position indexes it directly.
     */
    private final List<ModelFileBackup> listFiles = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_connection);
        context = this;
        backupManager = new BackupManager(this);
        functions = new Functions(this);
        customDialog = new CustomDialog(this);

        Log.i(TAG, "onCreate: ");

        Intent intent = getIntent();
        fileName = intent.getStringExtra("file_drive");
        fileSource = intent.getStringExtra("file_path");
        // A missing extra gives 9, which matches no action, so executeAction logs it and finishes
        // once sign-in and the folder search are done.
        driveAction = intent.getIntExtra("drive_action", 9);

        // The same string is the folder name searched for and created on Drive, and the client's
        // application name.
        folderAppName = functions.getstr(R.string.app_folder);

        ImageView imageLogo = findViewById(R.id.imageLogo);
        TextView textTitle = findViewById(R.id.textTitle);

        imageLogo.setImageResource(R.drawable.drive);
        textTitle.setText(R.string.drive);

        progressAction = findViewById(R.id.progressAction);
        textEmail = findViewById(R.id.textEmail);
        textMessage = findViewById(R.id.textMessage);
        textFileName = findViewById(R.id.textFileName);

        textMessage.setText(R.string.message_progress_07);

        buttonClose = findViewById(R.id.buttonClose);
        // Stays hidden while work is in progress; updateMessage and onOperationFailed show it.
        buttonClose.setVisibility(View.INVISIBLE);
        buttonClose.setOnClickListener(v -> {
            logMessage("Session is over...");
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstOpen) {
            signInGoogleDrive();
            isFirstOpen = false;
        }
    }

    private void signInGoogleDrive() {

        logMessage("signInGoogleDrive()");

        // Requests the Drive file scope and the email; onSignedIn builds its credential for the
        // same scope.
        GoogleSignInOptions googleSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .requestEmail()
                        .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SIGN_IN) {

            logMessage("REQUEST_CODE_SIGN_IN");

            // A cancelled or failed sign-in only shows an error dialog; the activity stays open.
            if (resultCode == RESULT_OK && data != null) {
                logMessage("Signed in successfully!");
                handleSignInResult(data);
            } else {

                logMessage("resultCode: " + resultCode);
                showMessage(R.string.message_authentication_error);
            }
        }
    }

    private void handleSignInResult(Intent data) {

        logMessage("handleSignInResult()");

        // The account is taken from the returned intent; success goes on to onSignedIn, failure to
        // onOperationFailed tagged "handleSignInResult".
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        task.addOnSuccessListener(new DriveV3SuccessListener(this, 4));
        task.addOnFailureListener(failureListener("handleSignInResult"));
    }

    void onSignedIn(GoogleSignInAccount account) {

            email = account.getEmail();
            textEmail.setText(email);

            logMessage("Signed in as: " + email);

            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(DriveV3.this,
                            Collections.singleton(
                                    DriveScopes.DRIVE_FILE));

            // Binds the credential to the signed-in account so Drive requests are authorized as
            // that user.
            credential.setSelectedAccount(account.getAccount());

            driveClient = new Drive.Builder(new NetHttpTransport(),
                    new GsonFactory(),
                    credential)
                    .setApplicationName(folderAppName)
                    .setRootUrl(functions.getSharedPreferences().getString("drive_url", Drive.DEFAULT_ROOT_URL))
                    .build();

            driveService = new DriveService(driveClient);

            showMessage(R.string.message_drive_01);
            searchAppFolder();
    }

    private void searchAppFolder() {
        logMessage("searchAppFolder()");
        driveService.listFolders()
                .addOnSuccessListener(new DriveV3SuccessListener(this, 3))
                .addOnFailureListener(failureListener("searchAppFolder"));
    }

    void onAppFolderSearched(FileList result) {
                    // Keeps the first folder whose name exactly matches folderAppName; folderId
                    // stays null when none matches.
                    for (com.google.api.services.drive.model.File file : result.getFiles()) {
                        if (folderAppName.equals(file.getName())) {
                            logMessage("Folder: " + file.getName() + " -> " + file.getId());
                            folderId = file.getId();
                            break;
                        }
                    }
                    if (folderId != null) {
                        // true tells executeAction the folder already existed, so a file list can
                        // be read from it.
                        executeAction(true);
                    } else {
                        // A missing folder is created first; onAppFolderCreated then calls
                        // executeAction with false.
                        createAppFolder();
                    }
    }

    /**
     * folderExisted is consulted only for GET_FILE_LIST; both upload actions search the folder either
     * way.
     */
    private void executeAction(boolean folderExisted) {

        switch (driveAction) {

            case UPLOAD_AUTOMATIC_BACKUP:
                logMessage("UPLOAD_AUTOMATIC_BACKUP");
                searchFileOnFolder();
                break;

            case UPLOAD_FILE:
                logMessage("UPLOAD_FILE");
                searchFileOnFolder();
                break;

            case GET_FILE_LIST:
                logMessage("GET_FILE_LIST");
                if (folderExisted) {
                    createListFromAppFolder();
                } else {
                    // A folder that was only just created cannot hold backups, so no list is
                    // requested.
                    showMessage(R.string.message_drive_02);
                }
                break;

            default:
                logMessage("Unrecognized action: " + driveAction);
                logMessage("Session is over...");
                finish();
                break;
        }
    }

    private void searchFileOnFolder() {
        logMessage("searchFileOnFolder() -> " + fileName);
        driveService.searchFiles(folderId)
                .addOnSuccessListener(new DriveV3SuccessListener(this, 5))
                .addOnFailureListener(failureListener("searchFileOnFolder"));
    }

    void onFileSearched(FileList result) {
                    String idFile = null;
                    for (com.google.api.services.drive.model.File file : result.getFiles()) {
                        logMessage("file: " + file.getName());
                        // The match is by exact name against fileName; the first match wins.
                        if (fileName.equals(file.getName())) {
                            idFile = file.getId();
                            break;
                        }
                    }
                    if (idFile != null) {
                        // Overwriting keeps the existing Drive file id; with no match a new file
                        // is created in the folder.
                        overwriteFileInFolder(idFile);
                    } else {
                        newFileInFolder();
                    }
                    if (driveAction == UPLOAD_AUTOMATIC_BACKUP) {
                        // For automatic backups the same listing is reused to fill listFiles,
                        // which prunes old automatic backups on Drive.
                        setListFiles(result);
                    }
    }

    private void createListFromAppFolder() {
        logMessage("createListFromAppFolder()");
        driveService.searchFiles(folderId)
                .addOnSuccessListener(new DriveV3SuccessListener(this, 0))
                .addOnFailureListener(failureListener("createListFromAppFolder"));

    }

    void onBackupListLoaded(FileList result) {
                    // Logged through Log directly, with result.size(), before the list is filled.
                    Log.i(TAG, "createListFromAppFolder: " + result.size());
                    setListFiles(result);
                    showDialogBackups();
                    logMessage("Backup list has items: " + listFiles.size());
    }

    private void setListFiles(FileList result) {

        Log.i(TAG, "setListFiles: ");

        for (com.google.api.services.drive.model.File file : result.getFiles()) {

            String name = file.getName();
            String date = getDate(name);
            String type = getType(name);
            String extension = getExtension(name);

            // Only names ending in .db or .json become entries; everything else in the folder is
            // skipped.
            if (extension.equals("db") || extension.equals("json")) {
                listFiles.add(new ModelFileBackup(name, date, type, file.getId()));
            }
        }
        // Sorting and pruning run on every fill, so listFiles is newest-first by the time the
        // dialog shows it.
        cleanBackupFolder();
    }

    private void customDialogRestoreBackup(File file) {

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);

        TextView textBody = dialog.findViewById(R.id.textBody);
        textBody.setText(R.string.message_question_04);

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        // A confirm click reaches onRestoreConfirmed with the downloaded file; close only
        // dismisses the dialog.
        buttonOk.setOnClickListener(new DialogClickListener(this, dialog, file, 3));
        buttonClose.setOnClickListener(new DialogClickRouter(dialog, 7));
    }

    /**
     * Static bridge so the click listener can reach the private instance method.
     */
    public static void onRestoreConfirmed(DriveV3 activity, Dialog dialog, File file, View v) {
        activity.onRestoreConfirmed(dialog, file, v);
    }

    /**
     * The view argument is unused; the dialog is only dismissed.
     */
    public static void dismissRestoreDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onRestoreConfirmed(Dialog dialog, File file, View v) {
            dialog.dismiss();
            // Tested with contains, not the extension, and json is checked first, so a name
            // containing both goes to restore.
            if (file.getName().contains("json")) {
                restore(file);
            } else if (file.getName().contains("db")) {
                // A .db backup is handed to FileManager by name with mode 1 instead of going
                // through restore.
                new FileManager(context).restoreFile(file.getName(), 1);
                showMessage(R.string.message_drive_02);
            }
    }

    private void restore(File file) {

        // Users are deleted before the backup is imported into the Room database file. A JSON
        // import runs in one transaction with the delete, kept only when it succeeds; a .db copy
        // replaces the file itself, so no transaction may be open on it.
        Room room = Room.Companion.database(context);
        boolean json = file.getName().contains("json");
        if (json) room.beginTransaction();
        room.DaoUser().deleteAll();
        Log.i(TAG, "DriveV3 restore: ");

        // The backup is written over this Room database file, located through the app's database
        // path.
        String databaseName = "database-room";
        File fileDatabase = new File(context.getDatabasePath(databaseName).toString());
        Log.i(TAG, "fileDatabase: " + fileDatabase.getAbsolutePath());

        // JSON is converted into the database; any other file is copied over it byte for byte,
        // which is why no transaction is opened then.
        boolean state = json ? backupManager.convertFile(file, fileDatabase) : backupManager.copyFile(file, fileDatabase);
        if (json) {
            if (state) room.setTransactionSuccessful();
            // endTransaction without setTransactionSuccessful rolls back, so a failed conversion
            // keeps the users that were deleted.
            room.endTransaction();
        }

        // state is the conversion or copy result and picks the success or attention message.
        if (state)
            showMessage(R.string.message_information_02, file.getName());
        else
            showMessage(R.string.message_attention_04);
    }

    private void overwriteFileInFolder(String idFile) {
        logMessage("overwriteFileInFolder()");
        // Overwrite uploads from fileSource, the path from the intent, into the matched file id.
        driveService.overwriteFile(fileName, fileSource, folderId, idFile)
                .addOnSuccessListener(new DriveV3SuccessListener(this, 2))
                .addOnFailureListener(failureListener("overwriteFileInFolder"));
    }

    void onFileOverwritten(String result) {
                    logMessage(fileName + " was updated!");
                    showMessage(R.string.message_file_uploaded, fileName);
                    // Only automatic backups record the backup date and close the activity; a
                    // manual upload leaves the message dialog open.
                    if (driveAction == UPLOAD_AUTOMATIC_BACKUP) {
                        backupManager.saveBackupDate(BACKUP_DRIVE);
                        logMessage("Session is over...");
                        finish();
                    }
    }

    private void newFileInFolder() {

        logMessage("newFileOnFolder()");
        // The JSON export is requested before the upload, which reads its file from the local
        // backups folder under fileName rather than from fileSource.
        saveBackupOnDrive();

        FileManager fileManager = new FileManager(context);
        File folder = fileManager.getFolderBackups();
        File file = new File(folder.getAbsolutePath() + "/" + fileName);

        driveService.createFile(file, folderId)
                .addOnSuccessListener(new DriveV3SuccessListener(this, 1))
                .addOnFailureListener(failureListener("newFileOnFolder"));
    }

    void onFileCreated(String result) {
                    logMessage(fileName + " was created!");
                    showMessage(R.string.message_file_uploaded, fileName);
                    if (driveAction == UPLOAD_AUTOMATIC_BACKUP) {
                        backupManager.saveBackupDate(BACKUP_DRIVE);
                        logMessage("Session is over...");
                        finish();
                    }
    }

    private void createAppFolder() {
        logMessage("createAppFolder()");
        driveService.createFolder(folderAppName)
                .addOnSuccessListener(new DriveV3SuccessListener(this, 6))
                .addOnFailureListener(failureListener("createAppFolder"));
    }

    void onAppFolderCreated(String result) {
                    logMessage("Folder was created successfully!");
                    // The new folder's id becomes folderId for the rest of the session.
                    folderId = result;
                    executeAction(false);
    }

    private void saveBackupOnDrive() {
        // Exports the database under fileName with the Drive destination constant; the outcome
        // arrives in onBackupSaved.
        new JsonDatabase(context).getJsonDatabase(fileName, Constants.Companion.getDRIVE(), new DriveV3SuccessListener(this, 0));
    }

    void onBackupSaved(Boolean state, String message) {
                    // On success the message returned by the export is shown; on failure a fixed
                    // attention text is shown with an empty detail.
                    if (state) {
                        customDialog.createDialog(R.string.message_information_04, message, R.layout.dialog_information);
                    } else {
                        customDialog.createDialog(R.string.message_attention_21, "", R.layout.dialog_attention);
                    }
    }

    private OnFailureListener failureListener(String method) {
        return new DriveV3ResultListener(this, method);
    }

    void onOperationFailed(String method, Exception e) {
            // Built as "method(): error", for example "searchAppFolder(): " followed by the
            // exception message.
            String message = method + "(): " + e.getMessage();
            logMessage(message);
            textMessage.setText(message);
            // Acts on whichever views the fields hold; after showDialogDownloading these are the
            // download dialog's views.
            buttonClose.setVisibility(View.VISIBLE);
            progressAction.setVisibility(View.INVISIBLE);
    }

    private void showDialogBackups() {

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_backups);

        TextView textTitle = dialog.findViewById(R.id.titleDialog);
        TextView textEmail = dialog.findViewById(R.id.textEmail);
        ListView listBackups = dialog.findViewById(R.id.listBackups);
        Button buttonDeleteAll = dialog.findViewById(R.id.buttonDeleteAll);
        Button buttonClose = dialog.findViewById(R.id.buttonClose);

        // An empty list disables the delete-all button, but it is then hidden in every case.
        if (listFiles.isEmpty())
            buttonDeleteAll.setEnabled(false);

        textTitle.setText(R.string.drive);
        textEmail.setText(email);
        buttonDeleteAll.setVisibility(View.INVISIBLE);

        // The adapter receives listFiles itself, so list positions line up with listFiles indices.
        listBackups.setAdapter(new AdapterFileBackup(context, listFiles, 1));

        // An item click reaches onBackupItemClicked with the clicked position.
        listBackups.setOnItemClickListener(new ListItemClickRouter(this, 2));
        buttonClose.setOnClickListener(new DriveV3ClickListener(this, dialog, 1));
    }

    public static void onBackupItemClicked(DriveV3 activity, AdapterView<?> parent, View view, int position, long id) {
            // The position indexes listFiles directly; the entry's Drive id selects the file to
            // download.
            ModelFileBackup fileBackup = activity.listFiles.get(position);
            activity.startDownload(fileBackup.getFileName(), fileBackup.getFileId());
    }

    void closeBackupsDialog(Dialog dialog, View v) {
            logMessage("Session is over...");
            dialog.dismiss();
            finish();
    }

    void closeMessageDialog(Dialog dialog, View v) {
            dialog.dismiss();
            finish();
    }

    void closeDialogAndFinish(Dialog dialog, View v) {
        // Both close paths dismiss the dialog and finish the activity.
        closeMessageDialog(dialog, v);
    }

    private void sortListFiles() {
        // Compares the date strings as text, ignoring case, and the reverse then puts the largest
        // date first; entries with an empty date sort to the end.
        listFiles.sort((fileBackup1, fileBackup2) -> {
            String date1 = fileBackup1.getFileDate();
            String date2 = fileBackup2.getFileDate();
            return date1.compareToIgnoreCase(date2);
        });
        Collections.reverse(listFiles);
    }

    private void showMessage(int message) {

        // Each call builds a new dialog from the connection layout with its progress bar removed;
        // it does not touch the activity's own views.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_connection);

        Button buttonClose = dialog.findViewById(R.id.buttonClose);
        ProgressBar progressBarUpload = dialog.findViewById(R.id.progressAction);
        TextView textMessage = dialog.findViewById(R.id.textMessage);

        textMessage.setText(message);

        progressBarUpload.setVisibility(View.GONE);
        buttonClose.setOnClickListener(new DriveV3ClickListener(this, dialog, 0));
    }

    /**
     * Same as the one-argument version, with the file name shown under the message.
     */
    private void showMessage(int message, String fileName) {

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_connection);

        Button buttonClose = dialog.findViewById(R.id.buttonClose);
        ProgressBar progressBarUpload = dialog.findViewById(R.id.progressAction);
        TextView textMessage = dialog.findViewById(R.id.textMessage);
        TextView textFileName = dialog.findViewById(R.id.textFileName);

        textMessage.setText(message);
        textFileName.setText(fileName);

        progressBarUpload.setVisibility(View.GONE);
        buttonClose.setOnClickListener(new DriveV3ClickListener(this, dialog, 0));
    }

    private void updateMessage(int message, boolean isFinished) {

        Log.i(TAG, "updateMessage: " + isFinished + " " + context.getString(message));
        textMessage.setText(message);

        // A finished step shows the close button and hides the progress bar; an unfinished one
        // does the opposite.
        if (isFinished) {
            Log.i(TAG, "isFinished: ");
            buttonClose.setVisibility(View.VISIBLE);
            progressAction.setVisibility(View.INVISIBLE);
        } else {
            buttonClose.setVisibility(View.INVISIBLE);
            progressAction.setVisibility(View.VISIBLE);
        }
    }

    private void updateMessage(int message, String name) {

        textMessage.setText(message);
        textFileName.setText(name);

        // Reveals the file name line and the close button, stopping the progress display.
        textFileName.setVisibility(View.VISIBLE);
        buttonClose.setVisibility(View.VISIBLE);
        progressAction.setVisibility(View.INVISIBLE);
    }

    private Dialog showDialogDownloading() {

        Log.i(TAG, "showDialogDownloading: ");
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connection);
        dialog.setCancelable(true);
        dialog.show();

        ImageView imageLogo = dialog.findViewById(R.id.imageLogo);
        TextView textTitle = dialog.findViewById(R.id.textTitle);

        imageLogo.setImageResource(R.drawable.drive);
        textTitle.setText(R.string.drive);

        // Reassigns the activity's view fields to this dialog's views, so later updateMessage and
        // onOperationFailed calls write into the download dialog.
        progressAction = dialog.findViewById(R.id.progressAction);
        textMessage = dialog.findViewById(R.id.textMessage);
        textFileName = dialog.findViewById(R.id.textFileName);

        textMessage.setText(R.string.message_dropbox_02);

        buttonClose = dialog.findViewById(R.id.buttonClose);
        buttonClose.setVisibility(View.INVISIBLE);
        // Close only dismisses this dialog; the activity keeps running.
        buttonClose.setOnClickListener(new DialogClickRouter(dialog, 8));

        return dialog;
    }

    public static void dismissDownloadDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void startDownload(String name, String idFile) {

        logMessage("startDownload() -> " + name);
        Dialog dialog = showDialogDownloading();

        // backupManager supplies the local file the download is written into, chosen by the
        // backup's name.
        File file = backupManager.getFileContainer(name);

        driveService.downloadFile(file, idFile)
                .addOnSuccessListener(new DriveProjectListener(this, dialog, name, file))
                .addOnFailureListener(failureListener("startDownload"));
    }

    void onDownloadFinished(Dialog dialog, String name, File file, Void unused) {
                    logMessage("Download finished!");
                    // The progress dialog is closed, the downloaded name is reported, and the user
                    // is then asked whether to restore the file.
                    dialog.dismiss();
                    showMessage(R.string.message_file_downloaded, name);
                    customDialogRestoreBackup(file);
    }

    private String getExtension(String name) {
        // Takes everything after the last dot; a name without a dot gives lastIndexOf -1, so the
        // whole name comes back, for example "backup".
        return name.substring(name.lastIndexOf(".") + 1, name.length());
    }

    private String getDate(String fileName) {
        String date = "";
        // Only 22-character .db names carry a date, taken as characters 9 to 18; any other name
        // yields the empty string.
        if (fileName != null && fileName.length() == 22) {
            String extension = getExtension(fileName);
            if (extension.equals("db"))
                date = fileName.substring(9, 19);
        }
        return date;
    }

    private String getType(String fileName) {

        // A fresh Functions is built here, shadowing the field.
        Functions functions = new Functions(this);

        if (fileName != null) {
            // The order matters: "database.db" is labelled as the user's db, then any other
            // 26-character .db name as automatic, then any name containing json; other names are
            // returned unchanged.
            if (fileName.equals("database.db"))
                fileName = functions.getstr(R.string.user) + " db";
            else if (fileName.length() == 26 && getExtension(fileName).equals("db"))
                fileName = functions.getstr(R.string.automatic);
            else if (fileName.contains("json"))
                fileName = functions.getstr(R.string.user) + " json";
        }
        return fileName;
    }

    private void logMessage(String message) {
        Log.i(TAG, message);
    }

    // Keeps the eight newest backups; older automatic ones are deleted from Drive.
    private void cleanBackupFolder() {

        logMessage("cleanBackupFolder()");
        // Sorting first puts the newest eight at indices 0 to 7.
        sortListFiles();
        String typeAutomatic = functions.getstr(R.string.automatic);

        for (int i = 0; i < listFiles.size(); i++) {
            ModelFileBackup modelFileBackup = listFiles.get(i);
            // Index 8 and beyond means past the newest eight. Deletes are only issued for entries
            // labelled automatic, which leave listFiles; the calls run asynchronously.
            if (i > 7) {
                String format = modelFileBackup.getFileFormat();
                String name = modelFileBackup.getFileName();
                Log.i(TAG, "name: " + name +
                        ", format: " + modelFileBackup.getFileFormat());
                if (format.equals(typeAutomatic)) {
                    delete(name, modelFileBackup.getFileId());
                    // Decrementing i offsets the loop's increment after removal: with 10 entries,
                    // removing index 8 brings the old index 9 to 8, and i returns to 8 to check
                    // it.
                    listFiles.remove(i--);
                }
            }
        }
    }

    private void delete(String fileName, String idFile) {
        // Success is reported to onFileDeleted with the file name; a failure is reported as
        // "deleteFile".
        driveService.deleteFile(idFile)
                .addOnSuccessListener(new DriveV3ResultListener(this, fileName))
                .addOnFailureListener(failureListener("deleteFile"));
    }

    void onFileDeleted(String fileName, Void unused) {
        // Deletion only logs; listFiles was already updated when the call was issued.
        logMessage(fileName + " file was deleted!");
    }

    private void activityUpdateTables() {}
}
