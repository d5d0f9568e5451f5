/*
 * Relays the outcome of a subscription fetch to RequestSubscription's get handlers, handing them
 * the caller's OnResponse and the subscription.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSubscription;

import org.json.JSONObject;

public final class SubscriptionForwarder implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    /**
     * The caller's own response callback is passed on unchanged to each get handler and is not
     * invoked in this class; RequestSubscription decides what reaches it.
     */
    public final Services.OnResponse response;
    public final RequestSubscription subscription;

    public SubscriptionForwarder(final Services.OnResponse response, final RequestSubscription subscription) {
        this.response = response;
        this.subscription = subscription;
    }

    @Override
    public void onResponse(final JSONObject json, final boolean success, final String message) {
        RequestSubscription.onRequestGetResponse(response, subscription, json, success, message);
    }

    @Override
    public void onTimeOut(final String message) {
        RequestSubscription.onRequestGetTime(response, subscription, message);
    }

    @Override
    public void onException(final Exception exception) {
        RequestSubscription.onRequestGetError(response, subscription, exception);
    }

}
