/*
 * Builds a per-category report of the selected project's movements for one sign and one period,
 * and lets the user open, edit and delete those movements. loadReport is the hub: getModels totals
 * the period's movements per live category, loadReport splits those totals into income and expense
 * sums and the listed rows, and every change of sign, period, date range, category, movement or
 * sync ends by calling it. State lives in fields: sign, period with the reference date
 * year/month/day, dateFrom/dateTo for a range, selectedCategory, and dateTarget, which tells
 * onDateUpdated where a picked date belongs. Listener objects call the public static handlers,
 * which change these fields and call the private methods.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import app.listeners.AmountExtractor;
import app.listeners.DialogActionClickListener;
import app.listeners.MovementFilterPredicate;
import app.listeners.PeriodClickListener;
import app.listeners.RecordsItemClickListener;
import app.listeners.ReportsClickListener;
import app.listeners.ReportsFilter;
import app.listeners.ReportsListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityGraph;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.activities.ListItemClickRouter;
import mic.app.gastosdecompras.adapters.AdapterMovements;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.files.FileShare;
import mic.app.gastosdecompras.files.FileXLS;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.graphics.BoundFilter;
import mic.app.gastosdecompras.graphics.CategoryMovementFilter;
import mic.app.gastosdecompras.graphics.ChartView;
import mic.app.gastosdecompras.graphics.FilterDispatcher;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.models.ModelExport;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Totals per category of the selected project, for one sign ("+" income, "-" expense) and one
 * period. Period buttons pick the period that holds the date they carry, the date range button a
 * pair of dates; a category opens its movements, which can be edited or deleted. The chart button
 * shows the totals in ActivityGraph, the share button exports them to an .xls file.
 */
public class FragmentReports extends Fragment {

    /**
     * Period kinds; each one but RANGE is also the index of its button in PERIOD_BUTTONS.
     */
    private static final int PERIOD_ALL = 0;
    private static final int PERIOD_DAY = 1;
    private static final int PERIOD_WEEK = 2;
    private static final int PERIOD_FORTNIGHT = 3;
    private static final int PERIOD_MONTH = 4;
    private static final int PERIOD_YEAR = 5;
    private static final int PERIOD_RANGE = 6;
    /**
     * onPeriodClick turns a button into a period kind by its index here, so this order must follow
     * the PERIOD_ constants. Example: buttonMonth at index 4 gives PERIOD_MONTH. PERIOD_RANGE has
     * no button; only onDateUpdated sets it.
     */
    private static final int[] PERIOD_BUTTONS = {R.id.buttonAll, R.id.buttonDay, R.id.buttonWeek,
            R.id.buttonFortnight, R.id.buttonMonth, R.id.buttonYear};

    /**
     * Actions of the movement dialog's views.
     */
    private static final int ACTION_DATE = 0;
    /**
     * Passed to DialogActionClickListener and switched on in onMovementDialogClick, where
     * ACTION_DELETE is reached through the default branch.
     */
    private static final int ACTION_TIME = 1;
    private static final int ACTION_CATEGORY = 2;
    private static final int ACTION_SAVE = 3;
    private static final int ACTION_DELETE = 4;

    /**
     * Rows of the filter dialog: income, expense, every category.
     */
    private static final int FILTER_INCOME = 0;
    /**
     * Any other row, such as the every-category row, keeps the sign and only resets
     * selectedCategory in onDialogItemClick.
     */
    private static final int FILTER_EXPENSE = 1;

    /**
     * Where a picked date goes.
     */
    private static final int DATE_FROM = 0;
    /**
     * onDateRangeClick sets DATE_FROM, onDateUpdated moves it to DATE_TO after the first pick, and
     * the movement dialog's date view sets DATE_MOVEMENT. After a range is completed, the value
     * stays DATE_TO.
     */
    private static final int DATE_TO = 1;
    private static final int DATE_MOVEMENT = 2;

    private Activity activity;
    private Context context;
    private Room room;
    private Functions functions;
    private Utilities utilities;
    private CustomDialog customDialog;
    private Currency currency;
    private DatabaseRepeatProcess databaseRepeatProcess;
    private ReportsListener listener;
    private SwipeRefreshLayout refreshLayout;
    private ListView listReports;
    private TextView textSign;
    private TextView textPeriod;
    private TextView textIncome;
    private TextView textExpense;
    private TextView textBalance;

    /**
     * Starts on "-", so the expense report is shown first.
     */
    private String sign = "-";
    private int period = PERIOD_ALL;
    // The date the period holds; month is 1 to 12.
    private int year;
    private int month;
    private int day;
    /**
     * Range bounds in the same zero-padded year/month/day form as getReferenceDate. isInPeriod
     * compares them as strings, which follows calendar order only in that form.
     */
    private String dateFrom = "";
    private String dateTo = "";
    private int dateTarget = DATE_FROM;
    // 0 shows every category.
    private int selectedCategory = 0;
    /**
     * Kept so onListItemClick can find the entity behind a model and AdapterMovements gets the
     * category list.
     */
    private List<EntityCategory> categories = new ArrayList<>();
    /**
     * The listed rows, in adapter order; onListItemClick indexes it by position and exportReport
     * writes it out.
     */
    private List<ModelCategory> listModels = new ArrayList<>();
    private Dialog filterDialog;
    private Dialog categoryDialog;
    /**
     * Rows of the category dialog's list; onDialogItemClick indexes it by position.
     */
    private List<EntityMovement> categoryMovements = new ArrayList<>();
    // The movement open in the movement dialog, and that dialog.
    private EntityMovement movementEdited;
    private Dialog movementDialog;

    public FragmentReports() {
        super(R.layout.fragment_reports);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The context must be an Activity; the cast is used later for overridePendingTransition
        // and getFragmentManager.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        room = Room.Companion.database(context);
        functions = new Functions(context);
        utilities = new Utilities(context);
        customDialog = new CustomDialog(context);
        currency = new Currency(context);
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
        listener = new ReportsListener(this);

        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to keep month in 1 to 12, as
        // getReferenceDate expects.
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);

        textSign = view.findViewById(R.id.textSign);
        textPeriod = view.findViewById(R.id.textPeriod);
        textIncome = view.findViewById(R.id.textIncome);
        textExpense = view.findViewById(R.id.textExpense);
        textBalance = view.findViewById(R.id.textBalance);
        listReports = view.findViewById(R.id.listReports);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        view.findViewById(R.id.buttonChart).setOnClickListener(new ReportsClickListener(this, 0));
        view.findViewById(R.id.buttonFilter).setOnClickListener(new ReportsClickListener(this, 1));
        view.findViewById(R.id.buttonDateRange).setOnClickListener(new ReportsClickListener(this, 2));
        view.findViewById(R.id.buttonCategory).setOnClickListener(new ReportsClickListener(this, 3));
        view.findViewById(R.id.buttonShare).setOnClickListener(new ReportsClickListener(this, 4));
        for (int id : PERIOD_BUTTONS) {
            // Each period button listener captures the date as it was when the view was created.
            // onPeriodClick copies that date back, so choosing a period also resets the reference
            // date to that day.
            view.findViewById(id).setOnClickListener(new PeriodClickListener(this, year, month, day, 1));
        }
        listReports.setOnItemClickListener(new ListItemClickRouter(this, 5));
        refreshLayout.setOnRefreshListener(listener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new SetAnalytics(context);
        // Rebuilt on every resume, so changes made in other screens show up.
        loadReport();
    }

    /**
     * Recomputes the totals per category of both signs for the period, lists the categories of
     * the chosen sign that have movements, and shows the income, expense and balance of the
     * period.
     */
    private void loadReport() {
        // The income and expense sums use every model, split by isIncome and its negation, so each
        // category counts in exactly one sum. Neither sum depends on sign or selectedCategory.
        List<ModelCategory> models = getModels();
        Predicate<ModelCategory> isIncome = new FilterDispatcher(8);
        Predicate<ModelCategory> hasMovements = new FilterDispatcher(7);
        Predicate<ModelCategory> isIncluded = new ReportsFilter(selectedCategory, 1);
        ToDoubleFunction<ModelCategory> amount = new AmountExtractor(1);
        double income = models.stream().filter(isIncome).mapToDouble(amount).sum();
        double expense = models.stream().filter(isIncome.negate()).mapToDouble(amount).sum();
        // Listed rows keep the chosen sign first, then drop categories without movements, then
        // apply the category limit.
        listModels = models.stream()
                .filter(model -> model.getSign().equals(sign))
                .filter(hasMovements)
                .filter(isIncluded)
                .collect(Collectors.toList());

        // The "name" and "amount" keys must match the from array given to SimpleAdapter below.
        List<Map<String, String>> rows = new ArrayList<>();
        for (ModelCategory model : listModels) {
            Map<String, String> row = new HashMap<>();
            row.put("name", model.getCategoryName());
            row.put("amount", currency.format(model.getAmount()));
            rows.add(row);
        }
        listReports.setAdapter(new SimpleAdapter(context, rows, R.layout.row_report,
                new String[]{"name", "amount"}, new int[]{R.id.textCategory, R.id.textAmount}));

        // Only "+" shows the income label; any other sign shows expense.
        textSign.setText(sign.equals("+") ? R.string.report_income : R.string.report_expense);
        textPeriod.setText(getPeriodLabel());
        textIncome.setText(currency.format(income));
        textExpense.setText(currency.format(expense));
        // Example: income categories of 100 and 50 against an expense of 30 give a balance of 120.
        textBalance.setText(currency.format(income - expense));
    }

    /**
     * One model per live category of the subscription, holding the total of the selected
     * project's movements of the period in that category.
     */
    private List<ModelCategory> getModels() {
        int pkProject = databaseRepeatProcess.getSelectedProjectPk();
        Predicate<EntityMovement> inPeriod = new MovementFilterPredicate(this, period);
        Predicate<EntityCategory> isLive = new FilterDispatcher(6);
        Predicate<EntityCategory> ofSubscription = new BoundFilter(this, 2);
        ToDoubleFunction<EntityMovement> amount = new AmountExtractor(0);
        // Movements are read and period-filtered once; each category then sums its own share of
        // this list.
        List<EntityMovement> movements = room.DaoMovement().getList(pkProject).stream()
                .filter(inPeriod)
                .collect(Collectors.toList());
        // The categories field is replaced here, so it always follows the latest loadReport.
        categories = room.DaoCategory().getAll().stream()
                .filter(isLive)
                .filter(ofSubscription)
                .collect(Collectors.toList());
        List<ModelCategory> models = new ArrayList<>();
        for (EntityCategory category : categories) {
            Predicate<EntityMovement> ofCategory = new CategoryMovementFilter(category, 1);
            // A category with no movements still gets a model with a total of 0.
            double total = movements.stream().filter(ofCategory).mapToDouble(amount).sum();
            models.add(new ModelCategory(category.getPkCategory(), category.getCategoryName(), category.getSign(), total));
        }
        return models;
    }

    private String getPeriodLabel() {
        // period indexes the report_periods array directly, so the array needs an entry for every
        // kind up to PERIOD_RANGE at 6.
        String name = getResources().getStringArray(R.array.report_periods)[period];
        switch (period) {
            case PERIOD_DAY:
                return name + " " + functions.getDateToDisplay(getReferenceDate());
            case PERIOD_WEEK:
            case PERIOD_FORTNIGHT:
            case PERIOD_MONTH:
                // Example: month period in March gives the period name, then " 3 - ", then the
                // year.
                return name + " " + getPeriodValue() + " - " + year;
            case PERIOD_YEAR:
                return name + " " + year;
            case PERIOD_RANGE:
                return name + " " + functions.getDateToDisplay(dateFrom) + " - " + functions.getDateToDisplay(dateTo);
            default:
                return name;
        }
    }

    private String getReferenceDate() {
        // Four-digit year and two-digit month and day; Locale.US keeps the digits ASCII, and the
        // padding lets string comparisons follow calendar order.
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }

    /**
     * A movement on the reference date, holding that date's period columns.
     */
    private EntityMovement getAnchor() {
        // A new anchor is built on every call, so it always follows the current year, month and
        // day.
        EntityMovement anchor = new EntityMovement();
        anchor.setDateTime(getReferenceDate(), "00:00");
        return anchor;
    }

    /**
     * The number that names the period within its year (day, week, fortnight 1|2, month), the
     * year itself, or 0 for every movement and for a range.
     */
    private int getPeriodValue() {
        EntityMovement anchor = getAnchor();
        switch (period) {
            case PERIOD_DAY:
                return anchor.getDay();
            case PERIOD_WEEK:
                return anchor.getWeek();
            case PERIOD_FORTNIGHT:
                return anchor.getFortnight();
            case PERIOD_MONTH:
                return anchor.getMonth();
            case PERIOD_YEAR:
                return anchor.getYear();
            default:
                return 0;
        }
    }

    /**
     * Whether the movement falls in the period kind around the reference date, by the period
     * columns stored with it (the date itself for a day or a range).
     */
    private boolean isInPeriod(int kind, EntityMovement movement) {
        EntityMovement anchor = getAnchor();
        // Objects.equals accepts null columns; a movement with a null year matches only an anchor
        // whose year is also null.
        boolean sameYear = Objects.equals(movement.getYear(), anchor.getYear());
        switch (kind) {
            case PERIOD_DAY:
                // The day compares whole date strings, so the movement date must use the same
                // format as getReferenceDate.
                return getReferenceDate().equals(movement.getDate());
            case PERIOD_WEEK:
                return sameYear && Objects.equals(movement.getWeek(), anchor.getWeek());
            case PERIOD_FORTNIGHT:
                // The month must match too, because the fortnight number (1 or 2) repeats in every
                // month: fortnight 2 of March is not fortnight 2 of April.
                return sameYear && Objects.equals(movement.getMonth(), anchor.getMonth())
                        && Objects.equals(movement.getFortnight(), anchor.getFortnight());
            case PERIOD_MONTH:
                return sameYear && Objects.equals(movement.getMonth(), anchor.getMonth());
            case PERIOD_YEAR:
                return sameYear;
            case PERIOD_RANGE:
                // With both bounds set, a null date becomes "", which sorts before dateFrom, so
                // the movement is excluded. Both ends of the range are inclusive.
                String date = movement.getDate() == null ? "" : movement.getDate();
                return date.compareTo(dateFrom) >= 0 && date.compareTo(dateTo) <= 0;
            default:
                // PERIOD_ALL lands here and accepts every movement.
                return true;
        }
    }

    private void exportReport() {
        List<ModelExport> listExport = new ArrayList<>();
        // Every exported row carries the same period value, which is 0 for all and for a range.
        int periodValue = getPeriodValue();
        for (ModelCategory model : listModels) {
            listExport.add(new ModelExport(periodValue, model.getCategoryName(), model.getAmount()));
        }
        List<String> headers = Arrays.asList(getResources().getStringArray(R.array.report_headers));
        String title = getString(R.string.title_reports) + " " + textSign.getText();
        // Named after the sign plus a local time stamp to the second; Locale.US keeps its digits
        // ASCII.
        File file = new File(new FileManager(context).getFolderDocuments(),
                (sign.equals("+") ? "report_income_" : "report_expense_")
                        + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Calendar.getInstance().getTime()) + ".xls");
        // The share sheet opens only when create reports success.
        if (new FileXLS(context, title, listExport, headers).create(file, FileXLS.REPORT_BY_CATEGORY)) {
            new FileShare(context, file).show();
        }
    }

    private void showFilterDialog() {
        filterDialog = customDialog.buildDialog(R.layout.dialog_choice_list);
        ((TextView) filterDialog.findViewById(R.id.textTitle)).setText(R.string.report_filter);
        ListView listOptions = filterDialog.findViewById(R.id.listOptions);
        listOptions.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.report_filters)));
        // onDialogItemClick compares the dialog it receives with categoryDialog to tell this list
        // from the movement list.
        listOptions.setOnItemClickListener(new RecordsItemClickListener(this, filterDialog, 1));
        filterDialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(filterDialog, 19));
    }

    /**
     * The movements of the category in the period whose detail holds the search text.
     */
    private void showCategoryMovements(EntityCategory category, String search) {
        int pkProject = databaseRepeatProcess.getSelectedProjectPk();
        Predicate<EntityMovement> inPeriod = new MovementFilterPredicate(this, period);
        Predicate<EntityMovement> matchesText = new MovementFilterPredicate(category.getPkCategory(), search);
        // categoryMovements is replaced together with the adapter, so row positions keep matching
        // it.
        categoryMovements = room.DaoMovement().getList(pkProject, category.getSign()).stream()
                .filter(inPeriod)
                .filter(matchesText)
                .collect(Collectors.toList());
        ListView listMovements = categoryDialog.findViewById(R.id.listMovements);
        listMovements.setAdapter(new AdapterMovements(context, categoryMovements, 0, categories));
        listMovements.setOnItemClickListener(new RecordsItemClickListener(this, categoryDialog, 1));
    }

    private void showCategoryDialog(EntityCategory category) {
        categoryDialog = customDialog.buildDialog(R.layout.dialog_report_category);
        ((TextView) categoryDialog.findViewById(R.id.textTitle)).setText(category.getCategoryName());
        EditText editSearch = categoryDialog.findViewById(R.id.editSearch);
        categoryDialog.findViewById(R.id.buttonSearch).setOnClickListener(
                v -> showCategoryMovements(category, editSearch.getText().toString().trim()));
        categoryDialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(categoryDialog, 19));
        // The first load uses an empty search, which lists every movement of the category in the
        // period.
        showCategoryMovements(category, "");
    }

    /**
     * Edits a copy of the movement: date, time and category through their pickers, amount and
     * detail in place; save stores it for the next sync, delete asks first.
     */
    private void showMovementDialog(EntityMovement movement) {
        // movementEdited is the entry taken from categoryMovements, so the pickers and
        // saveMovement change that same object.
        movementEdited = movement;
        movementDialog = customDialog.buildDialog(R.layout.dialog_report_movement);
        EditText editAmount = movementDialog.findViewById(R.id.editAmount);
        editAmount.setText(functions.roundDouble(movement.getAmount()));
        ((EditText) movementDialog.findViewById(R.id.editDetail)).setText(movement.getDetail());
        // updateMovementDialog reads both movementEdited and movementDialog, so it must run after
        // both are set.
        updateMovementDialog();
        movementDialog.findViewById(R.id.textDate).setOnClickListener(
                new DialogActionClickListener(this, movementDialog, movement, ACTION_DATE, movement.getDate()));
        movementDialog.findViewById(R.id.textTime).setOnClickListener(
                new DialogActionClickListener(this, movementDialog, movement, ACTION_TIME, movement.getHour()));
        movementDialog.findViewById(R.id.textCategory).setOnClickListener(
                new DialogActionClickListener(this, movementDialog, movement, ACTION_CATEGORY, movement.getSign()));
        movementDialog.findViewById(R.id.buttonSave).setOnClickListener(
                new DialogActionClickListener(this, movementDialog, movement, ACTION_SAVE, ""));
        movementDialog.findViewById(R.id.buttonDelete).setOnClickListener(
                new DialogActionClickListener(this, movementDialog, movement, ACTION_DELETE, ""));
        movementDialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(movementDialog, 19));
    }

    private void updateMovementDialog() {
        ((TextView) movementDialog.findViewById(R.id.textDate)).setText(functions.getDateToDisplay(movementEdited.getDate()));
        ((TextView) movementDialog.findViewById(R.id.textTime)).setText(functions.getTimeToDisplay(movementEdited.getHour()));
        EntityCategory category = room.DaoCategory().get(movementEdited.getFkCategory());
        ((TextView) movementDialog.findViewById(R.id.textCategory)).setText(category != null ? category.getCategoryName() : "");
    }

    private void saveMovement(Dialog dialog) {
        EditText editAmount = dialog.findViewById(R.id.editAmount);
        EditText editDetail = dialog.findViewById(R.id.editDetail);
        double amount = functions.strToDouble(editAmount.getText().toString());
        // Zero, a negative number, or whatever strToDouble returns for bad text at or below 0
        // shows the attention dialog and keeps the movement dialog open.
        if (amount <= 0) {
            customDialog.createDialog(R.string.message_attention_amount, "", R.layout.dialog_attention);
            return;
        }
        movementEdited.setAmount(amount);
        movementEdited.setDetail(editDetail.getText().toString().trim());
        // setDateTime recomputes the stored period columns from the possibly changed date, using
        // "00:00" when there is no hour. It is skipped when there is no date.
        if (movementEdited.getDate() != null) {
            movementEdited.setDateTime(movementEdited.getDate(), movementEdited.getHour() != null ? movementEdited.getHour() : "00:00");
        }
        // Only Room is written; the localUpdate flag marks the change for the sync.
        movementEdited.setLocalUpdate(1);
        room.DaoMovement().update(movementEdited);
        dialog.dismiss();
        afterMovementChanged();
    }

    private void afterMovementChanged() {
        // Clearing movementDialog stops onTimeSelected, onDateUpdated and onCategorySelected from
        // applying later picks to the closed dialog.
        movementDialog = null;
        loadReport();
        if (categoryDialog != null && categoryDialog.isShowing()) {
            // The category dialog is redrawn for the movement's current category, which the edit
            // may have changed; after a delete, the removed movement's category is used.
            EntityCategory category = room.DaoCategory().get(movementEdited.getFkCategory());
            if (category != null) {
                ((TextView) categoryDialog.findViewById(R.id.textTitle)).setText(category.getCategoryName());
                showCategoryMovements(category, "");
            }
        }
    }

    private void closeRefresh() {
        refreshLayout.setRefreshing(false);
        // The report is reloaded whether or not the sync succeeded.
        loadReport();
    }

    //////////////////////////* LISTENER HANDLERS *//////////////////////////

    /**
     * Shows the totals of the chosen sign as a chart.
     */
    public static void onChartTypeClick(FragmentReports fragment, View view) {
        Intent intent = new Intent(fragment.context, ActivityGraph.class);
        // Only the sign is passed; the period and the category limit are not.
        intent.putExtra("sign", fragment.sign);
        fragment.startActivity(intent);
        fragment.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public static void onFilterClick(FragmentReports fragment, View view) {
        fragment.showFilterDialog();
    }

    /**
     * Asks the first date of the range, then the last.
     */
    public static void onDateRangeClick(FragmentReports fragment, View view) {
        fragment.dateTarget = DATE_FROM;
        // The picker opens at the previous start of the range if there is one, otherwise at the
        // reference date.
        fragment.customDialog.showDialogDate(fragment.dateFrom.isEmpty() ? fragment.getReferenceDate() : fragment.dateFrom, fragment.listener);
    }

    /**
     * Limits the report to one category of the chosen sign.
     */
    public static void onCategoryClick(FragmentReports fragment, View view) {
        // With movementEdited cleared, onCategorySelected treats the pick as a report limit, not
        // as a movement edit.
        fragment.movementEdited = null;
        fragment.customDialog.showDialogCategories(fragment.sign, fragment.listener);
    }

    public static void onShareClick(FragmentReports fragment, View view) {
        fragment.exportReport();
    }

    public static void onTimeSelected(FragmentReports fragment, RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if (fragment.movementDialog != null) {
            // Zero-padded HH:mm, the form that saveMovement later passes to setDateTime.
            fragment.movementEdited.setHour(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            fragment.updateMovementDialog();
        }
    }

    public static void onDateUpdated(FragmentReports fragment, String date) {
        switch (fragment.dateTarget) {
            case DATE_MOVEMENT:
                if (fragment.movementDialog != null) {
                    fragment.movementEdited.setDate(date);
                    fragment.updateMovementDialog();
                }
                break;
            case DATE_FROM:
                fragment.dateFrom = date;
                fragment.dateTarget = DATE_TO;
                // The second picker opens at the old end if it is not before the new start,
                // otherwise at the start. An empty dateTo sorts first, so it opens at the start.
                fragment.customDialog.showDialogDate(fragment.dateTo.compareTo(date) >= 0 ? fragment.dateTo : date, fragment.listener);
                break;
            default:
                // A range picked backwards is turned around.
                if (date.compareTo(fragment.dateFrom) < 0) {
                    // Example: a start picked later than the end is moved to dateTo, and the
                    // earlier pick becomes dateFrom.
                    fragment.dateTo = fragment.dateFrom;
                    fragment.dateFrom = date;
                } else {
                    fragment.dateTo = date;
                }
                // The period becomes a range only after the second pick; the category limit stays
                // as it was.
                fragment.period = PERIOD_RANGE;
                fragment.loadReport();
                break;
        }
    }

    /**
     * The category chooser's pick: the edited movement's new category, or the category the report
     * is limited to.
     */
    public static void onCategorySelected(FragmentReports fragment, int code) {
        if (fragment.movementEdited != null && fragment.movementDialog != null) {
            fragment.movementEdited.setFkCategory(code);
            fragment.updateMovementDialog();
        } else {
            fragment.selectedCategory = code;
            fragment.loadReport();
            // loadReport rewrites the period label first, and the category name is then appended
            // to it. If the category has no row in the period, nothing is appended.
            Predicate<ModelCategory> isSelected = new ReportsFilter(code, 2);
            fragment.listModels.stream().filter(isSelected).findFirst()
                    .ifPresent(model -> fragment.textPeriod.append(" · " + model.getCategoryName()));
        }
    }

    /**
     * Pull to refresh syncs the local changes when there is a subscription to sync with.
     */
    public static void onRefreshRequested(FragmentReports fragment) {
        // Same flow as the projects screen: without a subscription the spinner just stops and the
        // report is reloaded.
        if (fragment.utilities.getFkSubscription() > 0) {
            new ServerDatabase(fragment.context).sync().requestSyncChanges(fragment.listener);
        } else {
            fragment.closeRefresh();
        }
    }

    public static void onSyncFinished(FragmentReports fragment, boolean success, boolean error, String message) {
        if (!success) {
            fragment.customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        fragment.closeRefresh();
    }

    /**
     * A row of the filter dialog (sign, or every category again) or a movement of the category
     * dialog.
     */
    public static void onDialogItemClick(FragmentReports fragment, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        if (dialog == fragment.categoryDialog) {
            // Rows of the category dialog map to categoryMovements by position.
            fragment.showMovementDialog(fragment.categoryMovements.get(position));
            return;
        }
        if (position == FILTER_INCOME) {
            fragment.sign = "+";
        } else if (position == FILTER_EXPENSE) {
            fragment.sign = "-";
        }
        // Every filter row clears the category limit; the every-category row does only that.
        fragment.selectedCategory = 0;
        dialog.dismiss();
        fragment.loadReport();
    }

    /**
     * A movement of the report: of a live category and inside the period kind.
     */
    public static boolean filterMovement(FragmentReports fragment, int kind, EntityMovement movement) {
        // Only movements whose localDeleted is 0 pass, and then the period check decides.
        return movement.getLocalDeleted() == 0 && fragment.isInPeriod(kind, movement);
    }

    public static boolean filterMovementByText(int pkCategory, String text, EntityMovement movement) {
        // A null detail counts as empty. Both sides are lowercased with Locale.ROOT, so "Bus"
        // matches "city bus", and an empty text matches every movement of the category.
        String detail = movement.getDetail() == null ? "" : movement.getDetail();
        return movement.getFkCategory() == pkCategory
                && detail.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    /**
     * Every category when code is 0, else only that one.
     */
    public static boolean isIncludedCategory(int code, ModelCategory model) {
        return code == 0 || model.getPkCategory() == code;
    }

    public static boolean isSelectedCategory(int code, ModelCategory model) {
        // Unlike isIncludedCategory, a code of 0 matches only a model whose pk is 0.
        return model.getPkCategory() == code;
    }

    public static void onMovementDialogClick(FragmentReports fragment, Dialog dialog, EntityMovement movement, int action, String value, View view) {
        switch (action) {
            case ACTION_DATE:
                fragment.dateTarget = DATE_MOVEMENT;
                fragment.customDialog.showDialogDate(fragment.movementEdited.getDate(), fragment.listener);
                break;
            case ACTION_TIME:
                // A missing hour starts the picker at 00:00; the stored HH:mm is split and parsed,
                // and the picker runs in 24-hour mode.
                String[] hour = (fragment.movementEdited.getHour() == null ? "00:00" : fragment.movementEdited.getHour()).split(":");
                TimePickerDialog.newInstance(fragment.listener, Integer.parseInt(hour[0]), Integer.parseInt(hour[1]), true)
                        .show(fragment.activity.getFragmentManager(), "time");
                break;
            case ACTION_CATEGORY:
                fragment.customDialog.showDialogCategories(value, fragment.listener);
                break;
            case ACTION_SAVE:
                fragment.saveMovement(dialog);
                break;
            default:
                // CustomDialog asks and deletes the row in "movements" by its pk; the dialog
                // closes and the report refreshes only when the callback reports the delete.
                fragment.customDialog.showDialogDelete("movements", movement.getPkMovement(), view, deleted -> {
                    if (deleted) {
                        dialog.dismiss();
                        fragment.afterMovementChanged();
                    }
                });
                break;
        }
    }

    /**
     * Picks the period kind of the clicked button around the date it carries.
     */
    public static void onPeriodClick(FragmentReports fragment, int year, int month, int day, View view) {
        // The loop finds the button's index in PERIOD_BUTTONS. When no id matches, period is left
        // unchanged, but the date is still copied.
        for (int kind = 0; kind < PERIOD_BUTTONS.length; kind++) {
            if (PERIOD_BUTTONS[kind] == view.getId()) {
                fragment.period = kind;
            }
        }
        fragment.year = year;
        fragment.month = month;
        fragment.day = day;
        fragment.loadReport();
    }

    /**
     * A category of the report opens its movements.
     */
    public static void onListItemClick(FragmentReports fragment, AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listModels. The entity is looked up in categories by pk, and if
        // none is found no dialog opens.
        ModelCategory model = fragment.listModels.get(position);
        Predicate<EntityCategory> ofModel = new BoundFilter(model, 3);
        fragment.categories.stream().filter(ofModel).findFirst()
                .ifPresent(fragment::showCategoryDialog);
    }

    public static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static boolean movementMatchesCategory(EntityCategory category, EntityMovement movement) {
        // Delegates to ChartView, so the report and the chart use one rule.
        return ChartView.movementMatchesCategory(category, movement);
    }

    /**
     * A category of the fragment's subscription.
     */
    public static boolean categoryMatchesFragment(FragmentReports fragment, EntityCategory category) {
        return category.getFkSubscription() == fragment.utilities.getFkSubscription();
    }

    public static boolean categoryMatchesModel(ModelCategory model, EntityCategory category) {
        return category.getPkCategory() == model.getPkCategory();
    }

    public static boolean categoryFilter(EntityCategory category) {
        // Same rule as the chart's category filter.
        return ChartView.categoryFilter(category);
    }

    /**
     * A category with movements in the period.
     */
    public static boolean hasAmount(ModelCategory model) {
        // A total of exactly 0 hides the row, even when movements exist that add up to 0; negative
        // totals are kept.
        return model.getAmount() != 0;
    }

    /**
     * An income category.
     */
    public static boolean isIncomeCategory(ModelCategory model) {
        return model.getSign().equals("+");
    }
}
