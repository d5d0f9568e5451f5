/*
 * A Runnable that starts one ActivityBilling product query chosen by $switch: 0 runs the Google
 * Play products query, 1 queries license products, and any other value queries subscription
 * products.
 */
package mic.app.gastosdecompras.activities;

// - Runnable -
public final class BillingRunnable implements Runnable {
	public final int $switch;
	public final ActivityBilling billing;

	public BillingRunnable(ActivityBilling billing, int $switch) {
		this.$switch = $switch;
		this.billing = billing;
	}

	@Override
	public final void run() {
		switch ($switch) {
			case 0 -> ActivityBilling.runQueryGooglePlayProducts(this.billing);
			case 1 -> ActivityBilling.queryLicenseProducts(this.billing);
			default -> ActivityBilling.querySubscriptionProducts(this.billing);
		}
	}
}
