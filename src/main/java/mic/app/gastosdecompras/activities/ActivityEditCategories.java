/*
 * Lets the user list, add, rename and delete categories, split into an income tab (sign "+") and
 * an expense tab (sign "-"). onCreate first reads the user's pk, owner value and permissions, then
 * loads rows from the Room database, filters them into listFilter and binds that list to the
 * ListView. Tapping a row opens an update/delete menu. A save goes to the server when the user is
 * logged in and to the local database otherwise, and the list is reloaded afterwards. The static
 * methods near the end forward listener calls to the private handlers, and positionTabs and sign
 * are always changed together.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterCategoriesRoom;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

public class ActivityEditCategories extends AppCompatActivity {

    private static final String TAG = "EDIT_CATEGORIES";
    /**
     * Positions in the menu built by popupMenu: update is added first (0) and delete second (1),
     * so reordering that menu means changing these values too.
     */
    private static final int ACTION_UPDATE = 0;
    private static final int ACTION_DELETE = 1;
    private TextView tabItem;
    private TextView tabItem1;
    private ListView listViewCategory;
    private AdapterCategoriesRoom adapter;
    private LinearLayout layoutNoRecords;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Permission flags default to true. setPermissions lowers them only for a user whose owner
     * value is 0 and who has a sub-user row.
     */
    private boolean canAdd = true;
    private boolean canUpdate = true;
    private boolean canDelete = true;
    private Room room;
    /**
     * Filled by setUserPk from ValidationGetPk. pk is the key used for the sub-user permission
     * lookup, and fk_subscription scopes the duplicate-name check.
     */
    private int pk;
    private int owner;
    private int fk_subscription;
    private CustomDialog customDialog;
    private Utilities utilities;
    /**
     * Selected tab: 0 for income and 1 for expense. sign holds the matching category sign, which
     * is used for filtering and is stamped on new categories.
     */
    private int positionTabs = 0;
    private String sign = "+";
    /**
     * list keeps the categories that pass the first filter. listFilter narrows it further and is
     * the exact list the adapter shows, so row positions index into it.
     */
    private List<EntityCategory> list = new ArrayList<>();
    private List<EntityCategory> listFilter = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_categories);
        // initActivity runs first so that room is ready when findViewById loads the list.
        initActivity();
        findViewById();
    }

    private void initActivity() {
        customDialog = new CustomDialog(this);
        room = Room.Companion.database(this);
        utilities = new Utilities(this);
        // setUserPk must come before setPermissions, which reads owner and pk.
        setUserPk();
        setPermissions();
    }

    private void findViewById() {
        findViewById(R.id.imageGoBack).setOnClickListener(new CategoriesClickListener(this, 0));
        listViewCategory = findViewById(R.id.listViewCategory);
        layoutNoRecords = findViewById(R.id.layoutNoRecords);
        refreshLayout = findViewById(R.id.refreshLayout);
        tabItem = findViewById(R.id.tabItem);
        tabItem1 = findViewById(R.id.tabItem1);
        // The list is loaded before setAdapter so the first adapter already holds listFilter.
        // setListAdapter then colours the tabs and rebinds.
        loadList();
        setAdapter();
        setListAdapter();
        onClick();
    }

    private void onClick() {
        findViewById(R.id.textNewCategory).setOnClickListener(new CategoriesClickListener(this, 1));
        tabItem.setOnClickListener(new CategoriesClickListener(this, 2));
        tabItem1.setOnClickListener(new CategoriesClickListener(this, 3));
        refreshLayout.setOnRefreshListener(new CategoriesCallback(this));
    }

    private void onNewCategory() {
        // Passing null makes showDialogUpdate create an entity with pk 0, which save treats as an
        // insert.
        if(canAdd) {
            showDialogUpdate(null);
        } else {
            customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_ADD", R.layout.dialog_attention);
        }
    }

    private void onIncomeTab() {
        // Tapping the tab already shown does nothing and avoids a reload. Otherwise sign and
        // position switch together and the list is rebuilt.
        if (positionTabs != 0){
            sign = "+";
            positionTabs = 0;
            setListAdapter();
        }
    }

    private void onExpenseTab() {
        if (positionTabs != 1) {
            sign = "-";
            positionTabs = 1;
            setListAdapter();
        }
    }

    private void onRefresh() {
        // Without a login there is nothing to sync, so the spinner stops and the list stays as it
        // is.
        if (new Utilities(this).isLogged()) {
            processRefresh();
        } else {
            closeRefresh(false);
        }
    }

    private void processRefresh() {
        Log.i(TAG, "processRefresh()");
        ServerDatabase serverDatabase = new ServerDatabase(this);
        serverDatabase.sync().requestSyncChanges(new CategoriesCallback(this));
    }

    private void onProcessRefreshResult(boolean success, boolean hasError, String response) {
        // A failed sync shows the server response in a dialog. Only a successful sync reloads the
        // list.
        if (!success) {
            customDialog.createDialog(R.string.server_error, response, R.layout.dialog_attention);
        }
        closeRefresh(success);
    }

    private void closeRefresh(boolean success) {
        // The spinner is stopped in either outcome.
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (success) {
            setListAdapter();
        }
    }

    private void setPermissions() {
        Log.i(TAG, "setPermissions()");
        // Only an owner value of 0 triggers the sub-user lookup. Each flag is true only when its
        // column equals 1; for example, columnDelete 0 disables delete. With no row, the defaults
        // stay true.
        if (owner == 0) {
            EntitySubUser subUser =  room.DaoSubUser().get(pk);
            if (subUser != null) {
                canAdd = subUser.getColumnAdd() == 1;
                canUpdate = subUser.getColumnUpdate() == 1;
                canDelete = subUser.getColumnDelete() == 1;
            }
        }
    }

    private void setUserPk() {
        ValidationGetPk validation = new ValidationGetPk(this);
        pk = validation.getPk();
        owner = validation.getOwner();
        fk_subscription = validation.getPk_subscription();
    }

    private void setListAdapter() {
        // Tab 0 shows the income label in orange and the expense label in grey; tab 1 is the
        // reverse.
        if (positionTabs == 0) {
            tabItem1.setTextColor(getColor(R.color.grey_800));
            tabItem.setTextColor(getColor(R.color.orange_400));
        } else {
            tabItem1.setTextColor(getColor(R.color.orange_400));
            tabItem.setTextColor(getColor(R.color.grey_800));
        }
        lineSelect();
        // loadList assigns listFilter a new list object, so a new adapter is built, because the
        // old one would still hold the previous list.
        loadList();
        adapter = new AdapterCategoriesRoom(this, listFilter);
        listViewCategory.setAdapter(adapter);
    }

    private void lineSelect() {
        View divider_tab = findViewById(R.id.divider_tab);
        View divider_tab1 = findViewById(R.id.divider_tab1);
        if (positionTabs == 0) {
            divider_tab.setVisibility(View.VISIBLE);
            divider_tab1.setVisibility(View.GONE);
        } else {
            divider_tab.setVisibility(View.GONE);
            divider_tab1.setVisibility(View.VISIBLE);
        }
    }

    private void loadList() {
        // Reads every category and keeps those passing the first CategoryFilter. processList then
        // applies the second one.
        list = room.DaoCategory().getAll().stream()
            .filter((Predicate<EntityCategory>) new CategoryFilter(this, 0))
            .collect(Collectors.toList());
        processList();
    }

    private void processList() {
        listFilter = list.stream()
            .filter((Predicate<EntityCategory>) new CategoryFilter(this, 1))
            .collect(Collectors.toList());
        // The empty-state layout follows the filtered list, not the full one.
        layoutVisibility();
    }

    private void layoutVisibility() {
        Log.i(TAG, "layoutVisibility()");
        if (listFilter.isEmpty())
            layoutNoRecords.setVisibility(View.VISIBLE);
        else
            layoutNoRecords.setVisibility(View.GONE);
    }

    private void setAdapter() {
        adapter = new AdapterCategoriesRoom(this, listFilter);
        listViewCategory.setAdapter(adapter);
        // The item click listener is attached once here. Later setListAdapter calls only swap the
        // adapter, so the listener stays in place.
        listViewCategory.setOnItemClickListener(new ListItemClickRouter(this, 0));
    }

    private void popupMenu(View v, EntityCategory category) {
        Log.i(TAG, "popupMenu()");
        CustomDialog customDialog = new CustomDialog(this);
        Dialog dialog = customDialog.buildDialogList(R.layout.menu);
        ListView listView = dialog.findViewById(R.id.listMenu);
        ArrayList<ModelImageText> arrayList = new ArrayList<>();
        arrayList.add(new ModelImageText(getString(R.string.update), R.drawable.menu_edit));
        arrayList.add(new ModelImageText(getString(R.string.delete), R.drawable.menu_delete));
        AdapterImageText adapterImageText = new AdapterImageText(this, arrayList);
        listView.setAdapter(adapterImageText);
        // The chosen position goes to doActions with this row's category; positions follow the
        // order the two items were added above.
        listView.setOnItemClickListener(new ItemSelectListener(this, v, category, dialog, 0));
        dialog.show();
    }

    private void doActions(int position, View v, EntityCategory category) {
        // Only the delete path uses this pk, as the key handed to the delete dialog together with
        // the "categories" table name and the row view.
        final int pkCategory = category.getPkCategory();
        switch (position) {
            case ACTION_UPDATE:
                if(canUpdate) {
                    showDialogUpdate(category);
                } else {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_UPDATE", R.layout.dialog_attention);
                }
                break;
            case ACTION_DELETE:
                if (canDelete) {
                    customDialog.showDialogDelete("categories", pkCategory, v, new CategoriesCallback(this));
                } else {
                    customDialog.createDialog(R.string.message_permission_denied, "PERMISSION_DELETE", R.layout.dialog_attention);
                }
                break;
        }
    }

    private void updateAdapter() {
        Log.i(TAG, "updateAdapter()");
        // Called after inserts, updates and finished row actions, so the view reflects the
        // database.
        loadList();
        setListAdapter();
    }

    public void showDialogUpdate(EntityCategory category) {
        Dialog dialog = customDialog.buildDialog( R.layout.dialog_edit_category);
        TextView titleDialog = dialog.findViewById(R.id.titleDialog);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonCancel = dialog.findViewById(R.id.buttonClose);
        EditText editCategory = dialog.findViewById(R.id.editCategory);
        editCategory.requestFocus();
        // An existing category gets the edit title and its current name. A null one is replaced by
        // a blank entity with pk 0, which save later routes to insert.
        if (category != null) {
            titleDialog.setText(R.string.category_edit);
            editCategory.setText(category.getCategoryName());
        } else {
            category = new EntityCategory();
            category.setPkCategory(0);
        }
        buttonCancel.setOnClickListener(new DialogClickRouter(dialog, 2));
        // This entity, existing or new, is what save receives when OK is pressed.
        buttonOk.setOnClickListener(new DialogButtonListener(this, dialog, editCategory, category, 0));
    }

    private void save(Dialog dialog, EditText editCategory, EntityCategory category) {
        Log.i(TAG, "save:");
        // The name is trimmed first, so "  Food  " is validated and saved as "Food", and a name of
        // spaces alone counts as empty.
        String categoryNewName = editCategory.getText().toString().trim();
        boolean isValid = validations(categoryNewName, category);
        if (isValid) {
            // pk 0 marks a category not yet stored; any other pk is an existing row.
            if (category.getPkCategory() == 0) {
                insert(category, dialog, categoryNewName);
            } else {
                update(category, dialog, categoryNewName);
            }
        }
    }

    private void update(EntityCategory category, Dialog dialog, String categoryName) {
        // The row is read again by pk and that stored copy is changed. If the row no longer
        // exists, nothing happens and the dialog stays open.
        EntityCategory categoryNew = room.DaoCategory().get(category.getPkCategory());
        if (categoryNew != null) {
            categoryNew.setCategoryName(categoryName);
            // Users who are not logged in write straight to Room; logged-in users send the change
            // to the server instead.
            if (!utilities.isLogged()) {
                room.DaoCategory().update(categoryNew);
                dialog.dismiss();
                updateAdapter();
            } else {
                requestUpdate(dialog, categoryNew);
            }
        }
    }

    private void insert(EntityCategory category, Dialog dialog, String categoryName) {
        category.setCategoryName(categoryName);
        // The new category takes the sign of the tab being shown, so adding from the expense tab
        // makes a "-" category.
        category.setSign(sign);
        category.setFkSubscription(utilities.getFkSubscription());
        if (!utilities.isLogged()) {
            room.DaoCategory().insert(category);
            dialog.dismiss();
            updateAdapter();
        } else {
            // When logged in, nothing is written locally here; onInsertResult stores the category
            // only if the server call fails.
            requestInsert(dialog, category);
        }
    }

    private void requestUpdate(Dialog dialog, EntityCategory categoryNew) {
        ServerDatabase serverDatabase = new ServerDatabase(this);
        serverDatabase.category().requestUpdate(categoryNew, new CategoryDialogCallback(this, categoryNew, dialog, 0));
    }

    private void onUpdateResult(EntityCategory categoryNew, Dialog dialog, boolean success, String response) {
        if (!success) {
            String message = getString(R.string.message_server_save_error) + " " + response;
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            // keep the change locally so it is sent on the next sync
            categoryNew.setLocalUpdate(1);
            room.DaoCategory().update(categoryNew);
        }
        // In both outcomes the list is reloaded and the dialog is closed, so a failed request does
        // not leave the dialog open.
        updateAdapter();
        dialog.dismiss();
    }

    private void requestInsert(Dialog dialog, EntityCategory category) {
        ServerDatabase serverDatabase = new ServerDatabase(this);
        serverDatabase.category().requestInsert(category, new CategoryDialogCallback(this, category, dialog, 1));
    }

    private void onInsertResult(EntityCategory category, Dialog dialog, boolean success, String response) {
        Log.i(TAG, "requestInsert: " + success);
        if (!success) {
            String message = getString(R.string.message_server_save_error) + " " + response;
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            // On failure the category is kept in Room so it is not lost; on success nothing is
            // written here.
            room.DaoCategory().insert(category);
        }
        updateAdapter();
        dialog.dismiss();
    }

    private boolean validations(String categoryNewName, EntityCategory category) {
        Log.i(TAG, "validations()");
        Functions functions = new Functions(this);
        // Checks run in order and stop at the first failure: empty, apostrophe, more than 50
        // characters, then duplicate. A unique 51-character name still fails the length check.
        if (categoryNewName.isEmpty()) {
            functions.toast(R.string.category_valid_name);
            return false;
        }
        if (categoryNewName.contains("'")) {
            functions.toast(R.string.message_apostrophe_category);
            return false;
        }
        if (categoryNewName.length() > 50) {
            customDialog.createDialog(R.string.characters_exceeded, "50", R.layout.dialog_attention);
            return false;
        }
        EntityCategory exist;
        // Editing (pk above 0) passes the category's own pk as an extra argument, while a new
        // category uses the three-argument lookup. Both search by subscription, name and the
        // current tab's sign.
        if (category.getPkCategory() > 0)
            exist = room.DaoCategory().getByNameCoincidences(fk_subscription, categoryNewName, sign, category.getPkCategory());
        else
            exist = room.DaoCategory().getByNameCoincidences(fk_subscription, categoryNewName, sign);
        if (exist != null) {
            functions.toast(R.string.category_duplicate);
            return false;
        }
        return true;
    }

    private boolean isCategoryVisible(EntityCategory category) {
        // A category is shown only if it belongs to the current subscription and neither its
        // deleted nor its localDeleted flag is set.
        return category.getFkSubscription() == utilities.getFkSubscription()
            && category.getDeleted() == 0 && category.getLocalDeleted() == 0;
    }

    private boolean isCategorySignMatch(EntityCategory category) {
        // Compares against the current tab's sign, so switching tabs changes which categories
        // match.
        return category.getSign().equals(sign);
    }

    //////////////////////////* LISTENER ENTRIES *//////////////////////////

    static void onActionFinished(ActivityEditCategories activity, boolean deleted) {
        // The deleted flag is not consulted; the list is reloaded in every case.
        activity.updateAdapter();
    }

    static void handleRefresh(ActivityEditCategories activity) {
        activity.onRefresh();
    }

    static void onProcessRefreshResult(ActivityEditCategories activity, boolean success, boolean hasError, String response) {
        activity.onProcessRefreshResult(success, hasError, response);
    }

    static void onNewCategoryClick(ActivityEditCategories activity, View view) {
        activity.onNewCategory();
    }

    static void onIncomeTabClick(ActivityEditCategories activity, View view) {
        activity.onIncomeTab();
    }

    static void onExpenseTabClick(ActivityEditCategories activity, View view) {
        activity.onExpenseTab();
    }

    static void onRequestUpdateResult(ActivityEditCategories activity, EntityCategory category, Dialog dialog,
                                      boolean success, boolean hasError, String response) {
        activity.onUpdateResult(category, dialog, success, response);
    }

    static void onRequestInsertResult(ActivityEditCategories activity, EntityCategory category, Dialog dialog,
                                      boolean success, boolean hasError, String response) {
        activity.onInsertResult(category, dialog, success, response);
    }

    static boolean isCategoryVisible(ActivityEditCategories activity, EntityCategory category) {
        return activity.isCategoryVisible(category);
    }

    static boolean isCategorySignMatch(ActivityEditCategories activity, EntityCategory category) {
        return activity.isCategorySignMatch(category);
    }

    static void onSaveClicked(ActivityEditCategories activity, Dialog dialog, EditText editCategory, EntityCategory category, View view) {
        activity.save(dialog, editCategory, category);
    }

    static void onDialogCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    static void onPopupItemClick(ActivityEditCategories activity, View v, EntityCategory category, Dialog dialog,
                                 AdapterView<?> parent, View view, int position, long id) {
        activity.doActions(position, v, category);
        dialog.dismiss();
    }

    static void onListItemSelected(ActivityEditCategories activity, AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listFilter, which lines up with the rows because the adapter was
        // built from that same list.
        activity.popupMenu(view, activity.listFilter.get(position));
    }

    /**
     * Takes a View so it can serve as a click handler. It runs the standard back behaviour and
     * then plays the slide animation.
     */
    public void onBackPressed (View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to the animated handler. super.onKeyDown is not called for any
        // key, and false is returned in every case.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }
}
