/*
 * Finds backup files on the device off the main thread and lets the user restore or delete them
 * through dialogs. executeOnBackground shows a progress dialog and runs a SearchBackupsTask on a
 * single-thread executor. loadBackupFiles fills listFiles or records the error, then posts another
 * SearchBackupsTask to the main looper. showResultDialog closes the progress dialog and shows
 * either the backup list or the error. The fields success and message carry the outcome from the
 * worker thread to the main thread. A restore chooses by file name between a JSON restore inside a
 * Room transaction and a database-file restore through FileManager.
 */
package mic.app.gastosdecompras.files;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.files.listeners.BackupsDialogListener;
import app.files.listeners.SearchBackupsTask;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogClickListener;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.models.ModelFileBackup;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Utilities;

public class SearchBackupsOnDevice {

    private final static String TAG = "SEARCH_BACKUPS";
    private final Context context;
    private final CustomDialog customDialog;
    private final BackupManager backupManager;
    /**
     * Replaced by loadBackupFiles, handed to the list dialog, and cleared after a delete.
     */
    private List<ModelFileBackup> listFiles = new ArrayList<>();
    private ProgressDialog progressDialog;
    private final Room room;
    /**
     * Starts true. Only a failed load sets it to false, and nothing in this class sets it back.
     */
    private boolean success = true;
    private String message;

    public SearchBackupsOnDevice(Context context) {
        this.context = context;
        customDialog = new CustomDialog(context);
        backupManager = new BackupManager(context);
        room = Room.Companion.database(context);
    }

    public void executeOnBackground() {
        progressDialog = ProgressDialog.show(context,
                context.getString(R.string.dialog_progress),
                context.getString(R.string.message_progress_05));
        progressDialog.setCancelable(false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new SearchBackupsTask(this, 0));
        // The queued task still runs after shutdown, and the thread then ends.
        executor.shutdown();
    }

    /**
     * These static wrappers give the task, listener and dialog classes access to the private
     * steps.
     */
    public static void loadBackupFiles(SearchBackupsOnDevice device) {
        device.loadBackupFiles();
    }

    public static void showResultDialog(SearchBackupsOnDevice device) {
        device.showResultDialog();
    }

    public static void restoreSelectedBackup(SearchBackupsOnDevice device, ModelFileBackup model) {
        device.dialogBackupsRestore(model);
    }

    public static void openDeleteBackupsDialog(SearchBackupsOnDevice device) {
        device.showDialogDeleteBackups();
    }

    public static void restoreFromDialog(SearchBackupsOnDevice device, Dialog dialog, String fileName, View v) {
        device.restoreFromDialog(dialog, fileName, v);
    }

    private void dialogBackups() {
        BackupsDialogListener listener = new BackupsDialogListener(this);
        DialogBackups dialog = DialogBackups.newInstance(context, "", listFiles, listener);
        dialog.setType(R.string.device, 0);
        dialog.setOnButtonDeletePressed(listener);
        // context must be a FragmentActivity, or this cast throws ClassCastException.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    private void dialogBackupsRestore(ModelFileBackup model) {
        // A null selection is ignored and no confirmation dialog is shown.
        if (model != null) {
            showDialogRestoreBackup(model.getFileName());
        }
    }

    private void showResultDialog() {
        // Needs the progress dialog made by executeOnBackground, and closes it before either
        // result dialog appears.
        progressDialog.dismiss();
        if (success) {
            dialogBackups();
        } else {
            customDialog.createDialog(R.string.message_error_try_again, message, R.layout.dialog_attention);
        }
    }

    /**
     * Carga la lista de archivos de respaldo del dispositivo
     */
    private void loadBackupFiles() {
        try {
            listFiles = backupManager.getBackupFiles();
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.i(TAG, "error: " + e.getMessage());
            // The exception text is kept so showResultDialog can show it in the error dialog.
            message = e.getMessage();
            success = false;
        }
        // The post happens after both success and failure, so the main-thread step always follows
        // the search.
        new Handler(Looper.getMainLooper()).post(new SearchBackupsTask(this, 1));
    }

    private void deleteBackupsFromDialog(Dialog dialog, View v) {
        Toast.makeText(context, R.string.message_toast_15, Toast.LENGTH_LONG).show();
        backupManager.deleteBackups();
        // Clearing the list keeps a later dialog from this instance from offering files that were
        // just deleted.
        listFiles.clear();
        dialog.dismiss();
    }

    public static void dismissDeleteDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void restoreFromDialog(Dialog dialog, String fileName, View v) {
        dialog.dismiss();
        Log.i(TAG, "fileName: " + fileName);
        // "json" is checked first. For example, "backup.json" goes to restore and "data.db" goes
        // to FileManager.restoreFile with 0. A name containing both goes the JSON way, and a name
        // containing neither does nothing.
        if (fileName.contains("json")) {
            restore(fileName);
        } else if (fileName.contains("db")) {
            new FileManager(context).restoreFile(fileName, 0);
        }
    }

    public static void dismissRestoreDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Restaura un archivo de Backup
     */
    private void restore(String fileName) {
        Log.i(TAG, "restore: ");
        // Users are removed before the restore, in one transaction with it, so they come back
        // when restoreBackup returns false.
        room.beginTransaction();
        room.DaoUser().deleteAll();
        boolean restored = backupManager.restoreBackup(fileName);
        if (restored) room.setTransactionSuccessful();
        room.endTransaction();
        if (restored) {
            // The success dialog comes first, then the check for users other than the logged-in
            // one.
            customDialog.createDialog(R.string.message_information_02, "", R.layout.dialog_information);
            warnOfOtherUsers();
        } else {
            customDialog.createDialog(R.string.message_attention_04, "", R.layout.dialog_attention);
        }
    }

    private void warnOfOtherUsers() {
        var utilities = new Utilities(context);
        // Encontramos otro usuario que el recien logeado
        if (!room.DaoUser().getUsersNotLogin(utilities.getPkUser()).isEmpty()) {
            customDialog.createDialog(R.string.detail, "En el repaldo que se rescato hay informacion de otro usuario...", R.layout.dialog_attention);
        }
    }

    /**
     * Muestra el cuadro de dialogo de confirmación para borrar todos los archivos de Backup
     */
    private void showDialogDeleteBackups() {
        Dialog dlg = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textView = dlg.findViewById(R.id.textBody);
        ImageButton buttonOk = dlg.findViewById(R.id.buttonOk);
        ImageButton buttonCancel = dlg.findViewById(R.id.buttonClose);
        textView.setText(R.string.message_question_10);
        // OK deletes through deleteBackupsFromDialog, and cancel is routed through
        // DialogClickRouter with code 12.
        buttonOk.setOnClickListener(v -> deleteBackupsFromDialog(dlg, v));
        buttonCancel.setOnClickListener(new DialogClickRouter(dlg, 12));
    }

    /**
     * Muestra el cuadro de dialogo de confirmación para restaurar un Backup
     */
    private void showDialogRestoreBackup(String fileName) {
        Log.i(TAG, "showDialogRestoreBackup: ");
        Dialog dlg = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textView = dlg.findViewById(R.id.textBody);
        ImageButton buttonOk = dlg.findViewById(R.id.buttonOk);
        ImageButton buttonCancel = dlg.findViewById(R.id.buttonClose);
        textView.setText(R.string.message_question_04);
        // OK passes this instance, the dialog and the chosen file name to DialogClickListener with
        // code 4, and cancel uses DialogClickRouter with code 11.
        buttonOk.setOnClickListener(new DialogClickListener(this, dlg, fileName, 4));
        buttonCancel.setOnClickListener(new DialogClickRouter(dlg, 11));
    }
}
