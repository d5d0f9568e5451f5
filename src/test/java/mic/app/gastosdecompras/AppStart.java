/*
 * Launches the splash screen, then repeatedly runs the main looper and builds whatever activity
 * the current one requested, stopping when none is requested. Each new activity is built from the
 * requested intent, so its extras carry over as on a device. When the chain stops, the last window
 * is laid out at a fixed 720×1280 pixels, drawn into a bitmap and written as a PNG. The server is
 * then stopped.
 */
package mic.app.gastosdecompras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mic.app.gastosdecompras.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.LocalServer;

/**
 * The README's start command, not a test: Robolectric hosts the app, the local stand-ins run on
 * this machine and the settings point at them. ActivitySplash is launched, each screen the app
 * opens is followed, and the screen left shown is printed and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LocalServer server = TestSupport.startServer(RuntimeEnvironment.getApplication());

        Activity activity = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (Intent next = nextScreen(activity); next != null; next = nextScreen(activity)) {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
        }
        // A final two-second idle lets the last screen finish its posted work before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        // Measures and lays out at exactly the bitmap's size, so the drawing fills the saved
        // image.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Quality 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + activity.getClass().getSimpleName() + ", saved " + png.getAbsolutePath());
        server.stop();
    }

    private static Intent nextScreen(Activity activity) {
        // Idling first lets the current activity run posted and delayed work within two seconds of
        // looper time, which may start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }
}
