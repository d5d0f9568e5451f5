/*
 * Holds the state for one of three finish handlers and replays it when finished is called,
 * choosing the handler by type. The three Object fields are reused across cases. For types 0 and 1
 * they hold a RequestUser, a JSONObject and a Services.OnFinishHasError; for type 2 they hold a
 * FragmentSubUsers, a ModelSubuser and a Dialog. finished casts them back according to type, so
 * the type must agree with the constructor that filled the fields.
 */
package app.meldatro.callback;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class SubUserFinishCallback implements Services.OnFinishHasError {

    /**
     * Passed unchanged to whichever handler runs.
     */
    public final int position;
    public final int type;
    public final Object target;
    public final Object extra;
    public final Object data;

    /**
     * Give this constructor type 0 or 1 only; any other value sends finished to the default
     * branch, which casts a non-null RequestUser to FragmentSubUsers and throws
     * ClassCastException.
     */
    public SubUserFinishCallback(RequestUser user, JSONObject jsonObject, int position,
                                   Services.OnFinishHasError callback, int type) {
        this.type = type;
        this.target = user;
        this.data = jsonObject;
        this.position = position;
        this.extra = callback;
    }

    public SubUserFinishCallback(FragmentSubUsers fragment, int position, ModelSubuser subuser,
                                   Dialog dialog) {
        // Fixed at 2 so finished takes the default branch, the only one that casts the fields back
        // to fragment, subuser and dialog.
        this.type = 2;
        this.target = fragment;
        this.position = position;
        this.data = subuser;
        this.extra = dialog;
    }

    @Override
    public final void finished(boolean success, boolean hasError, String message) {
        switch (type){
            case 0:
                RequestUser.saveDataLoginSubscription((RequestUser) target, (JSONObject) data,
                        position, (Services.OnFinishHasError) extra, success, hasError,
                        message);
                break;
            case 1:
                RequestUser.saveDataLoginSubUserSubscription((RequestUser) target, (JSONObject) data,
                        position, (Services.OnFinishHasError) extra, success, hasError,
                        message);
                break;
            // Reached for type 2 and any other value outside 0 and 1, so the fields must hold the
            // fragment-constructor types.
            default:
                FragmentSubUsers.onSubUserRequestFinished((FragmentSubUsers) target, position, (ModelSubuser) data,
                        (Dialog) extra, success, hasError, message);
                break;
        }
    }

}
