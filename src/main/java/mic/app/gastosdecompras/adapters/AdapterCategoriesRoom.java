/*
 * Each row is the platform's single-TextView layout showing getCategoryName; no other part of the
 * category is displayed.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityCategory;

/**
 * Rows of category names.
 */
public class AdapterCategoriesRoom extends ArrayAdapter<EntityCategory> {

    public AdapterCategoriesRoom(Context context, List<EntityCategory> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused and only its text changes; the cast relies on the platform
        // layout's root being a TextView.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(getItem(position).getCategoryName());
        return view;
    }
}
