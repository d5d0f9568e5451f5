/*
 * Sends each outcome of a sub-user request, a response, a timeout or an exception, to the matching
 * static method on RequestSubUser, passing the user and the listener. Five operations share one
 * integer code: disable, update, insert, password login and change password. Each of the three
 * callbacks reads that code independently against its own set of values.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubUser;

import org.json.JSONObject;

/**
 * Codes are an operation base plus a channel offset: disable 0, update 3, insert 6, password login
 * 9, plus 0 for response, 1 for timeout and 2 for exception. For example, an insert timeout is 6 +
 * 1 = 7. Unmatched values go to the change-password handlers.
 */
public final class SubUserCallback implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    /**
     * Change password has no base of its own, so any value outside 0 to 11, such as 12 or -1,
     * routes all three channels to the change-password handlers. Within that range, only the value
     * that matches a channel's offset picks its operation.
     */
    public final int action;

    public final Services.OnFinishHasError listener;
    public final RequestSubUser user;

    public SubUserCallback(final RequestSubUser user, final Services.OnFinishHasError listener, final int action) {
        this.action = action;
        this.user = user;
        this.listener = listener;
    }

    /**
     * Equivalent to the first constructor; the listener and user arguments simply come in the
     * other order.
     */
    public SubUserCallback(final Services.OnFinishHasError listener, final RequestSubUser user, final int action) {
        this.action = action;
        this.listener = listener;
        this.user = user;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        // Each channel checks only its own offset, so action 7 delivers a response to the
        // change-password handler.
        switch (action) {
            case 0: RequestSubUser.handleDisableResponse(user, listener, response, success, message); break;
            case 3: RequestSubUser.handleUpdateResponse(user, listener, response, success, message); break;
            case 6: RequestSubUser.handleInsertResponse(user, listener, response, success, message); break;
            case 9: RequestSubUser.handlePasswordLoginResponse(user, listener, response, success, message); break;
            default: RequestSubUser.handleChangePasswordResponse(user, listener, response, success, message); break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        // Timeout codes are the operation base plus 1, so password login 9 + 1 = 10 reaches
        // notifyPasswordLoginTimeout. The bare base 9 falls through to the change-password timeout
        // here.
        switch (action) {
            case 1: RequestSubUser.notifyDisableTimeout(listener, user, message); break;
            case 4: RequestSubUser.notifyUpdateTimeout(listener, user, message); break;
            case 7: RequestSubUser.notifyInsertTimeout(listener, user, message); break;
            case 10: RequestSubUser.notifyPasswordLoginTimeout(listener, user, message); break;
            default: RequestSubUser.notifyChangePasswordTimeout(listener, user, message); break;
        }
    }

    @Override
    public void onException(final Exception exception) {
        // Exception codes are the base plus 2, giving 2, 5, 8 and 11. As with the timeout
        // handlers, the listener comes before the user, the reverse of the response handlers.
        switch (action) {
            case 2: RequestSubUser.handleDisableError(listener, user, exception); break;
            case 5: RequestSubUser.handleUpdateError(listener, user, exception); break;
            case 8: RequestSubUser.handleInsertError(listener, user, exception); break;
            case 11: RequestSubUser.handlePasswordLoginError(listener, user, exception); break;
            default: RequestSubUser.handleChangePasswordError(listener, user, exception); break;
        }
    }

}
