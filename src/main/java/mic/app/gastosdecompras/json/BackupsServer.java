/*
 * Sends the three backup requests through Volley and routes every answer back through the static
 * on… handlers, which the listener objects built here call with this instance. An upload first has
 * JsonDatabase write the database file on the calling thread, then reads that same file back into
 * the request body; a download hands the returned backup to SaveDataBackup. The upload and
 * download callbacks wait in one shared field between the request and its answer, while the list
 * callback travels inside its listener object. Every request carries the account in its query or
 * body and a token header read from shared preferences.
 */
package mic.app.gastosdecompras.json;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mic.app.gastosdecompras.AppController;
import mic.app.gastosdecompras.database.SaveDataBackup;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import selbetec.BackupFinishListener;
import selbetec.BackupListListener;
import selbetec.BackupRequestListener;

/**
 * Backups of the database on the app's server: uploads the JSON of the whole database, lists the
 * account's backups and restores one of them into the database.
 */
public class BackupsServer {

    /**
     * Also the tag every request of this class is queued under, besides the log tag.
     */
    private static final String TAG = "BACKUPS_SERVER";
    /**
     * JsonDatabase writes this name and uploadBackup reads it back from the same backups folder,
     * so both go through this constant.
     */
    private static final String FILE_NAME = "SERVER_database-room.json";

    private final Context context;
    private final Utilities utilities;
    /**
     * Callback of the upload or download in flight; both methods overwrite it, so onUploadFinished
     * and onDownloadFinished only reach the latest call's callback.
     */
    private Services.OnFinished listener;

    public BackupsServer(Context context) {
        this.context = context;
        this.utilities = new Utilities(context);
    }

    /**
     * The list handlers always pass a List of JSONObject rows, empty on a network error.
     */
    public interface OnFinishedList {
        void onFinish(Boolean success, List list);
    }

    /** Writes the JSON of the database, then sends it; the listener gets the server's answer. */
    public void uploadBackup(Services.OnFinished listener) {
        this.listener = listener;
        new JsonDatabase(context).getJsonDatabase(FILE_NAME, Constants.Companion.getDEVICE(), (success, message) -> {
            // A null flag counts as failure, like false; the message from JsonDatabase is not
            // used.
            if (success == null || !success) {
                listener.onFinish(false);
                return;
            }
            try {
                // getJsonDatabase calls this callback only after its stream is closed, so the file
                // read here is complete.
                File file = new File(new FileManager(context).getFolderBackups(), FILE_NAME);
                JSONObject data = new JSONObject();
                data.put("name", utilities.getEmail() + " " + new Functions(context).getDate());
                // The file is parsed and nested as an object, so the body is {"data": {"name":
                // ..., "backup": {...}}} rather than carrying the backup as a string.
                data.put("backup", new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                JSONObject body = new JSONObject();
                body.put("data", data);
                // The same object is both the success and the error listener; both listener
                // objects get 0 here, where downloadBackup gives them 1.
                BackupRequestListener request = new BackupRequestListener(this, new BackupFinishListener(this, 0), 0);
                send(Request.Method.POST, "backups/create", body, request, request);
            } catch (Exception e) {
                Log.e(TAG, "uploadBackup: " + e);
                listener.onFinish(false);
            }
        });
    }

    /** The account's backups, newest last, as the server's rows {pk_backup, name, server_date}. */
    public void getBackupList(OnFinishedList list) {
        BackupListListener request = new BackupListListener(this, list);
        // No body; the account goes in the query string.
        send(Request.Method.GET, "backups/?" + account(), null, request, request);
    }

    /** Downloads a backup and restores it into the database. */
    public void downloadBackup(int pkBackup, Services.OnFinished listener) {
        this.listener = listener;
        BackupRequestListener request = new BackupRequestListener(this, new BackupFinishListener(this, 1), 1);
        send(Request.Method.GET, "backups/download/?pk_backup=" + pkBackup + "&" + account(), null, request, request);
    }

    private String account() {
        return "pk_user=" + utilities.getPkUser() + "&email=" + utilities.getEmail() + "&"
                + Constants.Companion.getUSER_ID() + "=" + utilities.idLogin();
    }

    @SuppressWarnings("unchecked")
    private void send(int method, String route, JSONObject body, com.android.volley.Response.Listener response,
                      com.android.volley.Response.ErrorListener error) {
        // The route is appended as it is, so the stored base URL must end with "/".
        String url = new Functions(context).getSharedPreferences().getString("server_url", "https://server.example/v1.0.0/") + route;
        // An account with no saved token sends an empty token header.
        String token = new Functions(context).getSharedPreferences().getString(Constants.Companion.getKEY_TOKEN(), "");
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, response, error) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("token", token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    private static boolean isOk(JSONObject response) {
        // A missing status reads as 0 and fails; optInt also takes the string "1" as 1.
        return response != null && response.optInt("status") == 1;
    }

    /**
     * Reaches the callback stored by uploadBackup; onDownloadFinished below does the same for
     * downloadBackup.
     */
    public static void onUploadFinished(BackupsServer server, Boolean success) {
        server.listener.onFinish(success);
    }

    public static void onDownloadFinished(BackupsServer server, Boolean success) {
        server.listener.onFinish(success);
    }

    public static void onListError(BackupsServer server, OnFinishedList list, VolleyError error) {
        Log.e(TAG, "onListError: " + error);
        // The caller gets false and an empty list, never null.
        list.onFinish(false, new ArrayList<JSONObject>());
    }

    public static void onListResponse(BackupsServer server, OnFinishedList list, JSONObject response) {
        List<JSONObject> backups = new ArrayList<>();
        JSONArray rows = response.optJSONArray("data");
        // Entries that are not objects are skipped, so [{...}, 5, {...}] gives two rows; a missing
        // data array gives none.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i) != null) backups.add(rows.optJSONObject(i));
        }
        // Rows found go to the caller even when the status is not 1.
        list.onFinish(isOk(response), backups);
    }

    public static void onUploadError(BackupsServer server, Services.OnFinished finished, VolleyError error) {
        Log.e(TAG, "onUploadError: " + error);
        finished.onFinish(false);
    }

    public static void onDownloadError(BackupsServer server, Services.OnFinished finished, VolleyError error) {
        Log.e(TAG, "onDownloadError: " + error);
        finished.onFinish(false);
    }

    public static void onUploadResponse(BackupsServer server, Services.OnFinished finished, JSONObject response) {
        // Success depends only on the status field; the rest of the answer is not read.
        finished.onFinish(isOk(response));
    }

    /** Restores the backup the server sent; the restore's result goes on to finished. */
    public static void onDownloadResponse(BackupsServer server, Services.OnFinished finished, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        JSONObject backup = data == null ? null : data.optJSONObject("backup");
        // A failed status or a missing backup object reports false before anything in the database
        // is touched.
        if (!isOk(response) || backup == null) {
            finished.onFinish(false);
            return;
        }
        new SaveDataBackup(server.context).saveData(backup, finished);
    }
}
