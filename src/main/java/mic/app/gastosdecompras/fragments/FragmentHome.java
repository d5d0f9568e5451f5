/*
 * Shows the home menu of the app: a project picker, a balance panel for the selected project,
 * buttons that swap the screen in the fragment container, and login, website, about and licence
 * buttons. Views are looked up once in onCreateView. onResume then reloads the user key and owner
 * flag, the add permission, the login icon, and the selected project with its balance from the
 * Room database. Clicks, the swipe refresh, filters and the project popup reach the private
 * handlers through listener objects that call the public static entries at the end of the class.
 * Logging out clears the stored user keys, can delete the local user row and reseed default
 * projects and categories, then reloads the project. displayFragment relies on the FRAGMENT_*
 * numbers matching the order of listTitles, and the order of listLayout offset by one.
 */
package mic.app.gastosdecompras.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.listeners.HomeClickListener;
import app.listeners.HomeDialogClickListener;
import app.listeners.HomeFilter;
import app.listeners.HomeRefreshListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityBilling;
import mic.app.gastosdecompras.activities.ActivityLogin;
import mic.app.gastosdecompras.activities.ItemClickRouter;
import mic.app.gastosdecompras.adapters.AdapterProjectSelector;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityDevice;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelFragment;
import mic.app.gastosdecompras.models.ModelProjectSelector;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

/**
 * The host context must be an Activity, since onAttach casts it, and it should implement
 * OnUpdateTitleListener, because displayFragment calls that listener to set the toolbar title
 * whenever it swaps a screen.
 */
public class FragmentHome extends Fragment {

    private static final String TAG = "FRAGMENT_HOME";
    /**
     * The numbers 0 to 6 double as indexes: displayFragment reads listTitles at the same index,
     * and setActiveLayout reads listLayout at the number minus one, so FRAGMENT_ADD_INCOME (1)
     * highlights the first layout added in onCreateView.
     */
    private static final int FRAGMENT_HOME = 0;
    private static final int FRAGMENT_ADD_INCOME = 1;
    private static final int FRAGMENT_ADD_EXPENSES = 2;
    private static final int FRAGMENT_LIST = 3;
    private static final int FRAGMENT_REPORTS = 4;
    private static final int FRAGMENT_PROJECTS = 5;
    private static final int FRAGMENT_SETTINGS = 6;

    private Activity activity;
    private Context context;
    private Functions functions;
    private Utilities utilities;
    private TextView spinnerProject;
    private ImageButton imageButtonLogin;
    private ProgressBar progressBudget;
    private TextView textInitialBalance;
    private TextView textFinalBalance;
    private TextView textIncome;
    private TextView textExpense;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Filled by setListTitles in FRAGMENT_* order, so index 3 holds the list title;
     * displayFragment only reads indexes 1 to 6.
     */
    private final List<ModelFragment> listTitles = new ArrayList<>();
    /**
     * Menu row layouts in the order addLayout is called, from add income to settings;
     * setActiveLayout paints one of them and clears the rest.
     */
    private final List<LinearLayout> listLayout = new ArrayList<>();
    /**
     * Gates the two add buttons in addRecord; setPermissions resets it to true and lowers it only
     * for a sub-user whose row lacks the add flag.
     */
    private boolean canAdd = true;
    private Room room;
    private EntityProject projectSelected;
    private DatabaseRepeatProcess databaseRepeatProcess;
    private CustomDialog customDialog;
    private Currency currency;
    /**
     * Key of the selected project, reloaded from databaseRepeatProcess by updateProjectName and
     * logOut; updateBalance uses it for the movement sums.
     */
    private Integer pk_project;
    /**
     * pk and owner are read together by userPk; cleanData treats owner 1 as the account owner and
     * any other value as a sub-user, while setPermissions restricts only owner 0.
     */
    private Integer pk;
    private Integer owner = 1;
    private SharedPreferences preferences;
    /**
     * Set in onAttach when the activity implements the interface and cleared in onDetach; it stays
     * null otherwise.
     */
    private OnUpdateTitleListener onUpdateTitleListener;

    /**
     * displayFragment passes the app name with resetTitle true on tablet landscape, or the title
     * of the opened screen with false on other layouts.
     */
    public interface OnUpdateTitleListener {
        void setToolbar(int title, boolean resetTitle);
    }

    public FragmentHome() {
        // Required empty public constructor
        super(R.layout.fragment_home);
    }

    /**
     * Keeps the context both as Context and as Activity; a host that is not an Activity fails at
     * the cast, while a host lacking OnUpdateTitleListener only logs an error.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
        this.activity = (Activity) context;

        try {
            this.onUpdateTitleListener = (OnUpdateTitleListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Can not implement FragmentHome listener");
        }
    }

    /**
     * The order matters: addLayout must fill listLayout before setActiveLayout indexes it, and
     * setBalance must create the balance text views before onResume calls updateBalance.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Core
        utilities = new Utilities(context);
        functions = new Functions(context);
        preferences = functions.getSharedPreferences();
        room = Room.Companion.database(context);
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
        customDialog = new CustomDialog(context);
        currency = new Currency(context);

        spinnerProject = view.findViewById(R.id.spinnerProject);
        Button buttonAddExpense = view.findViewById(R.id.buttonAddExpense);
        Button buttonList = view.findViewById(R.id.buttonList);
        Button buttonReports = view.findViewById(R.id.buttonReports);
        Button buttonProjects = view.findViewById(R.id.buttonProjects);
        Button buttonSettings = view.findViewById(R.id.buttonSettings);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        addLayout(view, R.id.layoutAddIncome);
        addLayout(view, R.id.layoutAddExpense);
        addLayout(view, R.id.layoutList);
        addLayout(view, R.id.layoutReports);
        addLayout(view, R.id.layoutProjects);
        addLayout(view, R.id.layoutSettings);

        // Highlight the fragment shown beside the menu on tablets
        int idFragment;
        // On a tablet in landscape the chosen screen sits beside this menu, so the row saved under
        // current_fragment by displayFragment is highlighted again; the range check skips 0, which
        // setActiveLayout would turn into index -1.
        if (functions.isTabletLandscape()) {
            idFragment = preferences.getInt("current_fragment", 0);
            if (idFragment >= FRAGMENT_ADD_INCOME && idFragment <= FRAGMENT_SETTINGS) {
                setActiveLayout(idFragment);
            }
        }

        // Only the project label is set here; the balance figures are filled later by
        // updateBalance from onResume.
        updateProjectName();

        setListTitles();
        setBalance(view);

        // Each listener holds this fragment and a code; the listener classes call back through the
        // public static entries at the end of the class.
        spinnerProject.setOnClickListener(new HomeClickListener(this, 10));
        view.findViewById(R.id.buttonAddIncome).setOnClickListener(new HomeClickListener(this, 2));
        buttonAddExpense.setOnClickListener(new HomeClickListener(this, 3));
        buttonList.setOnClickListener(new HomeClickListener(this, 4));
        buttonReports.setOnClickListener(new HomeClickListener(this, 5));
        buttonProjects.setOnClickListener(new HomeClickListener(this, 6));
        buttonSettings.setOnClickListener(new HomeClickListener(this, 7));

        refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));

        ImageButton imageButtonPro = view.findViewById(R.id.imageButtonPro);
        imageButtonPro.setOnClickListener(new HomeClickListener(this, 8));
        ImageButton imageButtonAbout = view.findViewById(R.id.imageButtonAbout);
        imageButtonAbout.setOnClickListener(new HomeClickListener(this, 9));
        imageButtonLogin = view.findViewById(R.id.imageButtonLogin);
        imageButtonLogin.setOnClickListener(new HomeClickListener(this, 0));
        ImageButton imageButtonWebsite = view.findViewById(R.id.imageButtonWebsite);
        imageButtonWebsite.setOnClickListener(new HomeClickListener(this, 1));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        onUpdateTitleListener = null;
        super.onDetach();
    }

    /**
     * userPk must run before setPermissions, which reads pk and owner; updateProject ends by
     * calling updateBalance, so the balance is computed twice per resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        functions.hideKeyboard(activity);
        utilities = new Utilities(context);

        new SetAnalytics(context);
        userPk();
        setPermissions();
        updateBalance();
        updateButtons();
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
        updateProject();
    }

    /**
     * Starts every row transparent so only the row painted by setActiveLayout stands out.
     */
    private void addLayout(View view, int id) {
        LinearLayout layout = view.findViewById(id);
        layout.setBackgroundColor(Color.TRANSPARENT);
        listLayout.add(layout);
    }

    private void onProjectSelectorClick(View view) {
        showPopupProjects();
    }

    private void onAddIncomeClick(View view) {
        addRecord(FRAGMENT_ADD_INCOME);
    }

    private void onAddExpenseClick(View view) {
        addRecord(FRAGMENT_ADD_EXPENSES);
    }

    private void onListClick(View view) {
        displayFragment(FRAGMENT_LIST);
    }

    private void onReportsClick(View view) {
        displayFragment(FRAGMENT_REPORTS);
    }

    private void onProjectsClick(View view) {
        displayFragment(FRAGMENT_PROJECTS);
    }

    private void onSettingsClick(View view) {
        displayFragment(FRAGMENT_SETTINGS);
    }

    /**
     * A swipe starts a server sync only when a subscription key above zero is stored; otherwise
     * the spinner is stopped without touching the balance.
     */
    private void onRefreshRequested() {
        if(utilities.getFkSubscription() > 0) {
            updateInformation();
        } else {
            closeRefresh(false);
        }
    }

    private void onProLicenceClick(View view) {
        intentProLicence();
    }

    private void onAboutClick(View view) {
        customDialog.showDialogAbout();
    }

    /**
     * Declining still logs out, but keeps the local user row and the current projects and
     * categories.
     */
    private void onCleanDataDeclined(Dialog dialog, View view) {
        dialog.dismiss();
        logOut(false);
    }

    /**
     * logOut deletes the local user row (cleanData) once the device is found and before it clears
     * the stored user keys, because deleting the user also deletes its device rows.
     */
    private void onCleanDataConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        logOut(true);
    }

    /**
     * The session question leads to a second question about removing local data; both handlers for
     * that second dialog end in logOut.
     */
    private void onLogOutDialogConfirm(Dialog dialog, View view) {
        showDialogCleanData();
        dialog.dismiss();
    }

    private void onLogOutDialogCancel(Dialog dialog, View view) {
        databaseRepeatProcess.getSelectedProjectPk();
        dialog.dismiss();
    }

    /**
     * Filter for the project popup: a project is offered when its deleted flag is 0 and it belongs
     * to the stored subscription.
     */
    private boolean isSelectableProject(EntityProject project) {
        return project.getDeleted() == 0 && project.getFkSubscription() == utilities.getFkSubscription();
    }

    /**
     * position indexes listModel, the same list given to the popup adapter, so the tapped row maps
     * to its model; the choice is saved first, then updateProjectName and updateBalance read it
     * back.
     */
    private void onProjectSelected(List listModel, PopupWindow popup, AdapterView<?> parent, View view, int position, long id) {
        ModelProjectSelector selectedItem = (ModelProjectSelector) listModel.get(position);
        databaseRepeatProcess.selectedProject(selectedItem.getPkProject());
        updateProjectName();
        updateBalance();
        popup.dismiss();
    }

    /**
     * A failed sync shows the server message in an attention dialog and stops the spinner without
     * refreshing the balance; a successful one refreshes it.
     */
    private void onSyncFinished(boolean isSuccess, boolean isOutdatedApk, String text) {
        if(!isSuccess){
            customDialog.createDialog(R.string.server_error, text, R.layout.dialog_attention);
        }
        closeRefresh(isSuccess);
    }

    /**
     * True when the project belongs to the stored subscription; unlike isSelectableProject,
     * deleted projects also pass.
     */
    private boolean matchesUpdatedProjectSubscription(EntityProject project) {
        return project.getFkSubscription() == utilities.getFkSubscription();
    }

    private void onLoginClick(View view) {
        login();
    }

    private void onWebsiteClick(View view) {
        openLink();
    }

    /**
     * Without the add permission the screen does not open and a permission-denied dialog shows
     * instead.
     */
    private void addRecord(int id) {
        if(canAdd) {
            displayFragment(id);
        } else {
            customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_ADD", R.layout.dialog_attention);
        }
    }

    /**
     * Deletes the local row of whoever is signed in, using the key stored in utilities; a missing
     * row leaves the database as it is.
     */
    private void cleanData() {
        if(owner == 1) {
            EntityUser entity = room.DaoUser().get(utilities.getPkUser());
            if(entity != null) {
                room.DaoUser().delete(entity);
            }
        } else {
            EntitySubUser entity = room.DaoSubUser().get(utilities.getPkSubUser());
            if(entity != null) {
                room.DaoSubUser().delete(entity);
            }
        }
    }

    /**
     * Stops the swipe spinner in every case; the balance is reloaded only when the caller passes
     * true, as onSyncFinished does after a successful sync.
     */
    private void closeRefresh(boolean updateBalance) {
        Log.i(TAG, "closeRefresh()");
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if(updateBalance) {
            updateBalance();
        }
    }

    /**
     * Seeds defaults for the stored subscription: default projects are inserted only when it has
     * no projects, and default categories only when it has no categories, so a subscription that
     * already has either gets none of that kind added.
     */
    private void defaultData() {
        room = Room.Companion.database(context);
        List<EntityProject> queryProject = room.DaoProject()
                .getAll()
                .stream()
                .filter((Predicate<EntityProject>) new HomeFilter(this, 2))
                .collect(Collectors.toList());
        if(queryProject.size() == 0) {
            ArrayList<EntityProject> list = Room.Companion.getProjects(context, utilities.getFkSubscription());
            room.DaoProject().insert(list);
        }

        List<EntityCategory> queryCategory = room.DaoCategory()
                .getAll()
                .stream()
                .filter((Predicate<EntityCategory>) new HomeFilter(this, 3))
                .collect(Collectors.toList());
        if(queryCategory.size() == 0) {
            ArrayList<EntityCategory> list = Room.Companion.getCategories(context, utilities.getFkSubscription());
            room.DaoCategory().insert(list);
        }
    }

    private boolean matchesDefaultProjectSubscription(EntityProject project) {
        return project.getFkSubscription() == utilities.getFkSubscription();
    }

    private boolean matchesCategorySubscription(EntityCategory category) {
        return category.getFkSubscription() == utilities.getFkSubscription();
    }

    /**
     * Maps a FRAGMENT_* number to a new screen; FRAGMENT_HOME and unknown numbers create no
     * transaction because the range check below admits only 1 to 6.
     */
    private void displayFragment(int position) {
        Log.i(TAG, "displayFragment()");
        Fragment fragment = null;
        switch (position) {
            case FRAGMENT_HOME:
                showLog("Home");
                fragment = new FragmentHome();
                break;
            case FRAGMENT_ADD_INCOME:
                showLog("Add income");
                fragment = new FragmentAddRecords("+");
                break;
            case FRAGMENT_ADD_EXPENSES:
                showLog("Add expense");
                fragment = new FragmentAddRecords("-");
                break;
            case FRAGMENT_LIST:
                showLog("List");
                fragment = new FragmentListRecords();
                break;
            case FRAGMENT_REPORTS:
                showLog("Reports");
                fragment = new FragmentReports();
                break;
            case FRAGMENT_PROJECTS:
                showLog("Projects");
                fragment = new FragmentProjects();
                break;
            case FRAGMENT_SETTINGS:
                showLog("Settings");
                fragment = new FragmentSettings();
                break;
            default:
                break;
        }

        // fragment_interstitial is stored as false for the add income and add expense screens (1
        // or 2) and as true for every other number, including 0.
        if(position >= FRAGMENT_ADD_INCOME && position <= FRAGMENT_ADD_EXPENSES) {
            preferences.edit().putBoolean("fragment_interstitial", false).apply();
        } else {
            preferences.edit().putBoolean("fragment_interstitial", true).apply();
        }

        // The saved current_fragment lets onCreateView highlight the same row after a tablet view
        // is rebuilt.
        if ((position >= FRAGMENT_ADD_INCOME && position <= FRAGMENT_SETTINGS)) {
            setActiveLayout(position);
            preferences.edit().putInt("current_fragment", position).apply();
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setReorderingAllowed(true);
            // On tablet landscape the toolbar keeps the app name and no animation is set;
            // elsewhere the toolbar takes the screen title from listTitles, so position 4 gives
            // title_reports.
            if(functions.isTabletLandscape()) {
                onUpdateTitleListener.setToolbar(R.string.app_name, true);
            } else {
                ModelFragment model = listTitles.get(position);
                onUpdateTitleListener.setToolbar(model.getTitle(), false);
                transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.left_out, R.anim.right_out);
            }
            // Replaces whatever sits in fragmentContainer; commitAllowingStateLoss lets the commit
            // run even after the activity state was saved, but that change can then be lost when
            // the state is restored.
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void intentProLicence() {
        Intent intent = new Intent(activity, ActivityBilling.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /**
     * defaultData selects whether local user data is removed and default projects and categories
     * reseeded; in both cases the server is asked to delete this device's record when one is
     * stored locally.
     */
    private void logOut(boolean defaultData) {
        Log.i(TAG, "logOut()");
        // The subscription key is read before setSubscription(0) clears it, because
        // updateInformationSubscriptionToLocal below still needs the old value.
        int pk_suscription = utilities.getFkSubscription();
        EntityDevice entityDevice;
        // The device row is found by user key for an owner and by sub-user key otherwise, before
        // those keys are reset to 0.
        if(utilities.isOwner()) {
            entityDevice = room.DaoDevice().getByFkUser(utilities.getPkUser());
        } else {
            entityDevice = room.DaoDevice().getByFkSubUser(utilities.getPkSubUser());
        }
        if(entityDevice != null) {
            new ServerDatabase(context).device().requestDelete(entityDevice);
        }
        // cleanData runs before the reset below, so the user or sub-user key it reads is still
        // set.
        if(defaultData) {
            cleanData();
        }
        // Set default data
        utilities.setPkUser(0);
        utilities.setFkUser(0);
        utilities.setPkSubUser(0);
        utilities.setSubscription(0);
        Functions functions = new Functions(context);
        SharedPreferences.Editor editor = functions.getSharedPreferences().edit();
        editor.putInt("pk_user", 0);
        editor.putInt("fk_user", 0);
        editor.putInt("pk_sub_user", 0);
        editor.putString("email", "");
        editor.apply();
        // The permissions and login icon are reloaded from the cleared keys.
        userPk();
        setPermissions();
        updateButtons();

        // Reload the selected project
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
        // The helper is rebuilt before the selected project key is read.
        pk_project = databaseRepeatProcess.getSelectedProjectPk();
        databaseRepeatProcess.updateInformationSubscriptionToLocal(pk_suscription);

        // Restore default projects and categories when the user data was removed
        if(defaultData) {
            defaultData();
        }
        // A key of 0 leaves projectSelected as it was; updateProject then creates default projects
        // when the current subscription has none.
        if(pk_project != 0) {
            projectSelected = room.DaoProject().get(pk_project);
        }
        updateProject();

    }

    /**
     * The login button toggles: signed in, it asks whether to close the session; signed out, it
     * opens the login screen.
     */
    private void login() {
        Log.i(TAG, "login()");
        if(utilities.isLogged()) {
            showDialogLogOut();
        } else {
            startActivityLogin();
        }
    }

    private void openLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://website.example/"));
        activity.startActivity(intent);
    }

    /**
     * Clears all rows, then paints the one for position; position must be 1 to 6, so 6 (settings)
     * paints listLayout index 5, the settings row.
     */
    private void setActiveLayout(int position) {
        Log.i(TAG, "setActiveLayout()");
        for(int i = 0; i < listLayout.size(); i++) {
            LinearLayout layout = listLayout.get(i);
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
        position = position - 1;
        LinearLayout layout = listLayout.get(position);
        layout.setBackgroundColor(Color.rgb(234, 165, 72));
    }

    /**
     * The balance layout is inflated without a parent, hence the suppressed lint warning, and
     * attached to frameBalance; the views kept here are the ones updateBalance and updateProgress
     * write.
     */
    @SuppressLint("InflateParams")
    private void setBalance(View view) {
        FrameLayout frameLayout = view.findViewById(R.id.frameBalance);
        LayoutInflater inflater = activity.getLayoutInflater();
        View node = inflater.inflate(R.layout.balance, null);
        frameLayout.addView(node);
        textInitialBalance = node.findViewById(R.id.textBalanceInitial);
        textFinalBalance = node.findViewById(R.id.textBalanceFinal);
        textIncome = node.findViewById(R.id.textIncome);
        textIncome.setTextColor(activity.getColor(R.color.green_800));
        textExpense = node.findViewById(R.id.textExpense);
        textExpense.setTextColor(context.getColor(R.color.red_500));
        progressBudget = node.findViewById(R.id.progressBudget);
    }

    /**
     * The order of adds fixes the index of each title, which must match the FRAGMENT_* numbers
     * read in displayFragment.
     */
    private void setListTitles() {
        Log.i(TAG, "setListTitles()");
        ModelFragment model0 = new ModelFragment(R.string.app_name, "FRAGMENT_HOME");
        ModelFragment model1 = new ModelFragment(R.string.title_add_income, "FRAGMENT_ADD_INCOME");
        ModelFragment model2 = new ModelFragment(R.string.title_add_expense, "FRAGMENT_ADD_EXPENSE");
        ModelFragment model3 = new ModelFragment(R.string.title_list, "FRAGMENT_LIST");
        ModelFragment model4 = new ModelFragment(R.string.title_reports, "FRAGMENT_REPORTS");
        ModelFragment model5 = new ModelFragment(R.string.title_projects, "FRAGMENT_PROJECTS");
        ModelFragment model6 = new ModelFragment(R.string.title_settings, "FRAGMENT_SETTINGS");
        listTitles.add(model0);
        listTitles.add(model1);
        listTitles.add(model2);
        listTitles.add(model3);
        listTitles.add(model4);
        listTitles.add(model5);
        listTitles.add(model6);
    }

    /**
     * canAdd is reset first so a restriction from a previous sub-user does not outlive a logout; a
     * sub-user may add only when its add column is 1, and a missing sub-user row leaves adding
     * allowed.
     */
    private void setPermissions() {
        Log.i(TAG, "setPermissions()");
        // If log in as sub user set permissions; anyone else may add
        canAdd = true;
        if(owner == 0) {
            Log.i(TAG, "not owner");
            EntitySubUser entity = room.DaoSubUser().get(pk);
            if(entity != null) {
                canAdd = entity.getColumnAdd() == 1;
            }
        }
    }

    /**
     * Both buttons receive the dialog, so the handler reached through the listener can dismiss it,
     * as onCleanDataConfirmed and onCleanDataDeclined do.
     */
    private void showDialogCleanData() {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);
        textBody.setText(getString(R.string.message_logout));
        buttonOk.setOnClickListener(new HomeDialogClickListener(this, dialog, 1));
        buttonClose.setOnClickListener(new HomeDialogClickListener(this, dialog, 0));
    }

    private void showDialogLogOut() {
        Log.i(TAG, "showDialogLogOut()");
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);
        textBody.setText(R.string.question_close_session);
        buttonOk.setOnClickListener(new HomeDialogClickListener(this, dialog, 2));
        buttonClose.setOnClickListener(new HomeDialogClickListener(this, dialog, 3));
    }

    private void showLog(String text) {
        Log.i(TAG, "fargment: " + text);
    }

    /**
     * Only projects passing the filter are listed; when none pass, an attention dialog shows
     * instead of an empty popup, and otherwise the popup opens anchored to the project label.
     */
    private void showPopupProjects() {
        Log.i(TAG, "showPopupProjects()");
        List<EntityProject> queryProject = room.DaoProject()
                .getAll()
                .stream()
                .filter((Predicate<EntityProject>) new HomeFilter(this, 1))
                .collect(Collectors.toList());
        if(queryProject.isEmpty()) {
            customDialog.createDialog(R.string.message_attention_26, "", R.layout.dialog_attention);
        } else {
            List<ModelProjectSelector> listModel = databaseRepeatProcess.getListProjectsToModels(queryProject);
            PopupWindow popupWindow = customDialog.buildPopupWindow(spinnerProject);
            ListView listView = new ListView(context);
            listView.setBackgroundResource(R.color.grey_300);
            AdapterProjectSelector adapterProjectSelector = new AdapterProjectSelector(context, listModel);
            listView.setAdapter(adapterProjectSelector);
            // The item router gets the same listModel as the adapter, so onProjectSelected can
            // look up the tapped row by position.
            listView.setOnItemClickListener(new ItemClickRouter(this, listModel, popupWindow, 1));
            customDialog.displayPopup(popupWindow, spinnerProject, listView);
        }
    }

    private void startActivityLogin() {
        Intent intent = new Intent(activity, ActivityLogin.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /**
     * Rerun on resume and after logout, so the icon follows the current login state.
     */
    private void updateButtons() {
        Log.i(TAG, "updateButtons()");
        if(utilities.isLogged()) {
            imageButtonLogin.setImageResource(R.drawable.circular_button_logged_on);
        } else {
            imageButtonLogin.setImageResource(R.drawable.circular_button_logged_off);
        }
    }

    /**
     * HomeRefreshListener serves both as the swipe listener and as the callback for this sync
     * request.
     */
    private void updateInformation() {
        Log.i(TAG, "updateInformation()");
        new ServerDatabase(context).sync().requestSyncChanges(new HomeRefreshListener(this));
    }

    /**
     * Colours the bar by how much of the available money has been spent, where the available money
     * is initial balance plus income.
     */
    private void updateProgress(double dbl_expense, double dbl_finalBalance) {
        Log.i(TAG, "updateProgress()");
        // percentage stays 0 when the available money is 0 or negative, which avoids a division by
        // zero.
        double percentage = 0;
        if(dbl_finalBalance > 0) {
            percentage = (dbl_expense / dbl_finalBalance) * 100;
        }
        int progressDrawable;
        int textColor;
        // With 150 available: spending 30 gives 20% and green, 120 gives 80% and yellow, 130 gives
        // about 86.7% and orange, and 150 or more is not below the balance and goes red.
        if (dbl_expense < dbl_finalBalance){
            // Exactly 80% matches this first branch, so it shows yellow. Above 80% up to the whole
            // balance shows orange, and below 60% shows green.
            if(percentage >= 60 && percentage <= 80) {
                progressDrawable = R.drawable.progressbar_light_yellow;
                textColor = R.color.yellow_500;
            } else if(percentage >= 80) {
                progressDrawable = R.drawable.progressbar_light_orange;
                textColor = R.color.orange_500;
            } else {
                progressDrawable = R.drawable.progressbar_light_green;
                textColor = R.color.green_800;
            }
        } else if(dbl_finalBalance <= dbl_expense) {
            progressDrawable = R.drawable.progressbar_light_red;
            textColor = R.color.red_500;
        }  else {
            progressDrawable = R.drawable.progressbar_light_green;
            textColor = R.color.green_800;
        }
        // The bounds of the current drawable are copied onto the new one, so the replacement keeps
        // the size the bar already had.
        Drawable drawable = ContextCompat.getDrawable(context, progressDrawable);
        Rect bounds= progressBudget.getProgressDrawable().getBounds();
        progressBudget.setProgressDrawable(drawable);
        progressBudget.getProgressDrawable().setBounds(bounds);

        // Both values are cut to int, so 150.75 becomes 150; the bar measures spending against the
        // available money, not against the final balance shown.
        progressBudget.setMax((int) dbl_finalBalance);
        progressBudget.setProgress((int) dbl_expense);
        textFinalBalance.setTextColor(ContextCompat.getColor(context, textColor));
    }

    /**
     * When the stored subscription has no projects, default projects are created, with a
     * subscription row of key 0 inserted first if the stored key has no row; the selection is then
     * reread and the balance refreshed.
     */
    private void updateProject() {
        Log.i(TAG, "updateProject()");
        List<EntityProject> projectList = room.DaoProject()
                .getAll()
                .stream()
                .filter((Predicate<EntityProject>) new HomeFilter(this, 0))
                .collect(Collectors.toList());
        if(projectList.isEmpty()) {
            EntitySubscription entitySubscription = room.DaoSubscription().get(utilities.getFkSubscription());
            int pk_subscription;
            if(entitySubscription == null) {
                entitySubscription = new EntitySubscription();
                entitySubscription.setPkSubscription(0);
                room.DaoSubscription().insert(entitySubscription);
                room.DaoSubscription().get(entitySubscription.getPkSubscription());
            }
            // The defaults go to the key of that row: the stored subscription when found,
            // otherwise 0.
            pk_subscription = entitySubscription.getPkSubscription();
            ArrayList<EntityProject> entityProjectArrayList = Room.Companion.getProjects(context, pk_subscription);
            room.DaoProject().insert(entityProjectArrayList);
            pk_project = databaseRepeatProcess.getSelectedProjectPk();
            projectSelected = room.DaoProject().get(pk_project);
        }
        // If no project was loaded here or earlier, the label keeps its previous text.
        if(projectSelected != null) {
            spinnerProject.setText(projectSelected.getProjectName());
        }
        updateBalance();
    }

    /**
     * A missing project leaves projectSelected null, which makes updateBalance stop early.
     */
    private void updateProjectName() {
        pk_project = databaseRepeatProcess.getSelectedProjectPk();
        projectSelected = room.DaoProject().get(pk_project);
        if(projectSelected != null) {
            spinnerProject.setText(projectSelected.getProjectName());
        }
    }

    /**
     * ValidationGetPk supplies both the key and the owner flag that setPermissions and cleanData
     * use.
     */
    private void userPk() {
        Log.i(TAG, "userPk()");
        ValidationGetPk users = new ValidationGetPk(context);
        this.pk = users.getPk();
        this.owner = users.getOwner();
    }

    /**
     * Public so callers outside this class can refresh the panel; it reloads the selected project
     * first and leaves the previous figures shown when none exists.
     */
    public void updateBalance() {
        Log.i(TAG, "updateBalance()");
        updateProjectName();
        if(projectSelected == null) {
            return;
        }
        double dbl_initialBalance = projectSelected.getInitialBalance();
        // Income and expense are the movement sums for the project with signs "+" and "-", the
        // same signs passed to FragmentAddRecords.
        double dbl_income = room.DaoMovement().getSum(pk_project, "+");
        double dbl_expense = room.DaoMovement().getSum(pk_project, "-");
        // With initial 100, income 50 and expense 30 there are 150 available, 120 is shown as the
        // final balance, and updateProgress(30, 150) draws a 20% green bar.
        double dbl_finalBalance = dbl_initialBalance + dbl_income;
        textInitialBalance.setText(currency.format(dbl_initialBalance));
        textIncome.setText(currency.format(dbl_income));
        textExpense.setText(currency.format(dbl_expense));
        textFinalBalance.setText(currency.format(dbl_finalBalance - dbl_expense));
        updateProgress(dbl_expense, dbl_finalBalance);
    }

    // Entries for the listener classes (app.listeners.Home*, activities.ItemClickRouter)

    public static void onLoginClick(FragmentHome fragment, View view) {
        fragment.onLoginClick(view);
    }

    public static void onWebsiteClick(FragmentHome fragment, View view) {
        fragment.onWebsiteClick(view);
    }

    /**
     * Each public static entry forwards to the private method of the same name on the given
     * fragment, which lets the listener classes reach those handlers.
     */
    public static void onAddIncomeClick(FragmentHome fragment, View view) {
        fragment.onAddIncomeClick(view);
    }

    public static void onAddExpenseClick(FragmentHome fragment, View view) {
        fragment.onAddExpenseClick(view);
    }

    public static void onListClick(FragmentHome fragment, View view) {
        fragment.onListClick(view);
    }

    public static void onReportsClick(FragmentHome fragment, View view) {
        fragment.onReportsClick(view);
    }

    public static void onProjectsClick(FragmentHome fragment, View view) {
        fragment.onProjectsClick(view);
    }

    public static void onSettingsClick(FragmentHome fragment, View view) {
        fragment.onSettingsClick(view);
    }

    public static void onProLicenceClick(FragmentHome fragment, View view) {
        fragment.onProLicenceClick(view);
    }

    public static void onAboutClick(FragmentHome fragment, View view) {
        fragment.onAboutClick(view);
    }

    public static void onProjectSelectorClick(FragmentHome fragment, View view) {
        fragment.onProjectSelectorClick(view);
    }

    public static void onCleanDataDeclined(FragmentHome fragment, Dialog dialog, View view) {
        fragment.onCleanDataDeclined(dialog, view);
    }

    public static void onCleanDataConfirmed(FragmentHome fragment, Dialog dialog, View view) {
        fragment.onCleanDataConfirmed(dialog, view);
    }

    public static void onLogOutDialogConfirm(FragmentHome fragment, Dialog dialog, View view) {
        fragment.onLogOutDialogConfirm(dialog, view);
    }

    public static void onLogOutDialogCancel(FragmentHome fragment, Dialog dialog, View view) {
        fragment.onLogOutDialogCancel(dialog, view);
    }

    /**
     * The four filter entries let HomeFilter test projects and categories against this fragment's
     * stored subscription.
     */
    public static boolean matchesUpdatedProjectSubscription(FragmentHome fragment, EntityProject project) {
        return fragment.matchesUpdatedProjectSubscription(project);
    }

    public static boolean isSelectableProject(FragmentHome fragment, EntityProject project) {
        return fragment.isSelectableProject(project);
    }

    public static boolean matchesDefaultProjectSubscription(FragmentHome fragment, EntityProject project) {
        return fragment.matchesDefaultProjectSubscription(project);
    }

    public static boolean matchesCategorySubscription(FragmentHome fragment, EntityCategory category) {
        return fragment.matchesCategorySubscription(category);
    }

    public static void onRefreshRequested(FragmentHome fragment) {
        fragment.onRefreshRequested();
    }

    public static void onSyncFinished(FragmentHome fragment, boolean isSuccess, boolean isOutdatedApk, String text) {
        fragment.onSyncFinished(isSuccess, isOutdatedApk, text);
    }

    /**
     * Carries the list view's click arguments together with the model list and popup that were
     * handed to ItemClickRouter.
     */
    public static void onProjectSelected(FragmentHome fragment, List listModel, PopupWindow popup, AdapterView<?> parent,
                                         View view, int position, long id) {
        fragment.onProjectSelected(listModel, popup, parent, view, position, id);
    }

}
