/*
 * One object serves as both the pull-to-refresh listener and the completion callback of the
 * sub-user load. Refresh starts the reload through FragmentUsers, and the result flags and message
 * come back through finished.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.json.Services;

public final class SubUsersRefreshListener implements SwipeRefreshLayout.OnRefreshListener, Services.OnFinishHasError {
    public final FragmentSubUsers users;

    public SubUsersRefreshListener(FragmentSubUsers f) {
        this.users = f;
    }

    @Override
    public void finished(boolean success, boolean hasError, String message) {
        // Both the success and error flags are passed on as received, along with the message.
        FragmentSubUsers.onSubUsersLoaded(users, success, hasError, message);
    }

    @Override
    public void onRefresh() {
        FragmentSubUsers.onRefreshSubUsers(users);
    }

}
