/*
 * Manages the backups kept in the app's Backups folder and their metadata in shared preferences.
 * getBackupFiles feeds the backup lists, and restoreBackup and convertFile turn a JSON backup into
 * database rows through SaveDataBackup. copyFile serves FileManager's restore of .db files. Backup
 * dates are stored per place under the keys backup_date_0 to backup_date_2 and read back together
 * by getBackupDate. createAutomaticBackup writes at most one file per day, named by its date, and
 * prunes older automatic files after each write.
 */
package mic.app.gastosdecompras.files;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.SaveDataBackup;
import mic.app.gastosdecompras.json.JsonDatabase;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.Functions;

/**
 * The device's backup files: listing, restoring, converting, copying and deleting them, the date
 * of the last backup per place, and the automatic backup.
 */
public class BackupManager {

    private static final String TAG = "BACKUP_MANAGER";
    private static final String AUTOMATIC = "automatic_";
    // Automatic backups kept on the device, as the cloud folders keep eight backups.
    private static final int AUTOMATIC_KEPT = 8;
    private final Context context;
    private final Functions functions;
    private final SharedPreferences preferences;
    private final FileManager fileManager;

    public BackupManager(Context context) {
        this.context = context;
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
        fileManager = new FileManager(context);
    }

    /**
     * The ".json" and ".db" backups in the device's backups folder, newest first.
     */
    public List<ModelFileBackup> getBackupFiles() {
        File[] files = fileManager.getFolderBackups().listFiles();
        if (files == null) {
            throw new IllegalStateException("The backups folder can't be read");
        }
        // Sorted newest first by modification time, so the list's first row is the latest write.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<ModelFileBackup> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1);
            // The extension test is case sensitive, so a file named x.JSON is left out.
            if (extension.equals("json") || extension.equals("db")) {
                // Files with the automatic_ prefix are labelled as automatic. Others are labelled
                // as the user string plus their extension, so a user's .db file reads as the user
                // string followed by db.
                String type = name.startsWith(AUTOMATIC) ? functions.getstr(R.string.automatic)
                        : functions.getstr(R.string.user) + " " + extension;
                list.add(new ModelFileBackup(name, format.format(new Date(file.lastModified())), type, ""));
            }
        }
        return list;
    }

    public void deleteBackups() {
        File[] files = fileManager.getFolderBackups().listFiles();
        if (files != null) {
            for (File file : files) {
                // Every file in the folder is removed, including automatic backups, not only the
                // .json and .db files the list shows.
                file.delete();
            }
        }
    }

    /**
     * Restores a JSON backup of the device's backups folder into the database.
     */
    public boolean restoreBackup(String fileName) {
        return convertFile(new File(fileManager.getFolderBackups(), fileName), context.getDatabasePath("database-room"));
    }

    /**
     * Reads a JSON backup and saves its tables through SaveDataBackup into Room's database
     * (dbFile, "database-room").
     */
    public boolean convertFile(File src, File dbFile) {
        Log.i(TAG, "convertFile " + src + " -> " + dbFile);
        // A one-element array lets the callback lambda store the result, since a captured local
        // must be effectively final.
        final boolean[] restored = {false};
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(src.toPath()), StandardCharsets.UTF_8));
            new SaveDataBackup(context).saveData(json, done -> restored[0] = Boolean.TRUE.equals(done));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "convertFile: " + e.getMessage(), e);
        }
        // This is read right after saveData returns. The result is true only when the callback has
        // already reported success by then, and false on any read or parse error.
        return restored[0];
    }

    public boolean copyFile(File src, File dest) {
        try {
            // The destination's folder is created first, and REPLACE_EXISTING then overwrites any
            // file already there.
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * @param source 0 device, 1 Google Drive, 2 Dropbox
     */
    public void saveBackupDate(int source) {
        // The key backup_date_<source> holds the date and time joined by a space; getBackupDate
        // reads it back.
        preferences.edit().putString("backup_date_" + source, functions.getDate() + " " + functions.getTime()).apply();
    }

    /**
     * The last backup's date in each place that has one, one line each.
     */
    public String getBackupDate() {
        int[] places = {R.string.device, R.string.drive, R.string.dropbox};
        StringBuilder text = new StringBuilder();
        for (int source = 0; source < places.length; source++) {
            String date = preferences.getString("backup_date_" + source, null);
            if (date != null) {
                // A newline goes in only before the second and later lines. With device and
                // Dropbox dates set, the result is two lines, device then Dropbox, with no Drive
                // line.
                text.append(text.length() > 0 ? "\n" : "").append(functions.getstr(places[source])).append(": ").append(date);
            }
        }
        return text.length() > 0 ? text.toString() : functions.getstr(R.string.message_no_backup);
    }

    /**
     * The local file a backup downloaded from the cloud is written to.
     */
    public File getFileContainer(String name) {
        return new File(fileManager.getFolderDownloads(), name);
    }

    /**
     * When automatic backups are on, writes today's JSON backup once and deletes the oldest
     * automatic backups beyond the kept number.
     */
    public void createAutomaticBackup() {
        createAutomaticBackup(written -> { });
    }

    /** Today's automatic backup, in the backups folder. */
    public String getAutomaticBackupName() {
        // One name per calendar day, so the exists check in createAutomaticBackup allows at most
        // one automatic backup per day.
        return AUTOMATIC + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".json";
    }

    /**
     * The listener hears whether today's automatic backup was written by this call.
     */
    public void createAutomaticBackup(Services.OnFinished listener) {
        String name = getAutomaticBackupName();
        if (!preferences.getBoolean("automatic_backup", false)
                || new File(fileManager.getFolderBackups(), name).exists()) {
            listener.onFinish(false);
            return;
        }
        new JsonDatabase(context).getJsonDatabase(name, Constants.Companion.getDEVICE(), (success, message) -> {
            // This runs after JsonDatabase reports, whether or not it succeeded, so pruning
            // happens even after a failed write.
            File[] files = fileManager.getFolderBackups().listFiles((dir, file) -> file.startsWith(AUTOMATIC));
            if (files != null && files.length > AUTOMATIC_KEPT) {
                // The date in the name sorts them oldest first.
                Arrays.sort(files);
                // With ten automatic files, indices 0 and 1 are deleted and the newest eight stay.
                for (int i = 0; i < files.length - AUTOMATIC_KEPT; i++) {
                    files[i].delete();
                }
            }
            listener.onFinish(success);
        });
    }
}
