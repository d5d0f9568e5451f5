/*
 * Robolectric tests that drive the database screen's create and search buttons through the backup
 * options dialog and pick Drive, Dropbox or e-mail. Each test then answers the sign-in or login
 * screen the app starts, and checks the local server's store for uploaded files, its outbox for
 * mail, or the dialogs for the restore message. setUp gives every test a fresh install and a
 * running server, and loggedIn must run before any activity is built, because the screens read the
 * owner from Room and prefs. tearDown stops the server and resets Room, so no rows carry over
 * between tests.
 */
package mic.app.gastosdecompras.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.activities.ActivityDatabase;
import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.dropbox.ActivityDropboxLogin;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.server.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LocalServer;
import stubs.server.Store;

/** Issue 13's jobs: backups to Google Drive, Dropbox and e-mail against the stand-ins, and the plan check. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    /**
     * One address serves as the user row, the sign-in answer and the Dropbox account, so uploaded
     * content and mail can be searched for it.
     */
    private static final String EMAIL = "ana@example.org";

    private Context context;
    /**
     * The tests write the login keys to this preference file and read ACCESS_KEY and backup_date_1
     * back from it.
     */
    private SharedPreferences prefs;
    private Room room;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        room = TestSupport.freshInstall(context);
        server = TestSupport.startServer(context);
        prefs = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        // The callback is empty, so setUp neither waits for nor checks what this call produces.
        new DatabaseRepeatProcess(context).saveInformationSubscription(done -> { });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetRoom(context);
    }

    /** The test's own logged-in owner, with a subscription that is live (finish 0) or over (1), here and on the stand-in. */
    private void loggedIn(int finish) throws Exception {
        // insert returns the stored row, so the generated pk_user is read straight from it and
        // reused for the subscription and the local rows.
        int pkUser = server.store().insert("users", new JSONObject().put("email", EMAIL).put("fk_currency", 1)).getInt("pk_user");
        // A finish of 0 stores a finish time far in the future, and any other value stores one
        // long past, which is the case the plan-dialog test relies on.
        int pkSubscription = server.store().insert("subscriptions", new JSONObject().put("fk_user", pkUser).put("type", 1)
                .put("subscription_finish", finish == 0 ? "2999-01-01 00:00:00" : "2000-01-01 00:00:00")).getInt("pk_subscription");
        EntityUser user = new EntityUser();
        user.setPkUser(pkUser);
        user.setEmail(EMAIL);
        user.setFkCurrency(1);
        // The local user and subscription reuse the server's keys, so both sides describe the same
        // owner.
        room.DaoUser().insert(user);
        EntitySubscription subscription = new EntitySubscription();
        subscription.setPkSubscription(pkSubscription);
        subscription.setFkUser(pkUser);
        subscription.setType(1);
        subscription.setFinish(finish);
        room.DaoSubscription().insert(subscription);
        // commit writes synchronously, so the owner, e-mail and token are in place before the next
        // activity reads them.
        prefs.edit().putInt("pk_user", pkUser).putInt("owner", 1).putString("email", EMAIL)
                .putString(Constants.Companion.getKEY_TOKEN(), server.store().newToken(pkUser, 0)).commit();
    }

    /** The stand-in's first row of the table whose field holds the value, or null. */
    private JSONObject stored(String table, String field, String value) {
        try {
            // The JSONException is rethrown as AssertionError so that callers can use this method
            // inside the lambdas given to idleUntil without a checked exception.
            return server.store().first(table, r -> value.equals(r.optString(field)));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Create (R.id.buttonCreate) or search, then a row of the options: 1 Drive, 2 Dropbox, 3 e-mail. */
    private static void choose(Activity activity, int button, int row) {
        // After the click, the latest dialog is the options list, and row is passed as both
        // position and id. Idling the main looper afterwards runs whatever work the click queued.
        activity.findViewById(button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listBackups)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the app asked for and answers its Google sign-in with the account. */
    private static <T extends Activity> T startSignedIn(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees only a
        // later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the app's own intent, so any extras it set reach the screen.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // An OK result whose KEY_ACCOUNT_NAME is EMAIL stands for the user choosing that Google
        // account.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL));
        return screen;
    }

    /**
     * Returns the first showing dialog that contains the backups list, or null, for cases where
     * the latest dialog is a different one.
     */
    private static Dialog listDialog() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.listBackups) != null).findFirst().orElse(null);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString();
    }

    @Test
    public void driveBackupLandsInTheAppFolderAndIsListedAndRestored() throws Exception {
        loggedIn(0);
        Activity activity = Robolectric.buildActivity(ActivityDatabase.class).setup().get();

        choose(activity, R.id.buttonCreate, 1);
        startSignedIn(activity, DriveV3.class);
        String folder = context.getString(R.string.app_folder);
        TestSupport.idleUntil(() -> stored("drive_files", "name", "database-room.json") != null);
        JSONObject appFolder = stored("drive_files", "name", folder);
        JSONObject file = stored("drive_files", "name", "database-room.json");
        assertEquals("application/vnd.google-apps.folder", appFolder.getString("mimeType"));
        // The file must have exactly one parent, the app folder. For example, a folder id abc must
        // give the string ["abc"].
        assertEquals("[\"" + appFolder.getString("id") + "\"]", file.getJSONArray("parents").toString());
        // The uploaded content is stored Base64-encoded, so it is decoded before checking that the
        // owner's e-mail is in the backup.
        assertTrue(new String(java.util.Base64.getDecoder().decode(file.getString("content"))).contains(EMAIL));

        // Search repeats the Drive sign-in, and the returned screen supplies the string the
        // restore message is compared with.
        choose(activity, R.id.buttonSearch, 1);
        DriveV3 drive = startSignedIn(activity, DriveV3.class);
        // The first upload's message dialog may still open after the list, so the list is looked for among all shown.
        TestSupport.idleUntil(() -> listDialog() != null);
        ((ListView) listDialog().findViewById(R.id.listBackups)).performItemClick(null, 0, 0);
        // A dialog with textBody is the restore confirmation, and pressing OK on it starts the
        // restore.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textBody) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(drive.getString(R.string.message_information_02), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void afterTheUsersOwnDriveBackupTheStartUploadsTheAutomaticBackupThere() throws Exception {
        loggedIn(0);
        Activity activity = Robolectric.buildActivity(ActivityDatabase.class).setup().get();
        choose(activity, R.id.buttonCreate, 1);
        startSignedIn(activity, DriveV3.class);
        TestSupport.idleUntil(() -> stored("drive_files", "name", "database-room.json") != null);

        // With first_open false and automatic_backup true, building the main screen leads to a
        // Drive sign-in and the automatic upload this test waits for.
        prefs.edit().putBoolean("first_open", false).putBoolean("automatic_backup", true).commit();
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        startSignedIn(main, DriveV3.class);
        // The expected file name comes from BackupManager itself, so the test follows whatever
        // name it builds.
        String name = new BackupManager(context).getAutomaticBackupName();
        TestSupport.idleUntil(() -> stored("drive_files", "name", name) != null);
        // backup_date_1 appearing in prefs shows that the automatic upload also recorded its date.
        TestSupport.idleUntil(() -> prefs.getString("backup_date_1", null) != null);
    }

    /** Links Dropbox through its login screen on "Create backup" and waits for the upload; returns the database screen. */
    private Activity backupOnDropbox() throws Exception {
        // The account row's token is the value the login screen ends up storing as ACCESS_KEY, as
        // the assertion below checks.
        server.store().insert("dropbox_accounts", new JSONObject().put("token", "local-YOUR_DROPBOX_APP_KEY").put("email", EMAIL));
        ActivityController<ActivityDatabase> controller = Robolectric.buildActivity(ActivityDatabase.class).setup();
        Activity activity = controller.get();

        choose(activity, R.id.buttonCreate, 2);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDropboxLogin.class.getName(), login.getComponent().getClassName());
        ActivityController<ActivityDropboxLogin> linking = Robolectric.buildActivity(ActivityDropboxLogin.class, login).setup();
        // The pause and resume cycle lets the login screen finish its linking on resume, after
        // which it must be finishing.
        linking.pause().resume();
        assertTrue(linking.get().isFinishing());
        assertEquals("local-YOUR_DROPBOX_APP_KEY", prefs.getString("ACCESS_KEY", null));

        // Resuming the database screen lets it see the new ACCESS_KEY and carry out the pending
        // upload.
        controller.pause().resume();
        TestSupport.idleUntil(() -> dropboxBackup() != null);
        return activity;
    }

    private JSONObject dropboxBackup() {
        // Dropbox paths are matched lowercased, so an app folder named Gastos gives
        // /gastos/database-room.json.
        return stored("dropbox_files", "path_lower", "/" + context.getString(R.string.app_folder).toLowerCase() + "/database-room.json");
    }

    /** Search, Dropbox, then waits for the list of backups. */
    private static ListView dropboxList(Activity activity) throws Exception {
        // The list lives in a DialogBackups fragment, so the wait is for the fragment to exist and
        // have a view.
        choose(activity, R.id.buttonSearch, 2);
        TestSupport.idleUntil(() -> backups(activity) != null && backups(activity).getView() != null);
        return backups(activity).getView().findViewById(R.id.listBackups);
    }

    @Test
    public void dropboxIsLinkedThenBackupIsUploadedListedAndRestored() throws Exception {
        loggedIn(0);
        Activity activity = backupOnDropbox();

        dropboxList(activity).performItemClick(null, 0, 0);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textBody) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        String restored = context.getString(R.string.message_information_02);
        // All shown dialogs are searched because the restore message need not be the latest
        // dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.textMessage) != null
                && restored.equals(message(d))));
    }

    @Test
    public void aDropboxBackupCutShortKeepsTheDataAndOneGoneIsNotOfferedForRestore() throws Exception {
        loggedIn(0);
        Activity activity = backupOnDropbox();
        // The row's key name comes from Store.pkName, so the update and remove below hit this
        // exact row.
        int pk = dropboxBackup().getInt(Store.pkName("dropbox_files"));
        byte[] content = java.util.Base64.getDecoder().decode(dropboxBackup().getString("content"));
        // Only the first 100 bytes of the backup are kept, which cuts the file short before it is
        // restored.
        server.store().update("dropbox_files", pk, new JSONObject()
                .put("content", java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(content, 100))));

        dropboxList(activity).performItemClick(null, 0, 0);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textBody) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // After the cut-short restore, the logged-in user must still be in Room, so the existing
        // data is kept.
        assertNotNull(room.DaoUser().get(prefs.getInt("pk_user", 0)));

        // The backup is deleted at Dropbox (from another device) while the list shows it.
        ListView list = dropboxList(activity);
        // The row is removed after the list was loaded, so the list still offers a backup that no
        // longer exists.
        server.store().remove("dropbox_files", pk);
        list.performItemClick(null, 0, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is reused for the outcome: its spinner is hidden, no newer dialog
        // appears, and its text begins with the try-again error.
        TestSupport.idleUntil(() -> progress.findViewById(R.id.progressAction).getVisibility() == View.GONE);
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertTrue(message(progress).startsWith(context.getString(R.string.message_error_try_again)));
    }

    private static DialogBackups backups(Activity activity) {
        // Scans the support fragments for the first DialogBackups and returns null when none is
        // attached yet.
        for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogBackups) return (DialogBackups) fragment;
        }
        return null;
    }

    @Test
    public void backupSentByEmailLandsInTheOutbox() throws Exception {
        loggedIn(0);
        Activity activity = Robolectric.buildActivity(ActivityDatabase.class).setup().get();

        choose(activity, R.id.buttonCreate, 3);
        startSignedIn(activity, ServerApi.class);
        // The mail file is read with the platform default charset, and only the e-mail address and
        // the file name are checked in it.
        TestSupport.idleUntil(() -> server.outbox().listFiles().length > 0);
        String mail = new String(java.nio.file.Files.readAllBytes(server.outbox().listFiles()[0].toPath()));
        assertTrue(mail.contains(EMAIL));
        assertTrue(mail.contains("database-room.json"));
    }

    @Test
    public void failedGoogleSignInForTheMailShowsTheErrorAndTheCloseButton() throws Exception {
        loggedIn(0);
        Activity activity = Robolectric.buildActivity(ActivityDatabase.class).setup().get();

        choose(activity, R.id.buttonCreate, 3);
        ServerApi mailer = Robolectric.buildActivity(ServerApi.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent signIn = shadowOf(mailer).getNextStartedActivityForResult().intent;
        // An OK result without KEY_ACCOUNT_NAME counts as a failed sign-in, so the mail screen
        // shows the authentication error and makes its close button visible.
        shadowOf(mailer).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(context.getString(R.string.message_authentication_error),
                ((TextView) mailer.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(View.VISIBLE, mailer.findViewById(R.id.buttonClose).getVisibility());
    }

    @Test
    public void userWithoutAPlanIsStoppedByThePlanDialog() throws Exception {
        loggedIn(1);
        Activity activity = Robolectric.buildActivity(ActivityDatabase.class).setup().get();

        choose(activity, R.id.buttonCreate, 1);
        // With an expired subscription, choosing Drive starts no activity, and only a showing
        // dialog appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
