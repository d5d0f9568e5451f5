/*
 * Forwards toggle changes on the currency format screen to ActivityCurrencyFormat, together with
 * the button and its new checked state. Mode 0 handles the symbol switch.
 */
package mic.app.gastosdecompras.activities;

import android.widget.CompoundButton;

/**
 * Routes checked-change callbacks by activity and mode.
 */
public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ActivityCurrencyFormat activity;

    public CheckedChangeRouter(ActivityCurrencyFormat activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                ActivityCurrencyFormat.onSymbolCheckedChange(activity, buttonView, isChecked);
                break;
            // Every mode other than 0 is routed to the ISO code switch handler.
            default:
                ActivityCurrencyFormat.onIsoCheckedChange(activity, buttonView, isChecked);
                break;
        }
    }
}
