/*
 * Connects a FragmentHome's swipe-to-refresh gesture and a Services completion callback, so one
 * instance can be registered both to start a refresh and to receive the result, each forwarded to
 * a static FragmentHome handler.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.fragments.FragmentHome;
import mic.app.gastosdecompras.json.Services;

public final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener, Services.OnFinishHasError {

    public final FragmentHome fragment;

    public HomeRefreshListener( FragmentHome fragmentHome ){
        fragment = fragmentHome;
    }

    @Override
    public void onRefresh() {
        FragmentHome.onRefreshRequested( fragment );
    }

    @Override
    public void finished( boolean success, boolean hasError, String message ) {
        FragmentHome.onSyncFinished( fragment, success, hasError, message );
    }
}
