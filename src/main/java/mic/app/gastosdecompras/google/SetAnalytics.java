/*
 * Writes one log line naming the context's simple class name each time an instance is constructed.
 */
package mic.app.gastosdecompras.google;

import android.content.Context;
import android.util.Log;

/**
 * Records a screen view. No analytics service is available, so the hit goes to the log.
 */
public class SetAnalytics {

    public SetAnalytics(Context context) {
        Log.i("ANALYTICS", "screen_view: " + context.getClass().getSimpleName());
    }
}
