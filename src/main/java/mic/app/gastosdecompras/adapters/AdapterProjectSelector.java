/*
 * Works like AdapterSimpleText on ModelProjectSelector: the name comes from getProjectName and the
 * mark from isSelected, both read from the model at every bind.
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

import mic.app.gastosdecompras.models.ModelProjectSelector;

/**
 * Rows of project names, the selected project checked.
 */
public class AdapterProjectSelector extends ArrayAdapter<ModelProjectSelector> {

    public AdapterProjectSelector(Context context, List<ModelProjectSelector> list) {
        super(context, android.R.layout.simple_list_item_checked, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        CheckedTextView view = convertView != null ? (CheckedTextView) convertView
                : (CheckedTextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false);
        ModelProjectSelector model = getItem(position);
        view.setText(model.getProjectName());
        // A recycled row may still carry the previous item's mark, so setChecked runs every time,
        // false included.
        view.setChecked(model.isSelected());
        return view;
    }
}
