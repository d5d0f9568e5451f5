/*
 * Forwards list item clicks, with a captured item list and the window showing it, to either the
 * currency decimal chooser or the home project selector. Mode 0 expects an ActivityCurrencyFormat
 * with a Dialog, and any other mode expects a FragmentHome with a PopupWindow.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;

import mic.app.gastosdecompras.fragments.FragmentHome;

/**
 * Routes item click callbacks by captured owner, list object reference, and mode.
 */
public final class ItemClickRouter implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object activity;
    public final List items;
    /**
     * Cast to Dialog in mode 0 and to PopupWindow otherwise, so a mismatched host fails with
     * ClassCastException on the first click.
     */
    public final Object host;

    public ItemClickRouter(Object activity, List items, Object host, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                ActivityCurrencyFormat.onDecimalItemSelected(
                        (ActivityCurrencyFormat) activity, items, (Dialog) host, parent, view, position, id);
                break;
            default:
                FragmentHome.onProjectSelected(
                        (FragmentHome) activity, items, (PopupWindow) host, parent, view, position, id);
                break;
        }
    }
}
