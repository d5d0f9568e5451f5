/*
 * Checks that databases written by earlier versions move into Room. createSpanishDatabase writes a
 * version 1 file with Spanish table names; ActivityMain detects it and starts
 * ActivityUpdateTables, which copies on a worker thread and then starts ActivityMain again.
 * runUpdateTables drives that screen by alternating looper time and real sleeps until it starts
 * the next activity. A second test writes data through DatabaseV2 and lets ActivityMain's own
 * start move it.
 */
package mic.app.gastosdecompras.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.utils.Currency;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 14: the legacy database of earlier versions moves into Room from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Only Room is reset here.
        TestSupport.resetRoom(context);
    }

    /** The first versions' file: Spanish tables, two projects, three categories, five movements. */
    private void createSpanishDatabase() {
        // The file is named "database" and version 1 is set before closing, which is the state the
        // start-up checks.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database"), null);
        db.execSQL("CREATE TABLE proyectos (proyecto TEXT, saldo_inicial REAL, activo INTEGER)");
        db.execSQL("CREATE TABLE categorias (categoria TEXT, signo TEXT)");
        db.execSQL("CREATE TABLE movimientos (proyecto TEXT, categoria TEXT, cantidad REAL, signo TEXT,"
                + " detalle TEXT, fecha TEXT, hora TEXT)");
        // Casa starts at 100 and is active; Auto starts at 50 and is inactive.
        db.execSQL("INSERT INTO proyectos VALUES ('Casa', 100, 1), ('Auto', 50, 0)");
        db.execSQL("INSERT INTO categorias VALUES ('Sueldo', '+'), ('Comida', '-'), ('Gasolina', '-')");
        // Dates are day/month/year; the copy must turn them into year/month/day.
        db.execSQL("INSERT INTO movimientos VALUES ('Casa', 'Sueldo', 1000, '+', 'enero', '05/01/2020', '10:00'),"
                + " ('Casa', 'Comida', 20.5, '-', '', '06/01/2020', '11:00'),"
                + " ('Casa', 'Comida', 30, '-', '', '07/01/2020', '12:00'),"
                + " ('Auto', 'Gasolina', 40, '-', '', '08/01/2020', '13:00'),"
                + " ('Auto', 'Gasolina', 45, '-', '', '20/02/2020', '14:00')");
        db.setVersion(1);
        db.close();
    }

    /** Runs the copy of ActivityUpdateTables (a worker thread) until it opens the main screen. */
    private Intent runUpdateTables(Intent intent) throws InterruptedException {
        Activity update = Robolectric.buildActivity(ActivityUpdateTables.class, intent).setup().get();
        // The progress bar proves the update layout is shown before the copy runs.
        assertNotNull(update.findViewById(R.id.progressBar));
        // Up to 200 rounds, each advancing the main looper by 100 ms and sleeping 25 ms of real
        // time, give the worker thread about five seconds to finish.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The first activity the update screen starts is returned; null means it is still
            // working.
            Intent next = shadowOf(update).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("ActivityUpdateTables never finished");
    }

    private Map<String, Double> amountsByProject() {
        Room room = Room.Companion.database(context);
        Map<String, Double> totals = new HashMap<>();
        for (EntityMovement movement : room.DaoMovement().getAll()) {
            // Each movement's project is looked up by key, so a movement whose project key is
            // missing would fail here with a NullPointerException.
            EntityProject project = room.DaoProject().get(movement.getFkProject());
            // The key is project name plus sign, so Casa's two expenses 20.5 and 30 sum under
            // "Casa-" to 50.5.
            totals.merge(project.getProjectName() + movement.getSign(), movement.getAmount(), Double::sum);
        }
        return totals;
    }

    @Test
    public void spanishTablesMoveIntoRoomAndTheForcedUpdateDuplicatesNothing() throws Exception {
        createSpanishDatabase();

        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The legacy file makes the main screen redirect to the update screen instead of showing
        // home.
        Intent toUpdate = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityUpdateTables.class.getName(), toUpdate.getComponent().getClassName());
        Intent toMain = runUpdateTables(toUpdate);
        assertEquals(ActivityMain.class.getName(), toMain.getComponent().getClassName());
        Robolectric.buildActivity(ActivityMain.class, toMain).setup();

        Room room = Room.Companion.database(context);
        assertEquals(2, room.DaoProject().getAll().size());
        assertEquals(3, room.DaoCategory().getAll().size());
        List<EntityMovement> movements = room.DaoMovement().getAll();
        assertEquals(5, movements.size());
        // The first movement's date 05/01/2020 becomes 2020/01/05; this relies on getAll returning
        // the movements in the order they were copied.
        assertEquals("2020/01/05", movements.get(0).getDate());
        Map<String, Double> totals = amountsByProject();
        assertEquals(1000, totals.get("Casa+"), 0.001);
        assertEquals(50.5, totals.get("Casa-"), 0.001);
        // Auto's two fuel expenses 40 and 45 add up to 85.
        assertEquals(85, totals.get("Auto-"), 0.001);

        // Help's hidden forced update copies the old tables again.
        Intent force = new Intent(context, ActivityUpdateTables.class).putExtra("force_update_tables", true);
        Robolectric.buildActivity(ActivityMain.class, runUpdateTables(force)).setup();
        // The legacy movements table still holds 5 rows and Room also holds 5, so the second copy
        // added no duplicates.
        assertEquals(5, new DatabaseV2(context).getCount("movements", "_ROW_"));
        assertEquals(5, Room.Companion.database(context).DaoMovement().getAll().size());
    }

    @Test
    public void theUpdateScreenWithNothingToCopyOpensMain() throws Exception {
        // With no legacy data the update screen goes straight on to the main screen.
        Intent toMain = runUpdateTables(new Intent(context, ActivityUpdateTables.class));
        assertEquals(ActivityMain.class.getName(), toMain.getComponent().getClassName());
    }

    /** A movement the earlier version deleted but had not synced yet (local_delete 1) stays out of home's total. */
    @Test
    public void v2DatabaseMovesIntoRoom() {
        DatabaseV2 legacy = new DatabaseV2(context);
        legacy.insertProject("Casa", 100, 1);
        legacy.insertCategory("Comida", "-");
        int project = legacy.getProjectByNameInt("Casa");
        int category = legacy.getCategoryPk("Comida", "-");
        legacy.insertMovement(12.5, "-", "pan", "2021/03/04", "09:30", category, project, 0, 0);
        legacy.insertMovement(7, "-", "leche", "2021/03/05", "10:00", category, project, 0, 1);
        legacy.close();

        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Home shows 12.5 as expense, not 19.5, so the movement marked deleted in the legacy data
        // did not count.
        assertEquals(new Currency(context).format(12.5), ((TextView) main.findViewById(R.id.textExpense)).getText().toString());

        Room room = Room.Companion.database(context);
        EntityMovement movement = room.DaoMovement().getAll().get(0);
        assertEquals(12.5, movement.getAmount(), 0.001);
        assertEquals("Casa", room.DaoProject().get(movement.getFkProject()).getProjectName());
        assertEquals("Comida", room.DaoCategory().get(movement.getFkCategory()).getCategoryName());
        // The date index joins date and time with a space.
        assertEquals("2021/03/04 09:30", movement.getDateIdx());
    }
}
