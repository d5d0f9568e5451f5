/*
 * Static helpers for the tests. They all act on the same "store_values" preferences or on the
 * process-wide Room instance, so a test that skips resetRoom leaves its database to the next one.
 */
package mic.app.gastosdecompras;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;

import stubs.server.LocalServer;

/** What the tests share: a new install, the stand-ins' settings, Room's reset, waiting on the main looper, the time picker. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A new install as the first start seeds it: no settings, the currencies, user 0 and subscription 0. */
    public static Room freshInstall(Context context) {
        // Uses commit rather than apply, so the settings are already cleared when this line
        // returns.
        context.getSharedPreferences("store_values", Context.MODE_PRIVATE).edit().clear().commit();
        Room room = Room.Companion.database(context);
        // Unlike SetUserPreference, this seeds currencies but no preference row and no categories.
        room.DaoCurrency().insert(Room.Companion.getCurrencies());
        room.DaoUser().insert(new EntityUser());
        room.DaoSubscription().insert(new EntitySubscription());
        return room;
    }

    /** Starts the local server stand-in and points every outside address the app has at it. */
    public static LocalServer startServer(Context context) throws Exception {
        LocalServer server = LocalServer.start();
        // Both mailer keys get the mailer address, and both Drive and Dropbox get the server root.
        // The API address is the base URL.
        context.getSharedPreferences("store_values", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.baseUrl())
                .putString("mailer_url", server.mailerUrl())
                .putString("mailer_file_url", server.mailerUrl())
                .putString("drive_url", server.rootUrl())
                .putString("dropbox_url", server.rootUrl())
                .commit();
        return server;
    }

    /** Room keeps one instance per process: each test closes it so the next opens its own file. */
    public static void resetRoom(Context context) throws Exception {
        Room.Companion.database(context).close();
        // The singleton field is cleared by reflection, so renaming "instance" in Room breaks this
        // at run time with NoSuchFieldException.
        Field instance = Room.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (Volley answers, posted work) until done holds, for at most 30 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Polls every 10 ms of real time. Each pass runs only the tasks already due on the main
        // looper, without moving its clock forward.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met on the last pass still counts as
        // done.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The user turns the open time picker's clock to the time and presses OK. */
    public static void pickTime(Activity activity, int hour, int minute) {
        // Idles first so the dialog fragment's pending transaction has run and findFragmentByTag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects a picker shown with the tag "time_picker" through the platform FragmentManager.
        // Without one, the chain fails with a NullPointerException.
        Dialog picker = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("time_picker")).getDialog();
        ((RadialPickerLayout) picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker))
                .setTime(new Timepoint(hour, minute));
        // Clicking OK goes through the dialog's own listener, so the activity receives the time as
        // it would after a real tap.
        picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
    }
}
