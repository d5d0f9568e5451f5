package mic.app.gastosdecompras.activities;

import mic.app.gastosdecompras.google.Billing;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.SetUserPreference;

/**
 * ActivityMain finish callbacks routed by mode.
 */
public final class MainCallback implements SetUserPreference.OnFinished, Services.OnFinished,
        Billing.OnFinished {
    public final int mode;
    public final ActivityMain activity;

    public MainCallback(ActivityMain activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * This is the boxed overload and is routed by mode: 0 goes to onUserPreferenceSet and everything
     * else to onLegacyDatabaseMigrated. A null is forwarded as is.
     */
    @Override
    public void onFinish(Boolean success) {
        switch (mode) {
            case 0:
                ActivityMain.onUserPreferenceSet(activity, success);
                break;
            default:
                ActivityMain.onLegacyDatabaseMigrated(activity, success);
                break;
        }
    }

    /**
     * The primitive overload ignores mode and always goes to onCheckFinished.
     */
    @Override
    public void onFinish(boolean success) {
        ActivityMain.onCheckFinished(activity, success);
    }
}
