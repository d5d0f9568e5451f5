/*
 * Robolectric tests drive the settings fragment and the screens it leads to: date and time
 * formats, the category editor, currency format, the password lock and help. Formats and the
 * chosen currency are kept in user 0's preference and user rows, so tests that read them call
 * firstStart first to let the main screen seed those rows. Dialogs are always reached through
 * ShadowDialog.getLatestDialog, so each helper assumes the dialog it needs was the last one shown.
 * Each test starts from a fresh logged-out install and ends with Room reset.
 */
package mic.app.gastosdecompras.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.activities.ActivityCurrencyFormat;
import mic.app.gastosdecompras.activities.ActivityEditCategories;
import mic.app.gastosdecompras.activities.ActivityHelp;
import mic.app.gastosdecompras.activities.ActivityMain;
import mic.app.gastosdecompras.activities.ActivityPassword;
import mic.app.gastosdecompras.activities.ActivitySplash;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.models.ModelCurrencies;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/** Issue 9: settings and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private Context context;
    private Room room;

    /** A new install, logged out. */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        room = TestSupport.freshInstall(context);
    }

    /** The main screen's first start seeds user 0's preference row, which the formats are kept in. */
    private static void firstStart() {
        // setup() runs the activity through create, start and resume. Only the seeding side effect
        // matters, so the controller is discarded.
        Robolectric.buildActivity(ActivityMain.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetRoom(context);
    }

    private View openSettings() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() because a bare AppCompatActivity has no app theme, and
        // the settings views must inflate with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FragmentSettings fragment = new FragmentSettings();
        // commitNow makes requireView valid as soon as the transaction returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    @Test
    public void dateFormatReachesTheRecordsListDates() {
        firstStart();
        View settings = openSettings();
        Functions functions = new Functions(context);
        // The default display order is day/month/year.
        assertEquals("16/12/2026", functions.getDateToDisplay("2026/12/16"));

        // The second date option switches the display to month/day/year: the same date is now
        // shown with month and day swapped.
        settings.findViewById(R.id.radioDate2).performClick();
        assertEquals("12/16/2026", functions.getDateToDisplay("2026/12/16"));
        // Kept in the preference row, so a later Utilities (every screen makes one) keeps it.
        new Utilities(context);
        assertEquals("12/16/2026", functions.getDateToDisplay("2026/12/16"));
        // The change sets the preference row's localUpdate flag to 1.
        assertEquals(1, room.DaoPreference().getUser(0).getLocalUpdate());

        settings.findViewById(R.id.radioTime2).performClick();
        // With the second time option the 24-hour value 18:05 is shown as it is.
        assertEquals("18:05", functions.getTimeToDisplay("18:05"));
    }

    private static void saveCategory(ActivityEditCategories activity, String name) {
        // Uses whatever dialog was shown last, so the category dialog must already be open, either
        // from newCategory, the edit option, or a refused save that left it up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editCategory)).setText(name);
        dialog.findViewById(R.id.buttonOk).performClick();
    }

    private static void newCategory(ActivityEditCategories activity, String name) {
        activity.findViewById(R.id.textNewCategory).performClick();
        saveCategory(activity, name);
    }

    /**
     * Reads the database directly and skips rows flagged deleted or localDeleted, so soft-deleted
     * categories don't count as visible.
     */
    private List<String> visible(String sign) {
        return room.DaoCategory().getAll().stream()
                .filter(c -> c.getSign().equals(sign) && c.getDeleted() == 0 && c.getLocalDeleted() == 0)
                .map(EntityCategory::getCategoryName).collect(Collectors.toList());
    }

    /** Opens the row's popup and picks 0 edit or 1 delete. */
    private static void option(ActivityEditCategories activity, int row, int option) {
        ListView list = activity.findViewById(R.id.listViewCategory);
        // Tapping a row opens a popup menu. Its list then receives the chosen option as a click.
        list.performItemClick(null, row, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listMenu)).performItemClick(null, option, 0);
    }

    @Test
    public void categoriesAddRenameDelete() {
        ActivityEditCategories activity = Robolectric.buildActivity(ActivityEditCategories.class).setup().get();
        // The editor opens on the income tab, so the first category gets sign "+". tabItem1 then
        // switches to expenses for the second one.
        newCategory(activity, "Bonus");
        activity.findViewById(R.id.tabItem1).performClick();
        newCategory(activity, "Snacks");
        assertEquals(List.of("Bonus"), visible("+"));
        assertEquals(List.of("Snacks"), visible("-"));

        option(activity, 0, 0);
        // Option 0 opens the same category dialog, prefilled for the row, so saveCategory can
        // rename it.
        saveCategory(activity, "Snacks and drinks");
        assertEquals(List.of("Snacks and drinks"), visible("-"));

        option(activity, 0, 1);
        // Option 1 asks for confirmation, and only OK performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(List.of(), visible("-"));
        assertEquals(0, ((ListView) activity.findViewById(R.id.listViewCategory)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoRecords).getVisibility());
    }

    @Test
    public void badCategoryNamesAreRefused() {
        ActivityEditCategories activity = Robolectric.buildActivity(ActivityEditCategories.class).setup().get();
        // A name containing an apostrophe is refused with its own toast.
        newCategory(activity, "Mom's");
        assertEquals(context.getString(R.string.message_apostrophe_category), ShadowToast.getTextOfLatestToast());
        // The dialog is still open after the refusal, so the next name is typed into the same one.
        // A blank name gets a different toast.
        saveCategory(activity, " ");
        assertEquals(context.getString(R.string.category_valid_name), ShadowToast.getTextOfLatestToast());
        saveCategory(activity, "Bonus");
        // "bonus" differs from the saved "Bonus" only in case and is still refused as a duplicate.
        newCategory(activity, "bonus");
        assertEquals(context.getString(R.string.category_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Bonus"), visible("+"));
    }

    /** Picks the currency of the ISO code in the list and confirms it. */
    private static void pickCurrency(ListView list, String iso) {
        // Every row is scanned, with no early stop, and each matching row's view is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ModelCurrencies) list.getAdapter().getItem(i)).getIsoCode().equals(iso)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        // The OK pressed is on the latest dialog, so the click on the matching row must have
        // opened one.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
    }

    private String storedCurrency() {
        // Follows user 0's currency key to the currency row and returns its ISO code.
        return room.DaoCurrency().get(room.DaoUser().get(0).getFkCurrency()).getIsoCode();
    }

    @Test
    public void currencySymbolSideAndDecimalsReachPreviewAndHomeBalance() {
        firstStart();
        // Before any change the default format is the symbol on the left, a space, and two
        // decimals.
        assertEquals("$ 12.50", new Currency(context).format(12.5));
        String first = storedCurrency();
        ActivityCurrencyFormat activity = Robolectric.buildActivity(ActivityCurrencyFormat.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        pickCurrency(list, "EUR");
        activity.findViewById(R.id.textPositionRight).performClick();
        activity.findViewById(R.id.spinnerDecimalNum).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listMenu)).performItemClick(null, 2, 0);

        String preview = ((TextView) activity.findViewById(R.id.textExample)).getText().toString();
        assertEquals("6,785.990 €", preview);
        // FragmentHome formats the balance card with the same Currency.
        assertEquals("1,234.500 €", new Currency(context).format(1234.5));
        assertEquals("EUR", storedCurrency());

        // The first currency picked again is stored, and only its row stays checked.
        pickCurrency(list, first);
        assertEquals(first, storedCurrency());
        List<String> checked = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ModelCurrencies model = (ModelCurrencies) list.getAdapter().getItem(i);
            if (model.isChecked()) checked.add(model.getIsoCode());
        }
        assertEquals(List.of(first), checked);
    }

    @Test
    public void passwordLockMakesSplashOpenThePasswordScreen() {
        View settings = openSettings();
        ListView list = settings.findViewById(R.id.listSettings);
        int position = -1;
        // The password entry is found by its label, not a fixed position. If no label matches,
        // position stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ModelImageText) list.getAdapter().getItem(i)).getText().equals(context.getString(R.string.settings_password))) position = i;
        }
        list.performItemClick(null, position, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editPassword)).setText("1234");
        ((EditText) dialog.findViewById(R.id.editEmail)).setText("ana@example.org");
        // OK saves three values: the enabled flag, the password and the recovery email.
        dialog.findViewById(R.id.buttonOk).performClick();
        SharedPreferences prefs = new Functions(context).getSharedPreferences();
        assertTrue(prefs.getBoolean("password_enabled", false));
        assertEquals("1234", prefs.getString("password", ""));
        assertEquals("ana@example.org", prefs.getString("password_email", ""));

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash moves on after a delay, so the looper is advanced 1500 ms before reading
        // which activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // With the lock enabled, the splash must start the password screen.
        assertEquals(ActivityPassword.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void helpOpensTheManual() {
        ActivityHelp activity = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        // Tapping the website text starts a view intent for the manual's address in English.
        activity.findViewById(R.id.textWebSite).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app-maker.example/shopping-expenses/manual/?lang=en", intent.getDataString());
    }
}
