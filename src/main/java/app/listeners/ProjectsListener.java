/*
 * Serves as both the swipe-to-refresh listener and the Services completion callback for
 * FragmentProjects, forwarding each event unchanged to a static handler on that fragment.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.json.Services;

public final class ProjectsListener implements SwipeRefreshLayout.OnRefreshListener, Services.OnFinishHasError {

    public final FragmentProjects fragment;

    public ProjectsListener( FragmentProjects fragmentProjects ){
        fragment = fragmentProjects;
    }

    @Override
    public void onRefresh() {
        FragmentProjects.onRefreshRequested( fragment );
    }

    /**
     * The success flag, error flag and message pass through exactly as received.
     */
    @Override
    public void finished( boolean success, boolean hasError, String message ) {
        FragmentProjects.onSyncFinished( fragment, success, hasError, message );
    }
}
