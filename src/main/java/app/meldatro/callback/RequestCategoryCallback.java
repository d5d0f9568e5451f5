/*
 * Forwards what a category request produces, a parsed response, a timeout or an exception, to the
 * static handlers on RequestCategory along with the category and the listener. Each channel
 * matches the action code on its own: 0, 1 and 2 mean delete and 3, 4 and 5 mean insert, in the
 * order response, timeout, exception. Unmatched values fall through to update.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestCategory;

import org.json.JSONObject;

public final class RequestCategoryCallback implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    /**
     * With action 4, a timeout reaches onInsertTimeout, but a response or an exception with that
     * same code goes to the update handlers, because only 3 and 5 select insert on those channels.
     */
    public final int action;

    public final Services.OnFinishHasError listener;
    public final RequestCategory category;

    public RequestCategoryCallback(final RequestCategory category, final Services.OnFinishHasError listener, final int action) {
        this.action = action;
        this.category = category;
        this.listener = listener;
    }

    /**
     * Alternate argument order; the resulting object is the same as from the first constructor.
     */
    public RequestCategoryCallback(final Services.OnFinishHasError listener, final RequestCategory category, final int action) {
        this.action = action;
        this.listener = listener;
        this.category = category;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        switch (action) {
            case 0: RequestCategory.onDeleteResponse(category, listener, response, success, message); break;
            case 3: RequestCategory.onInsertResponse(category, listener, response, success, message); break;
            default: RequestCategory.onUpdateResponse(category, listener, response, success, message); break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        switch (action) {
            case 1: RequestCategory.onDeleteTimeout(listener, category, message); break;
            case 4: RequestCategory.onInsertTimeout(listener, category, message); break;
            default: RequestCategory.onUpdateTimeout(listener, category, message); break;
        }
    }

    @Override
    public void onException(final Exception exception) {
        switch (action) {
            case 2: RequestCategory.onDeleteError(listener, category, exception); break;
            case 5: RequestCategory.onInsertError(listener, category, exception); break;
            default: RequestCategory.onUpdateError(listener, category, exception); break;
        }
    }

}
