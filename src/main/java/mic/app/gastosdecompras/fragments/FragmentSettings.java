/*
 * Shows the settings screen, where radio groups choose the date and time display codes and a list
 * opens the other settings screens and dialogs. The static methods at the end are called from
 * outside with the fragment or dialog passed in. They forward radio changes to changeFormat and
 * list taps to openEntry. changeFormat updates Utilities and, when a preference row exists, the
 * local Room row, and then the server when logged in. The password dialogs read and write the
 * "password_enabled", "password" and "password_email" keys in the SharedPreferences from
 * Functions.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.listeners.SettingsCheckedListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityCurrencyFormat;
import mic.app.gastosdecompras.activities.ActivityDatabase;
import mic.app.gastosdecompras.activities.ActivityEditCategories;
import mic.app.gastosdecompras.activities.ActivityHelp;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.activities.ListItemClickRouter;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Settings: the date and time formats (kept in the user's preference row, which Utilities copies
 * into "store_values", and sent to the server when logged in), and the entries that open the other
 * screens, the password lock and the Dropbox link.
 */
public class FragmentSettings extends Fragment {

    private static final int ENTRY_CATEGORIES = 0;
    private static final int ENTRY_CURRENCY = 1;
    private static final int ENTRY_DATABASE = 2;
    private static final int ENTRY_ACCOUNT = 3;
    private static final int ENTRY_SUB_USERS = 4;
    private static final int ENTRY_PASSWORD = 5;
    private static final int ENTRY_DROPBOX = 6;
    private static final int ENTRY_HELP = 7;

    private static final int[] DATE_BUTTONS = {R.id.radioDate1, R.id.radioDate2, R.id.radioDate3};
    private static final int[] TIME_BUTTONS = {R.id.radioTime1, R.id.radioTime2};

    /**
     * Set in onAttach, so onCreateView and changeFormat can rely on it while the fragment is
     * attached.
     */
    private Context context;
    private Utilities utilities;
    private SharedPreferences preferences;
    // The entry keys in the order the list shows them.
    private final List<Integer> entries = new ArrayList<>();

    public FragmentSettings() {
        super(R.layout.fragment_settings);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        utilities = new Utilities(context);
        preferences = new Functions(context).getSharedPreferences();
        RadioGroup radioDate = view.findViewById(R.id.radioGroupDate);
        RadioGroup radioTime = view.findViewById(R.id.radioGroupTime);
        // Codes start at 1; 0 (no preference row) shows the default, code 1.
        radioDate.check(DATE_BUTTONS[Math.max(0, Math.min(2, preferences.getInt("date_format_num", 1) - 1))]);
        // Only code 2 selects the 24-hour button; any other stored value shows the first button.
        radioTime.check(TIME_BUTTONS[preferences.getInt("time_format_num", 1) == 2 ? 1 : 0]);
        // Listeners are attached after the initial check() calls, so showing the stored selection
        // does not call changeFormat and write the row back.
        radioDate.setOnCheckedChangeListener(new SettingsCheckedListener(this, 0));
        // The two groups get listeners that differ only in the integer argument: 0 for the date
        // group and 1 for the time group.
        radioTime.setOnCheckedChangeListener(new SettingsCheckedListener(this, 1));
        ListView listSettings = view.findViewById(R.id.listSettings);
        // buildEntries fills the entries list alongside the adapter models, so a clicked position
        // can be turned back into an entry key.
        listSettings.setAdapter(new AdapterImageText(context, buildEntries()));
        listSettings.setOnItemClickListener(new ListItemClickRouter(this, 6));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new SetAnalytics(context);
    }

    /**
     * The entries list is cleared first because onCreateView runs again each time the view is
     * recreated, for example on returning from the back stack. Without the clear, keys would pile
     * up and positions would point at the wrong entries.
     */
    private ArrayList<ModelImageText> buildEntries() {
        entries.clear();
        ArrayList<ModelImageText> models = new ArrayList<>();
        addEntry(models, ENTRY_CATEGORIES, R.string.settings_categories, R.drawable.settings_categories);
        addEntry(models, ENTRY_CURRENCY, R.string.settings_currency, R.drawable.settings_currency);
        addEntry(models, ENTRY_DATABASE, R.string.settings_database, R.drawable.settings_database);
        addEntry(models, ENTRY_ACCOUNT, R.string.settings_account, R.drawable.settings_account);
        // The sub-users entry only appears for a logged-in owner, which shifts later positions.
        // With it, position 5 is the password entry; without it, position 4 is.
        if (utilities.isLogged() && utilities.isOwner()) {
            addEntry(models, ENTRY_SUB_USERS, R.string.settings_sub_users, R.drawable.settings_account);
        }
        addEntry(models, ENTRY_PASSWORD, R.string.settings_password, R.drawable.settings_password);
        addEntry(models, ENTRY_DROPBOX, R.string.dropbox, R.drawable.dropbox_medium);
        addEntry(models, ENTRY_HELP, R.string.settings_help, R.drawable.settings_help);
        return models;
    }

    private void addEntry(List<ModelImageText> models, int key, int text, int icon) {
        entries.add(key);
        models.add(new ModelImageText(getString(text), icon));
    }

    private void openEntry(int position) {
        // position is a list index and is mapped to a key through entries. The default branch
        // covers ENTRY_HELP, the only key not named in a case.
        switch (entries.get(position)) {
            case ENTRY_CATEGORIES:
                startActivity(new Intent(context, ActivityEditCategories.class));
                break;
            case ENTRY_CURRENCY:
                startActivity(new Intent(context, ActivityCurrencyFormat.class));
                break;
            case ENTRY_DATABASE:
                startActivity(new Intent(context, ActivityDatabase.class));
                break;
            case ENTRY_ACCOUNT:
                showFragment(new FragmentUser());
                break;
            case ENTRY_SUB_USERS:
                showFragment(new FragmentSubUsers());
                break;
            case ENTRY_PASSWORD:
                showDialogPassword();
                break;
            case ENTRY_DROPBOX:
                // The login screen stays open to show the result when the user linked it from here.
                preferences.edit().putBoolean("dropbox_show_message", true).apply();
                // The login activity is addressed by a class-name string rather than a class
                // literal.
                startActivity(new Intent().setClassName(context, "mic.app.gastosdecompras.dropbox.ActivityDropboxLogin"));
                break;
            default:
                startActivity(new Intent(context, ActivityHelp.class));
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // The new fragment replaces this one in R.id.fragmentContainer and is added to the back
        // stack, so Back returns to settings. commitAllowingStateLoss avoids an exception if the
        // state was already saved.
        getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Without a lock: a dialog asking the password and the e-mail it is sent to when forgotten.
     * With a lock: a question whether to remove it.
     */
    private void showDialogPassword() {
        CustomDialog customDialog = new CustomDialog(context);
        // The stored "password_enabled" flag decides which dialog is built, so a lock is never set
        // twice without being removed first.
        if (preferences.getBoolean("password_enabled", false)) {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
            ((TextView) dialog.findViewById(R.id.textBody)).setText(R.string.question_remove_password);
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickRouter(dialog, 21));
            dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 23));
        } else {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_password_lock);
            ((EditText) dialog.findViewById(R.id.editEmail)).setText(preferences.getString("password_email", utilities.getEmail()));
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickRouter(dialog, 22));
            dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 20));
        }
    }

    /**
     * Stores the date (1 dd/mm/yyyy, 2 mm/dd/yyyy, 3 yyyy/mm/dd) or time (1 12 h, 2 24 h) code in
     * the preference row; Utilities then rewrites the patterns the screens read.
     */
    private void changeFormat(boolean date, int code) {
        Room room = Room.Companion.database(context);
        // An owner's row is looked up by the user key and a sub-user's row by the sub-user key;
        // either lookup may return null.
        EntityPreference preference = utilities.isOwner()
                ? room.DaoPreference().getUser(utilities.getPkUser())
                : room.DaoPreference().getBySubUser(utilities.getPkSubUser());
        // Utilities is updated before the null check, so the displayed format changes even when no
        // preference row exists; only the database and server steps are skipped.
        if (date) {
            utilities.setDateFormat(code);
        } else {
            utilities.setTimeFormat(code);
        }
        if (preference == null) {
            return;
        }
        if (date) {
            preference.setDateFormat(code);
        } else {
            preference.setTimeFormat(code);
        }
        // Kept locally first, so the sync sends it if the server cannot be reached.
        preference.setLocalUpdate(1);
        room.DaoPreference().update(preference);
        // Utilities is rebuilt after the update, and the login, subscription and finish checks
        // below read from this new instance.
        utilities = new Utilities(context);
        // The server is contacted only when logged in with a subscription key above 0 and a finish
        // value of 0. Otherwise the change stays local, marked with localUpdate 1.
        if (utilities.isLogged() && utilities.getFkSubscription() > 0 && utilities.getFinish() == 0) {
            new ServerDatabase(context).preference().requestUpdate(preference, (success, error, message) -> {
                // The callback can arrive after the fragment is detached; isAdded() guards
                // getString, which needs an attached fragment.
                if (!success && isAdded()) {
                    Toast.makeText(context, getString(R.string.server_error) + " " + message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns 0 for an unknown id, such as -1 when a group is cleared, so callers fall back to
     * code 1. Example: radioDate2 gives index 1, which becomes code 2.
     */
    private static int indexOf(int[] buttons, int checkedId) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == checkedId) return i;
        }
        return 0;
    }

    //////////////////////////* LISTENER ENTRIES *//////////////////////////

    public static void onDateFormatChanged(FragmentSettings fragment, RadioGroup group, int checkedId) {
        fragment.changeFormat(true, indexOf(DATE_BUTTONS, checkedId) + 1);
    }

    public static void onTimeFormatChanged(FragmentSettings fragment, RadioGroup group, int checkedId) {
        fragment.changeFormat(false, indexOf(TIME_BUTTONS, checkedId) + 1);
    }

    public static void onListItemClick(FragmentSettings fragment, AdapterView<?> parent, View view, int position, long id) {
        fragment.openEntry(position);
    }

    public static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Removes the password lock.
     */
    public static void onRemovePasswordConfirmed(Dialog dialog, View view) {
        // All three password keys are cleared together, so a disabled lock leaves no stored
        // password or recovery e-mail.
        new Functions(dialog.getContext()).getSharedPreferences().edit()
                .putBoolean("password_enabled", false)
                .remove("password")
                .remove("password_email")
                .apply();
        dialog.dismiss();
    }

    /**
     * Sets the password lock from the dialog's fields: ActivitySplash asks for the password on the
     * next start, and the e-mail receives it when forgotten.
     */
    public static void onSetPasswordAccept(Dialog dialog, View view) {
        Functions functions = new Functions(dialog.getContext());
        String password = ((EditText) dialog.findViewById(R.id.editPassword)).getText().toString().trim();
        String email = ((EditText) dialog.findViewById(R.id.editEmail)).getText().toString().trim();
        // The password is trimmed first, so input made only of spaces counts as empty. On either
        // failed check a toast is shown and the dialog stays open for correction.
        if (password.isEmpty()) {
            functions.toast(R.string.valid_password);
            return;
        }
        // The recovery e-mail must match Android's Patterns.EMAIL_ADDRESS; an empty field fails
        // this check too.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            functions.toast(R.string.message_email_empty);
            return;
        }
        // Reached only after both checks pass. The flag, password and e-mail are written in one
        // apply(), so they are stored together.
        functions.getSharedPreferences().edit()
                .putBoolean("password_enabled", true)
                .putString("password", password)
                .putString("password_email", email)
                .apply();
        dialog.dismiss();
    }

    public static void onDialogDismissClick(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
