package mic.app.gastosdecompras.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Puts the current user's display formats back into "store_values": Utilities copies the user's
 * preference row there, and without a row the date and time formats go back to their defaults.
 */
public class SetUserPreference {

    public interface OnFinished {
        void onFinish(Boolean finished);
    }

    public SetUserPreference(Context context, OnFinished listener) {
        new Utilities(context);
        SharedPreferences preferences = new Functions(context).getSharedPreferences();
        // Code 0 (no row) stands for the default patterns, as in Utilities.
        if (preferences.getInt("date_format_num", 0) == 0) {
            preferences.edit()
                    .putString("date_format", "dd/mm/yyyy")
                    .putString("time_format", "12:00 pm")
                    .apply();
        }
        listener.onFinish(true);
    }
}
