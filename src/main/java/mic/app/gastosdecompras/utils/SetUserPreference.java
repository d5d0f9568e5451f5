/*
 * Does all its work in the constructor and then reports through the listener, always with true.
 * Seeding is keyed on user 0 alone: when that row is missing, all four inserts run before
 * Utilities is constructed.
 */
package mic.app.gastosdecompras.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;

/**
 * Puts the current user's display formats back into "store_values": Utilities copies the user's
 * preference row there, and without a row the date and time formats go back to their defaults.
 * An install whose users were all deleted (ResetDatabase) first gets back what a new install has:
 * user 0, subscription 0, its preference and the default categories (home adds the default project).
 */
public class SetUserPreference {

    public interface OnFinished {
        void onFinish(Boolean finished);
    }

    public SetUserPreference(Context context, OnFinished listener) {
        Room room = Room.Companion.database(context);
        if (room.DaoUser().get(0) == null) {
            room.DaoUser().insert(new EntityUser());
            room.DaoSubscription().insert(new EntitySubscription());
            room.DaoPreference().insert(new EntityPreference());
            room.DaoCategory().insert(Room.Companion.getCategories(context, 0));
        }
        // Built only for its effect of refreshing "store_values" from the preference row; the
        // instance is discarded.
        new Utilities(context);
        SharedPreferences preferences = new Functions(context).getSharedPreferences();
        // Code 0 (no row) stands for the default patterns, as in Utilities.
        if (preferences.getInt("date_format_num", 0) == 0) {
            preferences.edit()
                    .putString("date_format", "dd/mm/yyyy")
                    .putString("time_format", "12:00 pm")
                    .apply();
        }
        // Runs on the constructor's thread after the preference writes. Those use apply, so the
        // disk write may still be pending while in-memory reads already see the new values.
        listener.onFinish(true);
    }
}
