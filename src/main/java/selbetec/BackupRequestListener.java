package selbetec;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.json.Services;

import org.json.JSONObject;

/**
 * action is read differently by the two callbacks. 0 means upload and 1 means download on both, but
 * any other value sends a response to the download handler and an error to the upload handler.
 */
public final class BackupRequestListener implements Response.Listener, Response.ErrorListener {

    public final int action;
    public final BackupsServer server;
    public final Services.OnFinished finished;

    public BackupRequestListener(final BackupsServer server, final Services.OnFinished finished, final int action) {
        this.action = action;
        this.server = server;
        this.finished = finished;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        switch (action){
            case 1: BackupsServer.onDownloadError(server, finished, error); break;
            default: BackupsServer.onUploadError(server, finished, error); break;
        }
    }

    @Override
    public void onResponse(final Object response) {
        switch (action){
            // Volley hands the body over as Object, and anything but a JSONObject throws
            // ClassCastException here.
            case 0: BackupsServer.onUploadResponse(server, finished, (JSONObject)response);break;
            default: BackupsServer.onDownloadResponse(server, finished, (JSONObject)response);break;
        }
    }

}
