/*
 * Lists, filters, totals, edits and exports movements. onCreateView binds the views and routes
 * clicks, pickers, sync callbacks and dialog items through the static entry points at the bottom
 * of the class. Those entry points change the filter state in signFilter, categoryFilter, period,
 * anchorDate, dateFrom, dateTo and search, then call loadList(). loadList() rebuilds list from the
 * database and refreshes the totals and the period label. list is shared state: row clicks index
 * into it, and export writes it. One date-picker callback serves both the range selection and the
 * edit dialog, so dateTarget must be set before each picker is opened. editDialog, editDate and
 * editHour hold the dialog currently being edited between picker callbacks.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.listeners.PeriodClickListener;
import app.listeners.RecordsClickListener;
import app.listeners.RecordsItemClickListener;
import app.listeners.RecordsListener;
import app.listeners.ReportsFilter;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogButtonListener;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.activities.ListItemClickRouter;
import mic.app.gastosdecompras.adapters.AdapterMovements;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.files.FileShare;
import mic.app.gastosdecompras.files.FileXLS;
import mic.app.gastosdecompras.graphics.FilterDispatcher;
import mic.app.gastosdecompras.models.ModelExport;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

/**
 * The movements of the selected project, newest first, narrowed by sign or category, by period
 * (day, week, fortnight, month, year or a date range) and by text. A row opens a dialog that edits
 * or deletes the movement within the sub-user's permissions; pulling down syncs with the server.
 */
public class FragmentListRecords extends Fragment {

    private static final String TAG = "LIST_RECORDS";
    /**
     * PERIOD_DAY to PERIOD_YEAR also index R.array.records_periods in showPeriod, so these values
     * and the array order must stay aligned.
     */
    public static final int PERIOD_ALL = 0;
    public static final int PERIOD_DAY = 1;
    public static final int PERIOD_WEEK = 2;
    public static final int PERIOD_FORTNIGHT = 3;
    public static final int PERIOD_MONTH = 4;
    public static final int PERIOD_YEAR = 5;
    public static final int PERIOD_RANGE = 6;
    /** A period button with this kind keeps the kind and moves the period by its step. */
    public static final int PERIOD_KEEP = -1;
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_DATE = "date";
    public static final String ACTION_TIME = "time";
    /**
     * SIGN_ALL, SIGN_INCOME and SIGN_EXPENSE equal the positions of the first three filter-dialog
     * items, which onDialogItemClick assigns directly.
     */
    private static final int SIGN_ALL = 0;
    private static final int SIGN_INCOME = 1;
    private static final int SIGN_EXPENSE = 2;
    // Where a picked date goes.
    private static final int DATE_RANGE_FROM = 0;
    private static final int DATE_RANGE_TO = 1;
    private static final int DATE_EDIT = 2;
    /**
     * The number of fixed items ahead of the categories in the filter dialog. Category item n is
     * found at filterCategories index n minus 3.
     */
    private static final int FIXED_FILTER_ITEMS = 3;

    private Context context;
    private Room room;
    private Functions functions;
    private Utilities utilities;
    private CustomDialog customDialog;
    private Currency currency;
    private ListView listRecords;
    private View layoutNoRecords;
    private SwipeRefreshLayout refreshLayout;
    private EditText editSearch;
    private TextView textPeriod;
    private TextView textIncome;
    private TextView textExpense;
    private TextView textBalance;
    /**
     * Both start true. Only setPermissions can clear them.
     */
    private boolean canUpdate = true;
    private boolean canDelete = true;
    private List<EntityCategory> categories = new ArrayList<>();
    /**
     * This is a snapshot taken when the filter dialog opens, so item positions map to the same
     * categories that were shown.
     */
    private List<EntityCategory> filterCategories = new ArrayList<>();
    private List<EntityMovement> list = new ArrayList<>();
    private int signFilter = SIGN_ALL;
    private int categoryFilter = 0;
    private int period = PERIOD_ALL;
    /**
     * Day, week, fortnight, month and year periods are all measured around this date, in
     * yyyy/MM/dd form once moveAnchor has run.
     */
    private String anchorDate;
    private String dateFrom;
    private String dateTo;
    private String search = "";
    private int dateTarget = DATE_RANGE_FROM;
    // The movement dialog being edited, with its date and hour.
    private Dialog editDialog;
    private String editDate;
    private String editHour;

    public FragmentListRecords() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_records, container, false);
        context = requireContext();
        room = Room.Companion.database(context);
        functions = new Functions(context);
        utilities = new Utilities(context);
        customDialog = new CustomDialog(context);
        currency = new Currency(context);
        // The anchor starts as today, so a period button with no navigation shows the current
        // period.
        anchorDate = functions.getDate();
        // Permissions are read once per view creation, before any row can be opened.
        setPermissions();
        listRecords = view.findViewById(R.id.listRecords);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        editSearch = view.findViewById(R.id.editSearch);
        textPeriod = view.findViewById(R.id.textPeriod);
        textIncome = view.findViewById(R.id.textIncome);
        textExpense = view.findViewById(R.id.textExpense);
        textBalance = view.findViewById(R.id.textBalance);
        // Row clicks reach onListItemClick, which indexes into list, so the adapter must always be
        // given this same list.
        listRecords.setOnItemClickListener(new ListItemClickRouter(this, 3));
        refreshLayout.setOnRefreshListener(new RecordsListener(this));
        view.findViewById(R.id.buttonFilter).setOnClickListener(new RecordsClickListener(this, 0));
        view.findViewById(R.id.buttonDateRange).setOnClickListener(new RecordsClickListener(this, 1));
        view.findViewById(R.id.buttonSearch).setOnClickListener(new RecordsClickListener(this, 2));
        view.findViewById(R.id.buttonAll).setOnClickListener(new PeriodClickListener(this, PERIOD_ALL, 0, 0, 0));
        view.findViewById(R.id.buttonDay).setOnClickListener(new PeriodClickListener(this, PERIOD_DAY, 0, 0, 0));
        view.findViewById(R.id.buttonWeek).setOnClickListener(new PeriodClickListener(this, PERIOD_WEEK, 0, 0, 0));
        view.findViewById(R.id.buttonFortnight).setOnClickListener(new PeriodClickListener(this, PERIOD_FORTNIGHT, 0, 0, 0));
        view.findViewById(R.id.buttonMonth).setOnClickListener(new PeriodClickListener(this, PERIOD_MONTH, 0, 0, 0));
        view.findViewById(R.id.buttonYear).setOnClickListener(new PeriodClickListener(this, PERIOD_YEAR, 0, 0, 0));
        // Previous and Next keep the current period kind and move the anchor by -1 or +1 steps.
        view.findViewById(R.id.buttonPrevious).setOnClickListener(new PeriodClickListener(this, PERIOD_KEEP, -1, 0, 0));
        view.findViewById(R.id.buttonNext).setOnClickListener(new PeriodClickListener(this, PERIOD_KEEP, 1, 0, 0));
        view.findViewById(R.id.buttonExport).setOnClickListener(v -> export());
        loadList();
        return view;
    }

    /**
     * A sub user keeps only the update and delete rights its row grants.
     */
    private void setPermissions() {
        ValidationGetPk validation = new ValidationGetPk(context);
        // When getOwner() returns 0, the rights come from that sub-user's row.
        if (validation.getOwner() == 0) {
            EntitySubUser subUser = room.DaoSubUser().get(validation.getPk());
            if (subUser != null) {
                canUpdate = subUser.getColumnUpdate() == 1;
                canDelete = subUser.getColumnDelete() == 1;
            }
        }
    }

    /**
     * Reads the selected project's movements again and shows those that pass every filter.
     */
    private void loadList() {
        categories = room.DaoCategory().getAll();
        int project = new DatabaseRepeatProcess(context).getSelectedProjectPk();
        List<EntityMovement> movements = room.DaoMovement().getList(project);
        // The base filter always applies. The sign filter uses the same FilterDispatcher codes
        // that showTotals uses for its income and expense sums.
        Predicate<EntityMovement> filter = new FilterDispatcher(3)::test;
        if (signFilter == SIGN_INCOME) {
            filter = filter.and(new FilterDispatcher(1)::test);
        } else if (signFilter == SIGN_EXPENSE) {
            filter = filter.and(new FilterDispatcher(2)::test);
        }
        if (categoryFilter != 0) {
            filter = filter.and(new ReportsFilter(categoryFilter, 0)::test);
        }
        // Filters combine with and, so a movement must pass the sign or category filter, the
        // period and the search. list is replaced rather than edited.
        list = movements.stream().filter(filter.and(this::inPeriod).and(this::matchesSearch))
                .collect(Collectors.toList());
        listRecords.setAdapter(new AdapterMovements(context, list, 1, categories));
        // The empty-state view replaces the list whenever no movement passes.
        layoutNoRecords.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        showTotals();
        showPeriod();
    }

    private void showTotals() {
        // Totals cover only the filtered list, so they follow every active filter. For example,
        // income 100 and expense 40 show a balance of 60.
        double income = list.stream().filter(new FilterDispatcher(1)::test).mapToDouble(EntityMovement::getAmount).sum();
        double expense = list.stream().filter(new FilterDispatcher(2)::test).mapToDouble(EntityMovement::getAmount).sum();
        textIncome.setText(currency.format(income));
        textExpense.setText(currency.format(expense));
        textBalance.setText(currency.format(income - expense));
    }

    private void showPeriod() {
        switch (period) {
            case PERIOD_ALL -> textPeriod.setText(R.string.records_period_all);
            // A range shows its two ends, and every other period shows its name and the anchor
            // date.
            case PERIOD_RANGE -> textPeriod.setText(functions.getDateToDisplay(dateFrom) + " - " + functions.getDateToDisplay(dateTo));
            default -> {
                // The default branch is reached only for periods 1 to 5, so index 0 of this array
                // is never read here.
                String[] names = getResources().getStringArray(R.array.records_periods);
                textPeriod.setText(names[period] + ": " + functions.getDateToDisplay(anchorDate));
            }
        }
    }

    /**
     * Day, week, fortnight, month and year compare the movement's stored fields with those of the
     * anchor date, computed the same way the movement's were.
     */
    private boolean inPeriod(EntityMovement movement) {
        if (period == PERIOD_ALL) {
            return true;
        }
        if (period == PERIOD_RANGE) {
            String date = movement.getDate();
            // Plain string comparison orders dates correctly only for a fixed-width, year-first
            // format such as yyyy/MM/dd. Both ends are inclusive, and a movement with no date is
            // excluded.
            return date != null && date.compareTo(dateFrom) >= 0 && date.compareTo(dateTo) <= 0;
        }
        EntityMovement anchor = new EntityMovement();
        // A throwaway entity is used only so that its derived year, week, month and fortnight can
        // be compared with the movement's.
        anchor.setDateTime(anchorDate, "00:00");
        boolean sameYear = Objects.equals(movement.getYear(), anchor.getYear());
        return switch (period) {
            // Day matches by exact date string, not by derived fields.
            case PERIOD_DAY -> anchorDate.equals(movement.getDate());
            // Week and fortnight also require the same year; fortnight additionally requires the
            // same month.
            case PERIOD_WEEK -> sameYear && Objects.equals(movement.getWeek(), anchor.getWeek());
            case PERIOD_FORTNIGHT -> sameYear && Objects.equals(movement.getMonth(), anchor.getMonth())
                    && Objects.equals(movement.getFortnight(), anchor.getFortnight());
            case PERIOD_MONTH -> sameYear && Objects.equals(movement.getMonth(), anchor.getMonth());
            // Year, the only period left, needs just the year to match.
            default -> sameYear;
        };
    }

    /**
     * The search text, ignoring case, within the detail, the category name or the amount.
     */
    private boolean matchesSearch(EntityMovement movement) {
        if (search.isEmpty()) {
            return true;
        }
        // Lower-casing with Locale.ROOT keeps matching independent of the device language.
        String text = search.toLowerCase(Locale.ROOT);
        // The category is looked up in the list loaded by loadList(), so names deleted since then
        // still match.
        EntityCategory category = new DatabaseRepeatProcess(context).findCategory(movement.getFkCategory(), categories);
        return (movement.getDetail() != null && movement.getDetail().toLowerCase(Locale.ROOT).contains(text))
                || (category != null && category.getCategoryName().toLowerCase(Locale.ROOT).contains(text))
                || functions.roundDouble(movement.getAmount()).contains(text);
    }

    /**
     * Moves the anchor date by step days, weeks, fortnights, months or years.
     */
    private void moveAnchor(int step) {
        Calendar calendar = calendarOf(anchorDate);
        switch (period) {
            case PERIOD_DAY -> calendar.add(Calendar.DAY_OF_MONTH, step);
            case PERIOD_WEEK -> calendar.add(Calendar.WEEK_OF_YEAR, step);
            case PERIOD_FORTNIGHT -> {
                boolean firstHalf = calendar.get(Calendar.DAY_OF_MONTH) <= 15;
                // The month changes only when leaving the month: forward from the second half or
                // backward from the first. For example, from the 20th with step +1, the month
                // advances and the day is set to 1. From the 10th with step -1, the month goes
                // back and the day is set to 16. Steps other than ±1 move only one fortnight.
                if (firstHalf != step > 0) {
                    calendar.add(Calendar.MONTH, step);
                }
                // The other half of the month: days 1-15 go to the 16th, days 16-31 to the 1st.
                calendar.set(Calendar.DAY_OF_MONTH, firstHalf ? 16 : 1);
            }
            case PERIOD_MONTH -> calendar.add(Calendar.MONTH, step);
            case PERIOD_YEAR -> calendar.add(Calendar.YEAR, step);
            // All and range have no step, so the anchor is left unchanged.
            default -> {
                return;
            }
        }
        // The anchor is written back in the same yyyy/MM/dd form that calendarOf parses.
        anchorDate = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(calendar.getTime());
    }

    private static Calendar calendarOf(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(date));
        } catch (ParseException e) {
            Log.e(TAG, "calendarOf: " + date);
        }
        return calendar;
    }

    private void showFilterDialog() {
        Dialog dialog = customDialog.buildDialog(R.layout.menu);
        int fkSubscription = utilities.getFkSubscription();
        filterCategories = categories.stream()
                .filter(category -> category.getFkSubscription() == fkSubscription && category.getLocalDeleted() == 0)
                .collect(Collectors.toList());
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.records_filter_all));
        items.add(getString(R.string.income));
        items.add(getString(R.string.expense));
        // Each category item shows its sign before its name, so income and expense categories with
        // the same name can be told apart.
        filterCategories.forEach(category -> items.add(category.getSign() + " " + category.getCategoryName()));
        ListView listView = dialog.findViewById(R.id.listMenu);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new RecordsItemClickListener(this, dialog, 0));
    }

    private void showMovementDialog(EntityMovement movement) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_movement);
        // The dialog and its date and hour are kept in fields, because the date and time pickers
        // report back to static entry points that only receive the fragment.
        editDialog = dialog;
        // A movement without a date or hour starts from today or now, and saving writes that value
        // into it.
        editDate = movement.getDate() != null ? movement.getDate() : functions.getDate();
        editHour = movement.getHour() != null ? movement.getHour() : functions.getTime();
        EntityCategory category = new DatabaseRepeatProcess(context).findCategory(movement.getFkCategory(), categories);
        ((TextView) dialog.findViewById(R.id.textCategory)).setText(category != null ? category.getCategoryName() : "");
        ((EditText) dialog.findViewById(R.id.editAmount)).setText(functions.roundDouble(movement.getAmount()));
        ((EditText) dialog.findViewById(R.id.editDetail)).setText(movement.getDetail());
        showEditDateTime();
        // The four controls pass their action string to onMovementDialogClick, which forwards to
        // movementAction.
        dialog.findViewById(R.id.textDate).setOnClickListener(new DialogButtonListener(this, dialog, movement, ACTION_DATE, 3));
        dialog.findViewById(R.id.textTime).setOnClickListener(new DialogButtonListener(this, dialog, movement, ACTION_TIME, 3));
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new DialogButtonListener(this, dialog, movement, ACTION_UPDATE, 3));
        dialog.findViewById(R.id.buttonDelete).setOnClickListener(new DialogButtonListener(this, dialog, movement, ACTION_DELETE, 3));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 17));
    }

    private void showEditDateTime() {
        ((TextView) editDialog.findViewById(R.id.textDate)).setText(functions.getDateToDisplay(editDate));
        ((TextView) editDialog.findViewById(R.id.textTime)).setText(functions.getTimeToDisplay(editHour));
    }

    private void movementAction(Dialog dialog, EntityMovement movement, String action, View view) {
        switch (action) {
            case ACTION_DATE -> {
                // dateTarget is set before opening the picker, so onDateUpdated sends the result
                // to editDate instead of the range.
                dateTarget = DATE_EDIT;
                customDialog.showDialogDate(editDate, new RecordsListener(this));
            }
            case ACTION_TIME -> {
                // editHour is "HH:mm", so "08:45" opens the picker on 8 and 45. The choice comes
                // back through onTimeSelected.
                String[] parts = editHour.split(":");
                boolean hours24 = functions.getSharedPreferences().getString("time_format", "12:00 pm").startsWith("24");
                TimePickerDialog.newInstance(new RecordsListener(this), Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), hours24)
                        .show(requireActivity().getFragmentManager(), "time_picker");
            }
            case ACTION_UPDATE -> {
                if (!canUpdate) {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_UPDATE", R.layout.dialog_attention);
                } else {
                    update(dialog, movement);
                }
            }
            case ACTION_DELETE -> {
                if (!canDelete) {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_DELETE", R.layout.dialog_attention);
                } else {
                    // The edit dialog closes before the delete confirmation opens, and the list
                    // reloads only from that confirmation's callback.
                    dialog.dismiss();
                    customDialog.showDialogDelete("movements", movement.getPkMovement(), view, deleted -> loadList());
                }
            }
            default -> Log.i(TAG, "movementAction: " + action);
        }
    }

    /**
     * An empty or non-positive amount is refused. Logged in with a live subscription the change
     * goes to the server first; otherwise, or when the server fails, it is kept locally for sync.
     */
    private void update(Dialog dialog, EntityMovement movement) {
        String text = ((EditText) dialog.findViewById(R.id.editAmount)).getText().toString().trim();
        // The same check as when adding: empty text, zero or a negative amount is refused and the
        // dialog stays open.
        double amount = functions.strToDouble(text);
        if (text.isEmpty() || amount <= 0) {
            customDialog.createDialog(R.string.records_amount_required, "", R.layout.dialog_attention);
            return;
        }
        // The movement object is changed in place; it is the same instance held in list.
        movement.setAmount(amount);
        movement.setDetail(((EditText) dialog.findViewById(R.id.editDetail)).getText().toString().trim());
        movement.setDateTime(editDate, editHour);
        movement.setLocalUpdate(1);
        if (FragmentAddRecords.isLiveSubscription(utilities)) {
            Dialog loading = customDialog.buildDialog(R.layout.dialog_loading);
            // After a successful server update nothing is written locally here. After a failure
            // the local row is updated and an error is shown. Either way the dialog closes and the
            // list reloads.
            new ServerDatabase(context).movement().requestUpdate(movement, (success, hasError, message) -> {
                loading.dismiss();
                if (!success) {
                    room.DaoMovement().update(movement);
                    customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
                }
                dialog.dismiss();
                loadList();
            });
        } else {
            room.DaoMovement().update(movement);
            dialog.dismiss();
            loadList();
        }
    }

    private void refresh() {
        // Syncing needs a login. Without one the spinner is stopped and the list is left as it is.
        if (utilities.isLogged()) {
            new ServerDatabase(context).sync().requestSyncChanges(new RecordsListener(this));
        } else {
            closeRefresh(false);
        }
    }

    private void closeRefresh(boolean success) {
        refreshLayout.setRefreshing(false);
        // The list is reloaded only after a successful sync, because a failure leaves the local
        // data unchanged.
        if (success) {
            loadList();
        }
    }

    /**
     * The shown movements as a movement list workbook, handed to the share dialog.
     */
    private void export() {
        EntityProject project = room.DaoProject().get(new DatabaseRepeatProcess(context).getSelectedProjectPk());
        String projectName = project != null ? project.getProjectName() : "";
        List<ModelExport> listExport = new ArrayList<>();
        // Only the rows currently shown are exported, so every active filter also applies to the
        // workbook.
        for (EntityMovement movement : list) {
            EntityCategory category = new DatabaseRepeatProcess(context).findCategory(movement.getFkCategory(), categories);
            // A movement's amount goes into the income column or the expense column and the other
            // gets 0. For example, "+" 50 gives 50 and 0.
            boolean income = movement.getSign().equals("+");
            listExport.add(new ModelExport(periodValue(movement), parse(movement.getDate(), "yyyy/MM/dd"), parse(movement.getHour(), "HH:mm"),
                    projectName, category != null ? category.getCategoryName() : "", income ? movement.getAmount() : 0,
                    income ? 0 : movement.getAmount(), movement.getDetail() != null ? movement.getDetail() : ""));
        }
        List<String> headers = Arrays.asList(getResources().getStringArray(R.array.records_headers));
        // The file name carries a yyyyMMdd_HHmmss timestamp, so repeated exports do not overwrite
        // each other.
        File file = new File(new FileManager(context).getFolderDocuments(),
                "records_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Calendar.getInstance().getTime()) + ".xls");
        // The share dialog opens only when create reports success.
        if (new FileXLS(context, getString(R.string.title_list), listExport, headers).create(file, FileXLS.MOVEMENT_LIST)) {
            new FileShare(context, file).show();
        }
    }

    /**
     * The movement's number within the shown period kind: day, week, fortnight or month, else its year.
     */
    private int periodValue(EntityMovement movement) {
        Integer value = switch (period) {
            case PERIOD_DAY -> movement.getDay();
            case PERIOD_WEEK -> movement.getWeek();
            case PERIOD_FORTNIGHT -> movement.getFortnight();
            case PERIOD_MONTH -> movement.getMonth();
            // All and range fall through to the year.
            default -> movement.getYear();
        };
        // A missing derived field exports as 0.
        return value != null ? value : 0;
    }

    private static Date parse(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    //////////////////////////* LISTENER ENTRIES *//////////////////////////

    public static void onFilterClick(FragmentListRecords fragment, View view) {
        fragment.showFilterDialog();
    }

    /**
     * Asks for the first date, then for the last one (see onDateUpdated).
     */
    public static void onDateRangeClick(FragmentListRecords fragment, View view) {
        fragment.dateTarget = DATE_RANGE_FROM;
        // The picker opens on the previous range start if there is one, otherwise on the anchor
        // date.
        fragment.customDialog.showDialogDate(fragment.dateFrom != null ? fragment.dateFrom : fragment.anchorDate,
                new RecordsListener(fragment));
    }

    public static void onSearchClick(FragmentListRecords fragment, View view) {
        // The search applies only when the button is pressed, not while typing.
        fragment.search = fragment.editSearch.getText().toString().trim();
        fragment.loadList();
    }

    public static void onRefreshRequested(FragmentListRecords fragment) {
        fragment.refresh();
    }

    public static void onSyncFinished(FragmentListRecords fragment, boolean success, boolean hasError, String message) {
        if (!success) {
            fragment.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        // The spinner is closed in both outcomes, and the list is reloaded only on success.
        fragment.closeRefresh(success);
    }

    public static void onTimeSelected(FragmentListRecords fragment, RadialPickerLayout view, int hour, int minute, int second) {
        // Time picks are only used by the edit dialog; without one the result is ignored.
        if (fragment.editDialog != null) {
            // Seconds are dropped and both fields are zero-padded, so 7 and 3 give "07:03".
            fragment.editHour = String.format(Locale.US, "%02d:%02d", hour, minute);
            fragment.showEditDateTime();
        }
    }

    public static void onDateUpdated(FragmentListRecords fragment, String date) {
        switch (fragment.dateTarget) {
            case DATE_RANGE_FROM -> {
                fragment.dateFrom = date;
                fragment.dateTarget = DATE_RANGE_TO;
                // After the first date is picked, the picker reopens on that same date to ask for
                // the last one.
                fragment.customDialog.showDialogDate(date, new RecordsListener(fragment));
            }
            case DATE_RANGE_TO -> {
                // A last date before the first one swaps them.
                fragment.dateTo = date.compareTo(fragment.dateFrom) >= 0 ? date : fragment.dateFrom;
                fragment.dateFrom = date.compareTo(fragment.dateFrom) >= 0 ? fragment.dateFrom : date;
                fragment.period = PERIOD_RANGE;
                fragment.loadList();
            }
            // DATE_EDIT lands here and updates the open edit dialog.
            default -> {
                fragment.editDate = date;
                fragment.showEditDateTime();
            }
        }
    }

    /**
     * kind picks the period with today as its anchor; PERIOD_KEEP moves the current period by
     * step. The third value is not used by this screen.
     */
    public static void onPeriodClick(FragmentListRecords fragment, int kind, int step, int unused, View view) {
        if (kind == PERIOD_KEEP) {
            // With the All or range period, moveAnchor does nothing and the reload shows the same
            // rows.
            fragment.moveAnchor(step);
        } else {
            fragment.period = kind;
            // Choosing any period, including All, resets the anchor to today.
            fragment.anchorDate = fragment.functions.getDate();
        }
        fragment.loadList();
    }

    /**
     * Filter dialog: all, income, expense, then one item per category.
     */
    public static void onDialogItemClick(FragmentListRecords fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (position < FIXED_FILTER_ITEMS) {
            // The position is used directly as the sign filter, and any category filter is
            // cleared.
            fragment.signFilter = position;
            fragment.categoryFilter = 0;
        } else {
            fragment.signFilter = SIGN_ALL;
            // Choosing a category clears the sign filter, so the two filters never combine.
            fragment.categoryFilter = fragment.filterCategories.get(position - FIXED_FILTER_ITEMS).getPkCategory();
        }
        fragment.loadList();
    }

    public static boolean matchesCategory(int code, EntityMovement movement) {
        // Compares the movement's category key with code by value.
        return movement.getFkCategory() == code;
    }

    public static void onListItemClick(FragmentListRecords fragment, AdapterView<?> parent, View view, int position, long id) {
        // When neither right is granted the dialog is never opened.
        if (!fragment.canUpdate && !fragment.canDelete) {
            fragment.customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_UPDATE", R.layout.dialog_attention);
        } else {
            fragment.showMovementDialog(fragment.list.get(position));
        }
    }

    public static void onMovementDialogClick(FragmentListRecords fragment, Dialog dialog, EntityMovement movement, String action, View view) {
        fragment.movementAction(dialog, movement, action, view);
    }

    public static void onMovementDialogClick(FragmentListRecords fragment, String action, EntityMovement movement, View view) {
        // This overload acts on the dialog stored in editDialog rather than on one passed in.
        fragment.movementAction(fragment.editDialog, movement, action, view);
    }

    public static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /** Income. */
    public static boolean isIncome(EntityMovement movement) {
        // The comparison is exact, so any sign other than "+" or "-" is neither income nor
        // expense.
        return movement.getSign().equals("+");
    }

    /** Expense. */
    public static boolean isExpense(EntityMovement movement) {
        return movement.getSign().equals("-");
    }

    /** Not deleted locally. */
    public static boolean isNotDeleted(EntityMovement movement) {
        return movement.getLocalDeleted() == 0;
    }

    /** Waiting to be sent to the server. */
    public static boolean isPendingUpload(EntityMovement movement) {
        // Add and edit set this flag to 1 before saving.
        return movement.getLocalUpdate() == 1;
    }
}
