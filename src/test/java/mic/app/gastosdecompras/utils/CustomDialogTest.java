/*
 * Robolectric tests check the app's currency formatting against a stored preference, the date and
 * category picker dialogs handing their choice back, category deletion with and without a server
 * session, and the paid-plan check. Each test starts on a fresh Room install, which tearDown
 * resets. login() makes owner 5 current by inserting a user row and writing pk_user and owner to
 * shared preferences. The logged-in delete test instead registers and logs in against a local
 * server, then inspects that server's store.
 */
package mic.app.gastosdecompras.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private Context context;
    private Room room;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test reads and writes through the Room handle this returns, and tearDown resets it
        // through the same context so rows do not carry over between tests.
        room = TestSupport.freshInstall(context);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetRoom(context);
    }

    /** Owner 5 logged in, paying in euros. */
    private void login() {
        EntityUser user = new EntityUser();
        user.setPkUser(5);
        // User 5 pays in euros, with the currency key looked up by ISO code; Optional.get throws
        // if the seeded currencies hold no EUR row.
        user.setFkCurrency(room.DaoCurrency().getAll().stream().filter(c -> c.getIsoCode().equals("EUR")).findFirst().get().getPkCurrency());
        room.DaoUser().insert(user);
        // commit() writes synchronously, so pk_user 5 and owner 1 are in place before the test
        // goes on.
        new Functions(context).getSharedPreferences().edit().putInt("pk_user", 5).putInt("owner", 1).commit();
    }

    private int insertCategory(String name, String sign) {
        room.DaoCategory().insert(new EntityCategory(name, sign));
        // The category was inserted without a subscription, so it is read back with subscription 0
        // to learn the key Room assigned.
        return room.DaoCategory().getByName(0, name, sign).getPkCategory();
    }

    @Test
    public void amountFollowsTheStoredCurrencyFormat() {
        login();
        // Preference row for user 5: symbol on side 0, symbol shown, no ISO code, decimal format 0
        // and two decimals, which the first assert expects as "€ 6,785.99".
        EntityPreference preference = new EntityPreference();
        preference.setPkPreference(1);
        preference.setFkUser(5);
        preference.setSymbolSide(0);
        preference.setShowSymbol(1);
        preference.setShowIsoCode(0);
        preference.setDecimalFormat(0);
        preference.setDecimalNumber(2);
        room.DaoPreference().insert(preference);
        new Utilities(context);
        assertEquals("€ 6,785.99", new Currency(context).format(6785.99));

        // Side 1, ISO code on, decimal format 1 and three decimals: the expected text puts the
        // symbol after the number, appends EUR, swaps the separators to 6.785 and ,990, and pads
        // 6785.99 to three decimals.
        preference.setSymbolSide(1);
        preference.setShowIsoCode(1);
        preference.setDecimalFormat(1);
        preference.setDecimalNumber(3);
        room.DaoPreference().update(preference);
        new Utilities(context);
        assertEquals("6.785,990 € EUR", new Currency(context).format(6785.99));
    }

    @Test
    public void dateDialogHandsTheChosenDateBack() {
        // A one-element array lets the lambda store the date the dialog hands back.
        String[] chosen = new String[1];
        new CustomDialog(context).showDialogDate("2026/03/05", date -> chosen[0] = date);
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.datePicker);
        // DatePicker months start at 0, so the March of "2026/03/05" reads as 2.
        assertEquals(2, picker.getMonth());
        // Month 11 is December, so OK must hand back 2026/12/24 in the yyyy/MM/dd shape the dialog
        // was given, and close the dialog.
        picker.updateDate(2026, 11, 24);
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals("2026/12/24", chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void categoryDialogListsTheSignAndHandsThePickBack() {
        // Both names contain "grocer", but only this one has sign "-". The expected count of 1
        // shows the list keeps only the requested sign, and that the search matches despite the
        // case difference.
        int groceries = insertCategory("Groceries", "-");
        insertCategory("Groceries bonus", "+");
        // -1 is no category key, so a callback that never runs fails the assert.
        int[] chosen = {-1};
        new CustomDialog(context).showDialogCategories("-", category -> chosen[0] = category);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editSearch)).setText("grocer");
        dialog.findViewById(R.id.buttonSearch).performClick();
        ListView list = dialog.findViewById(R.id.listCategories);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs a row view, which is built here from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(groceries, chosen[0]);
    }

    @Test
    public void deletingACategoryLoggedOutRemovesItLocally() {
        // Nobody is logged in, so the delete is expected to finish locally: the callback reports
        // true and Room no longer has the row.
        int pk = insertCategory("Old category", "-");
        boolean[] deleted = {false};
        new CustomDialog(context).showDialogDelete("categories", pk, new View(context), done -> deleted[0] = done);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(deleted[0]);
        assertNull(room.DaoCategory().get(pk));
    }

    @Test
    public void deletingACategoryLoggedInDisablesItOnTheServerThenLocally() throws Exception {
        // The finally block stops the local server even when an assert fails.
        LocalServer server = TestSupport.startServer(context);
        try {
            EntityUser user = new EntityUser();
            user.setEmail("ana@example.org");
            user.setPassword("secret1");
            AtomicBoolean answered = new AtomicBoolean();
            // Registers ana on the local server. The callback only flips answered, and idleUntil
            // waits for that.
            new ServerDatabase(context).user().requestInsert(user, new EntityPreference(), new EntitySubscription(),
                    (success, error, message) -> answered.set(true));
            TestSupport.idleUntil(answered::get);
            // answered is cleared before each request; otherwise the next wait would end at once
            // on the earlier answer.
            answered.set(false);
            new DatabaseRepeatProcess(context).login("ana@example.org", "secret1", 0, (success, error, message) -> answered.set(true));
            TestSupport.idleUntil(answered::get);
            EntityCategory category = new EntityCategory("Coffee", "-");
            // The category takes the subscription that the login stored, read back through
            // Utilities.
            category.setFkSubscription(new Utilities(context).getFkSubscription());
            answered.set(false);
            new ServerDatabase(context).category().requestInsert(category, (success, error, message) -> answered.set(true));
            TestSupport.idleUntil(answered::get);
            // The local key is also the server's key: the last assert looks up the same pk in the
            // server store.
            int pk = room.DaoCategory().getByName(category.getFkSubscription(), "Coffee", "-").getPkCategory();

            answered.set(false);
            // answered takes the callback's done value, so the wait ends only on a successful
            // delete.
            new CustomDialog(context).showDialogDelete("categories", pk, new View(context), done -> answered.set(done));
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
            TestSupport.idleUntil(answered::get);
            assertNull(room.DaoCategory().get(pk));
            // The server keeps the row with deleted set to 1, while the local copy is gone.
            assertEquals(1, server.store().get("categories", pk).getInt("deleted"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void planCheckRefusesAUserWithoutAPaidPlan() {
        login();
        EntitySubscription subscription = new EntitySubscription();
        // A type 1 subscription of user 5: with finish 1, hasPlan is false, and changing only
        // finish to 0 makes it true.
        subscription.setPkSubscription(9);
        subscription.setFkUser(5);
        subscription.setType(1);
        subscription.setFinish(1);
        room.DaoSubscription().insert(subscription);
        assertFalse(new Functions(context).hasPlan());

        subscription.setFinish(0);
        room.DaoSubscription().update(subscription);
        assertTrue(new Functions(context).hasPlan());
    }
}
