/*
 * Collects one income or expense movement and saves it. onCreateView reads the sign from the
 * fragment arguments, binds the views and routes every click through the static entry points at
 * the bottom of the class. The date, time and category pickers report back through those entry
 * points into date, hour and fkCategory. save() validates these fields, builds an EntityMovement
 * and either posts it to the server or inserts it into the local database. resetForm() and saved()
 * return the form to a state where the next entry can be typed.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Locale;

import app.listeners.AddRecordsClickListener;
import app.listeners.AddRecordsListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * The form that adds an income ("+") or an expense ("-") to the selected project: amount, detail,
 * date, time and category. A saved movement goes to the server when the user is logged in with a
 * live subscription, and otherwise stays in the local database until the next sync.
 */
public class FragmentAddRecords extends Fragment {

    private static final String TAG = "ADD_RECORDS";
    private static final String ARG_SIGN = "sign";
    /**
     * "-" is the default, so a fragment created without arguments records expenses.
     */
    private String sign = "-";
    private Context context;
    private Room room;
    private Functions functions;
    private Utilities utilities;
    private CustomDialog customDialog;
    private EditText editAmount;
    private EditText editDetail;
    private TextView textDate;
    private TextView textTime;
    private TextView textCategory;
    private String date;
    private String hour;
    /**
     * Zero means no usable category is selected, and save() refuses to continue while it stays
     * zero.
     */
    private int fkCategory = 0;

    /**
     * Android recreates the fragment through this constructor; the sign comes back from the
     * arguments.
     */
    public FragmentAddRecords() {
    }

    /**
     * The sign is stored in the arguments rather than in the field, so it survives the fragment
     * being recreated through the empty constructor.
     */
    public FragmentAddRecords(String sign) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SIGN, sign);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_records, container, false);
        context = requireContext();
        if (getArguments() != null) {
            // A missing key also falls back to "-", so only an explicit "+" makes this an income
            // form.
            sign = getArguments().getString(ARG_SIGN, "-");
        }
        room = Room.Companion.database(context);
        functions = new Functions(context);
        utilities = new Utilities(context);
        customDialog = new CustomDialog(context);
        ((TextView) view.findViewById(R.id.textTitle)).setText(sign.equals("+") ? R.string.title_add_income : R.string.title_add_expense);
        editAmount = view.findViewById(R.id.editAmount);
        editDetail = view.findViewById(R.id.editDetail);
        textDate = view.findViewById(R.id.textDate);
        textTime = view.findViewById(R.id.textTime);
        textCategory = view.findViewById(R.id.textCategory);
        // All five controls share one listener class, and the index tells it which static entry
        // point below to call.
        textDate.setOnClickListener(new AddRecordsClickListener(this, 0));
        textTime.setOnClickListener(new AddRecordsClickListener(this, 1));
        textCategory.setOnClickListener(new AddRecordsClickListener(this, 2));
        view.findViewById(R.id.buttonSave).setOnClickListener(new AddRecordsClickListener(this, 3));
        view.findViewById(R.id.buttonCancel).setOnClickListener(new AddRecordsClickListener(this, 4));
        // This must run after the views and the sign are set, because it writes into the views and
        // filters categories by sign.
        resetForm();
        return view;
    }

    /**
     * Today, now, no amount or detail, and the first category of the sign in the subscription.
     */
    private void resetForm() {
        editAmount.setText("");
        editDetail.setText("");
        setDate(functions.getDate());
        setHour(functions.getTime());
        int fkSubscription = utilities.getFkSubscription();
        // Only categories that match this sign and the current subscription, and that are deleted
        // neither on the server nor locally, are eligible. The first one in getAll() order becomes
        // the default.
        EntityCategory first = room.DaoCategory().getAll().stream()
                .filter(category -> category.getSign().equals(sign) && category.getFkSubscription() == fkSubscription
                        && category.getDeleted() == 0 && category.getLocalDeleted() == 0)
                .findFirst().orElse(null);
        // With no eligible category the key stays 0 and the label stays empty, so saving is
        // blocked until the user picks a category.
        setCategory(first == null ? 0 : first.getPkCategory());
    }

    /**
     * The raw date is kept for saving and the picker, while the view shows the longer form built
     * by getCompleteDate.
     */
    private void setDate(String date) {
        this.date = date;
        textDate.setText(functions.getCompleteDate(date));
    }

    private void setHour(String hour) {
        this.hour = hour;
        textTime.setText(functions.getTimeToDisplay(hour));
    }

    private void setCategory(int pkCategory) {
        EntityCategory category = room.DaoCategory().get(pkCategory);
        // A key with no matching row is treated as no selection. For example, setCategory(0)
        // clears both fkCategory and the label.
        fkCategory = category == null ? 0 : pkCategory;
        textCategory.setText(category == null ? "" : category.getCategoryName());
    }

    private void showTimePicker() {
        // The hour is expected as "HH:mm", so "14:05" seeds the picker with 14 and 5.
        String[] parts = hour.split(":");
        // The 24-hour dial is used only when the stored time_format starts with "24". The default
        // "12:00 pm" gives a 12-hour dial.
        boolean hours24 = functions.getSharedPreferences().getString("time_format", "12:00 pm").startsWith("24");
        TimePickerDialog picker = TimePickerDialog.newInstance(new AddRecordsListener(this),
                Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), hours24);
        picker.show(requireActivity().getFragmentManager(), "time_picker");
    }

    /**
     * An empty, unreadable or non-positive amount, or no category, is refused with a dialog.
     */
    private void save() {
        String text = editAmount.getText().toString().trim();
        // The empty check runs alongside the numeric one, and amount <= 0 also rejects "0" and
        // negative input.
        double amount = functions.strToDouble(text);
        if (text.isEmpty() || amount <= 0) {
            customDialog.createDialog(R.string.records_amount_required, "", R.layout.dialog_attention);
            return;
        }
        if (fkCategory == 0) {
            customDialog.createDialog(R.string.records_category_required, "", R.layout.dialog_attention);
            return;
        }
        EntityMovement movement = new EntityMovement();
        movement.setAmount(amount);
        movement.setSign(sign);
        movement.setDetail(editDetail.getText().toString().trim());
        // The date and hour are passed together so that EntityMovement derives its stored date
        // fields from both.
        movement.setDateTime(date, hour);
        movement.setFkProject(new DatabaseRepeatProcess(context).getSelectedProjectPk());
        movement.setFkCategory(fkCategory);
        movement.setFkUser(utilities.userPk());
        // A sub-user key is stored only when it is positive; otherwise the column is left null.
        movement.setFkSubUser(utilities.getPkSubUser() > 0 ? utilities.getPkSubUser() : null);
        // A flag of 1 is what isPendingUpload in FragmentListRecords reads as waiting to be sent.
        movement.setLocalUpdate(1);
        // With no live subscription the movement is only written locally.
        if (isLiveSubscription(utilities)) {
            requestInsert(movement);
        } else {
            room.DaoMovement().insert(movement);
            saved();
        }
    }

    /**
     * On a server failure the movement is stored locally and goes up with the next sync.
     */
    private void requestInsert(EntityMovement movement) {
        // The loading dialog opens before the request and is closed inside the callback, whatever
        // the outcome.
        Dialog loading = customDialog.buildDialog(R.layout.dialog_loading);
        new ServerDatabase(context).movement().requestInsert(movement, (success, hasError, message) -> {
            Log.i(TAG, "requestInsert: " + success);
            loading.dismiss();
            if (!success) {
                room.DaoMovement().insert(movement);
                customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            }
            // saved() runs after both success and failure, so the form clears either way. On
            // failure the row has already been inserted locally.
            saved();
        });
    }

    /**
     * Date, time and category are kept, so several movements of the same day and category can be
     * entered one after another.
     */
    private void saved() {
        functions.toast(R.string.records_saved);
        editAmount.setText("");
        editDetail.setText("");
    }

    /**
     * Logged in, with a subscription the server has not finished.
     */
    public static boolean isLiveSubscription(Utilities utilities) {
        // All three conditions are required: a logged-out user, a subscription key of 0 or a
        // nonzero finish value each send the movement to local storage. FragmentListRecords uses
        // this same test for edits.
        return utilities.isLogged() && utilities.getFkSubscription() > 0 && utilities.getFinish() == 0;
    }

    //////////////////////////* LISTENER ENTRIES *//////////////////////////

    public static void onDateClick(FragmentAddRecords fragment, View view) {
        // The picker opens on the current date and hands the chosen date back through
        // onDateUpdated.
        fragment.customDialog.showDialogDate(fragment.date, new AddRecordsListener(fragment));
    }

    public static void onTimeClick(FragmentAddRecords fragment, View view) {
        fragment.showTimePicker();
    }

    public static void onCategoryClick(FragmentAddRecords fragment, View view) {
        // The category dialog is limited by the form's sign, and the chosen key returns through
        // onCategorySelected.
        fragment.customDialog.showDialogCategories(fragment.sign, new AddRecordsListener(fragment));
    }

    public static void onSaveClick(FragmentAddRecords fragment, View view) {
        fragment.save();
    }

    public static void onCancelClick(FragmentAddRecords fragment, View view) {
        // Cancel resets everything, including the date and time back to now, unlike saved(), which
        // keeps them.
        fragment.resetForm();
    }

    public static void onCategorySelected(FragmentAddRecords fragment, int category) {
        fragment.setCategory(category);
    }

    public static void onTimeSelected(FragmentAddRecords fragment, RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Seconds are dropped and both fields are zero-padded, so 9 and 5 become "09:05".
        // Locale.US keeps the digits ASCII for later parsing.
        fragment.setHour(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
    }

    public static void onDateUpdated(FragmentAddRecords fragment, String customDate) {
        fragment.setDate(customDate);
    }
}
