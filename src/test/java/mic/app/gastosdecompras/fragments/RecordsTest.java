/*
 * Robolectric tests that drive the records screens through their real views: the add form, the
 * records list with its filters, and the edit and delete dialogs. Each test checks what the screen
 * shows and what reached the Room database. setUp builds a fresh logged-out install, seeds the
 * default categories and projects, and starts a bare AppCompatActivity. show places each fragment
 * into that activity. Rows enter either through the add form (addRecord), which exercises
 * validation and date stamping, or straight through the DAO (insert) when a test needs a fixed
 * date. tearDown resets Room so no rows leak into the next test.
 */
package mic.app.gastosdecompras.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private Context context;
    private Room room;
    private AppCompatActivity activity;
    /**
     * Key of the selected project, read once after seeding. insert writes rows into it and the DAO
     * queries in the assertions read from it, so both sides refer to the same project.
     */
    private int project;

    /** A new install, logged out, with the default categories and projects. */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        room = TestSupport.freshInstall(context);
        // Categories and projects are seeded before getSelectedProjectPk runs, so that lookup
        // happens against a database that already holds projects.
        room.DaoCategory().insert(Room.Companion.getCategories(context, 0));
        room.DaoProject().insert(Room.Companion.getProjects(context, 0));
        project = new DatabaseRepeatProcess(context).getSelectedProjectPk();
        // setup() takes the activity through create, start and resume, so fragment transactions
        // can be committed into it right away.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetRoom(context);
    }

    /**
     * replace, not add, so each call swaps out the fragment shown before it. commitNow runs the
     * transaction synchronously, so requireView() is valid as soon as this returns.
     */
    private <T extends Fragment> T show(T fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Fills the add form as a user would and presses save. */
    private void addRecord(String sign, String amount, String detail) {
        // The sign passed to the fragment decides whether the form records an expense ("-") or an
        // income ("+").
        View view = show(new FragmentAddRecords(sign)).requireView();
        ((EditText) view.findViewById(R.id.editAmount)).setText(amount);
        ((EditText) view.findViewById(R.id.editDetail)).setText(detail);
        view.findViewById(R.id.buttonSave).performClick();
        // Idling the main looper finishes any work the save posted. Only then may the assertions
        // read the database or the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a row directly, skipping the form, so a test can choose any date; the time is always
     * 10:30.
     */
    private void insert(String sign, double amount, String detail, String date) {
        EntityMovement movement = new EntityMovement();
        movement.setSign(sign);
        movement.setAmount(amount);
        movement.setDetail(detail);
        movement.setDateTime(date, "10:30");
        movement.setFkProject(project);
        // Picks one of two fixed category keys by sign, so this relies on the default categories
        // seeded in setUp.
        movement.setFkCategory(sign.equals("+") ? 1 : 4);
        room.DaoMovement().insert(movement);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row's view from the adapter and clicks it, passing the position as the id too,
     * the way a tap on a dialog's menu list would arrive.
     */
    private static void pick(Dialog dialog, int listId, int position) {
        ListView list = dialog.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void addedExpenseAndIncomeAreListedWithFormattedAmounts() {
        addRecord("-", "12.5", "bread");
        addRecord("+", "100", "salary");

        View list = show(new FragmentListRecords()).requireView();
        ListView listView = list.findViewById(R.id.listRecords);
        assertEquals(2, listView.getAdapter().getCount());
        // The test does not rely on the list's order. If item 0 is the expense, bread is at index
        // 0; otherwise it is at 1.
        int bread = ((EntityMovement) listView.getAdapter().getItem(0)).getSign().equals("-") ? 0 : 1;
        View row = listView.getAdapter().getView(bread, null, listView);
        assertEquals("bread", text(row, R.id.textDetail));
        // The row shows the raw amount "12.5", while the totals below go through Currency
        // formatting.
        assertEquals("12.5", text(row, R.id.textAmount));
        Currency currency = new Currency(context);
        assertEquals(currency.format(100), text(list, R.id.textIncome));
        assertEquals(currency.format(12.5), text(list, R.id.textExpense));
        // The balance is income minus expense: 100 - 12.5 = 87.5.
        assertEquals(currency.format(87.5), text(list, R.id.textBalance));

        EntityMovement stored = room.DaoMovement().getList(project, "-").get(0);
        String today = new Functions(context).getDate();
        assertEquals(today, stored.getDate());
        // The index column is the date, a space, then the hour, so it sorts by date and then by
        // time.
        assertEquals(today + " " + stored.getHour(), stored.getDateIdx());
        // A saved record carries localUpdate 1, the same flag the sync tests use for rows that
        // still have to be uploaded.
        assertEquals(1, stored.getLocalUpdate());
    }

    @Test
    public void timePickedInThePickerIsStoredListedAndEdited() {
        View add = show(new FragmentAddRecords("-")).requireView();
        ((EditText) add.findViewById(R.id.editAmount)).setText("30");
        add.findViewById(R.id.textTime).performClick();
        TestSupport.pickTime(activity, 21, 5);
        add.findViewById(R.id.buttonSave).performClick();
        // The picked 21:05 is stored as a zero-padded 24-hour string.
        assertEquals("21:05", room.DaoMovement().getList(project).get(0).getHour());

        View list = show(new FragmentListRecords()).requireView();
        ListView listView = list.findViewById(R.id.listRecords);
        // The list shows the same time in 12-hour form after the date: 21:05 becomes 09:05 PM.
        assertTrue(text(listView.getAdapter().getView(0, null, listView), R.id.textDate).endsWith(" - 09:05 PM"));
        // Tapping a row opens the edit dialog, which is then fetched as the latest dialog.
        listView.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.textTime).performClick();
        TestSupport.pickTime(activity, 7, 45);
        edit.findViewById(R.id.buttonOk).performClick();
        // The edited time 7:45 is stored with a leading zero as "07:45".
        assertEquals("07:45", room.DaoMovement().getList(project).get(0).getHour());
    }

    @Test
    public void listFiltersBySignPeriodAndText() {
        String today = new Functions(context).getDate();
        insert("-", 10, "bread", today);
        insert("+", 100, "salary", today);
        // This row has an old date, so it only drops out once a period filter is applied.
        insert("-", 50, "rent", "2001/02/03");
        View view = show(new FragmentListRecords()).requireView();
        ListView listView = view.findViewById(R.id.listRecords);
        assertEquals(3, listView.getAdapter().getCount());

        view.findViewById(R.id.buttonFilter).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.listMenu, 2);
        // Menu position 2 leaves two of the three rows.
        assertEquals(2, listView.getAdapter().getCount());

        view.findViewById(R.id.buttonMonth).performClick();
        // The month filter stacks on the sign filter, leaving a single row dated today.
        assertEquals(1, listView.getAdapter().getCount());
        view.findViewById(R.id.buttonPrevious).performClick();
        // Stepping back one month leaves nothing, and the empty-state layout becomes visible.
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutNoRecords).getVisibility());

        view.findViewById(R.id.buttonFilter).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.listMenu, 0);
        // Menu position 0 and the All button widen the filters back out, so only the search
        // narrows the list.
        view.findViewById(R.id.buttonAll).performClick();
        ((EditText) view.findViewById(R.id.editSearch)).setText("SAL");
        view.findViewById(R.id.buttonSearch).performClick();
        // The upper-case query "SAL" still finds "salary", so the search ignores case.
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("salary", ((EntityMovement) listView.getAdapter().getItem(0)).getDetail());
    }

    @Test
    public void editingARowChangesItsAmount() {
        insert("-", 10, "bread", "2026/01/20");
        View view = show(new FragmentListRecords()).requireView();
        ListView listView = view.findViewById(R.id.listRecords);
        listView.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editAmount)).setText("25,5");
        dialog.findViewById(R.id.buttonOk).performClick();

        assertEquals(25.5, room.DaoMovement().getList(project).get(0).getAmount(), 0.001);
        // The expense total on the already-shown list updates without showing the fragment again.
        assertEquals(new Currency(context).format(25.5), text(view, R.id.textExpense));
    }

    @Test
    public void deletingARowRemovesIt() {
        insert("-", 10, "bread", "2026/01/20");
        View view = show(new FragmentListRecords()).requireView();
        ((ListView) view.findViewById(R.id.listRecords)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        // Delete opens a second confirmation dialog, so the latest dialog is fetched again before
        // pressing OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();

        assertTrue(room.DaoMovement().getList(project).isEmpty());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutNoRecords).getVisibility());
    }

    @Test
    public void emptyAmountIsRefused() {
        // The amount is just a space. It must count as empty: nothing is saved and a dialog titled
        // with the required-amount message appears.
        addRecord("-", " ", "bread");

        assertTrue(room.DaoMovement().getList(project).isEmpty());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.titleDialog);
        assertEquals(context.getString(R.string.records_amount_required), title.getText().toString());
    }
}
