/*
 * getView fills one row per item, putting the item's image resource into imageOption and its text
 * into textOption.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelImageText;

/**
 * The places a backup can be written to or searched in: an icon and a name per row.
 */
public class AdapterBackupOption extends ArrayAdapter<ModelImageText> {

    public AdapterBackupOption(Context context, List<ModelImageText> list) {
        super(context, R.layout.item_backup_option, list);
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // A row is inflated only when the list has none to recycle; a recycled row just has its
        // two views refilled.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_backup_option, parent, false);
        }
        // getItem's result is read directly, so the list must hold no null items.
        ModelImageText model = getItem(position);
        ((ImageView) view.findViewById(R.id.imageOption)).setImageResource(model.getImage());
        ((TextView) view.findViewById(R.id.textOption)).setText(model.getText());
        return view;
    }
}
