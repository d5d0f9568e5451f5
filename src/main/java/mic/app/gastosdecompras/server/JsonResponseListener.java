/*
 * Adapts a Volley JSON success callback into a call on RequestManager, forwarding the parsed
 * object with the caller's response handler. The type fixed at construction picks the routine: 0
 * goes to the general response path and every other value to the email response path, the reverse
 * of the numbering ErrorResponseListener uses.
 */
package mic.app.gastosdecompras.server;

import com.android.volley.Response;

import mic.app.gastosdecompras.json.Services;

import org.json.JSONObject;

// =============================================================================
// CLASE PARA RESPONDER AL MANEJADOR DE RESPUESTAS
// =============================================================================
public final class JsonResponseListener implements Response.Listener<JSONObject> {

    public final int type;
    public final Services.OnResponse responseHandler;

    public JsonResponseListener(int type, Services.OnResponse response) {
        this.type = type;
        this.responseHandler = response;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (type) {
            case 0:
                RequestManager.onRequestResponse(responseHandler, response);
                break;
            default:
                RequestManager.requestEmailOnResponse(responseHandler, response);
                break;
        }
    }
}
