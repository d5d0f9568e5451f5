/*
 * Shows a list of backup files so the user can pick one, and returns the choice through a
 * callback. newInstance fills the fields directly. setType and setOnButtonDeletePressed must be
 * called before the view is created, because onCreateView reads the title, the type and the delete
 * callback only once. Row clicks reach the static onListItemClick through ListItemClickRouter,
 * which is given this dialog. Every way out dismisses the dialog before it calls a listener.
 */
package mic.app.gastosdecompras.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ListItemClickRouter;
import mic.app.gastosdecompras.adapters.AdapterFileBackup;
import mic.app.gastosdecompras.models.ModelFileBackup;

/**
 * The list of backups found in one place. Picking a row hands that backup to the selected
 * listener; closing hands it null. The delete button shows only when a delete callback is set.
 */
public class DialogBackups extends DialogFragment {

    public interface OnSelectedListener {
        void onBackupSelected(ModelFileBackup model);
    }

    public interface OnButtonDeletePressed {
        void onButtonPressed();
    }

    private Context context;
    private String email;
    private List<ModelFileBackup> listFiles;
    private OnSelectedListener onSelectedListener;
    private OnButtonDeletePressed onButtonDeletePressed;
    /**
     * title starts as the device's string and type as 0, so a dialog that never gets a setType
     * call shows as the device list.
     */
    private int title = R.string.device;
    private int type;

    public static DialogBackups newInstance(Context context, String email, List<ModelFileBackup> list, OnSelectedListener listener) {
        DialogBackups dialog = new DialogBackups();
        dialog.context = context;
        dialog.email = email;
        dialog.listFiles = list;
        dialog.onSelectedListener = listener;
        return dialog;
    }

    /**
     * @param title string resource of the place
     * @param type  0 device, 1 Google Drive, 2 Dropbox
     */
    public void setType(int title, int type) {
        this.title = title;
        this.type = type;
    }

    public void setOnButtonDeletePressed(OnButtonDeletePressed listener) {
        this.onButtonDeletePressed = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(R.layout.dialog_backups, container, false);
        ((TextView) v.findViewById(R.id.titleDialog)).setText(title);
        ((TextView) v.findViewById(R.id.textEmail)).setText(email);

        ListView listBackups = v.findViewById(R.id.listBackups);
        listBackups.setAdapter(new AdapterFileBackup(context, listFiles, type));
        listBackups.setOnItemClickListener(new ListItemClickRouter(this, 1));

        Button buttonDeleteAll = v.findViewById(R.id.buttonDeleteAll);
        // The button shows only when a callback exists and there is at least one backup. That same
        // condition keeps the click handler below from reaching a null callback.
        buttonDeleteAll.setVisibility(onButtonDeletePressed != null && !listFiles.isEmpty() ? View.VISIBLE : View.GONE);
        buttonDeleteAll.setOnClickListener(view -> {
            dismiss();
            onButtonDeletePressed.onButtonPressed();
        });
        v.findViewById(R.id.buttonClose).setOnClickListener(view -> {
            dismiss();
            // Closing passes null, so onBackupSelected must treat null as no pick.
            onSelectedListener.onBackupSelected(null);
        });
        return v;
    }

    public static void onListItemClick(DialogBackups dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // position indexes listFiles directly, because the adapter was built from that same list
        // in the same order.
        dialog.onSelectedListener.onBackupSelected(dialog.listFiles.get(position));
    }
}
