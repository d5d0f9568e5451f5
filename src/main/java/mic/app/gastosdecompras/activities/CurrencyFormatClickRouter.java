/*
 * Routes clicks on the currency format screen to ActivityCurrencyFormat by a mode fixed at
 * construction: 0 goes back, 1 and 2 place the symbol left or right, and 3 and 4 pick one of two
 * number formats.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

/**
 * Routes button-click callbacks by activity and mode.
 */
public final class CurrencyFormatClickRouter implements View.OnClickListener {
    public final int mode;
    public final ActivityCurrencyFormat activity;

    public CurrencyFormatClickRouter(ActivityCurrencyFormat activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.onBackPressed(view);
                break;
            case 1:
                ActivityCurrencyFormat.onSymbolLeftClick(activity, view);
                break;
            case 2:
                ActivityCurrencyFormat.onSymbolRightClick(activity, view);
                break;
            case 3:
                ActivityCurrencyFormat.onFormatOneClick(activity, view);
                break;
            case 4:
                ActivityCurrencyFormat.onFormatTwoClick(activity, view);
                break;
            // Mode 5 and every unlisted value open the decimal setting, so an out-of-range mode
            // never throws here.
            default:
                ActivityCurrencyFormat.onDecimalClick(activity, view);
                break;
        }
    }
}
