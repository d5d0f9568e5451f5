/*
 * Lets one object serve as the currency screen's swipe-refresh listener, its list click handler
 * and a service result callback, each forwarding to a static ActivityCurrencyFormat method with
 * the held activity first. Only the service result depends on mode.
 */
package mic.app.gastosdecompras.activities;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mic.app.gastosdecompras.adapters.AdapterCurrencyFormat;
import mic.app.gastosdecompras.json.Services;

/**
 * ActivityCurrencyFormat listener routing refresh, list click and service callbacks by mode.
 */
public final class CurrencyFormatListener implements SwipeRefreshLayout.OnRefreshListener,
        AdapterCurrencyFormat.ClickList, Services.OnFinishHasError {
    public final int mode;
    public final ActivityCurrencyFormat activity;

    public CurrencyFormatListener(ActivityCurrencyFormat activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void click(int position) {
        // The click ignores mode, and the list position is passed on as received.
        ActivityCurrencyFormat.openCurrencyConfirm(activity, position);
    }

    @Override
    public void finished(boolean success, boolean hasError, String result) {
        switch (mode) {
            // Mode 2 handles a server sync response, and every other value is treated as the
            // result of a format update.
            case 2:
                ActivityCurrencyFormat.onServerResponse(activity, success, hasError, result);
                break;
            default:
                ActivityCurrencyFormat.onFormatUpdated(activity, success, hasError, result);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture requests a sync with the server whatever the mode.
        ActivityCurrencyFormat.onServerSyncRequested(activity);
    }
}
