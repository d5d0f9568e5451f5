/*
 * Seeds sample data when the movement table is empty. It renames the subscription's lowest-key
 * project, gives it an initial balance and selects it, then inserts a fixed list of movements
 * under that project. executeOnBackground shows a non-cancelable progress dialog and hands a
 * FillDatabaseTask to a single-thread executor. fillIfEmpty posts another FillDatabaseTask to the
 * main looper after its check, and toastAndDismiss closes the dialog opened by
 * executeOnBackground. The static wrappers let those task objects reach the private methods.
 */
package mic.app.gastosdecompras.files;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import app.files.listeners.FillDatabaseTask;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class FillDatabase {
    private final Context context;
    private final Functions functions;
    /**
     * Date and time are captured once in the constructor, so every seeded movement gets the same
     * timestamp.
     */
    private final String date;
    private final String time;
    private final Room room;
    private ProgressDialog progressDialog;
    /**
     * The fixed category keys below are those of a new install's default categories (1 to 16); a
     * reset seeds the same defaults, in the same order, under new keys.
     */
    private int categoryOffset;

    public FillDatabase(Context context) {
        this.context = context;
        functions = new Functions(context);
        date = functions.getDate();
        time = functions.getTime();
        room = Room.Companion.database(context);
    }

    /**
     * When no project is found, nothing is renamed or selected. The movements are still inserted
     * under whatever project is already selected.
     */
    private void fillProject1() {
        String projectName = functions.getstr(R.string.project_01);
        var utils = new Utilities(context);
        EntityProject project = room.DaoProject().getMin(utils.getFkSubscription());
        if (project != null) {
            project.setProjectName(projectName);
            project.setInitialBalance(75000.0);
            room.DaoProject().update(project);
            var databaseRepeatProcess = new DatabaseRepeatProcess(context);
            // Selecting the project before the write calls matters because write reads the
            // selected key for each movement.
            databaseRepeatProcess.selectedProject(project.getPkProject());
        }
        // For example, categories keyed 17 to 32 give an offset of 16, so category 3 is stored as
        // 19. With no categories the offset is 0.
        categoryOffset = room.DaoCategory().getBySubscription(utils.getFkSubscription()).stream()
                .mapToInt(EntityCategory::getPkCategory).min().orElse(1) - 1;

        // The last-but-one argument is the default category number before the offset. The "+" sign
        // appears only on this first entry, of 1920.
        write("1920", "+", "...", date, time, 3, utils.getFkUser());
        write("1320", "-", "", date, time, 9, utils.getFkUser());
        write("62", "-", "", date, time, 4, utils.getFkUser());
        write("112", "-", "", date, time, 4, utils.getFkUser());
        write("134", "-", "", date, time, 4, utils.getFkUser());
        write("122", "-", "", date, time, 4, utils.getFkUser());
        write("63", "-", "", date, time, 6, utils.getFkUser());
        write("320", "-", "", date, time, 10, utils.getFkUser());
        write("45", "-", "", date, time, 4, utils.getFkUser());
        write("57", "-", "", date, time, 4, utils.getFkUser());
        write("5", "-", "", date, time, 15, utils.getFkUser());
        write("5550", "-", "", date, time, 12, utils.getFkUser());
        write("10", "-", "", date, time, 15, utils.getFkUser());
        write("3800", "-", "", date, time, 12, utils.getFkUser());
        write("10", "-", "", date, time, 15, utils.getFkUser());
        write("450", "-", "", date, time, 6, utils.getFkUser());
        write("84", "-", "", date, time, 10, utils.getFkUser());
        write("5", "-", "", date, time, 15, utils.getFkUser());
        write("550", "-", "", date, time, 10, utils.getFkUser());
        write("17500", "-", "", date, time, 12, utils.getFkUser());
        write("11240", "-", "", date, time, 12, utils.getFkUser());
        write("20", "-", "", date, time, 15, utils.getFkUser());
        write("23910", "-", "", date, time, 12, utils.getFkUser());
        write("130", "-", "", date, time, 6, utils.getFkUser());
        write("270", "-", "", date, time, 6, utils.getFkUser());
        write("15", "-", "", date, time, 15, utils.getFkUser());
        write("1200", "-", "", date, time, 9, utils.getFkUser());
        write("112", "-", "", date, time, 4, utils.getFkUser());
        write("134", "-", "", date, time, 4, utils.getFkUser());
        write("122", "-", "", date, time, 4, utils.getFkUser());
        write("63", "-", "", date, time, 4, utils.getFkUser());
    }

    private void write(String amount, String sign, String detail, String date, String time, int fkCategory, int fkUser) {
        // The amount arrives as text and is converted with Functions.strToDouble before it is
        // stored.
        double number = functions.strToDouble(amount);
        var databaseRepeatProcess = new DatabaseRepeatProcess(context);
        // The selected project is read on each call, so every movement follows the project
        // selected in fillProject1.
        int projectPk = databaseRepeatProcess.getSelectedProjectPk();

        EntityMovement model = new EntityMovement();
        model.setAmount(number);
        model.setSign(sign);
        model.setDetail(detail);
        model.setDateTime(date, time);
        model.setFkCategory(fkCategory + categoryOffset);
        model.setFkProject(projectPk);
        model.setFkUser(fkUser);
        room.DaoMovement().insert(model);
    }

    private void fillIfEmpty() {
        // Seeding happens only when this query returns nothing. The post below runs either way, so
        // the main-thread step follows whether or not data was added.
        if (room.DaoMovement().getAllLimit().isEmpty()) {
            fillProject1();
        }

        new Handler(Looper.getMainLooper()).post(new FillDatabaseTask(this, 0));
    }

    public static void fillIfEmpty(FillDatabase database) {
        database.fillIfEmpty();
    }

    public static void toastAndDismiss(FillDatabase database) {
        database.toastAndDismiss();
    }

    /**
     * progressDialog is set only in executeOnBackground, so calling this before that method throws
     * NullPointerException.
     */
    private void toastAndDismiss() {
        functions.toast(R.string.message_toast_01);
        progressDialog.dismiss();
    }

    public void executeOnBackground() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(functions.getstr(R.string.dialog_progress));
        progressDialog.setMessage(functions.getstr(R.string.message_progress_01));
        // The dialog is not cancelable, so it stays up until toastAndDismiss closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Executors.newSingleThreadExecutor().execute(new FillDatabaseTask(this, 1));
    }
}
