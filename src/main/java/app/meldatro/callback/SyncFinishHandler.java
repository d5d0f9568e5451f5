/*
 * Chooses by action code which static finish handler on RequestSubUser, RequestSync or RequestUser
 * receives a completion result. The outer listener, the success and error flags and the message
 * are passed unchanged.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubUser;
import mic.app.gastosdecompras.server.apiV2.RequestSync;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

public final class SyncFinishHandler implements Services.OnFinishHasError {

    public final int action;
    public final Services.OnFinishHasError listener;

    public SyncFinishHandler(final int action, final Services.OnFinishHasError listener) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void finished(final boolean success, final boolean hasError, final String message) {
        // Codes 0 to 4 are matched exactly; 5 or any other value, including a negative one,
        // reaches saveDataLoginPreferenceFinish.
        switch (action) {
            case 0: RequestSubUser.forwardFinish(listener, success, hasError, message); break;
            case 1: RequestSync.onSyncAllComplete(listener, success, hasError, message); break;
            case 2: RequestUser.insertUserFinish(listener, success, hasError, message); break;
            case 3: RequestUser.updateUserFinish(listener, success, hasError, message); break;
            case 4: RequestUser.saveDataLoginSubUserPreferenceFinish(listener, success, hasError, message); break;
            default: RequestUser.saveDataLoginPreferenceFinish(listener, success, hasError, message); break;
        }
    }

}
