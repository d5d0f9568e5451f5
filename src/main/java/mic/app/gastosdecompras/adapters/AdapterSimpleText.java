/*
 * Each bind copies getText and isChecked from the model onto the platform's checked-text row; the
 * list keeps no selection of its own.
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

import mic.app.gastosdecompras.models.ModelSimpleText;

/**
 * Rows of a text with a check mark on the checked one.
 */
public class AdapterSimpleText extends ArrayAdapter<ModelSimpleText> {

    public AdapterSimpleText(Context context, List<ModelSimpleText> list) {
        super(context, android.R.layout.simple_list_item_checked, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled CheckedTextView keeps its old check state until setChecked overwrites it,
        // which happens for every row.
        CheckedTextView view = convertView != null ? (CheckedTextView) convertView
                : (CheckedTextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false);
        ModelSimpleText model = getItem(position);
        view.setText(model.getText());
        view.setChecked(model.isChecked());
        return view;
    }
}
