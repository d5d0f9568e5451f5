/*
 * Runs FragmentProjects inside a bare activity and works its list the way a user would, through
 * the new-project link, the shared add/edit dialog, and each row's menu for select, edit and
 * delete. Results are checked both in the list adapter and in the project table, with
 * DatabaseRepeatProcess reporting the selected project. Every test starts a LocalServer, but only
 * the logged-in test signs up and logs in, after which a new project goes to the server and is
 * saved locally under the server's key.
 */
package mic.app.gastosdecompras.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.models.ModelProjectSelector;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Utilities;
import stubs.server.LocalServer;

/** Issue 8: projects list, add, edit, select, delete, through FragmentProjects. */
@RunWith(RobolectricTestRunner.class)
public class FragmentProjectsTest {

    private Context context;
    private Room room;
    private LocalServer server;
    /**
     * The projects ListView of the fragment opened last; openScreen must run before any helper
     * that reads it.
     */
    private ListView list;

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

    private void openScreen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() creates it, so the fragment's layout
        // inflates under AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FragmentProjects fragment = new FragmentProjects();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Kept so the helpers can find rows by name and reach the rest of the screen through its
        // root view.
        list = fragment.requireView().findViewById(R.id.listProjects);
    }

    /** Fills the shown add/edit dialog and presses OK. */
    private static void fill(String name, String balance) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editProject)).setText(name);
        ((EditText) dialog.findViewById(R.id.editBalance)).setText(balance);
        dialog.findViewById(R.id.buttonOk).performClick();
    }

    private void add(String name, String balance) {
        // The new-project link sits outside the list, so it is found through the root view.
        list.getRootView().findViewById(R.id.textNewProject).performClick();
        fill(name, balance);
    }

    /**
     * Scans the adapter in order by project name and returns -1 when no row has that name, which
     * the delete check relies on.
     */
    private int position(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ModelProjectSelector) list.getAdapter().getItem(i)).getProjectName().equals(name)) return i;
        }
        return -1;
    }

    /** Opens a row's options and picks one: 0 select, 1 edit, 2 delete. */
    private void option(String name, int option) {
        // The row click opens its options dialog, and the menu list inside that dialog then takes
        // the chosen option.
        list.performItemClick(null, position(name), 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listMenu)).performItemClick(null, option, 0);
    }

    private EntityProject project(String name) {
        // Looks the project up by name under subscription key 0, the key these logged-out tests
        // use; it returns null when nothing matches.
        return room.DaoProject().getProject(name, 0);
    }

    @Test
    public void addRenameRebalanceSelectAndDelete() {
        openScreen();
        add("Home", "100");
        add("Trip", "50");
        assertEquals(2, list.getAdapter().getCount());

        option("Home", 1);
        // The edit dialog reuses the add form, so fill renames Home to House and sets the new
        // balance.
        fill("House", "250.5");
        assertNull(project("Home"));
        // Home was added first and so is the selected project; the selected key equals House's
        // key, and it shows the new balance of 250.5.
        int house = project("House").getPkProject();
        // The home card shows the selected project (the first one added) with its initial balance.
        DatabaseRepeatProcess process = new DatabaseRepeatProcess(context);
        assertEquals(house, process.getSelectedProjectPk());
        assertEquals(250.5, room.DaoProject().get(process.getSelectedProjectPk()).getInitialBalance(), 0.0);

        // Option 0 selects Trip, and both the stored selection and the adapter row's flag follow
        // it.
        option("Trip", 0);
        assertEquals(project("Trip").getPkProject(), process.getSelectedProjectPk());
        assertTrue(((ModelProjectSelector) list.getAdapter().getItem(position("Trip"))).isSelected());

        option("House", 2);
        // Delete asks for confirmation. The row stays in the table with deleted and localDeleted
        // set to 1, but the list drops it, leaving only Trip.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(1, room.DaoProject().get(house).getDeleted());
        assertEquals(1, room.DaoProject().get(house).getLocalDeleted());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(-1, position("House"));
    }

    @Test
    public void blankNameIsRefused() {
        openScreen();
        // A name made only of spaces counts as blank, so the test sees a project_valid_name toast,
        // the dialog stays open, and no row is stored.
        add("   ", "10");
        assertEquals(context.getString(R.string.project_valid_name), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, room.DaoProject().getAll().size());
    }

    @Test
    public void loggedInNewProjectGetsItsServerKey() throws Exception {
        EntityUser user = new EntityUser();
        user.setEmail("ana@example.org");
        user.setPassword("secret1");
        EntitySubscription subscription = new EntitySubscription();
        subscription.setOrderId("GPA.1");
        subscription.setToken("token-1");
        subscription.setType(1);
        // Play knows the purchase, so the stand-in keeps the subscription live.
        server.store().insert("play_purchases", new JSONObject().put("order_id", "GPA.1").put("token", "token-1")
                .put("product_id", "monthly_plan").put("purchase_time", System.currentTimeMillis()));
        // Signs up and then logs in. answer is cleared between the two so that each wait sees its
        // own reply, and the login must answer true.
        AtomicReference<Object> answer = new AtomicReference<>();
        new ServerDatabase(context).user().requestInsert(user, new EntityPreference(), subscription, (s, e, m) -> answer.set(s));
        TestSupport.idleUntil(() -> answer.get() != null);
        answer.set(null);
        new DatabaseRepeatProcess(context).login("ana@example.org", "secret1", 0, (s, e, m) -> answer.set(s));
        TestSupport.idleUntil(() -> answer.get() != null);
        assertEquals(true, answer.get());
        // The subscription key that the login stored; the new project is looked up under it rather
        // than under 0.
        int fkSubscription = new Utilities(context).getFkSubscription();

        openScreen();
        add("Office", "75");
        // Saving goes through the server, so the test waits until the project appears under the
        // logged-in subscription.
        TestSupport.idleUntil(() -> room.DaoProject().getProject("Office", fkSubscription) != null);
        EntityProject saved = room.DaoProject().getProject("Office", fkSubscription);
        // A server date and a localUpdate of 0 mark a row that came back from the server, and the
        // server holds a project with the same key and name.
        assertNotNull(saved.getServerDate());
        assertEquals(0, saved.getLocalUpdate());
        assertEquals("Office", server.store().get("projects", saved.getPkProject()).getString("project_name"));
        // The add dialog is closed once the save has been answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
