/*
 * Passes each outcome of a preference update request, a response, a timeout or an exception, to
 * RequestPreference's static update handlers along with the preference and the listener. There is
 * no action code, so every instance handles only the update case.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestPreference;

import org.json.JSONObject;

public final class PreferenceCallback implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final Services.OnFinishHasError listener;
    public final RequestPreference preference;

    public PreferenceCallback(final Services.OnFinishHasError listener, final RequestPreference preference) {
        this.listener = listener;
        this.preference = preference;
    }

    /**
     * Builds the same callback as the other constructor; only the parameter order differs, so
     * callers can pass either.
     */
    public PreferenceCallback(final RequestPreference preference, final Services.OnFinishHasError listener) {
        this.preference = preference;
        this.listener = listener;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        RequestPreference.updateResponse(preference, listener, response, success, message);
    }

    @Override
    public void onTimeOut(final String message) {
        RequestPreference.updateTimeout(preference, listener, message);
    }

    @Override
    public void onException(final Exception exception) {
        RequestPreference.updateError(listener, preference, exception);
    }

}
