/*
 * Dispatches the outcomes of a project request to RequestProject's static handlers, passing the
 * project and the listener along. Each callback checks its own code: delete is 0 for a response, 1
 * for a timeout and 2 for an exception, and insert is 3, 4 and 5. Any other value reaches the
 * update handlers.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestProject;

import org.json.JSONObject;

public final class ProjectCallback implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    /**
     * A code is an operation base plus a channel offset, so an insert exception is 3 + 2 = 5. A
     * value such as 6 matches no case and sends all three channels to update.
     */
    public final int action;

    public final Services.OnFinishHasError listener;
    public final RequestProject project;

    public ProjectCallback(final RequestProject project, final Services.OnFinishHasError listener, final int action) {
        this.action = action;
        this.project = project;
        this.listener = listener;
    }

    /**
     * Same as the first constructor with the first two arguments swapped.
     */
    public ProjectCallback(final Services.OnFinishHasError listener, final RequestProject project, final int action) {
        this.action = action;
        this.listener = listener;
        this.project = project;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        switch (action) {
            case 0: RequestProject.onDeleteResponse(project, listener, response, success, message); break;
            case 3: RequestProject.onInsertResponse(project, listener, response, success, message); break;
            default: RequestProject.onUpdateResponse(project, listener, response, success, message); break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        switch (action) {
            case 1: RequestProject.onDeleteTimeout(listener, project, message); break;
            case 4: RequestProject.onInsertTimeout(listener, project, message); break;
            default: RequestProject.onUpdateTimeout(listener, project, message); break;
        }
    }

    @Override
    public void onException(final Exception exception) {
        switch (action) {
            case 2: RequestProject.onDeleteError(listener, project, exception); break;
            case 5: RequestProject.onInsertError(listener, project, exception); break;
            default: RequestProject.onUpdateError(listener, project, exception); break;
        }
    }

}
