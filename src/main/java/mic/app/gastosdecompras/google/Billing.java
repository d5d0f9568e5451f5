/*
 * Connects to Google Play Billing as soon as a Billing object is built and reports whether the
 * user holds the monthly subscription. When setup succeeds, two async queries start side by side.
 * The in-app query only rewrites the "is_pro" preference. The subscription query alone calls the
 * listener, and when a purchased subscription exists it also starts a background sync with the app
 * server. The listener is the one outlet for every outcome (setup failure, disconnect, failed
 * query or query result), and it gets false in all cases except a purchased subscription.
 */
package mic.app.gastosdecompras.google;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

import org.json.JSONObject;

public class Billing implements PurchasesUpdatedListener {

    private static final String TAG = "BILLING_LIBRARY";
    private static final String PRO_LICENSE = "pro_license";
    private static final String SUBSCRIPTION = "monthly_plan";
    private final SharedPreferences preferences;
    private BillingClient billingClient;
    private final Context context;
    private final OnFinished listener;

    public Billing(Context context, OnFinished listener) {
        this.context = context;
        this.listener = listener;
        this.preferences = new Functions(context).getSharedPreferences();
        startGooglePlayConnection();
    }

    /**
     * Scans each purchase's product ids in list order and returns the first purchase that contains
     * productId. An empty list or no match gives null, so callers must null-check.
     */
    private Purchase getPurchase(String productId, List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            for (String product : purchase.getProducts()) {
                if (product.equals(productId)) return purchase;
            }
        }
        return null;
    }

    /**
     * The owned flag is cleared first, so a license that no longer appears turns pro off. A
     * purchase that is found but still PENDING also leaves it false. On a failed query the stored
     * flag is kept as it was, and the listener is never called from here.
     */
    private void handlePurchasesQueried(BillingResult result, List purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "purchases: " + purchases.size());
            setPro(false);
            if (!purchases.isEmpty()) {
                Purchase purchase = getPurchase(PRO_LICENSE, purchases);
                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.i(TAG, "User is owner of: " + PRO_LICENSE);
                    setPro(true);
                }
            }
        } else {
            Log.i(TAG, "Failed to get purchases: " + result);
        }
    }

    /**
     * Only a PURCHASED monthly_plan counts, so a pending one reports false. The server sync
     * started by updateSubscription is asynchronous and never changes the value given to the
     * listener.
     */
    private void handleSubscriptionsQueried(BillingResult result, List subscriptions) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "subscriptions: " + subscriptions.size());
            boolean hasSubscription = false;
            Purchase purchase = getPurchase(SUBSCRIPTION, subscriptions);
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String orderId = purchase.getOrderId();
                String token = purchase.getPurchaseToken();
                updateSubscription(orderId, token);
                hasSubscription = true;
            }
            listener.onFinish(hasSubscription);
        } else {
            Log.i(TAG, "Failed to get subscriptions: " + result.getResponseCode());
            listener.onFinish(false);
        }
    }

    /**
     * The click date is reset whatever the insert result. The second flag receives the insert's
     * hasError value and is not read. The loading dialog is dismissed only on success.
     */
    private void handleSubscriptionUpdated(Dialog dialog, boolean success, boolean purchaseCompleted, String message) {
        preferences.edit().putString("click_date_subscription", "").apply();
        if (success) {
            dialog.dismiss();
        } else {
            new CustomDialog(context).createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
    }

    /**
     * The server's stored order id is compared with the Play order id. A new record is inserted
     * only when they differ, for example after a renewal produces a new order id. Equal ids do
     * nothing. data is read only on success, because the caller passes null when the response is
     * null.
     */
    private void handleSubscriptionSynced(String orderId, EntitySubscription subscription, JSONObject data, boolean success, String message) {
        if (success) {
            EntitySubscription serverSubscription = new EntitySubscription(data);
            if (!serverSubscription.getOrderId().equals(orderId)) {
                Dialog dialog = new CustomDialog(context).buildDialog(R.layout.dialog_loading);
                new ServerDatabase(context).subscription().requestInsert(subscription, (insertSuccess, insertHasError, insertMessage) -> handleSubscriptionUpdated(dialog, insertSuccess, insertHasError, insertMessage));
            }
        } else {
            new CustomDialog(context).createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
    }

    private void queryPurchasesOnGooglePlay() {
        Log.i(TAG, "queryPurchasesOnGooglePlay()");
        // INAPP restricts the query to one-time products such as pro_license. Subscriptions are
        // queried separately with SUBS.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, (result, purchases) -> handlePurchasesQueried(result, purchases));
    }

    private void querySubscriptionsOnGooglePlay() {
        Log.i(TAG, "querySubscriptionsOnGooglePlay()");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, (result, subscriptions) -> handleSubscriptionsQueried(result, subscriptions));
    }

    private void setPro(Boolean isPro) {
        preferences.edit().putBoolean("is_pro", isPro).apply();
    }

    private void startGooglePlayConnection() {
        Log.i(TAG, "startGooglePlayConnection()");
        // The client is rebuilt on every call. Purchase updates are routed to onPurchasesUpdated
        // of this object.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "BillingClient is ready.");
                    // Both queries are issued only after an OK setup, because they need a
                    // connected client.
                    queryPurchasesOnGooglePlay();
                    querySubscriptionsOnGooglePlay();
                } else {
                    Log.i(TAG, "BillingClient setup: " + billingResult.getResponseCode());
                    listener.onFinish(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnection is attempted here; the caller is simply told there is no
                // subscription.
                Log.i(TAG, "Try to restart the connection by calling the startGooglePlayConnection() method.");
                listener.onFinish(false);
            }
        });
    }

    /**
     * Builds the record to sync from the logged-in user's pk and the Play order id and token.
     */
    private void updateSubscription(String orderId, String token) {
        Log.i(TAG, "updateSubscription() " + orderId);
        Utilities utilities = new Utilities(context);
        EntitySubscription subscription = new EntitySubscription();
        subscription.setFkUser(utilities.userPk());
        subscription.setOrderId(orderId);
        subscription.setToken(token);

        // The sync happens only when the user already has a subscription record id. With 0,
        // nothing is sent to the server.
        if (utilities.getFkSubscription() != 0) {
            // A null response becomes null data, and success is the inverse of hasError.
            new ServerDatabase(context).subscription().requestGet(utilities.getFkSubscription(), (response, hasError, message) -> handleSubscriptionSynced(orderId, subscription, response == null ? null : response.optJSONObject("data"), !hasError, message));
        }
    }

    /**
     * Purchase updates from the billing client are only logged. Entitlement changes are picked up
     * only by the queries run at connection.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.i(TAG, "onPurchasesUpdated()");
    }

    public interface OnFinished {
        void onFinish(boolean hasSubscription);
    }

}
