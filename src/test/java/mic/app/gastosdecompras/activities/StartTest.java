/*
 * Drives the app's start and its main screen: splash routing, welcome, the password lock with its
 * emailed recovery, the project selector and balance card, menu navigation, and the logged-in
 * behaviour against a local server such as pull-to-refresh sync, logout, the automatic backup
 * upload and records sent to the server. next advances the main looper two seconds and takes the
 * activity the screen started, and open checks that intent's target before building it, so each
 * step of a start-up chain is verified as it is followed. loggedInMain signs up through
 * ServerDatabase, then logs in through the login screen opened from home and waits until the
 * server has a device row. Tests that start a server stop it themselves.
 */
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.fragments.FragmentHome;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.server.ServerApi;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Utilities;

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
        // The preferences file whose flags (first_open, password_enabled, automatic_backup and
        // others) decide where the start goes.
        prefs = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetRoom(context);
    }

    private static Intent next(Activity activity) {
        // Two seconds of looper time let delayed start-up work run; the result is null when the
        // screen started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once when the start went to a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ActivityMain openMain() {
        return open(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    private static Fragment content(FragmentActivity activity) {
        // Idling first commits pending fragment transactions, so the fragment read is the one now
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartWelcomesThenTheNextStartGoesStraightToMain() {
        // Fresh preferences make the splash go to the welcome screen, and its start button leads
        // to main.
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity welcome = open(ActivityWelcome.class, next(splash));
        welcome.findViewById(R.id.buttonStart).performClick();
        ActivityMain main = open(ActivityMain.class, next(welcome));

        assertTrue(content(main) instanceof FragmentHome);
        // Home opens on the default project with a final balance of 0.
        assertEquals(context.getString(R.string.project_default), text(main, R.id.spinnerProject));
        assertEquals(new mic.app.gastosdecompras.utils.Currency(context).format(0), text(main, R.id.textBalanceFinal));

        Activity again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The second splash goes straight to main because the first start was recorded.
        assertEquals(ActivityMain.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void passwordLockRefusesAWrongPasswordAndMailsAForgottenOne() throws Exception {
        LocalServer server = TestSupport.startServer(context);
        // first_open false skips the welcome and password_enabled sends the splash to the lock;
        // commit makes this visible before the splash is built.
        prefs.edit().putBoolean("first_open", false).putBoolean("password_enabled", true)
                .putString("password", "4321").putString("password_email", "ana@example.org").commit();

        ActivityPassword password = open(ActivityPassword.class,
                next(Robolectric.buildActivity(ActivitySplash.class).setup().get()));
        ((EditText) password.findViewById(R.id.editPassword)).setText("1111");
        password.findViewById(R.id.buttonAccept).performClick();
        // A wrong password starts no screen and shows an error dialog.
        assertNull(next(password));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        password.findViewById(R.id.textForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editInput)).setText("ana@example.org");
        dialog.findViewById(R.id.buttonOk).performClick();
        // The recovery runs in ServerApi, which sends the mail through the server and shows the
        // result.
        ServerApi mailer = open(ServerApi.class, next(password));
        TestSupport.idleUntil(() -> server.outbox().listFiles().length > 0);
        TestSupport.idleUntil(() -> text(mailer, R.id.textMessage).equals("Your password was sent to ana@example.org"));
        File[] mails = server.outbox().listFiles();
        assertEquals(1, mails.length);
        // The mail body must contain the stored lock password 4321.
        assertTrue(new String(Files.readAllBytes(mails[0].toPath())).contains("4321"));
        // The server stops before the correct password is typed, so unlocking needs only local
        // data.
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
        // Trip starts at 100; with +50 and -30 its final balance is 100 + 50 - 30 = 120.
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
        // Position 1 in the project popup is expected to be Trip, as the assertions below check.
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
        // Each pair is a menu button and the fragment class it must show; back must then return
        // home.
        Object[][] entries = {{R.id.buttonList, FragmentListRecords.class}, {R.id.buttonReports, FragmentReports.class},
                {R.id.buttonProjects, FragmentProjects.class}, {R.id.buttonSettings, FragmentSettings.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(entry[1], content(main).getClass());
            main.onBackPressed();
            assertTrue(content(main) instanceof FragmentHome);
        }
        main.findViewById(R.id.imageButtonAbout).performClick();
        // The about dialog is recognised by its version text view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textVersion));
    }

    private static int count(LocalServer server, String table, String column, String value) {
        try {
            // A null value counts every row of the table; a JSONException is rethrown unchecked so
            // this can run inside predicates.
            return server.store().rows(table, row -> value == null || value.equals(row.optString(column))).size();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static int devices(LocalServer server) {
        return count(server, "device", null, null);
    }

    /** An account signed up on the stand-in, logged in through the login screen that home opens. */
    private ActivityMain loggedInMain(LocalServer server) throws Exception {
        // An empty subscription gives an account without a live plan.
        return loggedInMain(server, new EntitySubscription());
    }

    /** The same with a monthly plan that Play knows, so the subscription is live. */
    private ActivityMain loggedInWithPlan(LocalServer server) throws Exception {
        EntitySubscription plan = new EntitySubscription();
        plan.setOrderId("GPA.1");
        plan.setToken("token-1");
        // The order id and token match the play_purchases row written next, so the server treats
        // the plan as live.
        plan.setType(1);
        server.store().insert("play_purchases", new org.json.JSONObject().put("order_id", "GPA.1").put("token", "token-1")
                .put("product_id", "monthly_plan").put("purchase_time", System.currentTimeMillis()));
        return loggedInMain(server, plan);
    }

    private ActivityMain loggedInMain(LocalServer server, EntitySubscription subscription) throws Exception {
        // first_open false lets the main screen open directly without the welcome.
        prefs.edit().putBoolean("first_open", false).commit();
        ActivityMain main = openMain();
        EntityUser user = new EntityUser();
        user.setEmail("ana@example.org");
        user.setPassword("secret1");
        AtomicBoolean signedUp = new AtomicBoolean();
        new ServerDatabase(context).user().requestInsert(user, new EntityPreference(), subscription,
                (success, error, message) -> signedUp.set(success));
        // Only a successful sign-up ends this wait; a failure shows up as a timeout.
        TestSupport.idleUntil(signedUp::get);

        main.findViewById(R.id.imageButtonLogin).performClick();
        ActivityLogin login = open(ActivityLogin.class, next(main));
        ((EditText) login.findViewById(R.id.editEmail)).setText("ana@example.org");
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret1");
        login.findViewById(R.id.buttonLogin).performClick();
        // Login is complete only when the screen has finished and the server has registered the
        // device.
        TestSupport.idleUntil(() -> login.isFinishing() && devices(server) > 0);
        // A new main screen is opened so it reads the logged-in state.
        return openMain();
    }

    private static void pullToRefresh(ActivityMain main) throws Exception {
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // as a swipe would; this depends on that androidx field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void pullToRefreshSendsLocalChangesWhenLoggedIn() throws Exception {
        LocalServer server = TestSupport.startServer(context);
        ActivityMain main = loggedInMain(server);
        EntityCategory category = new EntityCategory("Coffee", "-");
        // The category is tied to the account's subscription but exists only locally until the
        // sync.
        category.setFkSubscription(new Utilities(context).getFkSubscription());
        Room.Companion.database(context).DaoCategory().insert(category);

        pullToRefresh(main);

        TestSupport.idleUntil(() -> count(server, "categories", "category_name", "Coffee") > 0);
        int subscription = new Utilities(context).getFkSubscription();
        Room room = Room.Companion.database(context);
        // The sync is done when no category of the subscription is left waiting for upload.
        TestSupport.idleUntil(() -> room.DaoCategory().getCountUpload(subscription) == 0);
        // Each category is kept once under its server key.
        List<EntityCategory> categories = room.DaoCategory().getBySubscription(subscription);
        // 17 counts the account's existing categories plus Coffee, and the distinct names show the
        // server's copy did not add a second row.
        assertEquals(17, categories.size());
        assertEquals(17, categories.stream().map(EntityCategory::getCategoryName).distinct().count());
        server.stop();
    }

    @Test
    public void logOutAsksThenCleansTheDataAndDeletesTheDevice() throws Exception {
        LocalServer server = TestSupport.startServer(context);
        ActivityMain main = loggedInMain(server);
        assertNotNull(Room.Companion.database(context).DaoUser().getByEmail("ana@example.org"));

        main.findViewById(R.id.imageButtonLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();

        TestSupport.idleUntil(() -> devices(server) == 0);
        assertTrue(!new Utilities(context).isLogged());
        assertNull(Room.Companion.database(context).DaoUser().getByEmail("ana@example.org"));
        server.stop();
    }

    @Test
    public void theStartWritesTheAutomaticBackupAndUploadsItWhereTheUserKeepsBackups() throws Exception {
        LocalServer server = TestSupport.startServer(context);
        // A server-side account row whose token matches the ACCESS_KEY put in the preferences
        // below.
        server.store().insert("dropbox_accounts", new org.json.JSONObject()
                .put("token", "local-dropbox").put("email", "ana@example.org"));
        prefs.edit().putBoolean("first_open", false).putBoolean("automatic_backup", true)
                .putString("ACCESS_KEY", "local-dropbox").putString("backup_date_2", "2024/01/01 10:00").commit();

        ActivityMain main = openMain();

        String name = new mic.app.gastosdecompras.files.BackupManager(context).getAutomaticBackupName();
        // The backup file must be written locally before the upload is checked.
        assertTrue(new File(new mic.app.gastosdecompras.files.FileManager(context).getFolderBackups(), name).exists());
        // The server stores the path in lower case as the app folder name followed by the file
        // name.
        TestSupport.idleUntil(() -> count(server, "dropbox_files", "path_lower",
                "/" + context.getString(R.string.app_folder).toLowerCase() + "/" + name) > 0);
        // The upload's progress dialog closes itself once the worker has finished.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // This user never backed up to Drive.
        assertNull(shadowOf(main).getNextStartedActivity());
        server.stop();
    }

    @Test
    public void anExpenseAddedFromHomeShowsOnTheCard() {
        ActivityMain main = openMain();
        // The default project starts at 0, so a 30 expense leaves a final balance of -30.
        addExpense(main, "30", "");

        mic.app.gastosdecompras.utils.Currency currency = new mic.app.gastosdecompras.utils.Currency(context);
        assertEquals(currency.format(30), text(main, R.id.textExpense));
        assertEquals(currency.format(-30), text(main, R.id.textBalanceFinal));
    }

    @Test
    public void aRecordAddedWithALivePlanGoesToTheServer() throws Exception {
        LocalServer server = TestSupport.startServer(context);
        ActivityMain main = syncedWithPlan(server);
        addExpense(main, "30", "");

        // With a live plan the saved expense is sent to the server on its own, without a manual
        // sync.
        TestSupport.idleUntil(() -> count(server, "movements", null, null) == 1);
        server.stop();
    }

    /** Logged in with a live plan and synced once: the account's categories and projects, which a record refers to, are on the server. */
    private ActivityMain syncedWithPlan(LocalServer server) throws Exception {
        ActivityMain main = loggedInWithPlan(server);
        pullToRefresh(main);
        // The sync has finished once the server holds the account's projects, which a movement
        // refers to.
        TestSupport.idleUntil(() -> count(server, "projects", null, null) > 0);
        return main;
    }

    /** An expense added from home at 12:00 today, so the records a test adds share a minute. */
    private static void addExpense(ActivityMain main, String amount, String detail) {
        main.findViewById(R.id.buttonAddExpense).performClick();
        Fragment add = content(main);
        ((EditText) add.requireView().findViewById(R.id.editAmount)).setText(amount);
        ((EditText) add.requireView().findViewById(R.id.editDetail)).setText(detail);
        add.requireView().findViewById(R.id.textTime).performClick();
        // The time is fixed at 12:00 so records a test adds in a row share the same minute.
        TestSupport.pickTime(main, 12, 0);
        add.requireView().findViewById(R.id.buttonSave).performClick();
        // Back returns home, and content idles until home is shown again.
        main.onBackPressed();
        content(main);
    }

    /** Settings, Account, Synchronize: the title of the dialog that ends it. */
    private static String synchronizeOnTheAccountScreen(ActivityMain main) throws Exception {
        main.findViewById(R.id.buttonSettings).performClick();
        ((ListView) content(main).requireView().findViewById(R.id.listSettings)).performItemClick(null, 3, 3);
        ListView options = content(main).requireView().findViewById(R.id.listOptions);
        Dialog before = ShadowDialog.getLatestDialog();
        options.performItemClick(null, 1, 1);
        // Compared by identity with the dialog from before the click, so the wait ends only when
        // the sync shows a new dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog result = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.buttonOk).performClick();
        // Two back presses leave Account and then Settings, so the next step starts from home.
        main.onBackPressed();
        content(main);
        main.onBackPressed();
        content(main);
        return ((TextView) result.findViewById(R.id.titleDialog)).getText().toString();
    }

    /** Two equal expenses in one minute, the second added after a sync: each keeps its own row and server key. */
    @Test
    public void equalRecordsInOneMinuteKeepTheirOwnRowsThroughTheSync() throws Exception {
        LocalServer server = TestSupport.startServer(context);
        ActivityMain main = syncedWithPlan(server);
        addExpense(main, "7.75", "tram");
        // The first expense reaches the server before the manual sync that follows.
        TestSupport.idleUntil(() -> count(server, "movements", "detail", "tram") == 1);
        assertEquals(context.getString(R.string.message_done), synchronizeOnTheAccountScreen(main));
        addExpense(main, "7.75", "bus");
        TestSupport.idleUntil(() -> count(server, "movements", "detail", "bus") == 1);

        assertEquals(context.getString(R.string.message_done), synchronizeOnTheAccountScreen(main));
        List<EntityMovement> rows = Room.Companion.database(context).DaoMovement().getAll();
        assertEquals(2, rows.size());
        // Both expenses share the same date index, which is the case being tested.
        assertEquals(rows.get(0).getDateIdx(), rows.get(1).getDateIdx());
        for (EntityMovement row : rows) {
            // Each local row must match exactly one server row by its key and detail, so neither
            // expense replaced or duplicated the other.
            assertEquals(1, server.store().rows("movements", r -> r.optInt("pk_movement") == row.getPkMovement()
                    && r.optString("detail").equals(row.getDetail())).size());
        }
        server.stop();
    }
}
