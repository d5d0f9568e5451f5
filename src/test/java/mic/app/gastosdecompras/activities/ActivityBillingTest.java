/*
 * Tests the purchase screen and the start-up purchase check under Robolectric, where the Play
 * billing connection is not available. purchase builds a Play Purchase from JSON, playKnows writes
 * the matching record into the local server's play_purchases table so the server accepts the order
 * id and token, and purchased calls the screen's private savePurchaseOnSuccess by reflection to
 * start from a successful purchase without the store flow. The tests check the flags the app keeps
 * in the "store_values" preferences and the rows the server and Room hold afterwards: pro licence,
 * a subscription for a logged-in user that carries the local data into it, account creation for a
 * new user, and the start-up check without a store.
 */
package mic.app.gastosdecompras.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.TestSupport;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.google.Billing;
import mic.app.gastosdecompras.server.Constants;
import mic.app.gastosdecompras.utils.Functions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LocalServer;

/** Issue 11's jobs: the purchase screen and the start-up purchase check, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBillingTest {

    private LocalServer server;
    private Context context;
    private SharedPreferences prefs;
    private Room room;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        room = TestSupport.freshInstall(context);
        server = TestSupport.startServer(context);
        // The preferences file whose flags (is_pro, pk_user, changeDataSubscription) the tests set
        // and assert.
        prefs = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetRoom(context);
    }

    /** The test's own purchase, as Play hands it after the flow, already acknowledged. */
    private Purchase purchase(String product, String orderId) throws Exception {
        // purchaseState 0 and acknowledged true describe a finished purchase. The token is built
        // from the order id, so each order has its own token and playKnows can record the same
        // pair.
        JSONObject json = new JSONObject()
                .put("orderId", orderId).put("packageName", context.getPackageName())
                .put("productId", product).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", "token-" + orderId).put("acknowledged", true);
        return new Purchase(json.toString(), "signature");
    }

    /** Google Play's record of the purchase, which the server stand-in checks the sent order id and token with. */
    private void playKnows(Purchase purchase) throws Exception {
        // The row holds the order id, token, first product and purchase time of the given
        // purchase, so any change to purchase must keep these in step.
        server.store().insert("play_purchases", new JSONObject().put("order_id", purchase.getOrderId())
                .put("token", purchase.getPurchaseToken()).put("product_id", purchase.getProducts().get(0))
                .put("purchase_time", purchase.getPurchaseTime()));
    }

    /** Begins behind the store's check: the acknowledged purchase goes to the screen's own handler. */
    private static void purchased(ActivityBilling activity, Purchase purchase) throws Exception {
        // Looked up by name and parameter types; a rename or signature change fails at run time
        // with NoSuchMethodException rather than at compile time.
        Method handler = ActivityBilling.class.getDeclaredMethod("savePurchaseOnSuccess", BillingResult.class, Purchase.class);
        handler.setAccessible(true);
        // The result code is OK, so the handler treats the purchase as completed by the store.
        handler.invoke(activity, BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchase);
    }

    @Test
    public void storeUnavailableLeavesTheScreenUsableAndUnpaid() {
        // As after sign-up, which offers the subscription too.
        Intent signedUp = new Intent(context, ActivityBilling.class).putExtra("email", "ana@example.org");
        ActivityBilling activity = Robolectric.buildActivity(ActivityBilling.class, signedUp).setup().get();
        // Idling lets the billing connection attempt end before the buttons are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPurchaseLicense).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPurchaseSubscription).getVisibility());
        activity.findViewById(R.id.buttonPurchaseLicense).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns null if no dialog was ever shown, so this requires that a dialog
        // appeared and has closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.buttonPurchaseSubscription).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getBoolean("is_pro", false));
        // With no store, neither the pro flag nor a plan may be recorded.
        assertFalse(new Functions(context).hasPlan());
    }

    @Test
    public void proLicensePurchaseSetsIsPro() throws Exception {
        ActivityBilling activity = Robolectric.buildActivity(ActivityBilling.class).setup().get();
        // The licence product needs no server record: the flag and the owner text are set locally.
        purchased(activity, purchase("pro_license", "GPA.10"));

        assertTrue(prefs.getBoolean("is_pro", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textOwnerLicense).getVisibility());
    }

    @Test
    public void loggedInUsersSubscriptionIsCreatedAndItsDataMovesIntoIt() throws Exception {
        // An account on the server without a subscription yet, logged in on this device.
        int pkUser = server.store().insert("users", new JSONObject().put("email", "ana@example.org")
                .put("password", "secret12").put("fk_currency", 1)).getInt("pk_user");
        EntityUser user = new EntityUser();
        user.setPkUser(pkUser);
        user.setEmail("ana@example.org");
        user.setFkCurrency(1);
        room.DaoUser().insert(user);
        // commit writes synchronously, so the screen created below already sees a logged-in owner
        // with a valid server token.
        prefs.edit().putInt("pk_user", pkUser).putInt("owner", 1).putString("email", "ana@example.org")
                .putString(Constants.Companion.getKEY_TOKEN(), server.store().newToken(pkUser, 0)).commit();
        // A local category with no subscription yet; the test expects it on the server under the
        // new subscription.
        room.DaoCategory().insert(new EntityCategory("Coffee", "-"));

        ActivityBilling activity = Robolectric.buildActivity(ActivityBilling.class).setup().get();
        Purchase purchase = purchase("monthly_plan", "GPA.20");
        playKnows(purchase);
        purchased(activity, purchase);
        // changeDataSubscription turning true is the signal that the server work after the
        // purchase has finished.
        TestSupport.idleUntil(() -> prefs.getBoolean("changeDataSubscription", false));

        JSONObject subscription = server.store().first("subscriptions", r -> r.optInt("fk_user") == pkUser);
        assertNotNull(subscription);
        assertEquals("GPA.20", subscription.getString("order_id"));
        int pk = subscription.getInt("pk_subscription");
        // The category must exist on the server with the new subscription's key, proving the local
        // data moved.
        assertNotNull(server.store().first("categories", r -> "Coffee".equals(r.optString("category_name"))
                && r.optInt("fk_subscription") == pk));
        EntitySubscription local = room.DaoSubscription().getByUser(pkUser);
        // The local subscription row must take the server's key, so later syncs refer to the same
        // subscription.
        assertEquals(pk, local.getPkSubscription());
        assertTrue(new Functions(context).hasPlan());
    }

    @Test
    public void newUsersPurchaseCreatesTheAccountAndLogsIn() throws Exception {
        ActivityRegisterUser register = Robolectric.buildActivity(ActivityRegisterUser.class).setup().get();
        ((EditText) register.findViewById(R.id.editEmail)).setText("new@example.org");
        ((EditText) register.findViewById(R.id.editPassword)).setText("secret123");
        ((EditText) register.findViewById(R.id.editConfirmPassword)).setText("secret123");
        register.findViewById(R.id.buttonRegister).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(ActivityBilling.class.getName(), next.getComponent().getClassName());

        // The billing screen is built from the intent that registration started, so it gets the
        // new email and password as extras.
        ActivityBilling activity = Robolectric.buildActivity(ActivityBilling.class, next).setup().get();
        Purchase purchase = purchase("monthly_plan", "GPA.30");
        playKnows(purchase);
        purchased(activity, purchase);
        TestSupport.idleUntil(() -> prefs.getBoolean("changeDataSubscription", false));

        JSONObject account = server.store().first("users", r -> "new@example.org".equals(r.optString("email")));
        assertNotNull(account);
        // The new account's key in the preferences shows the purchase also logged the user in.
        assertEquals(account.getInt("pk_user"), prefs.getInt("pk_user", 0));
        assertEquals("GPA.30", server.store().first("subscriptions",
                r -> r.optInt("fk_user") == account.optInt("pk_user")).getString("order_id"));
        assertTrue(new Functions(context).hasPlan());
    }

    @Test
    public void startUpCheckWithoutStoreLeavesIsProFalse() throws Exception {
        AtomicReference<Boolean> hasSubscription = new AtomicReference<>();
        // hasSubscription stays null until Billing reports, so the wait ends on the first answer,
        // whatever it is.
        new Billing(Robolectric.buildActivity(ActivityBilling.class).setup().get(), hasSubscription::set);
        TestSupport.idleUntil(() -> hasSubscription.get() != null);

        // Without a store the check must answer false and leave is_pro unset.
        assertFalse(hasSubscription.get());
        assertFalse(prefs.getBoolean("is_pro", false));
    }
}
