/*
 * Adapts a Volley error callback into a call on the static error routines of RequestManager. It
 * carries the caller's response, timeout and exception handlers, plus the manager instance, so
 * those routines can reach them. The integer type fixed at construction picks the routine: 0 goes
 * to the email error path and every other value to the general one.
 */
package mic.app.gastosdecompras.server;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mic.app.gastosdecompras.json.Services;

// =============================================================================
// CLASE PARA RESPONDER AL MANEJADOR DE ERRORES
// =============================================================================
public final class ErrorResponseListener implements Response.ErrorListener {

    /**
     * Set once in the constructor. Only the value 0 is special; for example, a type of 3 falls to
     * the default branch.
     */
    public final int type;
    public final Services.OnResponse responseHandler;
    public final Services.OnTimeOut timeOutHandler;
    public final RequestManager requestManager;
    public final Services.OnException exceptionHandler;

    public ErrorResponseListener(Services.OnResponse response, Services.OnTimeOut timeOut, RequestManager requestManager, Services.OnException exception, int type) {
        this.type = type;
        this.responseHandler = response;
        this.timeOutHandler = timeOut;
        this.requestManager = requestManager;
        this.exceptionHandler = exception;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (type) {
            case 0:
                RequestManager.onRequestEmailError(responseHandler, timeOutHandler, requestManager, exceptionHandler, error);
                break;
            default:
                RequestManager.onRequestError(responseHandler, timeOutHandler, requestManager, exceptionHandler, error);
                break;
        }
    }
}
