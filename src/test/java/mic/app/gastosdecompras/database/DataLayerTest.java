/*
 * Exercises the Room data layer directly, with no screen involved. Entities written through the
 * DAOs are read back, JSON answers are fed through the per-table managers, and a backup built from
 * the managers' json() output is restored by SaveDataBackup. Each test takes its database from
 * TestSupport.freshInstall and hands it back to resetRoom afterwards. Manager callbacks report
 * (success, error, message), and the tests keep only the latest one, so each assertion reflects
 * the call just made. Parent keys matter throughout: a row whose user, currency, subscription or
 * category is absent is refused.
 */
package mic.app.gastosdecompras.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.manager.CategoryDatabase;
import mic.app.gastosdecompras.database.manager.MovementDatabase;
import mic.app.gastosdecompras.database.manager.PreferenceDatabase;
import mic.app.gastosdecompras.database.manager.ProjectDatabase;
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase;
import mic.app.gastosdecompras.database.manager.UserDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context context;
    /**
     * The database from freshInstall; every DAO read and write in these tests goes through it.
     */
    private Room room;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        room = TestSupport.freshInstall(context);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetRoom(context);
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Returns the latest (success, error) pair that a manager callback stored; index 0 is the
     * success flag the tests assert on. It is null if no callback has run yet, so indexing it
     * would throw NullPointerException.
     */
    private static Boolean[] result(AtomicReference<Boolean[]> ref) {
        return ref.get();
    }

    @Test
    public void movementCategoryAndProjectAreStoredAndReadBack() {
        // Seeds the default categories and projects for subscription key 0 first, because the
        // movement below points at category 4 and at the selected project.
        room.DaoCategory().insert(Room.Companion.getCategories(context, 0));
        room.DaoProject().insert(Room.Companion.getProjects(context, 0));
        // Whichever project the seeding marked as selected; the movement is filed under it, and
        // the last assertions check that it still reports selected as 1 and owns exactly one
        // movement.
        int project = new DatabaseRepeatProcess(context).getSelectedProjectPk();

        EntityMovement movement = new EntityMovement();
        movement.setAmount(62.5);
        movement.setSign("-");
        movement.setDetail("bread");
        // Category 4 is one of the seeded defaults, and reading it back resolves to the string
        // resource category_04.
        movement.setFkCategory(4);
        movement.setFkProject(project);
        movement.setFkUser(0);
        room.DaoMovement().insert(movement);

        // getList filters by project and sign, so the "-" row just inserted is the first and only
        // match.
        EntityMovement stored = room.DaoMovement().getList(project, "-").get(0);
        assertEquals(62.5, stored.getAmount(), 0.0);
        assertEquals("bread", stored.getDetail());
        assertEquals(context.getString(mic.app.gastosdecompras.R.string.category_04),
                room.DaoCategory().get(stored.getFkCategory()).getCategoryName());
        assertEquals(1, room.DaoProject().get(project).getSelected());
        assertEquals(1, room.DaoMovement().getByProject(project).size());
    }

    @Test
    public void serverAnswerLandsInTablesWithForeignKeyChecks() throws Exception {
        AtomicReference<Boolean[]> last = new AtomicReference<>();
        // The user arrives first because everything that follows hangs off it by key: user 5, then
        // subscription 9, category 100, project 200 and movement 300.
        new UserDatabase(context).userJson(json("{pk_user:5,email:'a@b.c',fk_currency:68,server_date:'d1'}"),
                (s, e, m) -> last.set(new Boolean[]{s, e}));
        assertTrue(result(last)[0]);
        new SubscriptionDatabase(context).subscriptionJson(json("{pk_subscription:9,fk_user:5}"), 0,
                (s, e, m) -> last.set(new Boolean[]{s, e}));
        assertTrue(result(last)[0]);
        // The second category names subscription 77, which does not exist, so only category 100 is
        // stored; the result of this array call is not asserted.
        new CategoryDatabase(context).categoryJsonArray(new JSONArray(
                "[{pk_category:100,category_name:'Food',sign:'-',fk_subscription:9,server_date:'d1'},"
                        + "{pk_category:101,category_name:'Lost',sign:'-',fk_subscription:77,server_date:'d1'}]"),
                (s, e, m) -> last.set(new Boolean[]{s, e}));
        new ProjectDatabase(context).projectJsonArray(new JSONArray(
                "[{pk_project:200,project_name:'Home',initial_balance:10,fk_subscription:9,server_date:'d1'}]"),
                (s, e, m) -> last.set(new Boolean[]{s, e}));
        // Movement 301 points at category 101, which was refused above, so it is dropped as well;
        // the array still reports success because the other row is written.
        new MovementDatabase(context).movementJsonArray(new JSONArray(
                "[{pk_movement:300,amount:12.5,sign:'-',date_idx:'2026/01/02',fk_project:200,fk_category:100,fk_user:5,server_date:'d1'},"
                        + "{pk_movement:301,amount:3,sign:'-',fk_project:200,fk_category:101,fk_user:5,server_date:'d1'}]"),
                (s, e, m) -> last.set(new Boolean[]{s, e}));
        assertTrue(result(last)[0]);

        assertEquals("Food", room.DaoCategory().get(100).getCategoryName());
        assertNull(room.DaoCategory().get(101));
        assertEquals(10.0, room.DaoProject().get(200).getInitialBalance(), 0.0);
        assertEquals(12.5, room.DaoMovement().get(300).getAmount(), 0.0);
        // A row written from a server answer keeps localUpdate at 0.
        assertEquals(0, room.DaoMovement().get(300).getLocalUpdate());
        assertNull(room.DaoMovement().get(301));

        // A row whose parent is missing is refused with a message, and nothing is written.
        AtomicReference<String> message = new AtomicReference<>();
        // Currency 999 is absent, so the user is refused, and the message names the missing key.
        new UserDatabase(context).userJson(json("{pk_user:6,fk_currency:999}"),
                (s, e, m) -> { last.set(new Boolean[]{s, e}); message.set(m); });
        assertFalse(result(last)[0]);
        assertTrue(message.get().contains("999"));
        // User 42 was never stored, so the refusal message starts with "User not found" and no
        // preference row 4 appears.
        new PreferenceDatabase(context).preferenceJson(json("{pk_preference:4,fk_user:42}"),
                (s, e, m) -> { last.set(new Boolean[]{s, e}); message.set(m); });
        assertFalse(result(last)[0]);
        assertTrue(message.get().startsWith("User not found"));
        assertNull(room.DaoPreference().getPk(4));
    }

    @Test
    public void backupRestoredBySaveDataFillsTables() throws Exception {
        // Default data for subscription 0 plus one income movement in category 3 gives the backup
        // something in every table it collects.
        room.DaoCategory().insert(Room.Companion.getCategories(context, 0));
        room.DaoProject().insert(Room.Companion.getProjects(context, 0));
        DatabaseRepeatProcess process = new DatabaseRepeatProcess(context);
        EntityMovement movement = new EntityMovement();
        movement.setAmount(1920);
        movement.setSign("+");
        movement.setFkCategory(3);
        movement.setFkProject(process.getSelectedProjectPk());
        room.DaoMovement().insert(movement);

        // Each manager's json() wraps its rows under "values"; only those arrays go into the
        // backup, keyed by the table names that saveData reads.
        JSONObject backup = new JSONObject()
                .put("users", new UserDatabase(context).json().getJSONArray("values"))
                .put("subscriptions", new SubscriptionDatabase(context).json().getJSONArray("values"))
                .put("projects", new ProjectDatabase(context).json().getJSONArray("values"))
                .put("categories", new CategoryDatabase(context).json().getJSONArray("values"))
                .put("movements", new MovementDatabase(context).json().getJSONArray("values"));
        // Deleting every user also empties the movements, as the next assertion shows, so the
        // restore has to rebuild the dependent tables from the backup alone.
        room.DaoUser().deleteAll();
        assertEquals(0, room.DaoMovement().getAll().size());

        AtomicReference<Boolean> done = new AtomicReference<>();
        // saveData reports a single Boolean, which done::set captures for the assertion.
        new SaveDataBackup(context).saveData(backup, done::set);

        assertTrue(done.get());
        // The sixteen default categories and the one project come back, and the restored movement
        // still resolves to a "+" category.
        assertEquals(16, room.DaoCategory().getCount());
        assertEquals(1, room.DaoProject().getCount());
        EntityMovement restored = room.DaoMovement().getAll().get(0);
        assertEquals(1920.0, restored.getAmount(), 0.0);
        assertEquals("+", room.DaoCategory().get(restored.getFkCategory()).getSign());
    }
}
