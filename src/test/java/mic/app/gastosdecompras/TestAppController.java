/*
 * Before super.onCreate runs, registers a binding that answers the session service with a
 * Messenger on the main looper, so any bind made during the app's startup already finds it.
 */
package mic.app.gastosdecompras;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

/**
 * The application under Robolectric, which uses a Test-prefixed application class when one exists:
 * the app's own AppController, with Crashlytics' session service bound to a plain Messenger. Unbound,
 * the session client fails on a background thread and Crashlytics then ends the test JVM.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        super.onCreate();
    }
}
