/*
 * Lets the signed-in owner or sub-user choose the account currency and how amounts are displayed:
 * symbol side, decimal format, number of decimals, and whether the symbol and ISO code are shown.
 * onCreate loads the Room preference row and the current currency, then findViewById connects the
 * views to router objects that call back into the static entry methods at the end of the class,
 * which forward to private change methods. Each change stores its value in Utilities.
 * updateFormatCurrencies then copies all five values into the preference row and either sends it
 * to the server or marks it for local sync, and setView redraws the controls. A currency change is
 * confirmed in a dialog and saved on the user or sub-user row, and pull-to-refresh asks the server
 * to sync and then reloads the screen.
 */
package mic.app.gastosdecompras.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterCurrencyFormat;
import mic.app.gastosdecompras.adapters.AdapterSimpleText;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCurrency;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.models.ModelCurrencies;
import mic.app.gastosdecompras.models.ModelSimpleText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;
import mic.app.gastosdecompras.utils.ValidationGetPk;

@SuppressLint("UseSwitchCompatOrMaterialCode")
public class ActivityCurrencyFormat extends AppCompatActivity {

    private static final String TAG = "ACTIVITY_CURRENCY";
    /**
     * Rows of the currency list; the adapter is built on this same list, so checked flags changed
     * here appear after notifyDataSetChanged.
     */
    private final List<ModelCurrencies> list = new ArrayList<>();
    private Utilities utilities;
    /**
     * Cached display settings, refilled from Utilities by getPreferences; setView treats position
     * 0 as symbol on the left and format 0 as the first format button, and both switch flags are 1
     * or 0.
     */
    private int preferences_position;
    private int preference_format;
    private int preferences_num_decimals;
    private int preferences_show_symbol;
    private int preferences_show_iso;
    /**
     * Key from ValidationGetPk, used by getPKUser, saveCurrency, updateUser and updateSubUser for
     * their DAO lookups.
     */
    private int pk;
    private AdapterCurrencyFormat adapter;
    /**
     * Current currency row. setListAdapter, setCurrency and scrollListCurrencies read it without a
     * null check, so initActivity must find the user or sub-user row that points to it.
     */
    private EntityCurrency currency;
    private EntityPreference preference;
    private CustomDialog customDialog;
    private SharedPreferences preferences;
    private Room room;
    private DatabaseRepeatProcess databaseRepeatProcess;
    private ListView listView;
    private TextView textPositionLeft;
    private TextView textPositionRight;
    private TextView textFormat1;
    private TextView textFormat2;
    private TextView textExample;
    private TextView spinnerDecimalNum;
    private Switch switch_show_symbol;
    private Switch switch_iso_code;
    private SwipeRefreshLayout refreshLayout;

    private void initActivity() {
        utilities = new Utilities(this);
        customDialog = new CustomDialog(this);
        preferences = new Functions(this).getSharedPreferences();
        room = Room.Companion.database(this);
        // Owners and sub-users keep their currency and preference in different tables, so each
        // branch uses its own DAO.
        if (utilities.isOwner()) {
            preference = room.DaoPreference().getUser(utilities.idLogin());
            EntityUser user = room.DaoUser().get(utilities.idLogin());
            if (user != null)
                currency = room.DaoCurrency().get(user.getFkCurrency());
        } else {
            preference = room.DaoPreference().getSubUser(utilities.idLogin());
            EntitySubUser user = room.DaoSubUser().get(utilities.idLogin());
            if (user != null)
                currency = room.DaoCurrency().get(user.getFkCurrency());
        }
        databaseRepeatProcess = new DatabaseRepeatProcess(this);
    }

    private void findViewById() {
        // Each router receives this activity and a mode number and calls back into one of the
        // static entries at the end of the class.
        findViewById(R.id.imageGoBack).setOnClickListener(new CurrencyFormatClickRouter(this, 0));
        listView = findViewById(R.id.listView);
        textPositionLeft = findViewById(R.id.textPositionLeft);
        textPositionRight = findViewById(R.id.textPositionRight);
        textFormat1 = findViewById(R.id.textFormat1);
        textFormat2 = findViewById(R.id.textFormat2);
        textExample = findViewById(R.id.textExample);
        spinnerDecimalNum = findViewById(R.id.spinnerDecimalNum);
        switch_show_symbol = findViewById(R.id.switchSymbols);
        switch_iso_code = findViewById(R.id.switchIsoCode);
        refreshLayout = findViewById(R.id.refreshLayout);

        // listView must already be found because getPKUser may hide it, and setListAdapter needs
        // the currency loaded in initActivity.
        getPKUser();
        setListAdapter();
        setView();
        scrollListCurrencies();

        textPositionLeft.setOnClickListener(new CurrencyFormatClickRouter(this, 1));
        textPositionRight.setOnClickListener(new CurrencyFormatClickRouter(this, 2));
        textFormat1.setOnClickListener(new CurrencyFormatClickRouter(this, 3));
        textFormat2.setOnClickListener(new CurrencyFormatClickRouter(this, 4));
        spinnerDecimalNum.setOnClickListener(new CurrencyFormatClickRouter(this, 5));

        // The switch listeners are attached only after the first setView, so setting the switches
        // from stored values there does not run changeSymbol or changeIso.
        switch_show_symbol.setOnCheckedChangeListener(new CheckedChangeRouter(this, 0));
        switch_iso_code.setOnCheckedChangeListener(new CheckedChangeRouter(this, 1));

        refreshLayout.setOnRefreshListener(new CurrencyFormatListener(this, 2));
    }

    /**
     * A failed refresh shows the server error dialog; closeRefresh stops the spinner in both cases
     * but reloads only on success.
     */
    private void onRefreshResult(boolean success, String message) {
        if (!success) {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        closeRefresh(success);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_currency_format);

        initActivity();
        findViewById();
    }

    /**
     * The format is saved once more after super.onBackPressed, so the current settings are sent
     * even as the screen closes.
     */
    public void onBackPressed(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        updateFormatCurrencies();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the on-screen back button, so it gets the
        // same animation and the same final save.
        if (keyCode == KeyEvent.KEYCODE_BACK) onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        return false;
    }

    private void closeRefresh(boolean success) {
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (success) {
            // After a sync a new Utilities is built, then pk, preference and the controls are
            // reloaded through it.
            utilities = new Utilities(this);
            getPKUser();
            setView();
        }
    }

    private void getPKUser() {
        Log.i(TAG, "getPKUser()");
        ValidationGetPk validationGetPk = new ValidationGetPk(this);
        pk = validationGetPk.getPk();

        // Owners always load the preference by user pk. A logged-in sub-user cannot change
        // currency here, so the list is hidden and the sub-user preference is used; otherwise the
        // user row is used.
        if (utilities.isOwner()) {
            preference = room.DaoPreference().getUser(pk);
        } else {
            if (utilities.isLogged()) {
                //Hide list per user sub user
                listView.setVisibility(View.GONE);
                preference = room.DaoPreference().getBySubUser(pk);
            } else preference = room.DaoPreference().getUser(pk);
        }

        // The cached fields come from Utilities, not from the preference row just loaded.
        getPreferences();
    }

    private void getPreferences() {
        Log.i(TAG, "getPreferences()");
        preferences_position = utilities.getSymbolSide();
        preference_format = utilities.getFormat();
        preferences_num_decimals = utilities.getDecimals();
        preferences_show_iso = utilities.getShowIsoCode();
        preferences_show_symbol = utilities.getShowSymbol();
    }

    /**
     * Offers the decimal counts 0, 2, 3, 4, 5 and 6, with no 1, and checks the entry equal to the
     * stored count; for example, a stored 2 checks the second entry. A stored 1 or any other value
     * outside the set leaves nothing checked.
     */
    private List<ModelSimpleText> getListInteger() {
        List<ModelSimpleText> list = new ArrayList<>();
        list.add(new ModelSimpleText("0", false));
        list.add(new ModelSimpleText("2", false));
        list.add(new ModelSimpleText("3", false));
        list.add(new ModelSimpleText("4", false));
        list.add(new ModelSimpleText("5", false));
        list.add(new ModelSimpleText("6", false));

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getText().equals(String.valueOf(preferences_num_decimals))) {
                list.get(i).setChecked(true);
                // Runs only for the matching entry, so the preference row is pushed once each time
                // the picker opens with a stored count in the set.
                updateFormatCurrencies();
            }
        }

        return list;
    }

    private void setListAdapter() {
        Log.i(TAG, "setListAdapter()");

        List<EntityCurrency> listCurrencies = room.DaoCurrency().getAll();
        for (EntityCurrency currency1 : listCurrencies) {
            // A row is checked only when its pk equals the current currency; for example, with
            // currency pk 3, only the pk 3 row is checked.
            list.add(new ModelCurrencies(currency1.getPkCurrency(), currency1.getIsoCode(), currency1.getSymbol(), currency1.getPkCurrency() == currency.getPkCurrency()));
        }

        adapter = new AdapterCurrencyFormat(this, list);
        listView.setAdapter(adapter);
        // Tapping a row opens showDialogConfirm through openCurrencyConfirm and does not change
        // the currency directly.
        adapter.setClickList(new CurrencyFormatListener(this, 0));
    }

    private void setCurrency(int position) {
        Log.i(TAG, "setCurrency()");
        ModelCurrencies newCurrency = list.get(position);
        // Confirming the currency that is already active changes nothing.
        if (newCurrency.getPk() != currency.getPkCurrency()) {

            ModelCurrencies oldCurrency = null;
            for (ModelCurrencies model : list)
                if (model.getPk() == currency.getPkCurrency()) oldCurrency = model;

            saveCurrency(oldCurrency, newCurrency);
            currency = room.DaoCurrency().get(newCurrency.getPk());
            newCurrency.setChecked(true);

            list.set(position, newCurrency);
            adapter.notifyDataSetChanged();

            setView();
        }
    }

    private void saveCurrency(ModelCurrencies oldModel, ModelCurrencies newModel) {
        // The old row is unchecked in the list model only. The new currency is saved locally with
        // localUpdate set to 1, and this method makes no server call.
        if (oldModel != null) oldModel.setChecked(false);

        if (utilities.isOwner()){
            EntityUser user = room.DaoUser().get(pk);
            if (user != null) {
                user.setFkCurrency(newModel.getPk());
                user.setLocalUpdate(1);
                room.DaoUser().update(user);
            }
        }else{
            EntitySubUser subUser = room.DaoSubUser().get(pk);
            if (subUser != null) {
                subUser.setLocalUpdate(1);
                subUser.setFkCurrency(newModel.getPk());
                room.DaoSubUser().update(subUser);
            }
        }
    }

    private void scrollListCurrencies() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs 200 ms later on the main thread. i counts rows so the scroll targets the matching
        // row; for example, a match in the fourth row scrolls to position 3.
        handler.postDelayed(() -> {
            int i = 0;
            for (ModelCurrencies model : list) {
                if (currency.getPkCurrency() == model.getPk()) {
                    listView.smoothScrollToPosition(i);
                }
                i++;
            }
        }, 200);
    }

    private void changePosition(int position) {
        Log.i(TAG, "changePosition()");
        // Tapping the side that is already selected does nothing.
        if (position != preferences_position){
            preferences_position = position;
            utilities.setSymbolSide(position);
            updateFormatCurrencies();
            setView();
        }
    }

    private void changeFormat(int format) {
        Log.i(TAG, "changeFormat()");
        if (format != preference_format){
            // The format choice is stored through utilities.setDecimal.
            utilities.setDecimal(format);
            preference_format = format;
            updateFormatCurrencies();
            setView();
        }
    }

    private void changeSymbol(boolean val) {
        Log.i(TAG, "changeSymbol()");
        // Booleans are stored as 1 or 0 because setView compares these values with 1.
        preferences_show_symbol = val ? 1 : 0;
        utilities.setShowSymbol(val ? 1 : 0);
        updateFormatCurrencies();
        setView();
    }

    private void changeIso(boolean val) {
        Log.i(TAG, "changeIso()");
        // The ISO flag is stored before the cache, and updateFormatCurrencies then reads it back
        // from Utilities.
        utilities.setShowIsoCode(val ? 1 : 0);
        preferences_show_iso = val ? 1 : 0;
        updateFormatCurrencies();
        setView();
    }

    /**
     * Redraws the controls from the stored values, switches included, and the decimal count is
     * written back to Utilities.
     */
    private void setView() {
        Log.i(TAG, "setView()");
        getPreferences();

        // The stored decimal count, shown as text on the picker control.
        String hint = String.valueOf(preferences_num_decimals);
        if (hint.equals("")) hint = "0";

        switch_show_symbol.setChecked(preferences_show_symbol == 1);
        switch_iso_code.setChecked(preferences_show_iso == 1);

        // The selected button gets the orange background and the other gets white, for both symbol
        // side and format.
        if (preferences_position == 0){
            textPositionLeft.setBackgroundResource(R.drawable.button_orange);
            textPositionRight.setBackgroundResource(R.drawable.button_white);
        }else {
            textPositionLeft.setBackgroundResource(R.drawable.button_white);
            textPositionRight.setBackgroundResource(R.drawable.button_orange);
        }

        if (preference_format == 0){
            textFormat1.setBackgroundResource(R.drawable.button_orange);
            textFormat2.setBackgroundResource(R.drawable.button_white);
        }else {
            textFormat1.setBackgroundResource(R.drawable.button_white);
            textFormat2.setBackgroundResource(R.drawable.button_orange);
        }

        spinnerDecimalNum.setText(hint);
        utilities.setDecimalNumber(preferences_num_decimals);

        // textExample shows the fixed amount 6785.99 as formatted by Currency.
        updateTextExample();
    }

    private void showDialogDecimal() {
        Dialog dialog = customDialog.buildDialog(R.layout.menu);
        ListView listMenu = dialog.findViewById(R.id.listMenu);
        // The dialog list comes from getListInteger, so the stored count arrives already checked.
        List<ModelSimpleText> list = getListInteger();

        AdapterSimpleText adapter = new AdapterSimpleText(this, list);
        listMenu.setAdapter(adapter);

        // Picking an entry calls onDecimalSelected with this list and dialog, which stores the
        // count and closes the dialog.
        listMenu.setOnItemClickListener(new ItemClickRouter(this, list, dialog, 0));
    }

    private void onDecimalSelected(List<ModelSimpleText> list, Dialog dialog, int position) {
        ModelSimpleText item = list.get(position);
        item.setChecked(true);
        // The count is stored in shared preferences, in Utilities and in the cached field before
        // the preference row is updated. parseInt only sees the digit texts built in
        // getListInteger.
        preferences.edit().putInt("decimal_number", Integer.parseInt(item.getText())).apply();
        utilities.setDecimalNumber(Integer.parseInt(item.getText()));
        preferences_num_decimals = Integer.parseInt(item.getText());
        updateFormatCurrencies();
        setView();
        dialog.dismiss();
    }

    private void showDialogConfirm(int position) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        TextView textBody = dialog.findViewById(R.id.textBody);
        ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
        ImageButton buttonCancel = dialog.findViewById(R.id.buttonClose);

        // The question text is followed by the ISO code of the tapped row.
        String message = list.get(position).getIsoCode();
        message = getResources().getString(R.string.question_change_currency) + "\n\n" + message;
        textBody.setText(message);

        // OK applies the change through setCurrency, which ignores the currency already in use.
        buttonOk.setOnClickListener(view -> {
            setCurrency(position);
            dialog.dismiss();
        });
        buttonCancel.setOnClickListener(view -> {
            databaseRepeatProcess.getSelectedProjectPk();
            dialog.dismiss();
        });
    }

    private void updateTextExample(){
        Log.i(TAG, "updateTextExample()");
        Currency functions = new Currency(this);
        String example = functions.format(6785.99);
        textExample.setText(example);
    }

    private void updateFormatCurrencies() {
        Log.i(TAG, "updateFormatCurrencies()");
        // Reloads from Utilities first, so the row receives the values the change methods have
        // just stored.
        getPreferences();
        if (preference != null) {
            preference.setSymbolSide(preferences_position);
            preference.setDecimalFormat(preference_format);
            preference.setShowSymbol(preferences_show_symbol);
            preference.setShowIsoCode(preferences_show_iso);
            preference.setDecimalNumber(preferences_num_decimals);

            // With a subscription key above 0 and finish equal to 0, the row is sent to the server
            // and the listener receives the reply. Otherwise it is saved only locally with
            // localUpdate set to 1 for a later sync.
            if (utilities.getFkSubscription() > 0 && utilities.getFinish() == 0) {
                ServerDatabase server = new ServerDatabase(this);
                server.preference().requestUpdate(preference, new CurrencyFormatListener(this, 1));
            } else {
                preference.setLocalUpdate(1);
                room.DaoPreference().update(preference);
            }
        }else
            Log.i(TAG, "is null: ");
    }

    private void onPreferenceUpdated(boolean success, String message) {
        // After the preference is accepted, the owner's or sub-user's row is sent too, so the
        // currency choice reaches the server. On failure the preference is kept locally and
        // flagged for sync.
        if (success) {
            if (utilities.isOwner()) {
                updateUser();
            } else {
                updateSubUser();
            }
        } else {
            preference.setLocalUpdate(1);
            room.DaoPreference().update(preference);
            Toast.makeText(this, getString(R.string.server_error) + " " + message, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateUser() {
        Log.i(TAG, "updateUser: ");
        EntityUser user = room.DaoUser().get(pk);
        if (user != null){
            // A user row with pkUser 0 is not sent to the server.
            if (user.getPkUser() != 0) {
                ServerDatabase server = new ServerDatabase(this);
                server.user().requestUpdate(user, (success, z1, message) -> {
                    if (success) {
                        Toast.makeText(this, "Currency updated correct", Toast.LENGTH_SHORT).show();
                    } else {
                        // If the server rejects the row, localUpdate is set to 1 so a later sync
                        // retries it.
                        user.setLocalUpdate(1);
                        room.DaoUser().update(user);
                        Toast.makeText(this, getString(R.string.server_error) + " " + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void updateSubUser() {
        EntitySubUser user = room.DaoSubUser().get(pk);
        // Unlike updateUser, the sub-user row is sent without checking its key.
        if (user != null) {
            ServerDatabase server = new ServerDatabase(this);
            server.subUser().requestUpdate(user, (success, z1, message) -> {
                if (success) {
                    Toast.makeText(this, "Currency updated correct", Toast.LENGTH_SHORT).show();
                } else {
                    user.setLocalUpdate(1);
                    room.DaoSubUser().update(user);
                    Toast.makeText(this, getString(R.string.server_error) + " " + message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //////////////////////////* LISTENER ENTRIES *//////////////////////////

    static void onSymbolCheckedChange(ActivityCurrencyFormat activity, CompoundButton button, boolean checked) {
        // These static entries are called by the routers and listeners with this activity. Their
        // view, button and id arguments are unused, and each one forwards to a single private
        // method.
        activity.changeSymbol(checked);
    }

    static void onIsoCheckedChange(ActivityCurrencyFormat activity, CompoundButton button, boolean checked) {
        activity.changeIso(checked);
    }

    static void onSymbolLeftClick(ActivityCurrencyFormat activity, View view) {
        activity.changePosition(0);
    }

    static void onSymbolRightClick(ActivityCurrencyFormat activity, View view) {
        activity.changePosition(1);
    }

    static void onFormatOneClick(ActivityCurrencyFormat activity, View view) {
        activity.changeFormat(0);
    }

    static void onFormatTwoClick(ActivityCurrencyFormat activity, View view) {
        activity.changeFormat(1);
    }

    static void onDecimalClick(ActivityCurrencyFormat activity, View view) {
        activity.showDialogDecimal();
    }

    static void openCurrencyConfirm(ActivityCurrencyFormat activity, int position) {
        activity.showDialogConfirm(position);
    }

    static void onServerResponse(ActivityCurrencyFormat activity, boolean success, boolean error, String message) {
        // The error flag is ignored; only success and the message reach onRefreshResult.
        activity.onRefreshResult(success, message);
    }

    static void onFormatUpdated(ActivityCurrencyFormat activity, boolean success, boolean error, String message) {
        activity.onPreferenceUpdated(success, message);
    }

    static void onServerSyncRequested(ActivityCurrencyFormat activity) {
        // Pull-to-refresh starts a server sync; its result is what stops the spinner in
        // closeRefresh.
        new ServerDatabase(activity).sync().requestSyncChanges(new CurrencyFormatListener(activity, 2));
    }

    @SuppressWarnings("unchecked")
    static void onDecimalItemSelected(ActivityCurrencyFormat activity, List list, Dialog dialog,
                                      AdapterView<?> parent, View view, int position, long id) {
        // The raw list is the ModelSimpleText list built in showDialogDecimal, which makes the
        // unchecked cast hold.
        activity.onDecimalSelected((List<ModelSimpleText>) list, dialog, position);
    }
}
