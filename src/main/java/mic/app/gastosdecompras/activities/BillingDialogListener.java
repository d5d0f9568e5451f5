/*
 * Links a Dialog to two ActivityBilling callbacks. An upload's finished result goes to
 * onUploadingFinished, and a sync request goes to onSyncChangesRequested. Both receive the stored
 * dialog together with the activity.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;

import mic.app.gastosdecompras.json.Services;

// - OnFinished and OnFinishHasError -
public final class BillingDialogListener implements Services.OnFinishHasError, Services.OnFinished {
    public final ActivityBilling billing;
    public final Dialog dialog;

    public BillingDialogListener(ActivityBilling billing, Dialog dialog) {
        this.billing = billing;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean has_error, String message) {
        ActivityBilling.onUploadingFinished(this.billing, this.dialog, success, has_error, message);
    }

    @Override
    public void onFinish(Boolean sync) {
        // The boxed sync value is forwarded as received.
        ActivityBilling.onSyncChangesRequested(this.billing, this.dialog, sync);
    }
}
