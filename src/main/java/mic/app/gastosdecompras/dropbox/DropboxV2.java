/*
 * Performs Dropbox work for the app: uploading a document or a backup, listing the remote backups,
 * and downloading a backup and restoring it into the local database. A public start method sets
 * action, file and fileName, then start() either opens ActivityDropboxLogin when no token is
 * stored, or builds a client, shows a progress dialog and submits a DropboxTask to a single-thread
 * executor. runBackground does the network work, leaving its outcome in message, listFiles and
 * downloaded, and then posts another DropboxTask to the main looper. updateProgress shows that
 * outcome and leads on to the backup chooser or the restore question; runBackgroundAction and
 * updateProgressUi are static entry points to these two steps.
 */
package mic.app.gastosdecompras.dropbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dropbox.tasks.DropboxTask;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

/**
 * Dropbox
 */

public class DropboxV2 {

    private static final String TAG = "DROPBOX_V2";
    /**
     * Same key as in ActivityDropboxLogin, so the token stored there is the one read here.
     */
    private static final String ACCESS_TOKEN = "ACCESS_KEY";

    private final Context context;
    private final Functions functions;
    private final SharedPreferences preferences;
    private final BackupManager backupManager;

    /**
     * Stays null when no token is stored, and runBackground then skips the action.
     */
    private DbxClientV2 client;
    private File file;
    private String fileName;
    /**
     * Written by runBackground off the main thread and read by updateProgress on the main thread
     * after the post.
     */
    private String message;
    private boolean downloaded;

    private static final int UPLOAD_DOCUMENT = 1;
    private static final int UPLOAD_BACKUP = 2;
    private static final int DOWNLOAD_BACKUP = 3;
    private static final int GET_BACKUPS_LIST = 4;
    private static final int UPLOAD_AUTOMATIC_BACKUP = 5;
    /**
     * One of the five codes above; it selects the work in runBackground, the text in
     * getMessageConnection and the ending in updateProgress.
     */
    private int action;

    /**
     * Filled by setListFiles, pruned by cleanBackupFolder and handed to DialogBackups.
     */
    private final List<ModelFileBackup> listFiles = new ArrayList<>();
    private Dialog dlgProgress;
    private ProgressBar progressAction;
    private TextView textMessage;
    private TextView textFileName;
    private Button buttonClose;
    /**
     * Every remote path is this prefix plus a file name, for example "/" + app folder + "/" +
     * name.
     */
    private final String folderDropbox;

    public DropboxV2(Context context) {
        logMessage("DropboxV2: ");
        this.context = context;
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
        folderDropbox = "/" + functions.getstr(R.string.app_folder) + "/";
        backupManager = new BackupManager(context);
    }

    private static void cancelConfirm(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        cancelConfirm(dialog, view);
    }

    public static void runBackgroundAction(DropboxV2 dropbox) {
        dropbox.runBackground();
    }

    public static void updateProgressUi(DropboxV2 dropbox) {
        dropbox.updateProgress();
    }

    /**
     * Compares the date strings case-insensitively as text; entries with no date have "" and sort
     * before any dated entry.
     */
    private static int compareByFileDate(ModelFileBackup a, ModelFileBackup b) {
        return (a.getFileDate().compareToIgnoreCase(b.getFileDate()));
    }

    /**
     * This runs after each listing and deletes remote automatic backups beyond the newest eight
     * entries. Sorting here reorders listFiles itself, which the backups dialog shows later
     * without the deleted entries.
     */
    private void cleanBackupFolder() {
        logMessage("cleanBackupFolder()");
        // The first eight sorted entries are kept whatever their type, because counter starts at 0
        // and the test is counter > 7.
        int numFiles = 7;
        int counter = 0;
        sortListFiles();
        for (int i=0; i < listFiles.size(); i++) {
            ModelFileBackup file = listFiles.get(i);
            // With ten sorted entries, the ninth and tenth have counter 8 and 9, and each is
            // deleted only if its format is the automatic label.
            if (counter > numFiles) {
                if (file.getFileFormat().equals(functions.getstr(R.string.automatic))) {
                    // deleteFile catches and logs its own DbxException, so the entry leaves
                    // listFiles even when the remote delete failed.
                    deleteFile(file.getFileName());
                    // Stepping i back keeps the loop on the entry that slid into position i;
                    // counter still advances, so it counts every entry visited.
                    listFiles.remove(i--);
                }
            }
            counter++;
        }
    }

    private void clearKeyToken() {
        // Setting "dropbox" to 0 and removing the token makes the next start() open the sign-in
        // screen again.
        SharedPreferences preferences = functions.getSharedPreferences();
        preferences.edit().putInt("dropbox", 0).apply();
        preferences.edit().remove(ACCESS_TOKEN).apply();
    }

    private void close() {
        // Also finishes the sign-in activity if one was ever created, so the user returns past it.
        dlgProgress.dismiss();
        Activity activity = ActivityDropboxLogin.getInstance();
        if (activity != null) activity.finish();
    }

    private boolean existAppFolder(ListFolderResult result ) {
        // Looks for the app folder by exact name among the entries of the listing passed in.
        for (Metadata metadata : result.getEntries()) {
            if (metadata.getName().equals(functions.getstr(R.string.app_folder))) {
                logMessage("App folder was found!");
                return true;
            }
        }
        return false;
    }

    private void executeOnBackground() {
        // The client and dialog are set up on the calling thread before the executor starts, so
        // runBackground and updateProgress find them ready.
        client = getClient();
        showDialogConnection();
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        myExecutor.execute(new DropboxTask(this, 0));
        // shutdown only stops new submissions; the task already submitted still runs, and the
        // thread ends after it.
        myExecutor.shutdown();
    }

    private DbxClientV2 getClient() {
        String accessToken = preferences.getString(ACCESS_TOKEN, null);
        // The "dropbox_url" setting, when not empty, points all four DbxHost entries at the host
        // part of that setting.
        DbxRequestConfig config = new DbxRequestConfig("dropbox");
        // The "dropbox_url" setting (empty: Dropbox's own hosts) points every host at one server.
        String url = preferences.getString("dropbox_url", "");
        DbxHost host = DbxHost.DEFAULT;
        if (!url.isEmpty()) {
            String authority = Uri.parse(url).getHost();
            // root is the whole setting without one trailing slash, so its scheme, port and path
            // prefix all reach the request.
            String root = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            host = new DbxHost(authority, authority, authority, authority);
            config = DbxRequestConfig.newBuilder("dropbox").withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                @Override
                protected HttpURLConnection prepRequest(String address, Iterable<Header> headers, boolean streaming) throws IOException {
                    return super.prepRequest(address.replaceFirst("^https://" + authority, root), headers, streaming);
                }
            }).build();
        }
        if (accessToken != null) return new DbxClientV2(config, accessToken, host);
        else return null;
    }

    private String getEmail() {
        try {
            // A network call; failures give "" and are logged rather than thrown.
            return client.users().getCurrentAccount().getEmail();
        } catch (DbxException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            logMessage(e.getMessage());
            return "";
        }
    }

    private String getExtension(String fileName) {
        // Returns the text after the last dot; a name with no dot gives back the whole name, since
        // lastIndexOf returns -1.
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    /**
     * Get date from file name
     */
    private String getFileDate(String fileName) {
        // Only 22-character ".db" names carry a date: the ten characters after a nine-character
        // prefix, just before ".db". Any other name gets "".
        if (fileName.length() == 22 && getExtension(fileName).equals("db")) {
            return fileName.substring(9, 19);
        }
        return "";
    }

    /**
     * Identify the type of backup file
     */
    private String getFileType(String fileName) {
        // "database.db" becomes the user label plus " db", a 26-character ".db" name becomes the
        // automatic label, and any other name, or null, comes back unchanged.
        if (fileName != null) {
            if (fileName.equals("database.db")) fileName = functions.getstr(R.string.user) + " db";
            else if (fileName.length() == 26 && getExtension(fileName).equals("db")) fileName = functions.getstr(R.string.automatic);
        }
        return fileName;
    }

    private int getMessageConnection() {
        // GET_BACKUPS_LIST and any other code fall to the default text.
        switch(action) {
            case DOWNLOAD_BACKUP: return R.string.message_dropbox_02;
            case UPLOAD_BACKUP: return R.string.message_dropbox_01;
            case UPLOAD_DOCUMENT: return R.string.message_dropbox_01;
            case UPLOAD_AUTOMATIC_BACKUP: return R.string.message_dropbox_01;
            default: return R.string.message_progress_07;
        }
    }

    private boolean isLogged() {
        // Checks only that a token exists, not that it is valid; runBackground clears it when
        // Dropbox rejects it.
        return preferences.getString(ACCESS_TOKEN, null) != null;
    }

    private void logMessage(String message) {
        Log.i(TAG, message);
    }

    /**
     * Import backup
     */
    private void restore(File output) {
        logMessage("restore(): " + fileName);
        boolean result = false;

        // All users are deleted from the Room database before the backup is applied, whichever
        // branch runs, in one transaction with the restore that is kept only when it succeeds.
        Room room = Room.Companion.database(context);
        room.beginTransaction();
        room.DaoUser().deleteAll();

        BackupManager backupManager = new BackupManager(context);
        File databaseFile = new File(context.getDatabasePath("database").toString());

        // Files whose name contains "json" are converted into the local database file by
        // BackupManager; all others go through FileManager, and that branch always counts as
        // success.
        if (output.getName().contains("json")) {
            Log.i(TAG, "fileOutput.getName().contains(\"json\"): ");
            result = backupManager.convertFile(output, databaseFile);
        } else {
            // Restore SQLite backup from Automatic backup
            Log.i(TAG, "restoreFIle else: ");
            FileManager fileManager = new FileManager(context);
            fileManager.restoreFile(fileName, 1);
            result = true;
        }
        // Without setTransactionSuccessful, endTransaction rolls back, so a failed conversion also
        // brings back the users deleted above.
        if (result) room.setTransactionSuccessful();
        room.endTransaction();

        if (result) {
            textMessage.setText(R.string.message_information_02);
            textFileName.setText(fileName);
            textFileName.setVisibility(View.VISIBLE);
        }
        else textMessage.setText(R.string.message_attention_04);
    }

    /**
     * Recover the existing files in the backup folder
     */
    private void setListFiles(ListFolderResult result) {
        // Only .db, .json and .sqlite entries are added, and listFiles is appended to rather than
        // cleared.
        for (Metadata metadata : result.getEntries()) {
            String fileName = metadata.getName();
            if (getExtension(fileName).equals("db") || getExtension(fileName).equals("json") || getExtension(fileName).equals("sqlite")) {
                listFiles.add(new ModelFileBackup(fileName, getFileDate(fileName), getFileType(fileName), 0));
            }
        }

        // Delete automatic backups
        cleanBackupFolder();

    }

    private void showDialogBackups() {
        logMessage("showDialogBackups()");
        // A chosen file is downloaded by a new DropboxV2 with its own progress dialog, while this
        // dialog stays open; dismissing with no choice closes everything.
        DialogBackups dialog = DialogBackups.newInstance(context, getEmail(), listFiles, result -> {
            if (result != null) {
                // Download backup
                BackupManager backupManager = new BackupManager(context);
                File output = backupManager.getFileContainer(result.getFileName());
                DropboxV2 dropboxV2 = new DropboxV2(context);
                dropboxV2.startDownloadBackup(output);
            } else {
                close();
            }
        });
        dialog.setType(R.string.dropbox, 2);
        dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
    }

    /**
     * Dialog connection with Dropbox
     */
    private void showDialogConnection() {
        // Sets progressAction, textMessage, textFileName and buttonClose, which updateProgress and
        // restore use, so it must run before them.
        logMessage("showDialogConnection()");

        dlgProgress = new Dialog(context);
        dlgProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgProgress.setContentView(R.layout.dialog_connection);
        dlgProgress.setCancelable(true);
        dlgProgress.show();

        ImageView imageLogo = dlgProgress.findViewById(R.id.imageLogo);
        TextView textTitle = dlgProgress.findViewById(R.id.textTitle);
        imageLogo.setImageResource(R.drawable.dropbox);
        textTitle.setText(R.string.dropbox);

        TextView textEmail = dlgProgress.findViewById(R.id.textEmail);
        progressAction = dlgProgress.findViewById(R.id.progressAction);
        textMessage = dlgProgress.findViewById(R.id.textMessage);
        textFileName = dlgProgress.findViewById(R.id.textFileName);
        buttonClose = dlgProgress.findViewById(R.id.buttonClose);

        // getEmail is a network call on the calling thread, which the StrictMode policy set in
        // start() permits.
        textEmail.setText(getEmail());
        textMessage.setText(getMessageConnection());
        // The close button stays hidden until updateProgress shows it, so the dialog cannot be
        // closed by that button while work is running.
        buttonClose.setVisibility(View.GONE);

        buttonClose.setOnClickListener(v -> close());
    }

    private void sortListFiles() {
        // Sort by date
        listFiles.sort(DropboxV2::compareByFileDate);
        // Change to descending order
        Collections.reverse(listFiles);
    }

    private void start() {
        // permitAll lifts StrictMode's checks for this thread, which allows network calls such as
        // getEmail in showDialogConnection to run on it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (isLogged()) {
            executeOnBackground();
            logMessage("Dropbox: app is linked.");
        } else {
            startActivityLogin(context, action, file, fileName);
            logMessage("Dropbox: app isn't linked, open the ActivityLogin.");
        }
    }

    /**
     * The context is cast to Activity, so callers must pass one; the action, file name and output
     * file name are saved under preference keys before the sign-in screen opens.
     */
    private void startActivityLogin(Context context, int action, File fileOutput, String fileName) {
        logMessage("startActivityLogin()");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("dropbox_action", action);
        editor.putString("file_name", fileName);
        // False makes ActivityDropboxLogin finish itself as soon as sign-in succeeds.
        editor.putBoolean("dropbox_show_message", false);
        if (fileOutput != null) editor.putString("file_output", fileOutput.getName());
        editor.apply();
        Activity activity = (Activity) context;
        activity.startActivity(new Intent(activity, ActivityDropboxLogin.class));
    }

    private void activityUpdateTables() {
    }

    private void uploadBackup() throws IOException, DbxException {
        // JSON
        JsonDatabase jsonDatabase = new JsonDatabase(context);
        // Builds the JSON database under fileName for the DROPBOX target; the result goes to
        // uploadFinished.
        jsonDatabase.getJsonDatabase(fileName, Constants.Companion.getDROPBOX(), (success, text) -> uploadFinished(success, text));

        String fullPath = folderDropbox + fileName;
        try (FileInputStream in = new FileInputStream(file)) {
            // OVERWRITE replaces a remote file with the same name instead of failing on a
            // conflict.
            client.files().uploadBuilder(fullPath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
        }

        // Get the existing files
        if (existAppFolder(client.files().listFolder(""))) {
            ListFolderResult result = client.files().listFolder(folderDropbox);
            setListFiles(result);
        }

        message = functions.getstr(R.string.message_file_uploaded) + "\n\n" + fileName;

        // Only reached when every call above succeeded, since any DbxException or IOException
        // leaves the method first.
        backupManager.saveBackupDate(2);
    }

    private void uploadDocument() throws IOException, DbxException {
        // Unlike uploadBackup, no listing follows, so old automatic backups are not pruned.
        logMessage("uploadDocument(): " + fileName);
        String fullPath = folderDropbox + fileName;
        try (FileInputStream in = new FileInputStream(file)) {
            client.files().uploadBuilder(fullPath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
        }
        message = functions.getstr(R.string.message_file_uploaded) + "\n\n" + fileName;

    }

    private void deleteFile(String fileName) {
        logMessage("deleteFile(): " + fileName);
        try{
            String fullPath = folderDropbox + fileName;
            // The metadata lookup supplies the lower-case path that deleteV2 is given.
            Metadata metadata = client.files().getMetadata(fullPath);
            client.files().deleteV2(metadata.getPathLower());
            logMessage("The file: " + fileName + " was successfully deleted!");
        } catch (DbxException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            logMessage("Error: " + e.getMessage());
        }
    }

    private void downloadBackup() throws DbxException, IOException {
        logMessage("downloadBackup(): " + fileName);
        String fullPath = folderDropbox + fileName;
        Metadata metadata = client.files().getMetadata(fullPath);
        if (metadata != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                client.files().download(metadata.getPathLower()).download(out);
            }
            // Set only after the whole download has been written, so a failure leaves it false and
            // updateProgress asks for no restore.
            downloaded = true;
            message = functions.getstr(R.string.message_file_downloaded) + "\n\n" + fileName;
        }

    }

    private void getBackups() throws DbxException {
        logMessage("getBackups()");

        // Get files and folder from Dropbox
        ListFolderResult result = client.files().listFolder("");

        // Get the existing files
        if (existAppFolder(result)) {
            // Only the first listing of the app folder is read.
            result = client.files().listFolder(folderDropbox);
            setListFiles(result);
            // The same "no backups" text is used when the app folder is missing and when it holds
            // no matching files.
            if (listFiles.isEmpty()) message = functions.getstr(R.string.message_dropbox_05);
        } else
            message = functions.getstr(R.string.message_dropbox_05);
    }

    ////////////// ProgressBar //////////////////

    private void restoreConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        // Runs on the main thread once the user has agreed, using the file the download just
        // wrote.
        restore(file);
    }

    private void updateProgress() {
        textMessage.setText(message);
        progressAction.setVisibility(View.GONE);
        // Automatic backups close silently. A non-empty list opens the chooser, a finished download
        // asks before restoring (a failed one shows its error), and anything else just closes the
        // dialog.
        if (action == UPLOAD_AUTOMATIC_BACKUP) {
            dlgProgress.dismiss();
        } else {
            buttonClose.setVisibility(View.VISIBLE);
            if ((action == GET_BACKUPS_LIST) && !listFiles.isEmpty()) showDialogBackups();
            else if (action == DOWNLOAD_BACKUP) {
                // A failed download leaves the dialog open with the error text and the close
                // button shown.
                if (downloaded) dialogConfirmRestore();
            } else {
                dlgProgress.dismiss();
            }
        }
    }

    private void runBackground() {
        if (client != null) {
            try {
                switch(action) {
                    case UPLOAD_DOCUMENT: uploadDocument(); break;
                    case UPLOAD_BACKUP: uploadBackup(); break;
                    case DOWNLOAD_BACKUP: downloadBackup(); break;
                    case GET_BACKUPS_LIST: getBackups(); break;
                    case UPLOAD_AUTOMATIC_BACKUP:
                        logMessage("automatic backup");
                        uploadBackup();
                        break;
                }
            } catch (DbxException | IOException e) {
                Log.i(TAG, "DbxException | IOException e: ");
                FirebaseCrashlytics.getInstance().recordException(e);
                message = context.getString(R.string.message_error_try_again) + "\n\n" + e.getMessage();
                // These two texts clear the stored token, so the next attempt goes through sign-in
                // again.
                if (message.contains("token is malformed")) clearKeyToken();
                if (message.contains("oauth2-access-token")) clearKeyToken();
                // An "invalid_access_token" error replaces the message with a pointer to the
                // Dropbox entry in settings.
                if (message.contains("invalid_access_token")) message = context.getString(R.string.message_dropbox_03) + "\n\n" + context.getString(R.string.title_settings) + "-" + context.getString(R.string.dropbox);
                logMessage("Error: " + e.getMessage());
            }
        }
        // Posted on every path, including errors and a null client, so updateProgress always runs
        // and ends the dialog.
        new Handler(Looper.getMainLooper()).post(new DropboxTask(this, 1));
    }

    /**
     * Ask for confirmation before restoring database
     */
    private void dialogConfirmRestore() {
        // The OK button restores the downloaded file; the close button is handled by
        // DialogClickRouter.
        logMessage("dialogConfirmRestore()");
        CustomDialog customDialog = new CustomDialog(context);
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);

        TextView textBody = dialog.findViewById(R.id.textBody);
        textBody.setText(R.string.message_question_04);

        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

        buttonOk.setOnClickListener(v -> restoreConfirmed(dialog, v));
        buttonClose.setOnClickListener(new DialogClickRouter(dialog, 9));

    }

    private static void uploadFinished(Boolean success, String message) {};

    /**
     * Public ///////////////////////
     */

    public void requestBackupList() {
        // Needs no file; the result is the list shown by showDialogBackups.
        action = GET_BACKUPS_LIST;
        start();
    }

    public void startDownloadBackup(File file) {
        // The local file is the download target, and its name is the name looked up in the remote
        // app folder.
        Log.i(TAG, "startDownloadBackup: " + file.getAbsolutePath());
        action = DOWNLOAD_BACKUP;
        this.file = file;
        fileName = file.getName();
        start();
    }

    /**
     * @param automatic true for an automatic backup
     */
    public void startUploadBackup(File file, boolean automatic) {
        // The automatic flag selects an automatic backup, whose dialog closes without showing a
        // result.
        this.file = file;
        fileName = file.getName();
        action = (automatic ? UPLOAD_AUTOMATIC_BACKUP : UPLOAD_BACKUP);
        // Manual backups are always sent under the same name, so each one overwrites the previous
        // one on Dropbox; automatic backups keep the local file's name.
        fileName = (automatic ? file.getName() : "database-room.json");
        start();
    }

    public void startUploadFile(File file) {
        // Uploads the file under its own name and shows only the result message.
        action = UPLOAD_DOCUMENT;
        this.file = file;
        fileName = file.getName();
        start();
    }

}
