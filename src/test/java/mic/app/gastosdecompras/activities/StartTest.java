package mic.app.gastosdecompras.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentHome;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.server.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LocalServer;

/** Issue 15: the start (splash, welcome, password lock, main screen) and home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        Room.Companion.database(context).close();
        Field instance = Room.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ActivityMain openMain() {
        return open(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    private static Fragment content(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartWelcomesThenTheNextStartGoesStraightToMain() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity welcome = open(ActivityWelcome.class, next(splash));
        welcome.findViewById(R.id.buttonStart).performClick();
        ActivityMain main = open(ActivityMain.class, next(welcome));

        assertTrue(content(main) instanceof FragmentHome);
        assertEquals(context.getString(R.string.project_default), text(main, R.id.spinnerProject));
        assertEquals(new mic.app.gastosdecompras.utils.Currency(context).format(0), text(main, R.id.textBalanceFinal));

        Activity again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityMain.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void passwordLockRefusesAWrongPasswordAndMailsAForgottenOne() throws Exception {
        LocalServer server = LocalServer.start();
        prefs.edit().putBoolean("first_open", false).putBoolean("password_enabled", true)
                .putString("password", "4321").putString("password_email", "ana@example.org")
                .putString("mailer_url", server.mailerUrl()).commit();

        ActivityPassword password = open(ActivityPassword.class,
                next(Robolectric.buildActivity(ActivitySplash.class).setup().get()));
        ((EditText) password.findViewById(R.id.editPassword)).setText("1111");
        password.findViewById(R.id.buttonAccept).performClick();
        assertNull(next(password));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        password.findViewById(R.id.textForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editInput)).setText("ana@example.org");
        dialog.findViewById(R.id.buttonOk).performClick();
        open(ServerApi.class, next(password));
        File[] mails = new File[0];
        for (int i = 0; i < 400 && mails.length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            mails = server.outbox().listFiles();
        }
        assertEquals(1, mails.length);
        assertTrue(new String(Files.readAllBytes(mails[0].toPath())).contains("4321"));
        server.stop();

        ((EditText) password.findViewById(R.id.editPassword)).setText("4321");
        password.findViewById(R.id.buttonAccept).performClick();
        assertEquals(ActivityMain.class.getName(), next(password).getComponent().getClassName());
    }

    @Test
    public void projectSelectorSwitchesProjectsAndTheCardShowsTheirBalance() {
        ActivityMain main = openMain();
        Room room = Room.Companion.database(context);
        int category = room.DaoCategory().getAll().get(0).getPkCategory();
        room.DaoProject().insert(new EntityProject("Trip", 100.0, 0, 0));
        int trip = room.DaoProject().getProject("Trip", 0).getPkProject();
        for (Object[] row : new Object[][]{{50.0, "+"}, {30.0, "-"}}) {
            EntityMovement movement = new EntityMovement();
            movement.setAmount((Double) row[0]);
            movement.setSign((String) row[1]);
            movement.setFkCategory(category);
            movement.setFkProject(trip);
            movement.setDateTime("2024/05/01", "10:00");
            room.DaoMovement().insert(movement);
        }

        main.findViewById(R.id.spinnerProject).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);

        mic.app.gastosdecompras.utils.Currency currency = new mic.app.gastosdecompras.utils.Currency(context);
        assertEquals("Trip", text(main, R.id.spinnerProject));
        assertEquals(currency.format(100), text(main, R.id.textBalanceInitial));
        assertEquals(currency.format(50), text(main, R.id.textIncome));
        assertEquals(currency.format(30), text(main, R.id.textExpense));
        assertEquals(currency.format(120), text(main, R.id.textBalanceFinal));
    }

    @Test
    public void eachMenuEntryOpensItsScreenAndBackReturnsHome() {
        ActivityMain main = openMain();
        Object[][] entries = {{R.id.buttonList, FragmentListRecords.class}, {R.id.buttonReports, FragmentReports.class},
                {R.id.buttonProjects, FragmentProjects.class}, {R.id.buttonSettings, FragmentSettings.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(entry[1], content(main).getClass());
            main.onBackPressed();
            assertTrue(content(main) instanceof FragmentHome);
        }
        main.findViewById(R.id.imageButtonAbout).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textVersion));
    }
}
