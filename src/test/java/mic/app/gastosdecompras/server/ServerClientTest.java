/*
 * Robolectric tests run the app's server client against a local server started for each test. They
 * check the reply handed to the callback and what ends up in Room, in the store_values shared
 * preferences and in the server's own store. Every call is asynchronous: each helper passes a
 * callback that packs its arguments into an AtomicReference, and await runs the main looper until
 * that reference is set. Order matters. signUp must come before login, and login before any sync
 * or insert, because the account, token, user key and subscription key come from those steps.
 * tearDown stops the server and resets Room.
 */
package mic.app.gastosdecompras.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

/** Issue 4's jobs against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

    /**
     * The single account every test signs up and logs in with, so signUp, login and the mail test
     * all refer to the same user.
     */
    private static final String EMAIL = "ana@example.org";
    private static final String PASSWORD = "secret1";

    /**
     * Queried through store() to confirm rows really reached the server side, not just the local
     * database.
     */
    private LocalServer server;
    private Context context;
    private Room room;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        room = TestSupport.freshInstall(context);
        server = TestSupport.startServer(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetRoom(context);
    }

    /** Runs the main looper until the callback has answered (Volley delivers on it). */
    private static Object[] await(AtomicReference<Object[]> answer) throws InterruptedException {
        // The callback is delivered on the main looper, so the looper has to be run until the
        // reference is filled. Merely waiting would leave the reply queued forever.
        TestSupport.idleUntil(() -> answer.get() != null);
        // The array always holds success, error and message in that order. The mail test adds a
        // fourth entry.
        return answer.get();
    }

    /**
     * Creates the account together with a subscription and an empty preference. The later login
     * and sync steps depend on these rows.
     */
    private Object[] signUp() throws InterruptedException {
        EntityUser user = new EntityUser();
        user.setEmail(EMAIL);
        user.setPassword(PASSWORD);
        EntitySubscription subscription = new EntitySubscription();
        subscription.setOrderId("GPA.1");
        subscription.setType(1);
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new ServerDatabase(context).user().requestInsert(user, new EntityPreference(), subscription,
                (success, error, message) -> answer.set(new Object[]{success, error, message}));
        return await(answer);
    }

    private Object[] login(String password) throws InterruptedException {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new DatabaseRepeatProcess(context).login(EMAIL, password, 0,
                (success, error, message) -> answer.set(new Object[]{success, error, message}));
        return await(answer);
    }

    private Object[] syncChanges() throws InterruptedException {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new ServerDatabase(context).sync().requestSyncChanges(
                (success, error, message) -> answer.set(new Object[]{success, error, message}));
        return await(answer);
    }

    @Test
    public void signUpStoresUserSubscriptionAndPreference() throws Exception {
        // Index 0 is the success flag.
        assertEquals(true, signUp()[0]);

        EntityUser user = room.DaoUser().getByEmail(EMAIL);
        assertNotNull(user);
        // The key must be positive, so a row that kept a default 0 fails here.
        assertTrue(user.getPkUser() > 0);
        assertEquals("GPA.1", room.DaoSubscription().getByUser(user.getPkUser()).getOrderId());
        assertNotNull(room.DaoPreference().getUser(user.getPkUser()));
        // The server holds the user under the same key as the local row.
        assertNotNull(server.store().get("users", user.getPkUser()));
    }

    @Test
    public void loginStoresTokenSessionAndSyncs() throws Exception {
        signUp();
        Object[] answer = login(PASSWORD);

        assertEquals(true, answer[0]);
        SharedPreferences prefs = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        int pkUser = room.DaoUser().getByEmail(EMAIL).getPkUser();
        // After login, pk_user in store_values holds the local user's key and owner is 1.
        assertEquals(pkUser, prefs.getInt("pk_user", 0));
        assertEquals(1, prefs.getInt("owner", 0));
        assertFalse(prefs.getString(Constants.Companion.getKEY_TOKEN(), "").isEmpty());
        // Both the token and the server date must be non-empty, so a login that stored blanks
        // fails.
        assertFalse(prefs.getString("server_date", "").isEmpty());
        Utilities utilities = new Utilities(context);
        assertTrue(utilities.isLogged());
        // The subscription key Utilities reports must match the subscription row stored for this
        // user at sign-up.
        assertEquals(room.DaoSubscription().getByUser(pkUser).getPkSubscription(), utilities.getFkSubscription());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        signUp();
        Object[] answer = login("wrong");

        assertEquals(false, answer[0]);
        // The reply message doubles as the assertion message, so a failure shows what the server
        // actually said.
        assertTrue(String.valueOf(answer[2]), String.valueOf(answer[2]).contains("Incorrect password"));
        // pk_user left at 0 shows that a refused login stored no session.
        assertEquals(0, context.getSharedPreferences("store_values", Context.MODE_PRIVATE).getInt("pk_user", 0));
    }

    @Test
    public void localChangesGoUpAndASecondDeviceGetsThem() throws Exception {
        signUp();
        login(PASSWORD);
        Utilities utilities = new Utilities(context);
        int subscription = utilities.getFkSubscription();
        int pkUser = utilities.getPkUser();

        EntityCategory category = new EntityCategory("Coffee", "-");
        category.setFkSubscription(subscription);
        room.DaoCategory().insert(category);
        room.DaoProject().insert(new EntityProject("Trip", 50.0, 1, subscription));
        // The keys are read back from Room because the movements below need the category and
        // project as they were stored locally.
        int localCategory = room.DaoCategory().getBySubscription(subscription).get(0).getPkCategory();
        int localProject = room.DaoProject().getBySubscriptionSelected(subscription).getPkProject();
        room.DaoMovement().insert(movement(3.5, localCategory, localProject, pkUser));
        room.DaoMovement().insert(movement(7.0, localCategory, localProject, pkUser));

        assertEquals(true, syncChanges()[0]);
        EntityCategory synced = room.DaoCategory().getBySubscription(subscription).get(0);
        // A synced row gets a server date and its localUpdate flag cleared to 0.
        assertFalse(synced.getServerDate().isEmpty());
        assertEquals(0, synced.getLocalUpdate());
        // The server stores the category under the same key the local row has after sync.
        assertEquals("Coffee", server.store().get("categories", synced.getPkCategory()).getString("category_name"));
        // The filter accepts every row, so this counts all uploaded movements: both of them.
        assertEquals(2, server.store().rows("movements", r -> true).size());

        // An edited category and a deleted movement go up the same way.
        synced.setCategoryName("Coffee and tea");
        // Setting localUpdate to 1 is what marks the renamed category for upload on the next sync.
        synced.setLocalUpdate(1);
        room.DaoCategory().update(synced);
        EntityMovement gone = room.DaoMovement().getAll().get(1);
        // A deletion is recorded as localDeleted together with localUpdate, so sync sends it up
        // instead of ignoring it.
        gone.setLocalDeleted(1);
        gone.setLocalUpdate(1);
        room.DaoMovement().update(gone);

        assertEquals(true, syncChanges()[0]);
        assertEquals("Coffee and tea", server.store().get("categories", synced.getPkCategory()).getString("category_name"));
        assertNull(server.store().get("movements", gone.getPkMovement()));
        // After a synced delete the local row is gone, not just flagged.
        assertNull(room.DaoMovement().get(gone.getPkMovement()));
        assertEquals(1, room.DaoMovement().getAll().size());

        // A second device logging in to the same account gets them through syncAll.
        TestSupport.resetRoom(context);
        context.deleteDatabase("database-room");
        room = TestSupport.freshInstall(context);
        // The server address is written back into store_values so the new install's login reaches
        // the running server.
        context.getSharedPreferences("store_values", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.baseUrl()).commit();
        assertEquals(true, login(PASSWORD)[0]);
        assertEquals("Coffee and tea", room.DaoCategory().getBySubscription(subscription).get(0).getCategoryName());
        assertEquals(50.0, room.DaoProject().getBySubscriptionSelected(subscription).getInitialBalance(), 0.0);
        // Only the surviving movement comes back, and the test expects it to be the 3.5 one, so
        // the row deleted earlier was the 7.0 one.
        EntityMovement received = room.DaoMovement().getAll().get(0);
        assertEquals(3.5, received.getAmount(), 0.0);
        assertEquals(1, room.DaoMovement().getAll().size());
    }

    @Test
    public void createdRowsComeBackStoredWithoutAnErrorFlag() throws Exception {
        signUp();
        login(PASSWORD);
        Utilities utilities = new Utilities(context);
        // This local name hides the server field, which is why the last assertion reaches the
        // field through this.server.
        ServerDatabase server = new ServerDatabase(context);
        AtomicReference<Object[]> answer = new AtomicReference<>();

        EntityCategory category = new EntityCategory("Books", "-");
        category.setFkSubscription(utilities.getFkSubscription());
        server.category().requestInsert(category, (s, e, m) -> answer.set(new Object[]{s, e, m}));
        // Index 1 is the error flag, which must be false for a created row.
        assertEquals(false, await(answer)[1]);
        int pkCategory = room.DaoCategory().getBySubscription(utilities.getFkSubscription()).get(0).getPkCategory();
        // The reference is cleared so the next await waits for the new reply and not the old one.
        answer.set(null);
        server.project().requestInsert(new EntityProject("Home", 0.0, 1, utilities.getFkSubscription()),
                (s, e, m) -> answer.set(new Object[]{s, e, m}));
        assertEquals(false, await(answer)[1]);
        int pkProject = room.DaoProject().getBySubscriptionSelected(utilities.getFkSubscription()).getPkProject();
        answer.set(null);
        server.movement().requestInsert(movement(9.0, pkCategory, pkProject, utilities.getPkUser()),
                (s, e, m) -> answer.set(new Object[]{s, e, m}));

        Object[] result = await(answer);
        assertEquals(true, result[0]);
        assertEquals(false, result[1]);
        EntityMovement stored = room.DaoMovement().getAll().get(0);
        assertEquals(9.0, stored.getAmount(), 0.0);
        assertNotNull(this.server.store().get("movements", stored.getPkMovement()));
    }

    @Test
    public void passwordMailGoesThroughTheMailerSetting() throws Exception {
        signUp();
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new ServerDatabase(context).user().requestSendCode(EMAIL, PASSWORD, true,
                (s, e, m, owner) -> answer.set(new Object[]{s, e, m, owner}));

        Object[] result = await(answer);
        assertEquals(true, result[0]);
        assertEquals(true, result[3]);
        // The server writes each sent mail as a file in its outbox directory, so exactly one file
        // means exactly one mail.
        java.io.File[] mails = server.outbox().listFiles();
        assertEquals(1, mails.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(mails[0].toPath())).contains(PASSWORD));
    }

    private static EntityMovement movement(double amount, int category, int project, int user) {
        EntityMovement movement = new EntityMovement();
        movement.setAmount(amount);
        movement.setSign("-");
        // The amount is cut to an int and appended to the date prefix, so 3.5 and 7.0 give
        // distinct dates ending in 13 and 17.
        movement.setDateIdx("2026/12/1" + (int) amount);
        movement.setDate("2026/12/1" + (int) amount);
        movement.setFkCategory(category);
        movement.setFkProject(project);
        movement.setFkUser(user);
        return movement;
    }
}
