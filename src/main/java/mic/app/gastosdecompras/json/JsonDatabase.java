/*
 * Asks each table manager for its rows in a fixed order, collects them under their table names and
 * writes the result as UTF-8 text to a file in the backups folder, replacing any file of that
 * name. The listener is called once, on the calling thread, after the stream has closed; on a
 * device backup the last-backup date is saved just before it.
 */
package mic.app.gastosdecompras.json;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import mic.app.gastosdecompras.database.manager.CategoryDatabase;
import mic.app.gastosdecompras.database.manager.MovementDatabase;
import mic.app.gastosdecompras.database.manager.PreferenceDatabase;
import mic.app.gastosdecompras.database.manager.ProjectDatabase;
import mic.app.gastosdecompras.database.manager.SubUserDatabase;
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase;
import mic.app.gastosdecompras.database.manager.UserDatabase;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.server.Constants;

/**
 * Writes the whole database as one JSON object into the backups folder: each table's rows under
 * its name, the shape SaveDataBackup reads back.
 */
public class JsonDatabase {

    private static final String TAG = "JSON_DATABASE";
    private final Context context;

    public JsonDatabase(Context context) {
        this.context = context;
    }

    /**
     * @param target the place the backup is meant for (Constants DEVICE, DRIVE, DROPBOX, GMAIL); a
     *               device backup records the device's last-backup date
     * @param listener gets (true, path of the file) or (false, the error)
     */
    public void getJsonDatabase(String fileName, String target, Services.OnFinishedFile listener) {
        File file = new File(new FileManager(context).getFolderBackups(), fileName);
        // Opening the stream truncates an existing file, so a failure after this point can leave
        // it empty or partial while the listener gets false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONObject json = new JSONObject();
            for (JSONObject table : new JSONObject[]{new UserDatabase(context).json(),
                    new SubscriptionDatabase(context).json(), new SubUserDatabase(context).json(),
                    new PreferenceDatabase(context).json(), new ProjectDatabase(context).json(),
                    new CategoryDatabase(context).json(), new MovementDatabase(context).json()}) {
                // Each manager's object must carry the table name under TABLE and its rows under
                // VALUES; a missing key throws JSONException and fails the whole backup. Two
                // tables with the same name would keep only the later one.
                json.put(table.getString(Constants.Companion.getTABLE()), table.getJSONArray(Constants.Companion.getVALUES()));
            }
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getJsonDatabase: " + e.getMessage(), e);
            listener.onFinish(false, e.getMessage());
            return;
        }
        // Only device backups update the stored date, and only after the file was written.
        if (Constants.Companion.getDEVICE().equals(target)) {
            new BackupManager(context).saveBackupDate(0);
        }
        listener.onFinish(true, file.getAbsolutePath());
    }
}
