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
     * The second flag is named error here but isAdded in the sibling listeners. It is forwarded
     * unchanged either way.
     */
    @Override
    public void finished( boolean added, boolean error, String json ) {
        FragmentProjects.onSyncFinished( fragment, added, error, json );
    }
}
