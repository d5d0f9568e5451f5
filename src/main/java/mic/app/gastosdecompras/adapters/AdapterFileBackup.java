/*
 * type is fixed for the whole adapter, so every row shows the same source icon; only the name,
 * date and format texts change from file to file.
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
import mic.app.gastosdecompras.models.ModelFileBackup;

/**
 * Backup files with their date and format; type is the place that holds them (0 device, 1 Google
 * Drive, 2 Dropbox), shown by the row's icon.
 */
public class AdapterFileBackup extends ArrayAdapter<ModelFileBackup> {

    private final int type;

    public AdapterFileBackup(Context context, List<ModelFileBackup> list, int type) {
        super(context, R.layout.item_file_backup, list);
        this.type = type;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // Rows are inflated only when none can be recycled; each bind refills all four views.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_file_backup, parent, false);
        }
        ModelFileBackup model = getItem(position);
        // Any value other than 1 or 2 falls back to the phone icon: 0, but also 3 or -1.
        int icon = type == 1 ? R.drawable.drive_medium : type == 2 ? R.drawable.dropbox_medium : R.drawable.cellphone_medium;
        ((ImageView) view.findViewById(R.id.imageSource)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.textFileName)).setText(model.getFileName());
        ((TextView) view.findViewById(R.id.textFileDate)).setText(model.getFileDate());
        ((TextView) view.findViewById(R.id.textFileFormat)).setText(model.getFileFormat());
        return view;
    }
}
