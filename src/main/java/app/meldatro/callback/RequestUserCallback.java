/*
 * Passes the network outcome of one RequestUser operation to a matching static handler on
 * RequestUser: a response, a timeout or an exception reported through the Services interfaces. The
 * handler is chosen by the integer type fixed at construction. Each of the three event methods
 * reads that same type in its own switch and passes the stored finish callback and user along with
 * the event's data. The switches match different codes: responses match 0, 1, 4, 7, 11, 15, 18 and
 * 21; timeouts match 2, 5, 8, 10, 12, 16, 19 and 22; exceptions match 3, 6, 9, 13, 14, 17, 20 and
 * 23.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class RequestUserCallback implements Services.OnTimeOut, Services.OnResponse, Services.OnException {

    /**
     * All three event switches read this one value, so a code listed in one switch but not the
     * others sends those other events to the change-password defaults.
     */
    public final int type;
    public final Services.OnFinishHasError finishCallback;
    public final RequestUser user;

    /**
     * Both constructors store the same three fields; only the parameter order differs.
     */
    public RequestUserCallback(Services.OnFinishHasError finishCallback, RequestUser user, int type) {
        this.type = type;
        this.finishCallback = finishCallback;
        this.user = user;
    }

    public RequestUserCallback(RequestUser user, Services.OnFinishHasError finishCallback, int type) {
        this.type = type;
        this.user = user;
        this.finishCallback = finishCallback;
    }

    @Override
    public void onException(Exception e) {
        // For example, type 3 lands on verifyPasswordException here, while a timeout on the same
        // instance reaches changePasswordOnTime, because 3 is not in the timeout switch.
        switch (type){
            case 3:
                RequestUser.verifyPasswordException(finishCallback, user, e);
                break;
            case 6:
                RequestUser.insertException(finishCallback, user, e);
                break;
            case 9:
                RequestUser.resetDatabaseException(finishCallback, user, e);
                break;
            case 13:
                RequestUser.changePasswordLoginException(finishCallback, user, e);
                break;
            case 14:
                RequestUser.disableException(finishCallback, user, e);
                break;
            case 17:
                RequestUser.updateException(finishCallback, user, e);
                break;
            case 20:
                RequestUser.loginException(finishCallback, user, e);
                break;
            case 23:
                RequestUser.sendPasswordException(finishCallback, user, e);
                break;
            // Any code not listed above reaches this branch, including the response and timeout
            // codes and negative values.
            default:
                RequestUser.changePasswordException(finishCallback, user, e);
                break;
        }
    }

    @Override
    public void onTimeOut(String message) {
        // Timeout codes sit one below the matching exception codes in most pairs, such as 2 and 3
        // for verify password or 5 and 6 for insert; disable (10 and 14) and change-password-login
        // (12 and 13) do not follow that pattern.
        switch (type){
            case 2:
                RequestUser.verifyPasswordOnTime(finishCallback, user, message);
                break;
            case 5:
                RequestUser.insertOnTime(finishCallback, user, message);
                break;
            case 8:
                RequestUser.resetDatabaseOnTime(finishCallback, user, message);
                break;
            case 10:
                RequestUser.disableOnTime(finishCallback, user, message);
                break;
            case 12:
                RequestUser.changePasswordLoginOnTime(finishCallback, user, message);
                break;
            case 16:
                RequestUser.updateOnTime(finishCallback, user, message);
                break;
            case 19:
                RequestUser.loginOnTime(finishCallback, user, message);
                break;
            case 22:
                RequestUser.sendPasswordOnTime(finishCallback, user, message);
                break;
            default:
                RequestUser.changePasswordOnTime(finishCallback, user, message);
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response, boolean success, String message) {
        // Codes 0 and 1 are matched only here, so for those instances a timeout or exception falls
        // through to the change-password defaults.
        switch (type){
            case 0:
                RequestUser.disableResponse(finishCallback, user, response, success, message);
                break;
            case 1:
                RequestUser.verifyPasswordResponse(finishCallback, user, response, success, message);
                break;
            case 4:
                RequestUser.insertResponse(finishCallback, user, response, success, message);
                break;
            case 7:
                RequestUser.resetDatabaseResponse(finishCallback, user, response, success, message);
                break;
            case 11:
                RequestUser.changePasswordLoginResponse(finishCallback, user, response, success, message);
                break;
            case 15:
                RequestUser.updateResponse(finishCallback, user, response, success, message);
                break;
            case 18:
                RequestUser.loginResponse(finishCallback, user, response, success, message);
                break;
            case 21:
                RequestUser.sendPasswordResponse(finishCallback, user, response, success, message);
                break;
            // Reached by every code not listed, so the change-password operation needs no code of
            // its own in any of the three switches.
            default:
                RequestUser.changePasswordResponse(finishCallback, user, response, success, message);
                break;
        }
    }

}
