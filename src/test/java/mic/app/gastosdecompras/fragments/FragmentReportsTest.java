/*
 * Builds FragmentReports over a new install that holds three movements dated now and one dated a
 * year ago, then reads what the screen shows. That covers the per-category rows, the income,
 * expense and balance texts, the chart opened in ActivityGraph, and the xls file that share
 * produces. Amounts are compared as strings formatted by the same Currency the screen uses, so
 * expected and shown text are produced the same way. The totals used throughout are food 10 + 5.5
 * = 15.5 and transport 20 as expenses and salary 100 as income; the period filter decides whether
 * the year-old transport movement counts.
 */
package mic.app.gastosdecompras.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.activities.ActivityGraph;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.graphics.ChartView;
import mic.app.gastosdecompras.utils.Currency;

/**
 * The reports screen of a new install: two expense categories and one income category with
 * movements, one of them a year old.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentReportsTest {

    private Context context;
    private AppCompatActivity activity;
    private Room room;
    /**
     * Formats the expected amounts exactly as the screen does, so rows can be compared as strings.
     */
    private Currency currency;
    private EntityCategory food;
    private EntityCategory transport;
    private EntityCategory salary;
    private View view;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        room = TestSupport.freshInstall(context);
        // Seeds default categories and projects for subscription 0. The first two expense
        // categories and the first income one then serve as food, transport and salary, whatever
        // their names are.
        room.DaoCategory().insert(Room.Companion.getCategories(context, 0));
        room.DaoProject().insert(Room.Companion.getProjects(context, 0));
        List<EntityCategory> expenses = room.DaoCategory().getBySign("-");
        food = expenses.get(0);
        transport = expenses.get(1);
        salary = room.DaoCategory().getBySign("+").get(0);
        currency = new Currency(context);

        Calendar now = Calendar.getInstance();
        Calendar lastYear = Calendar.getInstance();
        // One year back from now, which puts transport outside the current month.
        lastYear.add(Calendar.YEAR, -1);
        movement(food, 10, now);
        movement(food, 5.5, now);
        movement(transport, 20, lastYear);
        movement(salary, 100, now);

        FragmentReports fragment = new FragmentReports();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idles the main looper so the report is loaded into the view before the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        view = fragment.requireView();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetRoom(context);
    }

    /** A movement of the selected project with its period columns, as the add screen saves it. */
    private void movement(EntityCategory category, double amount, Calendar date) {
        // The sign is copied from the category, so the movement lands on that category's side of
        // the report.
        EntityMovement movement = new EntityMovement();
        movement.setAmount(amount);
        movement.setSign(category.getSign());
        movement.setFkCategory(category.getPkCategory());
        movement.setFkProject(new DatabaseRepeatProcess(activity).getSelectedProjectPk());
        // Formats the Calendar as a four-digit year with two-digit month and day, separated by
        // slashes, and fixes the time at 10:00; setDateTime fills the period columns the filters
        // read.
        movement.setDateTime(String.format(Locale.US, "%1$tY/%1$tm/%1$td", date), "10:00");
        room.DaoMovement().insert(movement);
    }

    /** The report's rows: category name to the amount shown. */
    @SuppressWarnings("unchecked")
    private Map<String, String> rows() {
        // Each adapter item is a map with name and amount keys; the cast is unchecked, hence the
        // suppression.
        ListView list = view.findViewById(R.id.listReports);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
            rows.put(row.get("name"), row.get("amount"));
        }
        return rows;
    }

    private void pickFilter(int position) {
        // The filter button opens a dialog, and its listOptions row is then tapped; the tests
        // below show that position 0 lists income and position 1 lists expenses.
        view.findViewById(R.id.buttonFilter).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listOptions);
        options.performItemClick(null, position, position);
    }

    /**
     * Takes alternating category and Double pairs. A plain int such as 20 would fail the Double
     * cast, which is why the tests write 20.0.
     */
    private Map<String, String> expected(Object... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(((EntityCategory) pairs[i]).getCategoryName(), currency.format((Double) pairs[i + 1]));
        }
        return map;
    }

    @Test
    public void reportShowsCategoryTotalsForExpenseIncomeAndPeriod() {
        // The opening state shows expenses over all periods, so the year-old transport 20 is
        // listed, income shows 100, and expense shows 15.5 + 20 = 35.5.
        assertEquals(expected(food, 15.5, transport, 20.0), rows());
        assertEquals(currency.format(100), ((TextView) view.findViewById(R.id.textIncome)).getText().toString());
        assertEquals(currency.format(35.5), ((TextView) view.findViewById(R.id.textExpense)).getText().toString());

        pickFilter(0);
        assertEquals(expected(salary, 100.0), rows());

        // Back to expenses, then limited to this month: transport drops out, and the balance reads
        // 100 - 15.5 = 84.5.
        pickFilter(1);
        view.findViewById(R.id.buttonMonth).performClick();
        assertEquals(expected(food, 15.5), rows());
        assertEquals(currency.format(84.5), ((TextView) view.findViewById(R.id.textBalance)).getText().toString());
    }

    @Test
    public void chartOpensAndDrawsTheTotalsOfTheSign() {
        // The chart button starts ActivityGraph with the report's sign, which is "-" for the
        // default expense view.
        view.findViewById(R.id.buttonChart).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGraph.class.getName(), intent.getComponent().getClassName());
        assertEquals("-", intent.getStringExtra("sign"));

        ActivityGraph graph = Robolectric.buildActivity(ActivityGraph.class, intent).setup().get();
        ChartView chart = (ChartView) ((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0);
        // Gives the chart a 464 by 800 size, since it is drawn outside a real layout pass.
        chart.layout(0, 0, 464, 800);
        List<String> texts = new ArrayList<>();
        List<Float> bars = new ArrayList<>();
        // This Canvas records each text drawn and each rectangle's width instead of painting, so
        // the chart's output can be asserted.
        chart.draw(new Canvas(Bitmap.createBitmap(464, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(right - left);
            }
        });
        // There is exactly one label per expense category, made of the name, two spaces and the
        // formatted total.
        assertEquals(2, texts.size());
        assertTrue(texts.contains(food.getCategoryName() + "  " + currency.format(15.5)));
        assertTrue(texts.contains(transport.getCategoryName() + "  " + currency.format(20)));
        // The largest total fills the width inside the margins; the other bar is in proportion.
        assertTrue(bars.contains(400f));
        // Transport's 20 takes the full 400 of the 464-pixel width, leaving 64 for the margins,
        // and food gets 400 × 15.5 / 20 = 310.
        assertTrue(bars.contains(400f * 15.5f / 20f));
    }

    /** Share exports the report, then shows the share dialog on the file. */
    private File share() {
        // The file name is read from the share dialog and resolved in the documents folder, where
        // the export writes it.
        view.findViewById(R.id.buttonShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((TextView) dialog.findViewById(R.id.textFile)).getText().toString();
        return new File(new FileManager(activity).getFolderDocuments(), name);
    }

    @Test
    public void reportExportsTheTotalsToAnXlsFile() throws Exception {
        File file = share();
        // Reads the exported workbook with jxl. Data rows start at row 5, with the category name
        // in column 1 and its total as a number in column 2.
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        Map<String, Double> cells = new HashMap<>();
        for (int row = 5; row < sheet.getRows(); row++) {
            cells.put(sheet.getCell(1, row).getContents(), ((NumberCell) sheet.getCell(2, row)).getValue());
        }
        Map<String, Double> totals = new HashMap<>();
        totals.put(food.getCategoryName(), 15.5);
        totals.put(transport.getCategoryName(), 20.0);
        // Only the two expense categories are exported, with the all-period totals of 15.5 and 20.
        assertEquals(totals, cells);
    }

    @Test
    public void shareDialogSavesTheFileInTheChosenFolder() {
        File file = share();
        // Save opens a folder list. The text of item 1 is taken as the folder path, and tapping it
        // copies the file there with the same length.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.listOptions);
        File folder = new File(folders.getAdapter().getItem(1).toString());
        folders.performItemClick(null, 1, 1);

        File saved = new File(folder, file.getName());
        assertTrue(saved.exists());
        assertEquals(file.length(), saved.length());
    }

    @Test
    public void shareWithAnAppSendsTheFileThroughTheFileProvider() {
        // Registers one app that handles ACTION_SEND for the xls type, so the share list has an
        // entry at position 0.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel"), mail);
        File file = share();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonShare).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listOptions)).performItemClick(null, 0, 0);

        // The send intent is read from the application's started activities. Its stream is a
        // content URI of the app's FileProvider under external_files/Documents, not a file path.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content://mic.app.gastosdecompras.fileprovider/external_files/Documents/" + file.getName(),
                sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
