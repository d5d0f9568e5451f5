/*
 * Sends a click to one ActivityBilling action chosen by $switch: 0 buys a subscription, 1 opens
 * the web site, 2 goes back, 3 handles a version tap, and any other value buys a license.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

// - OnClickListener -
public final class BillingClickListener implements View.OnClickListener {
	public final int $switch;
	public final ActivityBilling billing;

	public BillingClickListener(ActivityBilling billing, int $switch) {
		this.$switch = $switch;
		this.billing = billing;
	}

	@Override
	public final void onClick(View view) {
		switch ($switch) {
			case 0 -> ActivityBilling.onPurchaseSubscriptionClick(this.billing, view);
			case 1 -> ActivityBilling.onWebSiteClick(this.billing, view);
			// Going back uses the activity's own onBackPressed(View) instead of a static handler.
			case 2 -> this.billing.onBackPressed(view);
			case 3 -> ActivityBilling.onVersionTapped(this.billing, view);
			default -> ActivityBilling.onPurchaseLicenseClick(this.billing, view);
		}
	}
}
