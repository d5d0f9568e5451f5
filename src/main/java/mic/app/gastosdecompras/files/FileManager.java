/*
 * Resolves the app's three folders and restores a .db backup by copying it over the legacy
 * database file. DatabaseV2 opens that file under the same name, database.
 */
package mic.app.gastosdecompras.files;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The app's folders (backups, documents, downloaded backups) and the restore of a ".db" backup.
 */
public class FileManager {

    private static final String TAG = "FILE_MANAGER";
    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public File getFolderBackups() {
        return folder("Backups");
    }

    public File getFolderDocuments() {
        return folder("Documents");
    }

    /** Where backups downloaded from Google Drive or Dropbox are kept. */
    File getFolderDownloads() {
        return folder("Downloads");
    }

    private File folder(String name) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, and the folders then
        // live in internal storage.
        File folder = new File(root != null ? root : context.getFilesDir(), name);
        // mkdirs runs on every call, so each getter returns a folder that exists. Its result does
        // not matter when the folder is already there.
        folder.mkdirs();
        return folder;
    }

    /**
     * Puts a ".db" backup (an SQLite file of the app's legacy database) in place of the legacy
     * database file, from which the migration to Room reads.
     *
     * @param source 0 the device's backups folder, 1 a backup downloaded from the cloud
     */
    public void restoreFile(String fileName, int source) {
        // Any source other than 0 reads from the downloads folder.
        File src = new File(source == 0 ? getFolderBackups() : getFolderDownloads(), fileName);
        boolean copied = new BackupManager(context).copyFile(src, context.getDatabasePath("database"));
        Log.i(TAG, "restoreFile " + src + ": " + copied);
    }
}
