/*
 * Receives the Volley result of a backup list request and passes it, with the server and the
 * caller's OnFinishedList, to BackupsServer's list handlers.
 */
package selbetec;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mic.app.gastosdecompras.json.BackupsServer;

import org.json.JSONObject;

public final class BackupListListener implements Response.Listener, Response.ErrorListener {

    public final BackupsServer.OnFinishedList listener;
    public final BackupsServer server;

    public BackupListListener(final BackupsServer server, final BackupsServer.OnFinishedList listener) {
        this.server = server;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BackupsServer.onListError(server, listener, error);
    }

    @Override
    public void onResponse(Object response) {
        // The raw Listener type delivers an Object, and the cast throws ClassCastException if the
        // response is not a JSONObject.
        BackupsServer.onListResponse(server, listener, (JSONObject)response);
    }

}
