/*
 * Adapts three callback interfaces onto static handlers of ActivityEditCategories, always passing
 * the held activity first and every result value unchanged. A dialog's one-flag finished goes to
 * onActionFinished, and a pull-to-refresh gesture goes to handleRefresh.
 */
package mic.app.gastosdecompras.activities;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * ActivityEditCategories dialog, refresh and service callbacks.
 */
public final class CategoriesCallback implements CustomDialog.OnFinished,
        SwipeRefreshLayout.OnRefreshListener, Services.OnFinishHasError {
    public final ActivityEditCategories activity;

    public CategoriesCallback(ActivityEditCategories activity) {
        this.activity = activity;
    }

    @Override
    public void finished(boolean success) {
        ActivityEditCategories.onActionFinished(activity, success);
    }

    @Override
    public void onRefresh() {
        ActivityEditCategories.handleRefresh(activity);
    }

    @Override
    public void finished(boolean success, boolean hasError, String response) {
        ActivityEditCategories.onProcessRefreshResult(activity, success, hasError, response);
    }
}
