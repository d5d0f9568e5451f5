/*
 * Stores a RequestUser, a JSON object and an outer finish callback, and later forwards them with
 * the finished flags and message to one of four RequestUser save handlers chosen by type. Type 0
 * selects saveDataLoginPreference, 1 selects saveDataLoginSubUser, 2 selects
 * saveDataInsertPreference, and any other value selects saveDataLoginSubUserPreference.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class RequestUserFinishCallback implements Services.OnFinishHasError {

    public final RequestUser user;
    public final JSONObject json;
    /**
     * This is handed through unchanged to whichever save handler the type selects.
     */
    public final Services.OnFinishHasError callback;
    public final int type;

    public RequestUserFinishCallback(RequestUser user, JSONObject json,
                                        Services.OnFinishHasError callback, int type) {
        this.type = type;
        this.user = user;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public final void finished(boolean success, boolean hasError, String message) {
        switch (type){
            case 0:
                RequestUser.saveDataLoginPreference(user, json, callback, success, hasError,
                        message);
                break;
            case 1:
                RequestUser.saveDataLoginSubUser(user, json, callback, success, hasError,
                        message);
                break;
            case 2:
                RequestUser.saveDataInsertPreference(user, json, callback, success, hasError,
                        message);
                break;
            // Any code other than 0, 1 or 2, including negatives, reaches this handler.
            default:
                RequestUser.saveDataLoginSubUserPreference(user, json, callback, success,
                        hasError, message);
                break;
        }
    }

}
