/*
 * Keeps a text value until a service finishes, then passes the text and the boxed result to
 * ActivityMain. Mode 0 reports that saving the text has finished.
 */
package mic.app.gastosdecompras.activities;

import mic.app.gastosdecompras.json.Services;

/**
 * ActivityMain service callback carrying a text value, routed by mode.
 */
public final class MainFinishCallback implements Services.OnFinished {
    public final int mode;
    public final ActivityMain activity;
    public final String text;

    public MainFinishCallback(ActivityMain activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onFinish(Boolean value) {
        switch (mode) {
            case 0:
                ActivityMain.onSaveTextFinished(activity, text, value);
                break;
            // Every mode other than 0 is read as a finished send of the text. The boxed result is
            // forwarded even when it is null.
            default:
                ActivityMain.onSendTextFinished(activity, text, value);
                break;
        }
    }
}
