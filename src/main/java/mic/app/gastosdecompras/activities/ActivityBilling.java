/*
 * Shows the purchase screen for a one-time pro license and a monthly subscription, sold through
 * the Google Play Billing library. At creation it reads optional account details from the intent,
 * sets the buttons from stored ownership state, and opens a billing connection. Product details
 * are loaded into fields that later purchases depend on. A purchase travels from
 * onPurchasesUpdated through acknowledgement to savePurchase: the license is stored as a
 * preference, and the subscription is sent to the app's server for a logged-in user or a newly
 * created one. Server replies return through numbered listener objects, which reach the private
 * handlers through the static entry methods near the end.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;
import java.util.Locale;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Activity de compras del usuario (licencia y suscripción) con Google Play
 */

public class ActivityBilling extends AppCompatActivity implements PurchasesUpdatedListener {
    
    /**
     * Shared log tag for every message in this activity, so the whole purchase flow can be
     * filtered as one stream.
     */
    private static final String TAG = "BILLING_LIBRARY";
    
    /**
     * Play product ids, used both to build the product queries and to match the product ids
     * carried by completed purchases; the license is queried as INAPP and the subscription as
     * SUBS.
     */
    private static final String PRO_LICENSE = "pro_license";
    private static final String SUBSCRIPTION = "monthly_plan";
    
    /**
     * Set to true only when connection setup reports OK and back to false on disconnect;
     * executeServiceRequest reads it to decide whether to reconnect first.
     */
    private boolean isServiceConnected = false;
    /**
     * Guard flags that stop a second thanks or upload dialog from being built while one is open;
     * they are cleared in dismissThanksDialog and onUploadingFinished.
     */
    private boolean showingDialogThanks = false;
    private boolean showDialogLoading = false;
    
    /**
     * Holds the "is_pro", "mail_user_account" and "changeDataSubscription" keys read and written
     * by this screen.
     */
    private SharedPreferences preferences;
    /**
     * Filled from intent extras when present and used to create a server user when a subscription
     * is bought without a login; without extras they keep these defaults (empty strings and
     * currency 1).
     */
    private String email = "", password = "";
    /**
     * Tap counter for the hidden account dialog; it starts at 1, so the third tap opens the
     * dialog.
     */
    private int counter = 1, fk_currency = 1;
    
    /**
     * Created anew for each purchase attempt and dismissed either when the flow cannot start or in
     * onPurchasesUpdated.
     */
    private ProgressDialog dlgProgress;
    private BillingClient billingClient;
    /**
     * Null until the matching product query returns a non-empty list; billingGooglePlayFlow
     * refuses to launch a purchase while the needed one is still null.
     */
    private ProductDetails productDetailsLicense, productDetailsSubscription;
    
    private CustomDialog customDialog;
    private Functions functions;
    private Utilities utilities;
    private DatabaseRepeatProcess databaseRepeatProcess;
    
    private TextView textOwnerLicense, textOwnerSubscription;
    private Button buttonPurchaseLicense, buttonPurchaseSubscription;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        
        // Helpers and preferences must exist before updateView, which reads both.
        initActivity();
        
        // Extras are optional; when absent, the empty credentials and currency 1 stay in place.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            email = bundle.getString("email");
            password = bundle.getString("password");
            fk_currency = bundle.getInt("fk_currency");
        }
        
        // Views are bound and click listeners attached before updateView changes their visibility.
        findViewById();
        updateView();
        
        // Connecting last means the product queries run only after the screen is ready to show
        // prices.
        startBillingConnection();
    }
    
    /**
     * Adds a fade and slide-out exit animation to the normal back behavior; it takes a View so it
     * can be used as a click handler as well.
     */
    public void onBackPressed(View v) {
        super.onBackPressed();
        
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }
    
    /**
     * Routes the hardware back key through the animated exit; it returns false for every key, so
     * the event is always reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }
    
    /**
     * Builds the helper objects that the rest of the activity uses; the shared preferences come
     * from Functions, not directly from the context.
     */
    private void initActivity() {
        customDialog = new CustomDialog(this);
        functions = new Functions(this);
        utilities = new Utilities(this);
        
        preferences = functions.getSharedPreferences();
        databaseRepeatProcess = new DatabaseRepeatProcess(this);
    }
    
    /**
     * Binds the four views that updateView and the price methods change, then wires the click
     * listeners.
     */
    private void findViewById() {
        buttonPurchaseLicense = findViewById(R.id.buttonPurchaseLicense);
        buttonPurchaseSubscription = findViewById(R.id.buttonPurchaseSubscription);
        
        textOwnerLicense = findViewById(R.id.textOwnerLicense);
        textOwnerSubscription = findViewById(R.id.textOwnerSubscription);
        
        // Listeners are attached here so that the buttons exist before any click can reach them.
        onClick();
    }
    
    /**
     * Each listener gets the activity and a number that selects which action it triggers; both
     * purchase buttons and the terms, back and logo views share the same listener class.
     */
    private void onClick() {
        buttonPurchaseSubscription.setOnClickListener(new BillingClickListener(this, 0));
        buttonPurchaseLicense.setOnClickListener(new BillingClickListener(this, 4));
        
        findViewById(R.id.purchase_terms_button_text_03).setOnClickListener(new BillingClickListener(this, 1));
        findViewById(R.id.imageGoBack).setOnClickListener(new BillingClickListener(this, 2));
        findViewById(R.id.imageProBasic).setOnClickListener(new BillingClickListener(this, 3));
    }
    
    /**
     * Opens the terms page in the browser.
     */
    private void onWebSiteClick(View v) {
        webSite();
    }
    
    /**
     * Hidden gesture: with counter starting at 1, taps one and two raise it to 2 and 3, and the
     * third tap and every later one opens the account-email dialog, since the counter no longer
     * changes.
     */
    private void onVersionTapped(View v) {
        Log.i(TAG, "counter: " + counter);
        if (counter >= 3) {
            showDialogChangeUserAccount();
        } else {
            counter += 1;
        }
    }
    
    /**
     * A logged-in user whose subscription is already paid is told so and is not offered the
     * license; everyone else, logged in or not, goes straight to the license purchase.
     */
    private void onPurchaseLicenseClick(View v) {
        if (utilities.isLogged()) {
            if (functions.isSubscriptionPaid()) {
                showDialogMessage(R.string.dialog_attention, R.string.message_already_subscribed);
            } else {
                startPurchase(PRO_LICENSE);
            }
        } else {
            startPurchase(PRO_LICENSE);
        }
    }
    
    /**
     * A subscription needs an account: it is refused only when there is no login and no email came
     * in the intent, because insertSubscription builds a new server user from that email.
     */
    private void onPurchaseSubscriptionClick(View v) {
        if (!utilities.isLogged() && email.equals("")) {
            showDialogMessage(R.string.not_logged_title, R.string.not_logged_message);
        } else {
            startPurchase(SUBSCRIPTION);
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////// BILLING LIBRARY /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void startPurchase(String sku) {
        Log.i(TAG, "startPurchase(): " + sku);
        // The product id passed here must be PRO_LICENSE or SUBSCRIPTION; any other value shows
        // the progress dialog but launches nothing.
        startGooglePlayPurchase(sku);
    }
    
    private void startGooglePlayPurchase(String sku) {
        Log.i(TAG, "startGooglePlayPurchase()");
        // The progress dialog is shown before the flow starts and is dismissed either in
        // billingGooglePlayFlow when product details are missing or in onPurchasesUpdated.
        dlgProgress = ProgressDialog.show(this, functions.getstr(R.string.message_progress_07), functions.getstr(R.string.message_progress_05));
        billingGooglePlayFlow(sku);
    }
    
    /**
     * The runnable passed here runs only after setup reports OK, which is how the initial product
     * queries wait for the connection.
     */
    private void startBillingConnection() {
        Log.i(TAG, "startBillingConnection()");
        startGooglePlayConnection(new BillingRunnable(this, 0));
    }
    
    /**
     * Each call builds a new client and replaces billingClient, so callbacks from
     * onPurchasesUpdated always go to this activity as the listener.
     */
    private void startGooglePlayConnection(Runnable storedInstance) {
        Log.i(TAG, "startGooglePlayConnection()");
        
        // Pending purchases must be enabled for the client to build; purchases that arrive in a
        // pending state are then skipped in handleGooglePlayPurchases.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        
        // The connection is asynchronous; requests must wait for onBillingSetupFinished instead of
        // running right after this call.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On any code other than OK the flag stays unchanged and the stored request is
                // dropped without retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    Log.i(TAG, "BillingClient is ready.");
                    
                    // A null runnable means only connect; otherwise the request that was waiting
                    // for the connection runs now.
                    if( storedInstance != null ) {
                        storedInstance.run();
                    }
                }
            }
            
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest rebuild the client before
                // running.
                isServiceConnected = false;
                Log.i(TAG, "Try to restart the connection on the next request to Google Play by calling the startConnection() method.");
            }
        });
    }
    
    /**
     * Queues the license and subscription queries separately; if the service is down, each one
     * starts its own reconnection.
     */
    private void queryGooglePlayProducts() {
        executeServiceRequest(new BillingRunnable(this, 1));
        executeServiceRequest(new BillingRunnable(this, 2));
    }
    
    /**
     * Verify that the user is connected to Google Play before proceeding with request
     * @param billingRequest instance of current billing request.
     */
    private void executeServiceRequest(Runnable billingRequest) {
        // When connected the request runs at once; otherwise a fresh client is built and the
        // request runs only if that setup reports OK.
        if (isServiceConnected) {
            billingRequest.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            // (feel free to introduce your retry policy here).
            startGooglePlayConnection(billingRequest);
        }
    }
    
    //////////////////////////* BUY_LICENSE *//////////////////////////
    
    private void billingGooglePlayFlow(String sku) {
        // Launches the Play purchase sheet for one product using the details loaded earlier; the
        // result comes back asynchronously in onPurchasesUpdated.
        Log.i(TAG, "billingGooglePlayFlow()");
        
        // The two id checks are independent, but the ids differ, so at most one branch runs for a
        // given call.
        if (sku.equals(PRO_LICENSE)) {
            if (productDetailsLicense != null) {
                // A one-time product needs only its details; no offer token is set here, unlike
                // the subscription branch.
                BillingFlowParams.ProductDetailsParams productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetailsLicense)
                        .build();
    
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(com.google.common.collect.ImmutableList.of(productDetailsParamsList))
                        .build();
    
                // The result of launching is not checked here; success and failure both arrive in
                // onPurchasesUpdated.
                billingClient.launchBillingFlow(this, billingFlowParams);
    
            } else {
                Log.e(TAG, "skuDetailsLicense is null.");
                // Without details no purchase sheet opens, so the progress dialog is closed here,
                // since onPurchasesUpdated will not be called.
                dlgProgress.dismiss();
            }
        }
        
        // Subscriptions must be bought through one of their offers, so an offer token is required
        // in addition to the details.
        if (sku.equals(SUBSCRIPTION)) {
            if (productDetailsSubscription != null) {
    
                Log.i(TAG, "productDetailsSubscription != null: ");
    
                List<ProductDetails.SubscriptionOfferDetails> listOfferDetails = productDetailsSubscription.getSubscriptionOfferDetails();
                
                if (listOfferDetails != null){
    
                    Log.i(TAG, "listOfferDetails != null");
    
                    // Always takes the first offer listed by Play, so which plan or offer is
                    // bought depends on Play's order.
                    String offerToken = listOfferDetails.get(0).getOfferToken();
        
                    // An Android object used to encapsulate the minimum ProductDetails-related params
                    // required to purchase an item.
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsSubscription)
                            .setOfferToken(offerToken)
                            .build();
        
                    // An Android object used to encapsulate the latest parameters needed to
                    // launch the purchase flow.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(com.google.common.collect.ImmutableList.of(productDetailsParams))
                            .build();
        
                    // Launch the billing flow.
                    billingClient.launchBillingFlow(this, billingFlowParams);
                }
                else {
                    Log.e(TAG, "listOfferDetails is null.");
                    dlgProgress.dismiss();
                }
    
            } else {
                Log.e(TAG, "skuDetailsSubscription is null.");
                dlgProgress.dismiss();
            }
        }
    }
    
    /**
     * Builds a query for the single INAPP product PRO_LICENSE; the result is read as a list of at
     * most one relevant item.
     */
    private QueryProductDetailsParams getQueryLicenseParams(){
        
        QueryProductDetailsParams.Product products = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRO_LICENSE)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        
        return QueryProductDetailsParams.newBuilder()
                .setProductList(com.google.common.collect.ImmutableList.of(products))
                .build();
    }
    
    /**
     * Same shape as the license query, but typed SUBS so Play returns subscription offer details
     * instead of one-time offer details.
     */
    private QueryProductDetailsParams getQuerySubscriptionParams(){
        
        QueryProductDetailsParams.Product products = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SUBSCRIPTION)
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        
        return QueryProductDetailsParams.newBuilder()
                .setProductList(com.google.common.collect.ImmutableList.of(products))
                .build();
    }
    
    private void queryLicenseProducts() {
        Log.i(TAG, "queryGooglePlayProducts()");
        // The callback object carries the activity and a number so the reply can be sent to the
        // matching result handler.
        billingClient.queryProductDetailsAsync(getQueryLicenseParams(), new BillingCallback(this, 3));
    }
    
    /**
     * Moves the acknowledgement result onto the main looper so savePurchaseOnSuccess can update
     * dialogs, views and preferences on the UI thread, whatever thread delivered the result.
     */
    private void postAcknowledgeResult(Purchase purchase, BillingResult billingResult) {
        Log.i(TAG, "acknowledgePurchase()");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> savePurchaseOnSuccess(billingResult, purchase));
    }
    
    /**
     * Saves only after acknowledgement succeeds; on a failed acknowledgement nothing is saved and
     * the user sees the error code.
     */
    private void savePurchaseOnSuccess(BillingResult billingResult, Purchase purchase){
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
    
            Log.i(TAG, "getOriginalJson(): " + purchase.getOriginalJson());
            Log.i(TAG, "getPurchaseTime(): " + purchase.getPurchaseTime());
            
            // A purchase can list several product ids; each one is saved separately, so a purchase
            // with both ids would run both save paths.
            for( String productId : purchase.getProducts() ) {
                savePurchase(productId, purchase.getOrderId(), purchase.getPurchaseToken());
            }
        }
        else {
            // Shows the raw response code, for example "code: 6", so the failure can be matched to
            // a billing response.
            customDialog.createDialog(R.string.message_error_try_again, "code: " + billingResult.getResponseCode(), R.layout.dialog_attention);
        }
    }
    
    /**
     * Dispatches by product id: the license is stored only locally, and the subscription is sent
     * to the server.
     */
    private void savePurchase(String skuId, String orderId, String purchaseToken) {
        Log.i(TAG, "savePurchase()");
        
        // The "is_pro" preference is the single record of license ownership that updateView and
        // updateButtonLicense read.
        if (skuId.equals(PRO_LICENSE)) {
            preferences.edit().putBoolean("is_pro", true).apply();
            showDialogThanks();
            updateView();
        }
        
        Log.i(TAG, "productId.equals(SUBSCRIPTION): " + skuId + " = " + SUBSCRIPTION);
        // Subscription state is not stored locally here; it is saved only after the server
        // replies, through the callbacks that insertSubscription passes.
        if (skuId.equals(SUBSCRIPTION)){
            insertSubscription(skuId, orderId, purchaseToken);
        }
    }
    
    /**
     * Sends the subscription order id and purchase token to the server, attached to the logged-in
     * user or to a new user built from the intent data.
     */
    private void insertSubscription(String skuId, String orderId, String purchaseToken){
        Log.i(TAG, "insertSubscription()");
        
        // For a logged-in user the subscription row is looked up by user key so that a repeat
        // purchase updates it instead of creating a duplicate.
        if (utilities.isLogged())
        {
            // This local database read runs on the calling thread, which is the main thread when
            // reached through postAcknowledgeResult.
            EntitySubscription subscription = Room.Companion.database(this).DaoSubscription().getByUser(utilities.userPk());
    
            // A missing row gets a new entity bound to the current user; its key stays 0, which
            // selects the insert request below.
            if (subscription == null) {
                subscription = new EntitySubscription();
                subscription.setFkUser(utilities.userPk());
            }
    
            subscription.setOrderId(orderId);
            subscription.setToken(purchaseToken);
    
            if (skuId.equals(SUBSCRIPTION)) {
                subscription.setType(1);
            }
    
            // Key 0 means the row has never been saved, so it is inserted; any other key sends an
            // update of that row.
            if (subscription.getPkSubscription() == 0){
                new ServerDatabase(this).subscription().requestInsert(subscription, new BillingCallback(this, 0));
            }
            else {
                new ServerDatabase(this).subscription().requestUpdate(subscription, new BillingCallback(this, 1));
            }
        }
        else {
            Log.i(TAG, "user is not logged!");
    
            // For a user without a login, the license flag is copied from the local "is_pro"
            // preference, so a license bought earlier on this device goes onto the new account.
            boolean isPro = preferences.getBoolean("is_pro", false);
            String countryCode = Locale.getDefault().getCountry();
    
            // The account is built from the email, password and currency that arrived in the
            // intent, plus the device's default country code.
            EntityUser user = new EntityUser();
            user.setEmail(email);
            user.setPassword(password);
            user.setLicense(isPro ? 1 : 0);
            user.setCountryCode(countryCode);
            user.setFkCurrency(fk_currency);
    
            EntitySubscription subscription = new EntitySubscription();
            subscription.setToken(purchaseToken);
            subscription.setOrderId(orderId);
            subscription.setType(1);

            // The user, an empty preference entity and the subscription go to the server in one
            // request; on success the callback logs in with the same credentials.
            new ServerDatabase(this).user().requestInsert(user, new EntityPreference(), subscription, new BillingCallback(this, 2));
        }
    }
    
    //////////////////////////* BUY_SUBSCRIPTION *//////////////////////////
    
    private void querySubscriptionProducts() {
        Log.i(TAG, "queryGooglePlayProducts()");
        // Same pattern as queryLicenseProducts, with a different callback number so the reply
        // reaches onSubscriptionProductsResult.
        billingClient.queryProductDetailsAsync(getQuerySubscriptionParams(), new BillingCallback(this, 4));
    }

    //////////////////////////* GENERAL *//////////////////////////
    
    private void onSyncChangesRequested(Dialog dialogLoading, Boolean isThanksOk) {
        // Asks the server to sync changes; the loading dialog passed in is handed to the listener,
        // which is responsible for it from here on.
        new ServerDatabase(this).sync().requestSyncChanges(new BillingDialogListener(this, dialogLoading));
    }

    /**
     * Only purchases in the PURCHASED state are acknowledged and saved; pending and other states
     * are ignored, and a null list is only logged.
     */
    private void handleGooglePlayPurchases(@Nullable List<Purchase> purchases) {
        Log.i(TAG, "handleGooglePlayPurchases()");
        
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Play requires purchases to be acknowledged, and saving happens only in the
                // acknowledgement callback, so a purchase is never stored before it is
                // acknowledged.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    
                    // Acknowledge the purchase; it is saved once acknowledged.
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    
                    // Each purchase gets its own acknowledgement, and each result is saved on its
                    // own.
                    billingClient.acknowledgePurchase(params, (billingResult) -> postAcknowledgeResult(purchase, billingResult));
                }
            }
        } else {
            Log.e(TAG, "purchases is null.");
        }
    }
    
    /**
     * Precondition: productDetailsLicense is non-null, since this runs only after the query has
     * filled it.
     */
    private void updateButtonLicense() {
        String sku = productDetailsLicense.getProductId();
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetailsLicense.getOneTimePurchaseOfferDetails();
    
        if (offerDetails != null) {
            String price = offerDetails.getFormattedPrice();
            String payment = getString(R.string.single_payment) + ": " + price;
            Log.i(TAG, sku + " => " + price);
        
            // Once the license is owned the button text is left as is; updateView hides it and
            // shows the owner text instead.
            if (!preferences.getBoolean("is_pro", false)) {
                buttonPurchaseLicense.setText(payment);
            }
        }
        else {
            Log.i(TAG, "OfferDetails is null.");
        }
    }
    
    /**
     * Precondition: productDetailsSubscription is non-null, since this runs only after the
     * subscription query has filled it.
     */
    private void updateButtonSubscription() {
        String sku = productDetailsSubscription.getProductId();
        List<ProductDetails.SubscriptionOfferDetails> listOfferDetails = productDetailsSubscription.getSubscriptionOfferDetails();
    
        if (listOfferDetails != null) {
            // Every offer writes the button text in turn, so the last offer with pricing phases
            // decides the label; with offers A then B the button shows B's price.
            for (ProductDetails.SubscriptionOfferDetails listOfferDetail : listOfferDetails) {
                List<ProductDetails.PricingPhase> listPricingPhase = listOfferDetail.getPricingPhases().getPricingPhaseList();
            
                if (!listPricingPhase.isEmpty()) {
                    // Uses the first pricing phase of the offer, which for an offer with a trial
                    // or intro phase is that phase's price, not the later recurring one.
                    String price = listPricingPhase.get(0).getFormattedPrice();
                    Log.i(TAG, "productId: " + sku + " => " + price);
    
                    price = getString(R.string.monthly_subscription) + ": " + price;
                
                    // The price is shown unless the user has a plan that is already paid.
                    if (functions.hasPlan()) {
                    
                        if (!functions.isSubscriptionPaid()) {
                            buttonPurchaseSubscription.setText(price);
                        }
                    
                    } else {
                        buttonPurchaseSubscription.setText(price);
                    }
                }
                else {
                    Log.e(TAG, sku + ": listPricingPhase is empty!");
                }
            }
        }
        else {
            Log.e(TAG, sku + ": listOfferDetails is null!");
        }
    }
    
    /**
     * Called by the billing client for every purchase flow launched from this activity; the
     * progress dialog is closed first so it never outlives the sheet.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        
        Log.i(TAG, "Google Play: onPurchasesUpdated()");
    
        // The dialog can be null when Play reports purchases that this activity did not launch,
        // before any purchase button was pressed.
        if(dlgProgress != null) {
            dlgProgress.dismiss();
        }
    
        int responseCode = billingResult.getResponseCode();
    
        // Only OK continues to acknowledgement; an already-owned item is only logged, a cancel
        // shows a short toast, and every other code opens an error dialog with that code.
        switch (responseCode) {
            
            case BillingClient.BillingResponseCode.OK:
                Log.i(TAG, "BillingClient.BillingResponseCode.OK");
                handleGooglePlayPurchases(purchases);
                break;
            
            // Nothing is restored here, so local ownership state does not change when Play reports
            // the item as already owned.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "ITEM_ALREADY_OWNED");
                break;
                
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "User cancelled the purchase flow.");
                Toast.makeText(this, R.string.message_purchase_01, Toast.LENGTH_SHORT).show();
                break;
                
            default:
                Log.w(TAG, "responseCode: " + responseCode);
                customDialog.createDialog(R.string.message_error_try_again, "responseCode: " + responseCode, R.layout.dialog_attention);
                break;
        }
        
    }
    
    /**
     * Switches each purchase button to its owner text when the item is owned; it only ever hides
     * buttons while a plan exists and resets both to visible only when there is none.
     */
    private void updateView(){
        
        // With a plan, the subscription and the license are checked on their own, so either or
        // both buttons can be hidden.
        if (functions.hasPlan()) {
            Log.i(TAG, "updateView: " + functions.isSubscriptionPaid());
            
            if (functions.isSubscriptionPaid()) {
                buttonPurchaseSubscription.setVisibility(View.GONE);
                textOwnerSubscription.setVisibility(View.VISIBLE);
            }
            
            if (preferences.getBoolean("is_pro", false)) {
                buttonPurchaseLicense.setVisibility(View.GONE);
                textOwnerLicense.setVisibility(View.VISIBLE);
            }
        }
        else {
            // With no plan, both buttons are shown again, even if "is_pro" is set.
            buttonPurchaseLicense.setVisibility(View.VISIBLE);
            textOwnerLicense.setVisibility(View.GONE);
            
            buttonPurchaseSubscription.setVisibility(View.VISIBLE);
            textOwnerSubscription.setVisibility(View.GONE);
        }
        
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////* DIALOGS *////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void showDialogMessage(int textResourceId, int messageResourceId) {
        // Builds an information dialog with a fixed grey account image; the title and message come
        // from the two string resource ids.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_information);
        
        TextView titleDialog = dialog.findViewById(R.id.titleDialog);
        TextView textLine1 = dialog.findViewById(R.id.textLine1);
        ImageView imageView = dialog.findViewById(R.id.imageView);
        
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        
        titleDialog.setText(textResourceId);
        textLine1.setText(messageResourceId);
        imageView.setImageResource(R.drawable.logged_grey);
        
        // Number 1 selects closing the dialog in the shared click router.
        buttonOk.setOnClickListener(new DialogClickRouter(dialog, 1));
        
        dialog.show();
    }
    
    /**
     * Opens the email dialog reached by tapping the logo; the field is pre-filled with any email
     * saved before under "mail_user_account".
     */
    private void showDialogChangeUserAccount() {
        Log.i(TAG, "dialogChangeUserAccount()");
    
        Dialog dlgEdit = customDialog.buildDialog(R.layout.dialog_edit_email);
    
        EditText editText = dlgEdit.findViewById(R.id.editUserAccount);
        // An empty default leaves the field blank when nothing has been saved yet.
        String mailUserAccount = preferences.getString("mail_user_account", "");
        if (!mailUserAccount.isEmpty()) {
            editText.setText(mailUserAccount);
        }
    
        ImageButton buttonOk = dlgEdit.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dlgEdit.findViewById(R.id.buttonClose);
    
        // The OK listener gets the edit field so the typed text can be saved through
        // saveUserAccountEmail.
        buttonOk.setOnClickListener(new DialogClickListener(this, dlgEdit, editText, 0));
        buttonClose.setOnClickListener(new DialogClickRouter(dlgEdit, 0));
    }
    
    /**
     * Opens the thanks dialog after a purchase; the flag keeps the license and subscription paths
     * from opening it twice.
     */
    private void showDialogThanks() {
        // The flag is set when the dialog is built and cleared only in dismissThanksDialog, so a
        // dialog closed some other way blocks later thanks dialogs.
        if( !showingDialogThanks) {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_thanks_purchase);
            dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> dismissThanksDialog(dialog, v));
            showingDialogThanks = true;
        }
    }
    
    /**
     * Closing the dialog also clears the guard, so a later purchase can show thanks again.
     */
    private void dismissThanksDialog(Dialog dialog, View v) {
        dialog.dismiss();
        showingDialogThanks = false;
    }
    
    /**
     * Starts the upload of subscription data with a loading dialog, at most once at a time; the
     * guard is reset in onUploadingFinished.
     */
    private void showDialogUploading() {
        if( !showDialogLoading) {
            Log.i(TAG, "showDialogUploading()");
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_loading);
            // The dialog is handed to the listener, which reports back through onUploadingFinished
            // with the same dialog.
            databaseRepeatProcess.changeDataSubscription(new BillingDialogListener(this, dialog));
            showDialogLoading = true;
        }
    }
    
    /**
     * Stores the text exactly as typed, empty text included, and then closes the dialog.
     */
    private void saveUserAccountEmail(EditText editText, Dialog dialog , View v){
        preferences.edit().putString("mail_user_account", editText.getText().toString()).apply();
        dialog.dismiss();
    }
    
    /**
     * Ends the upload: the preference is set and the guard cleared whatever the reported success
     * or error values.
     */
    private void onUploadingFinished(Dialog dialog, boolean success, boolean hasServerError, String serverError){
        // Records that the subscription data change has been run, for other code that reads this
        // preference.
        preferences.edit().putBoolean("changeDataSubscription", true).apply();
        showDialogLoading = false;
        dialog.dismiss();
    }
    
    /**
     * Result of a subscription update for a logged-in user: success starts the upload, and a
     * failure shows either the server's error text or a user-not-found message.
     */
    private void handleInsertSubscriptionResult(boolean success, boolean hasServerError, String serverError) {
    
        if (success) {
            showDialogUploading();
        }
        else {
            // A server error gets a localized prefix, for example "<save error> timeout"; without
            // one the failure is taken to mean the user is missing.
            if( hasServerError ){
                serverError = getString(R.string.message_server_save_error) + " " + serverError;
                customDialog.createDialog(R.string.server_error, serverError, R.layout.dialog_attention);
            }
            else {
                customDialog.createDialog(R.string.user_not_found, "", R.layout.dialog_attention);
            }
        }
        
    }
    
    /**
     * Result of a subscription insert for a logged-in user: on success the user is thanked, the
     * buttons refreshed and the upload started.
     */
    private void onSubscriptionInsertedWithUpload(boolean success, boolean hasServerError, String serverError) {
    
        if (success) {
            showDialogThanks();
            updateView();
            showDialogUploading();
        }
        else {
            customDialog.createDialog(R.string.server_error, serverError ,R.layout.dialog_attention);
            Log.i(TAG, "insert subscription fail!");
        }
        
    }
    
    /**
     * Like onSubscriptionInsertedWithUpload but without starting the upload; the user is only
     * thanked and the buttons refreshed.
     */
    private void onSubscriptionInsertedNoSync(boolean success, boolean hasServerError, String serverError) {
    
        if (success) {
            showDialogThanks();
            updateView();
        }
        else {
            customDialog.createDialog(R.string.server_error, serverError ,R.layout.dialog_attention);
            Log.i(TAG, "insert subscription fail!");
        }
        
    }
    
    /**
     * Keeps only the first returned product; an empty list or a non-OK code leaves
     * productDetailsLicense null, so license purchases then only close the progress dialog.
     */
    private void onLicenseProductsResult(BillingResult billingResult, List productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (!productDetailsList.isEmpty()) {
                // The raw list holds ProductDetails entries, so this cast matches what the query
                // returns.
                productDetailsLicense = (ProductDetails) productDetailsList.get(0);
                updateButtonLicense();
            } else {
                Log.e(TAG, "queryGooglePlayProducts: listProducts is empty!");
            }
        } else {
            Log.e(TAG, "Failed to get inventory: " + billingResult);
        }
    }
    
    /**
     * Same handling as onLicenseProductsResult for the subscription; on failure
     * productDetailsSubscription stays null and subscription purchases cannot start.
     */
    private void onSubscriptionProductsResult(BillingResult result, List productDetailsList) {
        if ( result.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
            if (!productDetailsList.isEmpty()) {
                productDetailsSubscription = (ProductDetails) productDetailsList.get(0);
                updateButtonSubscription();
            } else {
                Log.e(TAG, "queryGooglePlayProducts: listProducts is empty!");
            }
        } else {
            Log.e(TAG, "Failed to get inventory: " + result);
        }
    }
    
    /**
     * Result of creating the new server user together with the subscription; on success the app
     * logs in with the same credentials from the intent.
     */
    private void onLoginAfterInsertResult(boolean success, boolean hasServerError, String serverError) {
        if (success) {
            showDialogThanks();
            updateView();
            // The login reuses the email and password the new user was created with; 0 is passed
            // as given and the reply goes to a numbered callback.
            databaseRepeatProcess.login(email, password, 0, new BillingCallback(this, 3));
        }
        else {
            customDialog.createDialog(R.string.server_error, serverError, R.layout.dialog_attention);
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// ENTRIES OF THE LISTENER CLASSES //////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    static void onPurchaseSubscriptionClick(ActivityBilling activity, View v) { activity.onPurchaseSubscriptionClick(v); }

    /**
     * Package-level bridges: these static methods let the listener and callback classes in this
     * package reach the private handlers, each one passing the activity plus the original
     * arguments.
     */
    static void onPurchaseLicenseClick(ActivityBilling activity, View v) { activity.onPurchaseLicenseClick(v); }

    static void onWebSiteClick(ActivityBilling activity, View v) { activity.onWebSiteClick(v); }

    static void onVersionTapped(ActivityBilling activity, View v) { activity.onVersionTapped(v); }

    static void runQueryGooglePlayProducts(ActivityBilling activity) { activity.queryGooglePlayProducts(); }

    static void queryLicenseProducts(ActivityBilling activity) { activity.queryLicenseProducts(); }

    static void querySubscriptionProducts(ActivityBilling activity) { activity.querySubscriptionProducts(); }

    static void onLicenseProductsResult(ActivityBilling activity, BillingResult result, List productDetailsList) { activity.onLicenseProductsResult(result, productDetailsList); }

    static void onSubscriptionProductsResult(ActivityBilling activity, BillingResult result, List productDetailsList) { activity.onSubscriptionProductsResult(result, productDetailsList); }

    static void onSubscriptionInsertedWithUpload(ActivityBilling activity, boolean success, boolean hasServerError, String serverError) { activity.onSubscriptionInsertedWithUpload(success, hasServerError, serverError); }

    static void onSubscriptionInsertedNoSync(ActivityBilling activity, boolean success, boolean hasServerError, String serverError) { activity.onSubscriptionInsertedNoSync(success, hasServerError, serverError); }

    static void onLoginAfterInsertResult(ActivityBilling activity, boolean success, boolean hasServerError, String serverError) { activity.onLoginAfterInsertResult(success, hasServerError, serverError); }

    static void handleInsertSubscriptionResult(ActivityBilling activity, boolean success, boolean hasServerError, String serverError) { activity.handleInsertSubscriptionResult(success, hasServerError, serverError); }

    static void onSyncChangesRequested(ActivityBilling activity, Dialog dialog, Boolean isThanksOk) { activity.onSyncChangesRequested(dialog, isThanksOk); }

    static void onUploadingFinished(ActivityBilling activity, Dialog dialog, boolean success, boolean hasServerError, String serverError) { activity.onUploadingFinished(dialog, success, hasServerError, serverError); }

    static void saveUserAccountEmail(ActivityBilling activity, EditText editText, Dialog dialog, View v) { activity.saveUserAccountEmail(editText, dialog, v); }

    /**
     * Both close only the dialog given; neither touches the guard flags, so they fit dialogs that
     * have no guard.
     */
    static void dismissAccountDialog(Dialog dialog, View v) { dialog.dismiss(); }

    static void dismissMessageDialog(Dialog dialog, View v) { dialog.dismiss(); }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////* WEB *////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void webSite() {
        Uri webPage = Uri.parse("https://app.example/web/TermsAndConditions.php");
        // Opens the terms page with a generic view intent, so any app that can handle web links
        // may show it.
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        startActivity(intent);
    }
}
