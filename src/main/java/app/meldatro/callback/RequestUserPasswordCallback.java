/*
 * Sends each outcome of a send-code request to a fixed RequestUser handler: an exception, a
 * timeout or a response, passing the stored user and send-email-password callback each time. There
 * is no type code, so each event method always calls the same handler.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class RequestUserPasswordCallback implements Services.OnTimeOut, Services.OnResponse, Services.OnException {

    public final Services.OnFinishHasErrorSendEmailPassword passwordCallback;
    public final RequestUser user;

    /**
     * The two constructors set the same two fields; they differ only in argument order.
     */
    public RequestUserPasswordCallback(Services.OnFinishHasErrorSendEmailPassword passwordCallback, RequestUser user) {
        this.passwordCallback = passwordCallback;
        this.user = user;
    }

    public RequestUserPasswordCallback(RequestUser user, Services.OnFinishHasErrorSendEmailPassword passwordCallback) {
        this.user = user;
        this.passwordCallback = passwordCallback;
    }

    @Override
    public void onException(Exception e) {
        RequestUser.sendCodeException(passwordCallback, user, e);
    }

    @Override
    public void onTimeOut(String message) {
        RequestUser.sendCodeOnTime(passwordCallback, user, message);
    }

    @Override
    public void onResponse(JSONObject response, boolean success, String message) {
        // The response handler takes the user before the callback, which is the reverse of the
        // argument order used by the exception and timeout handlers.
        RequestUser.sendCodeResponse(user, passwordCallback, response, success, message);
    }

}
