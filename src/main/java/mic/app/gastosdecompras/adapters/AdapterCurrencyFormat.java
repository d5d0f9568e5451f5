/*
 * The check marks come from each model's isChecked, not from the list's choice mode, so moving a
 * mark means changing the models. Taps are reported by position only, and the receiver looks the
 * item up itself.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdecompras.models.ModelCurrencies;

/**
 * The currency list: ISO code and symbol, the account's currency checked. A tapped row is handed
 * to the ClickList by its position.
 */
public class AdapterCurrencyFormat extends ArrayAdapter<ModelCurrencies> {

    public interface ClickList {
        void click(int position);
    }

    private ClickList clickList;

    public AdapterCurrencyFormat(Context context, List<ModelCurrencies> list) {
        super(context, android.R.layout.simple_list_item_checked, list);
    }

    public void setClickList(ClickList clickList) {
        this.clickList = clickList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        CheckedTextView view = convertView != null ? (CheckedTextView) convertView
                : (CheckedTextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false);
        ModelCurrencies model = getItem(position);
        // Two spaces separate the code from the symbol, so a USD entry with "$" shows "USD  $".
        view.setText(model.getIsoCode() + "  " + model.getSymbol());
        view.setChecked(model.isChecked());
        // Set again at every bind because a recycled row now stands for another position. A
        // clickable row also takes the tap away from the list's own item-click handling.
        view.setOnClickListener(v -> {
            // Taps made before setClickList are ignored.
            if (clickList != null) clickList.click(position);
        });
        return view;
    }
}
