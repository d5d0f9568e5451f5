/*
 * Both parts share one TextView of the platform layout: the text is set on it and the image is
 * drawn as its start compound drawable.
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

import mic.app.gastosdecompras.models.ModelImageText;

/**
 * Rows of an icon followed by a text.
 */
public class AdapterImageText extends ArrayAdapter<ModelImageText> {

    public AdapterImageText(Context context, List<ModelImageText> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        ModelImageText model = getItem(position);
        view.setText(model.getText());
        // Start is relative: left in left-to-right layouts, right in right-to-left ones. An image
        // id of 0 draws no image.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(model.getImage(), 0, 0, 0);
        // The padding is in pixels, not dp, so the gap looks smaller beside the text on denser
        // screens.
        view.setCompoundDrawablePadding(24);
        return view;
    }
}
