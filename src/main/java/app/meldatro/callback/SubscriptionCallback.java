/*
 * Delivers the outcomes of a subscription insert or update request to RequestSubscription's static
 * handlers, together with the listener and the subscription. Insert is picked by code 0 for a
 * response, 1 for a timeout and 2 for an exception. On each channel, every other value goes to the
 * update handlers.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubscription;

import org.json.JSONObject;

public final class SubscriptionCallback implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final int action;

    public final Services.OnFinishHasError listener;
    public final RequestSubscription subscription;

    /**
     * Fixes the action at 3, which matches no insert case on any channel, so this constructor
     * always yields an update callback.
     */
    public SubscriptionCallback(final RequestSubscription subscription, final Services.OnFinishHasError listener) {
        this.action = 3;
        this.subscription = subscription;
        this.listener = listener;
    }

    /**
     * With an explicit code the channels can diverge. Action 1, for example, sends a timeout to
     * the insert handler but a response or an exception to the update handlers.
     */
    public SubscriptionCallback(final Services.OnFinishHasError listener, final RequestSubscription subscription, final int action) {
        this.action = action;
        this.listener = listener;
        this.subscription = subscription;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        switch (action) {
            case 0: RequestSubscription.onRequestInsertResponse(listener, subscription, response, success, message); break;
            default:
                RequestSubscription.onRequestUpdateResponse(listener, subscription, response, success, message);
                break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        switch (action) {
            case 1: RequestSubscription.onRequestInsertTime(listener, subscription, message); break;
            default:
                RequestSubscription.onRequestUpdateTime(listener, subscription, message);
                break;
        }
    }

    @Override
    public void onException(final Exception exception) {
        switch (action) {
            case 2: RequestSubscription.onRequestInsertError(listener, subscription, exception); break;
            default:
                RequestSubscription.onRequestUpdateError(listener, subscription, exception);
                break;
        }
    }

}
