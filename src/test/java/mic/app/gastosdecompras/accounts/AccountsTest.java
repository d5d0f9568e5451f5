/*
 * Exercises the account flows end to end under Robolectric against a local server: email and
 * Google login, registration handing off to the purchase screen, password change, logging out and
 * in again, account deletion, server backups and sub-user rights. setUp builds a fresh install and
 * starts the server, and tearDown stops it and resets Room, so every test begins logged out with
 * no server account. signUp creates the account straight through ServerDatabase, and most tests
 * then log in on a FragmentUser hosted in a bare activity and drive its option list and dialogs.
 * Server replies arrive asynchronously, so each step waits with TestSupport.idleUntil on a visible
 * result instead of sleeping.
 */
package mic.app.gastosdecompras.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.activities.ActivityLogin;
import mic.app.gastosdecompras.activities.ActivityRegisterUser;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.fragments.FragmentAddRecords;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;
import stubs.server.LocalServer;

/** Issue 10's jobs: login, Google login, sign-up, password change, server backups, sub-users. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Credentials shared by signUp and every login, so a test that logs in after signUp needs no
     * setup of its own.
     */
    private static final String EMAIL = "ana@example.org";
    private static final String PASSWORD = "secret12";

    private LocalServer server;
    private Context context;
    /**
     * The app's Room handle from freshInstall, read directly by the assertions on local data.
     */
    private Room room;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // freshInstall runs before the server starts, so every test sees the same empty local
        // state.
        room = TestSupport.freshInstall(context);
        server = TestSupport.startServer(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Room is reset after the server stops, so the next test's freshInstall starts from
        // nothing.
        TestSupport.resetRoom(context);
    }

    /** The account on the server, as the purchase screen creates it. */
    private void signUp() throws InterruptedException {
        // The user carries only email and password, with empty preference and subscription
        // entities.
        EntityUser user = new EntityUser();
        user.setEmail(EMAIL);
        user.setPassword(PASSWORD);
        // done stays null until the callback runs, so the wait below ends on any answer. A failed
        // sign-up is not asserted here and only shows later as a login that never completes.
        AtomicReference<Boolean> done = new AtomicReference<>();
        new ServerDatabase(context).user().requestInsert(user, new EntityPreference(), new EntitySubscription(),
                (success, error, message) -> done.set(success));
        TestSupport.idleUntil(() -> done.get() != null);
    }

    private boolean logged() {
        return new Utilities(context).isLogged();
    }

    private static String latestText(int id) {
        // Returns an empty string when no dialog has been shown yet or the view is missing, so
        // idleUntil predicates can poll before the dialog appears without a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(id);
        return text == null ? "" : text.getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <F extends Fragment> F host(F fragment) {
        // Each call builds a separate activity, so two hosted fragments do not share a screen but
        // do share the app's preferences and Room.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private void loginInFragmentUser(FragmentUser fragment, String email, String password) throws InterruptedException {
        ((EditText) fragment.requireView().findViewById(R.id.editEmail)).setText(email);
        ((EditText) fragment.requireView().findViewById(R.id.editPassword)).setText(password);
        // Login is asynchronous: the options list fills only once the fragment shows the logged-in
        // state.
        fragment.requireView().findViewById(R.id.buttonLogin).performClick();
        ListView options = fragment.requireView().findViewById(R.id.listOptions);
        // This waits but asserts nothing, so a refused login surfaces as an idleUntil timeout
        // rather than a failed assertion.
        TestSupport.idleUntil(() -> options.getAdapter().getCount() > 0);
    }

    private static void clickOption(FragmentUser fragment, int textRes) {
        ListView list = fragment.requireView().findViewById(R.id.listOptions);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the adapter item against the resource text with equals, which works only
            // while the list items are the same strings as those resources.
            if (list.getAdapter().getItem(i).equals(fragment.getString(textRes))) {
                // The view argument is null, so the click reaches the list's item listener with
                // position and id both set to i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing option fails the test at once, naming the text it looked for.
        throw new AssertionError("no option " + fragment.getString(textRes));
    }

    @Test
    public void loginWithEmailAndPassword() throws Exception {
        signUp();
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(activity, R.id.editEmail, EMAIL);
        type(activity, R.id.editPassword, PASSWORD);
        activity.findViewById(R.id.buttonLogin).performClick();

        // The login screen finishes only after a successful login, so finishing is the signal that
        // the server answered.
        TestSupport.idleUntil(activity::isFinishing);
        assertTrue(logged());
        assertEquals(EMAIL, new Utilities(context).getEmail());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        signUp();
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(activity, R.id.editEmail, EMAIL);
        type(activity, R.id.editPassword, "wrong-password");
        activity.findViewById(R.id.buttonLogin).performClick();

        // contains matches the server's message inside the dialog's first line, whatever text
        // surrounds it.
        TestSupport.idleUntil(() -> latestText(R.id.textLine1).contains("Incorrect password"));
        // Both halves must hold: no session was stored and the screen stayed open for another try.
        assertTrue(!logged() && !activity.isFinishing());
    }

    @Test
    public void loginWithGoogle() throws Exception {
        signUp();
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        activity.findViewById(R.id.buttonGoogle).performClick();
        // The Google button starts an activity for a result, and that same intent is answered
        // here.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reply carries only the account name, and that is enough for the activity to log in
        // with the server account made by signUp.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL));

        TestSupport.idleUntil(activity::isFinishing);
        assertTrue(logged());
        // Besides the app's own session, FirebaseAuth must hold a signed-in user with the same
        // email.
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void registerOpensPurchaseScreen() {
        // No signUp here: registration creates nothing on the server and only hands email and
        // password to the purchase screen.
        ActivityRegisterUser activity = Robolectric.buildActivity(ActivityRegisterUser.class).setup().get();
        type(activity, R.id.editEmail, EMAIL);
        type(activity, R.id.editPassword, PASSWORD);
        type(activity, R.id.editConfirmPassword, PASSWORD);
        activity.findViewById(R.id.buttonRegister).performClick();

        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBilling.class.getName(), billing.getComponent().getClassName());
        assertEquals(EMAIL, billing.getStringExtra("email"));
        assertEquals(PASSWORD, billing.getStringExtra("password"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        signUp();
        FragmentUser fragment = host(new FragmentUser());
        loginInFragmentUser(fragment, EMAIL, PASSWORD);

        // A password with characters a query string reserves is kept as typed.
        clickOption(fragment, R.string.option_change_password);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editInput)).setText("new&pass+word 1");
        input.findViewById(R.id.buttonOk).performClick();
        // The change is confirmed once the newest dialog's first line shows the password-changed
        // message.
        TestSupport.idleUntil(() -> latestText(R.id.textLine1).equals(fragment.getString(R.string.message_password_changed)));

        // Logging out and back in with the new password proves the server stored it exactly as
        // typed.
        fragment.requireView().findViewById(R.id.buttonLogout).performClick();
        TestSupport.idleUntil(() -> !logged());
        loginInFragmentUser(fragment, EMAIL, "new&pass+word 1");
    }

    private boolean deviceRegistered() {
        try {
            // Any row in the server's device table counts; the JSONException is rethrown unchecked
            // so this can serve as an idleUntil predicate.
            return server.store().first("device", row -> true) != null;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Logged out, then logged in again on the account screen: the account's local data is back under it. */
    @Test
    public void loginOnTheAccountScreenTakesTheLocalDataIntoTheAccount() throws Exception {
        // The main screen is started before sign-up, so the app's start-up runs on the fresh
        // install while no account exists.
        Robolectric.buildActivity(ActivityMain.class).setup();
        signUp();
        FragmentUser fragment = host(new FragmentUser());
        loginInFragmentUser(fragment, EMAIL, PASSWORD);
        fragment.requireView().findViewById(R.id.buttonLogout).performClick();
        TestSupport.idleUntil(() -> !logged());
        // The second login is the one checked: the local data has to come back under the account
        // after a logout.
        loginInFragmentUser(fragment, EMAIL, PASSWORD);

        int account = new Utilities(context).getFkSubscription();
        // The test expects 16 categories and exactly one project tied to the account's
        // subscription key after the relogin.
        assertEquals(16, room.DaoCategory().getBySubscription(account).size());
        assertEquals(1, room.DaoProject().getAll().stream().filter(p -> p.getFkSubscription() == account).count());
        // Device registration happens after login and asynchronously, so it is awaited rather than
        // asserted.
        TestSupport.idleUntil(this::deviceRegistered);
    }

    @Test
    public void deletingTheAccountLeavesAWorkingNewInstall() throws Exception {
        Robolectric.buildActivity(ActivityMain.class).setup();
        signUp();
        FragmentUser fragment = host(new FragmentUser());
        loginInFragmentUser(fragment, EMAIL, PASSWORD);
        // Deletion takes three steps: the option, a dialog asking for the password, then a
        // confirmation question.
        clickOption(fragment, R.string.option_delete_account);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editInput)).setText(PASSWORD);
        input.findViewById(R.id.buttonOk).performClick();
        // The question dialog appears only after the password step, so its body text is the point
        // to continue from.
        TestSupport.idleUntil(() -> latestText(R.id.textBody).equals(context.getString(R.string.question_delete_account)));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // The toast with message_toast_04 marks the end of the deletion.
        TestSupport.idleUntil(() -> context.getString(R.string.message_toast_04).equals(ShadowToast.getTextOfLatestToast()));

        // A new main screen must still work after deletion: saving a 30 expense stores exactly one
        // movement while no one is logged in.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.buttonAddExpense).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment add = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ((EditText) add.requireView().findViewById(R.id.editAmount)).setText("30");
        add.requireView().findViewById(R.id.buttonSave).performClick();
        assertEquals(1, room.DaoMovement().getAll().size());
        assertFalse(logged());
    }

    @Test
    public void serverBackupUploadListRestore() throws Exception {
        signUp();
        FragmentUser fragment = host(new FragmentUser());
        loginInFragmentUser(fragment, EMAIL, PASSWORD);
        // Read after login, so the new category belongs to the account's subscription and goes
        // into the upload.
        int fkSubscription = new Utilities(context).getFkSubscription();
        EntityCategory category = new EntityCategory();
        category.setCategoryName("Garden");
        category.setSign("-");
        category.setFkSubscription(fkSubscription);
        room.DaoCategory().insert(category);

        clickOption(fragment, R.string.option_upload_backup);
        TestSupport.idleUntil(() -> fragment.getString(R.string.message_done).equals(ShadowToast.getTextOfLatestToast()));
        // The local categories are deleted after the upload, so only a restore can bring Garden
        // back.
        room.DaoCategory().deleteBySubscription(fkSubscription);

        fragment.requireView().findViewById(R.id.buttonBackups).performClick();
        // The backups dialog fills after a server call, so the wait lasts until the list view
        // exists.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listBackups) != null);
        ListView backups = ShadowDialog.getLatestDialog().findViewById(R.id.listBackups);
        // Exactly one backup is expected, the one uploaded above.
        assertEquals(1, backups.getAdapter().getCount());
        backups.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // The toast from the upload is cleared; otherwise the next wait would see the old "done"
        // toast and end before the restore finished.
        ShadowToast.reset();

        TestSupport.idleUntil(() -> fragment.getString(R.string.message_done).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(room.DaoCategory().getAll().stream().anyMatch(c -> "Garden".equals(c.getCategoryName())));
    }

    @Test
    public void subUserWithoutAddRightCannotAdd() throws Exception {
        signUp();
        FragmentUser user = host(new FragmentUser());
        loginInFragmentUser(user, EMAIL, PASSWORD);
        // Hosted in its own activity, this fragment reads the same stored login as the account
        // screen.
        FragmentSubUsers subUsers = host(new FragmentSubUsers());
        subUsers.requireView().findViewById(R.id.buttonAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editEmail)).setText("leo@example.org");
        ((EditText) dialog.findViewById(R.id.editPassword)).setText("leo-secret");
        // The click toggles the add right. The assertion below expects column add to be 0, so this
        // toggle turns the right off.
        dialog.findViewById(R.id.switchAdd).performClick();
        dialog.findViewById(R.id.buttonOk).performClick();
        ListView list = subUsers.requireView().findViewById(R.id.listSubUsers);
        // One row in the list means the server accepted the sub-user.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);

        user.requireView().findViewById(R.id.buttonLogout).performClick();
        TestSupport.idleUntil(() -> !logged());
        // The same account screen now logs in with the sub-user's credentials.
        loginInFragmentUser(user, "leo@example.org", "leo-secret");

        ValidationGetPk validation = new ValidationGetPk(context);
        // Owner 0 marks a sub-user session, and getPk then is the key of the local sub-user row.
        assertEquals(0, validation.getOwner());
        EntitySubUser subUser = room.DaoSubUser().get(validation.getPk());
        assertNotNull(subUser);
        assertEquals(0, subUser.getColumnAdd());

        // Home refuses the sub-user's new record with the permission dialog.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.buttonAddIncome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title of the newest dialog must be the permission-denied message, and no add-record
        // screen may open.
        assertEquals(main.getString(R.string.message_permission_denied), latestText(R.id.titleDialog));
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragmentAddRecords);

        // Once the sub-user logs out on that screen, adding is allowed again.
        main.findViewById(R.id.imageButtonLogin).performClick();
        // Two dialogs are confirmed in turn before the session ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertFalse(logged());
        main.findViewById(R.id.buttonAddIncome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragmentAddRecords);
    }
}
