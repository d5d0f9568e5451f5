/*
 * Drives ActivityDatabase through its buttons and checks the effect on the Room tables, the
 * backups folder and the local server. Creating a backup on the device writes backup.json into
 * FileManager's backups folder. Searching opens DialogBackups, whose list restores a chosen file
 * after a confirmation and whose delete-all button empties the folder. Reset reseeds the default
 * categories and project; when logged in, the test also waits for the server to hold the same
 * sixteen categories. The details dialog shows table counts and hides a test mode behind three
 * taps on the version, which fills the database with 31 movements, while a sub-user gets a toast
 * and no dialogs.
 */
package mic.app.gastosdecompras.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.activities.ActivityDatabase;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Utilities;
import stubs.server.LocalServer;

/** Issue 12's jobs: the database screen and the device backups. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseScreenTest {

    private Context context;
    private Room room;
    /**
     * Started only by tests that log in; tearDown stops it only when it is set, so logged-out
     * tests run without it.
     */
    private LocalServer server;

    /** A new install, logged out, with the default data. */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        room = TestSupport.freshInstall(context);
        // Saves the logged-out subscription information and ignores the callback, so later
        // assertions rely on the call having finished by the time setUp returns.
        new DatabaseRepeatProcess(context).saveInformationSubscription(done -> { });
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        TestSupport.resetRoom(context);
    }

    private AppCompatActivity openScreen() {
        // setup() takes the activity through create, start and resume, so its buttons exist when a
        // test clicks them.
        return Robolectric.buildActivity(ActivityDatabase.class).setup().get();
    }

    private static Dialog click(AppCompatActivity activity, int button) {
        // The click runs synchronously, so whatever dialog it showed is the latest one Robolectric
        // recorded, and that is what the caller gets back.
        activity.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the create/search dialog: 0 is the device. */
    private static void chooseOption(Dialog dialog, int row) {
        ((ListView) dialog.findViewById(R.id.listBackups)).performItemClick(null, row, row);
    }

    private static DialogBackups backupsDialog(AppCompatActivity activity) {
        // DialogBackups is a fragment rather than a plain Dialog, so it is looked for among the
        // activity's fragments; the method returns null until search has added it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogBackups) return (DialogBackups) fragment;
        }
        return null;
    }

    /** Search on the device and wait for the list of backups. */
    private DialogBackups search(AppCompatActivity activity) throws Exception {
        chooseOption(click(activity, R.id.buttonSearch), 0);
        // The backups list does not appear within the click, so the test idles until the fragment
        // exists and has a view before reading it.
        TestSupport.idleUntil(() -> backupsDialog(activity) != null && backupsDialog(activity).getView() != null);
        return backupsDialog(activity);
    }

    /**
     * Amount 10 in category 4, filed under whichever project is selected; the sign is left unset.
     */
    private EntityMovement movement(String detail) {
        EntityMovement movement = new EntityMovement();
        movement.setAmount(10.0);
        movement.setDetail(detail);
        movement.setFkCategory(4);
        movement.setFkProject(new DatabaseRepeatProcess(context).getSelectedProjectPk());
        return movement;
    }

    private File backups() {
        // The folder that create writes into and that search reads from.
        return new FileManager(context).getFolderBackups();
    }

    @Test
    public void deviceBackupIsRestoredOverChangedData() throws Exception {
        room.DaoMovement().insert(movement("old"));
        AppCompatActivity activity = openScreen();
        // Option 0 stores the backup on the device, under the name backup.json.
        chooseOption(click(activity, R.id.buttonCreate), 0);
        assertTrue(new File(backups(), "backup.json").exists());

        // The data now differs from the backup: the "old" movement is gone and a "new" one is in
        // its place.
        room.DaoMovement().delete(room.DaoMovement().getAll().get(0));
        room.DaoMovement().insert(movement("new"));

        ListView list = search(activity).getView().findViewById(R.id.listBackups);
        // Tapping the only listed backup asks for confirmation, and OK restores it.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();

        // The restore replaces the data rather than merging with it: only the movement from the
        // backup is left, and the categories are still the sixteen defaults.
        assertEquals(1, room.DaoMovement().getAll().size());
        assertEquals("old", room.DaoMovement().getAll().get(0).getDetail());
        assertEquals(16, room.DaoCategory().getAll().size());
    }

    @Test
    public void aBackupCutShortIsNotRestoredAndTheDataStays() throws Exception {
        room.DaoMovement().insert(movement("kept"));
        AppCompatActivity activity = openScreen();
        chooseOption(click(activity, R.id.buttonCreate), 0);
        // The file lost its end (as a copy cut short leaves it).
        File backup = new File(backups(), "backup.json");
        // Keeps only the first 100 bytes, so the JSON cannot be parsed to its end.
        Files.write(backup.toPath(), Arrays.copyOf(Files.readAllBytes(backup.toPath()), 100));

        ListView list = search(activity).getView().findViewById(R.id.listBackups);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();

        // Neither the user nor the movement was lost, so a file that fails to read does not empty
        // the tables.
        assertEquals(1, room.DaoUser().getAll().size());
        assertEquals("kept", room.DaoMovement().getAll().get(0).getDetail());
    }

    @Test
    public void searchListsTheBackupWithItsDateAndDeletesThem() throws Exception {
        AppCompatActivity activity = openScreen();
        chooseOption(click(activity, R.id.buttonCreate), 0);

        View view = search(activity).getView();
        ListView list = view.findViewById(R.id.listBackups);
        // Builds the row view straight from the adapter, since a list that was never laid out may
        // have no child rows to look up.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("backup.json", ((TextView) row.findViewById(R.id.textFileName)).getText().toString());
        // Only the prefix is checked: the row's date must start with today's date in yyyy/MM/dd
        // form, and anything after it, such as a time, is ignored.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
        assertTrue(((TextView) row.findViewById(R.id.textFileDate)).getText().toString().startsWith(today));

        // Delete all asks for confirmation, and after OK the folder holds no files at all.
        view.findViewById(R.id.buttonDeleteAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(0, backups().listFiles().length);
    }

    @Test
    public void resetLoggedOutReseedsTheDefaults() {
        // The subscription key the app uses while logged out; the extra category is filed under
        // it, so the reset must remove it.
        int subscription = new Utilities(context).getFkSubscription();
        EntityCategory coffee = new EntityCategory("Coffee", "-");
        coffee.setFkSubscription(subscription);
        room.DaoCategory().insert(coffee);
        room.DaoMovement().insert(movement("gone"));

        // Reset asks for confirmation, and the dialog returned by click is that confirmation.
        click(openScreen(), R.id.buttonReset).findViewById(R.id.buttonOk).performClick();

        // After the reset there are sixteen defaults again, the custom category is gone, and there
        // is a single project and no movements.
        assertEquals(16, room.DaoCategory().getBySubscription(subscription).size());
        assertTrue(room.DaoCategory().getAll().stream().noneMatch(c -> c.getCategoryName().equals("Coffee")));
        assertEquals(1, room.DaoProject().getAll().size());
        assertEquals(0, room.DaoMovement().getAll().size());
    }

    @Test
    public void resetLoggedInAlsoResetsTheServer() throws Exception {
        // The server is needed here because a logged-in reset changes the server's rows as well.
        server = TestSupport.startServer(context);
        logIn();
        int subscription = new Utilities(context).getFkSubscription();
        EntityCategory coffee = new EntityCategory("Coffee", "-");
        coffee.setFkSubscription(subscription);
        room.DaoCategory().insert(coffee);
        AtomicReference<Object> synced = new AtomicReference<>();
        // Pushes local changes, including Coffee, to the server and waits for the answer, so the
        // server holds the category before the reset.
        new ServerDatabase(context).sync().requestSyncChanges((ok, error, message) -> synced.set(ok));
        TestSupport.idleUntil(() -> synced.get() != null);
        assertEquals(1, serverCategories(subscription, "Coffee"));

        click(openScreen(), R.id.buttonReset).findViewById(R.id.buttonOk).performClick();

        // The server side of the reset finishes later, so the test polls until the subscription
        // has exactly sixteen categories there, none of them Coffee, and the local table matches.
        TestSupport.idleUntil(() -> serverCategories(subscription, null) == 16);
        assertEquals(0, serverCategories(subscription, "Coffee"));
        assertEquals(16, room.DaoCategory().getBySubscription(subscription).size());
    }

    /**
     * Counts the server's category rows for the subscription, or all of them when name is null. A
     * JSONException becomes an AssertionError, so the lambdas that call this method need not
     * handle it.
     */
    private int serverCategories(int subscription, String name) {
        try {
            return server.store().rows("categories", r -> r.optInt("fk_subscription") == subscription
                    && (name == null || name.equals(r.optString("category_name")))).size();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up an owner with a plan on the stand-in and logs in as the app does. */
    private void logIn() throws Exception {
        // requestInsert signs the owner up with this user, a default preference and a subscription
        // of type 1; the test only waits for the answer and does not check its value.
        EntityUser user = new EntityUser();
        user.setEmail("ana@example.org");
        user.setPassword("secret1");
        EntitySubscription subscription = new EntitySubscription();
        subscription.setOrderId("GPA.1");
        subscription.setType(1);
        AtomicReference<Object> answer = new AtomicReference<>();
        new ServerDatabase(context).user().requestInsert(user, new EntityPreference(), subscription,
                (ok, error, message) -> answer.set(ok));
        TestSupport.idleUntil(() -> answer.get() != null);
        // Cleared so that the next wait sees the login's answer and not the sign-up's.
        answer.set(null);
        // Logs in with the same credentials, and the login must report true or the test stops
        // here.
        new DatabaseRepeatProcess(context).login("ana@example.org", "secret1", 0, (ok, error, message) -> answer.set(ok));
        TestSupport.idleUntil(() -> answer.get() != null);
        assertEquals(true, answer.get());
    }

    @Test
    public void detailsDialogCountsRowsAndColumns() {
        room.DaoMovement().insert(movement("one"));
        room.DaoMovement().insert(movement("two"));

        // Two movements were inserted, and the expected figures 2, 16 and 1 line up with the
        // movements, the default categories and the single project of this install.
        Dialog details = click(openScreen(), R.id.buttonDetails);

        assertEquals("2", ((TextView) details.findViewById(R.id.database_row_1)).getText().toString());
        assertEquals("16", ((TextView) details.findViewById(R.id.database_row_2)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.database_row_3)).getText().toString());
        assertEquals("8", ((TextView) details.findViewById(R.id.database_col_2)).getText().toString());
    }

    /** Three taps on the version in the details dialog, then the confirmation; waits for the 31 rows. */
    private void testMode(AppCompatActivity activity) throws Exception {
        Dialog details = click(activity, R.id.buttonDetails);
        View version = details.findViewById(R.id.textVersion);
        // Three taps in a row open the confirmation for test mode.
        version.performClick();
        version.performClick();
        version.performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Activate test mode?", ((TextView) confirm.findViewById(R.id.textBody)).getText().toString());
        confirm.findViewById(R.id.buttonOk).performClick();

        // Test mode writes its rows in the background, so waiting for 31 movements means it has
        // finished.
        TestSupport.idleUntil(() -> room.DaoMovement().getAll().size() == 31);
    }

    @Test
    public void hiddenTestModeFillsAnEmptyDatabase() throws Exception {
        testMode(openScreen());
        // Test mode fills a project named by the string resource project_01.
        assertEquals(context.getString(R.string.project_01), room.DaoProject().getAll().get(0).getProjectName());

        // FragmentListRecords is hosted in a plain activity; its month view lists all 31 generated
        // rows, so every one of them falls in the current month.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentListRecords records = new FragmentListRecords();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        records.requireView().findViewById(R.id.buttonMonth).performClick();
        assertEquals(31, ((ListView) records.requireView().findViewById(R.id.listRecords)).getAdapter().getCount());
    }

    @Test
    public void testModeAfterAResetWritesIntoTheReseededCategories() throws Exception {
        AppCompatActivity activity = openScreen();
        // Resetting first means test mode has to write into the reseeded categories, not into ones
        // that existed before.
        click(activity, R.id.buttonReset).findViewById(R.id.buttonOk).performClick();
        testMode(activity);

        // Every generated movement points at a category of the same sign that belongs to the
        // current subscription.
        for (EntityMovement movement : room.DaoMovement().getAll()) {
            EntityCategory category = room.DaoCategory().get(movement.getFkCategory());
            assertEquals(movement.getSign(), category.getSign());
            assertEquals(new Utilities(context).getFkSubscription(), category.getFkSubscription());
        }
    }

    @Test
    public void turningOnAutomaticBackupsWritesOne() {
        AppCompatActivity activity = openScreen();
        ((CheckBox) activity.findViewById(R.id.checkBackup)).setChecked(true);
        // Checking the box stores automatic_backup as true in the store_values preferences and
        // also writes a backup at once, named automatic_ followed by today's yyyy-MM-dd.
        assertTrue(context.getSharedPreferences("store_values", Context.MODE_PRIVATE).getBoolean("automatic_backup", false));

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(new File(backups(), "automatic_" + today + ".json").exists());
    }

    @Test
    public void aSubUserIsToldTheScreenIsNotTheirs() {
        // These stored values make the app treat the user as a sub-user: pk_sub_user 7 under user
        // 5, with owner set to 0.
        context.getSharedPreferences("store_values", Context.MODE_PRIVATE).edit()
                .putInt("pk_sub_user", 7).putInt("fk_user", 5).putInt("owner", 0).commit();

        AppCompatActivity activity = openScreen();

        // The screen opens with this toast, and tapping create shows no new dialog, because the
        // latest dialog is the same object before and after the tap.
        assertEquals("Function not allowed for subusers.", ShadowToast.getTextOfLatestToast());
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.buttonCreate).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
