/*
 * Wraps one Context to give the screens shared helpers. These cover the "store_values"
 * preferences, resource strings and toasts, the plan check, date and time display, number parsing
 * and layout checks. The display methods read the user's chosen pattern from the preferences on
 * every call, so a changed format applies at the next call without a new instance. hasPlan checks
 * a preference flag first and only then asks Room, through Utilities, for the owner's subscription
 * row.
 */
package mic.app.gastosdecompras.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntitySubscription;

/**
 * Small helpers shared by the screens: the "store_values" preferences, strings and toasts, the
 * plan check, and the dates. Dates are stored as "yyyy/MM/dd" and hours as "HH:mm"; they are shown
 * in the formats the user picked, which Utilities stores as "date_format" and "time_format".
 */
public class Functions {

    /**
     * Storage patterns are always parsed and written with Locale.US, so stored strings keep the
     * same digits and tokens whatever the device language is.
     */
    private static final String DATE = "yyyy/MM/dd";
    private static final String TIME = "HH:mm";

    private final Context context;

    public Functions(Context context) {
        this.context = context;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    public String getstr(int resId) {
        return context.getString(resId);
    }

    public void toast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A plan is the bought licence ("is_pro") or a paid subscription.
     */
    public boolean hasPlan() {
        // The || short-circuits, so when is_pro is true the database lookup is skipped entirely.
        return getSharedPreferences().getBoolean("is_pro", false) || isSubscriptionPaid();
    }

    /**
     * The owner's subscription is paid when it was bought (type 1) and the server has not
     * finished it (finish 0).
     */
    public boolean isSubscriptionPaid() {
        Utilities utilities = new Utilities(context);
        // Looks up the row for the key returned by Utilities.userPk(). When there is no row, the
        // method returns false.
        EntitySubscription subscription = Room.Companion.database(context).DaoSubscription().getByUser(utilities.userPk());
        return subscription != null && subscription.getType() == 1 && subscription.getFinish() == 0;
    }

    public String getDate() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    public String getTime() {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date());
    }

    /**
     * The stored date shown in the user's format, e.g. "2026/12/16" as "16/12/2026".
     */
    public String getDateToDisplay(String date) {
        // Utilities stores the pattern with "mm" for the month.
        String pattern = getSharedPreferences().getString("date_format", "dd/mm/yyyy").replace("mm", "MM");
        return convert(date, DATE, pattern);
    }

    /**
     * The day's name followed by the date in the user's format.
     */
    public String getCompleteDate(String date) {
        // convert formats EEEE in the device locale, so the day name follows the device language.
        // With the default format and an English locale, "2026/12/16" gives "Wednesday,
        // 16/12/2026".
        return convert(date, DATE, "EEEE") + ", " + getDateToDisplay(date);
    }

    /**
     * The stored hour in 24 h ("24:00 hrs") or 12 h ("12:00 pm", the default) form.
     */
    public String getTimeToDisplay(String hour) {
        // Any stored value beginning with "24" selects the 24 h pattern. Anything else, including
        // a missing key, gives 12 h with a marker: under an English locale "14:05" becomes "02:05
        // PM".
        boolean hours24 = getSharedPreferences().getString("time_format", "12:00 pm").startsWith("24");
        return convert(hour, TIME, hours24 ? TIME : "hh:mm a");
    }

    /**
     * Parses with the fixed Locale.US storage pattern and formats in the device locale. A null or
     * unparseable value is returned unchanged, so callers show the raw stored text instead of
     * failing.
     */
    private String convert(String value, String from, String to) {
        try {
            Date parsed = new SimpleDateFormat(from, Locale.US).parse(value);
            return new SimpleDateFormat(to, Locale.getDefault()).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }

    public double strToDouble(String value) {
        try {
            // A comma is taken as the decimal mark, so "3,5" gives 3.5. Text that still isn't a
            // number gives 0: "1.234,5" becomes "1.234.5" and so returns 0.
            return Double.parseDouble(value.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String roundDouble(double value) {
        // Keeps at most two decimals and drops trailing zeros, so 2.50 gives "2.5" and 3.0 gives
        // "3". Rounding is DecimalFormat's default half-even, and the decimal mark follows the
        // device locale.
        return new DecimalFormat("0.##").format(value);
    }

    public boolean isTabletLandscape() {
        Configuration configuration = context.getResources().getConfiguration();
        // Both conditions must hold. A tablet (smallest width of 600 dp or more) in portrait, or a
        // phone in landscape, returns false.
        return configuration.smallestScreenWidthDp >= 600
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
