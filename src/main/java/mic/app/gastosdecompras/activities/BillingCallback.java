/*
 * One class serves as two callbacks for ActivityBilling: a Services.OnFinishHasError and a Play
 * Billing ProductDetailsResponseListener. The code fixed at construction picks which static
 * ActivityBilling handler gets the result. For finished, codes 0, 1 and 2 map to their handlers
 * and any other code goes to handleInsertSubscriptionResult. For product details, 3 goes to the
 * license handler and any other code goes to the subscription handler.
 */
package mic.app.gastosdecompras.activities;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import mic.app.gastosdecompras.json.Services;

// - OnFinishHasError and ProductDetailsResponseListener -
public final class BillingCallback implements Services.OnFinishHasError, ProductDetailsResponseListener {
    /**
     * The same code is read by both callbacks, so an instance built with 3 would send a finished
     * result to handleInsertSubscriptionResult.
     */
    public final int $switch;
    public final ActivityBilling billing;

    public BillingCallback(ActivityBilling billing, int $switch) {
        this.$switch = $switch;
        this.billing = billing;
    }

    @Override
    public void finished(boolean success, boolean has_error, String message) {
        switch ($switch) {
            case 0 -> ActivityBilling.onSubscriptionInsertedWithUpload(this.billing, success, has_error, message);
            case 1 -> ActivityBilling.onSubscriptionInsertedNoSync(this.billing, success, has_error, message);
            case 2 -> ActivityBilling.onLoginAfterInsertResult(this.billing, success, has_error, message);
            default -> ActivityBilling.handleInsertSubscriptionResult(this.billing, success, has_error, message);
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        switch ($switch) {
            case 3 -> ActivityBilling.onLicenseProductsResult(this.billing, billingResult, productDetails);
            default -> ActivityBilling.onSubscriptionProductsResult(this.billing, billingResult, productDetails);
        }
    }
}
