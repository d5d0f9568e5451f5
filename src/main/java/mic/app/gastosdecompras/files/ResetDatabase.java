/*
 * Deletes every user from the Room database on a worker thread while a non-cancelable progress
 * dialog shows, then closes the dialog, shows a toast and sets user preferences on the main
 * thread. executeOnBackground hands a ResetDatabaseTask to a new single-thread executor;
 * resetAndNotify deletes and posts a second task to the main looper.
 */
package mic.app.gastosdecompras.files;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import app.files.listeners.ResetDatabaseTask;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.SetUserPreference;

public class ResetDatabase {

    private final Context context;
    private final Functions functions;
    private final Room room;
    /**
     * Created in the constructor and dismissed only in finishReset, so each instance serves one
     * reset.
     */
    private final ProgressDialog dlg;

    public ResetDatabase(Context context) {
        this.context = context;
        functions = new Functions(context);
        room = Room.Companion.database(context);
        // Constructing this object already shows the progress dialog.
        dlg = ProgressDialog.show(context,
                functions.getstr(R.string.dialog_progress),
                functions.getstr(R.string.message_progress_05));
        dlg.setCancelable(false);
    }

    public void executeOnBackground() {
        // Each call creates a new single-thread executor.
        Executors.newSingleThreadExecutor().execute(new ResetDatabaseTask(this, 0));
    }

    public static void resetAndNotify(ResetDatabase database) {
        database.resetAndNotify();
    }

    public static void finishReset(ResetDatabase database) {
        database.finishReset();
    }

    private void resetAndNotify() {
        reset();
        // reset() runs on the worker, so closing the dialog is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new ResetDatabaseTask(this, 1));
    }

    private void reset() {
        // Reached from resetAndNotify on the worker thread, before the dismissal is posted.
        room.DaoUser().deleteAll();
    }

    private void finishReset() {
        dlg.dismiss();
        functions.toast(R.string.message_toast_04);
        // The completion callback is empty; its result is not used.
        new SetUserPreference(context, finished -> {
        });
    }
}
