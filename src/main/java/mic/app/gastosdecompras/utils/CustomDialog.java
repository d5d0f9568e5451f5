/*
 * Every dialog comes from buildDialogList and is shown at once by buildDialog; the button
 * listeners get this instance and the dialog, and the handlers at the end take the same. The
 * confirm dialog, the about dialog and the category chooser keep their state in instance fields
 * from showing until the click, so each acts on the latest call of its show method. A delete goes
 * through a server request behind a loading dialog, or, when logged out, straight to the same
 * finish handler with success true. Either way the local row goes only on success, and the caller
 * hears the result from that handler.
 */
package mic.app.gastosdecompras.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.listeners.CustomDialogClickListener;
import app.meldatro.callback.SyncDialogFinisher;
import app.ui.listeners.CustomDialogButtonListener;
import app.ui.listeners.CustomDialogDatePickerListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogButtonListener;
import mic.app.gastosdecompras.activities.DialogClickListener;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.graphics.BoundFilter;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;

/**
 * Builds the app's dialogs: messages, confirmations, lists, the date and category choosers, the
 * popup under a view, and the delete confirmation that removes a row on the server when logged in
 * and locally otherwise. The static handlers are what its listener classes call.
 */
public class CustomDialog {

    public interface OnFinished {
        void finished(boolean deleted);
    }

    public interface OnCategory {
        void getCategory(int category);
    }

    public interface OnUpdatedDate {
        void updated(String date);
    }

    private final Context context;
    // The about dialog, which its click handlers close.
    private Dialog dialog;
    // The pending delete of the confirm dialog; a null table means the plan dialog.
    private String table;
    private int pk;
    private View view;
    /**
     * Called once per delete with whether the row was removed; delete also calls it with false
     * when the row is missing.
     */
    private OnFinished onFinished;
    // The category chooser: the sign it lists, the search text and where the choice goes.
    private String sign = "-";
    /**
     * An empty search matches every name.
     */
    private String search = "";
    /**
     * Read once when the chooser opens; categories of other subscriptions are not listed.
     */
    private int fkSubscription;
    private OnCategory onCategory;

    public CustomDialog(Context context) {
        this.context = context;
    }

    /**
     * A dialog without title on the given layout, not shown yet.
     */
    public Dialog buildDialogList(int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shape show; the width fills
            // the screen and the height follows the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * A dialog on the given layout, already shown; the caller wires its buttons.
     */
    public Dialog buildDialog(int layout) {
        Dialog dialog = buildDialogList(layout);
        // Shown before it is returned, so the caller wires buttons on a visible dialog.
        dialog.show();
        return dialog;
    }

    /**
     * A message with a title and a detail (hidden when empty) on dialog_attention or
     * dialog_information, closed by its button.
     */
    public void createDialog(int title, String text, int layout) {
        Dialog dialog = buildDialog(layout);
        ((TextView) dialog.findViewById(R.id.titleDialog)).setText(title);
        TextView textLine1 = dialog.findViewById(R.id.textLine1);
        textLine1.setText(text);
        // TextUtils.isEmpty also treats null as empty, so a null detail hides the line too.
        textLine1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        View buttonOk = dialog.findViewById(R.id.buttonOk);
        // 2 info, 3 error, 4 warning, 1 any other message
        int type = layout == R.layout.dialog_information ? 2
                : title == R.string.server_error ? 3 : layout == R.layout.dialog_attention ? 4 : 1;
        // The information layout wins: a server_error title on dialog_information still gives 2,
        // while server_error on any other layout gives 3. The date, category and permission
        // dialogs pass 5, 6 and 7 to this listener class.
        buttonOk.setOnClickListener(new CustomDialogClickListener(dialog, type));
    }

    public PopupWindow buildPopupWindow(View anchor) {
        PopupWindow popupWindow = new PopupWindow(context);
        // Before layout an anchor's width is 0, so the popup wraps its content instead of getting
        // zero width.
        popupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    public void displayPopup(PopupWindow popupWindow, View anchor, View content) {
        popupWindow.setContentView(content);
        // Shows below the anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchor);
    }

    public void showDialogAbout() {
        // Kept in the field so onAboutCloseClick can dismiss it; a second call replaces it.
        dialog = buildDialog(R.layout.dialog_about);
        ((TextView) dialog.findViewById(R.id.textVersion)).setText(versionName());
        // Indexes 0, 1 and 2 go to the website, e-mail and close buttons in that order.
        dialog.findViewById(R.id.buttonWebsite).setOnClickListener(new app.ui.listeners.CustomDialogClickListener(this, 0));
        dialog.findViewById(R.id.buttonEmail).setOnClickListener(new app.ui.listeners.CustomDialogClickListener(this, 1));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new app.ui.listeners.CustomDialogClickListener(this, 2));
    }

    /**
     * Tells that the option needs a plan; accepting opens the purchase screen.
     */
    public void showDialogPlanRequired() {
        // A null table makes accepting open the purchase screen instead of deleting.
        table = null;
        showConfirm(context.getString(R.string.message_plan_required));
    }

    /**
     * Tells that a permission was denied; accepting opens the app's settings to grant it.
     */
    public void showDialogPermission(int code) {
        Dialog dialog = buildDialog(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.textBody)).setText(context.getString(R.string.message_permission_required, code));
        dialog.findViewById(R.id.buttonOk).setOnClickListener(
                new DialogClickListener(this, dialog, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 12));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new CustomDialogClickListener(dialog, 7));
    }

    /**
     * Asks, then deletes the row of table ("categories" or "movements") with key pk: on the
     * server when logged in, else locally. The callback gets whether it was deleted.
     */
    public void showDialogDelete(String table, int pk, View v, OnFinished onFinished) {
        // These fields stay until the next confirm; accepting reads whatever the latest
        // showDialogDelete or showDialogPlanRequired left.
        this.table = table;
        this.pk = pk;
        this.view = v;
        this.onFinished = onFinished;
        showConfirm(context.getString(R.string.message_question_delete));
    }

    private void showConfirm(String text) {
        Dialog dialog = buildDialog(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.textBody)).setText(text);
        // 0 marks the accept listener and 1 the cancel one, both built on the same instance and
        // dialog.
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new CustomDialogButtonListener(this, dialog, 0));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new CustomDialogButtonListener(this, dialog, 1));
    }

    /**
     * Runs only from an accepted confirm with table set; a table other than the two names does
     * nothing and never calls onFinished.
     */
    private void delete() {
        Room room = Room.Companion.database(context);
        boolean logged = new Utilities(context).isLogged();
        if (table.equals("categories")) {
            EntityCategory category = room.DaoCategory().get(pk);
            // The row may already be gone; the caller then gets false with no message.
            if (category == null) {
                onFinished.finished(false);
            } else if (logged) {
                // The loading dialog is handed on so the finish handler can dismiss it when the
                // server answers.
                Dialog loading = buildDialog(R.layout.dialog_loading);
                // Room and category go in the order onCategoryRequestFinished takes them; the
                // movement branch passes movement before room to match its own handler.
                new ServerDatabase(context).category().requestDelete(category,
                        new SyncDialogFinisher(this, room, category, view, onFinished, loading, 2));
            } else {
                // No server step: success true and a null loading dialog go straight to the finish
                // handler.
                onCategoryRequestFinished(this, room, category, view, onFinished, null, true, false, null);
            }
        } else if (table.equals("movements")) {
            EntityMovement movement = room.DaoMovement().get(pk);
            if (movement == null) {
                onFinished.finished(false);
            } else if (logged) {
                Dialog loading = buildDialog(R.layout.dialog_loading);
                // Only the key goes to the server here, while the category request takes the whole
                // entity.
                new ServerDatabase(context).movement().requestDelete(pk,
                        new SyncDialogFinisher(this, movement, room, view, onFinished, loading, 3));
            } else {
                onMovementRequestFinished(this, movement, room, view, onFinished, null, true, false, null);
            }
        }
    }

    /**
     * Shows the date picker at date ("yyyy/MM/dd", today when empty); the chosen date goes to the
     * listener in the same form.
     */
    public void showDialogDate(String date, OnUpdatedDate listener) {
        Dialog dialog = buildDialog(R.layout.dialog_date);
        Calendar calendar = Calendar.getInstance();
        // parse throws NullPointerException for a null date, caught below with the parse errors,
        // so null also starts at today.
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls into
            // the next month or year instead of failing.
            calendar.setTime(new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            // an empty or unreadable date starts at today
        }
        DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        // Calendar months start at 0, as DatePicker's do, so no shift is needed here.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new CustomDialogDatePickerListener(this, listener, dialog, 0));
        dialog.findViewById(R.id.buttonToday).setOnClickListener(new CustomDialogDatePickerListener(this, listener, dialog, 1));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new CustomDialogClickListener(dialog, 5));
    }

    /**
     * Lists the categories of the sign ("+" or "-") in the current subscription, with a search
     * box; the picked category's key goes to the listener.
     */
    public void showDialogCategories(String sign, OnCategory listener) {
        this.sign = sign;
        // The search is cleared each time the chooser opens, so an earlier search does not carry
        // over.
        this.search = "";
        this.fkSubscription = new Utilities(context).getFkSubscription();
        this.onCategory = listener;
        Dialog dialog = buildDialog(R.layout.dialog_category);
        EditText editSearch = dialog.findViewById(R.id.editSearch);
        dialog.findViewById(R.id.buttonSearch).setOnClickListener(new DialogButtonListener(this, editSearch, sign, dialog, 5));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new CustomDialogClickListener(dialog, 6));
        // The first load uses the empty search, so every category of the sign and subscription
        // shows.
        loadCategories(dialog);
    }

    private void loadCategories(Dialog dialog) {
        // The filter is built on this instance, whose sign, search and fkSubscription fields hold
        // the current criteria.
        List<EntityCategory> categories = Room.Companion.database(context).DaoCategory().getAll().stream()
                .filter((Predicate<EntityCategory>) new BoundFilter(this, 4))
                .collect(Collectors.toList());
        ListView listView = dialog.findViewById(R.id.listCategories);
        // The adapter and the click handler use the same filtered list, so a row's position picks
        // the same category.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                categories.stream().map(EntityCategory::getCategoryName).collect(Collectors.toList())));
        listView.setOnItemClickListener((parent, v, position, id) -> {
            dialog.dismiss();
            onCategory.getCategory(categories.get(position).getPkCategory());
        });
    }

    private String versionName() {
        try {
            // Any lookup failure leaves the about dialog's version text empty.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private void open(Intent intent) {
        try {
            // NEW_TASK lets startActivity run from a context that is not an Activity; when no app
            // handles the intent, an attention dialog shows the exception's message.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            createDialog(R.string.message_error_try_again, e.getMessage(), R.layout.dialog_attention);
        }
    }

    //////////////////////////* LISTENER HANDLERS *//////////////////////////

    public static void onCloseMessageClick(Dialog dialog, View v) {
        // The close handlers below all just dismiss the dialog they are given.
        dialog.dismiss();
    }

    public static void onCloseInfoClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onCloseErrorClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onCloseWarningClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onCloseDateClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onCloseCategoryClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onCloseConfirmClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onCloseLoadingClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The about dialog's website button.
     */
    public static void onAboutWebsiteClick(CustomDialog customDialog, View v) {
        // The address comes from the about_website string resource.
        customDialog.open(new Intent(Intent.ACTION_VIEW, Uri.parse(customDialog.context.getString(R.string.about_website))));
    }

    /**
     * The about dialog's e-mail button.
     */
    public static void onAboutEmailClick(CustomDialog customDialog, View v) {
        // ACTION_SENDTO with a mailto: URI limits the choice to apps that send e-mail.
        customDialog.open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + customDialog.context.getString(R.string.about_email))));
    }

    /**
     * The about dialog's close button.
     */
    public static void onAboutCloseClick(CustomDialog customDialog, View v) {
        // Acts on the dialog stored by the latest showDialogAbout.
        customDialog.dialog.dismiss();
    }

    /**
     * Accepting the confirm dialog: the pending delete, or the purchase screen for a plan.
     */
    public static void onConfirmAcceptClick(CustomDialog customDialog, Dialog dialog, View v) {
        // Dismissed before the delete, so its loading or error dialog is not stacked on the
        // confirm.
        dialog.dismiss();
        if (customDialog.table == null) {
            // The class name is resolved in this app's package, so renaming that activity needs
            // this string changed too.
            customDialog.open(new Intent().setClassName(customDialog.context, "mic.app.gastosdecompras.activities.ActivityBilling"));
        } else {
            customDialog.delete();
        }
    }

    public static void onConfirmCancelClick(CustomDialog customDialog, Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The date picker's accept button: its date as "yyyy/MM/dd".
     */
    public static void onDateAcceptClick(CustomDialog customDialog, OnUpdatedDate listener, Dialog dialog, View v) {
        DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        dialog.dismiss();
        // getMonth is 0-based, so index 2 prints "03"; each part is zero-padded, so day 5 prints
        // "05".
        listener.updated(String.format(Locale.US, "%04d/%02d/%02d",
                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
    }

    /**
     * The date picker's today button.
     */
    public static void onDateTodayClick(CustomDialog customDialog, OnUpdatedDate listener, Dialog dialog, View v) {
        dialog.dismiss();
        listener.updated(new Functions(customDialog.context).getDate());
    }

    /**
     * The category chooser's search: lists the categories whose name holds the text.
     */
    public static void onCategorySearchClick(CustomDialog customDialog, EditText editText, String sign, Dialog dialog, View v) {
        customDialog.sign = sign;
        // Trimmed, so a search of spaces alone lists everything.
        customDialog.search = editText.getText().toString().trim();
        customDialog.loadCategories(dialog);
    }

    /**
     * The permission dialog's accept button: opens the settings screen named by action.
     */
    public static void onPermissionSettingsClick(CustomDialog customDialog, String action, Dialog dialog, View v) {
        dialog.dismiss();
        // The "package:" URI names this app, so the settings screen opens on its own page.
        customDialog.open(new Intent(action, Uri.parse("package:" + customDialog.context.getPackageName())));
    }

    /**
     * A category the chooser lists: of its sign, alive, of the current subscription, and holding
     * the search text.
     */
    public static boolean categoryMatchesDialog(CustomDialog customDialog, EntityCategory category) {
        // Both delete flags must be 0; the name test ignores case, so "foo" matches "Food", and an
        // empty search matches every name.
        return category.getSign().equals(customDialog.sign)
                && category.getDeleted() == 0 && category.getLocalDeleted() == 0
                && category.getFkSubscription() == customDialog.fkSubscription
                && category.getCategoryName().toLowerCase(Locale.ROOT).contains(customDialog.search.toLowerCase(Locale.ROOT));
    }

    /**
     * After the server deleted the category (or at once when logged out): removes it locally.
     */
    public static void onCategoryRequestFinished(CustomDialog customDialog, Room room, EntityCategory category, View v,
                                                 OnFinished onFinished, Dialog loading, boolean success, boolean hasError, String message) {
        if (loading != null) {
            // Null when logged out, since no loading dialog was shown.
            loading.dismiss();
        }
        if (success) {
            // The local row goes only after success; on failure it stays and the server's message
            // is shown.
            room.DaoCategory().deleteByPk(List.of(category.getPkCategory()));
        } else {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        // Called on both outcomes, after the dialogs are handled.
        onFinished.finished(success);
    }

    /**
     * After the server deleted the movement (or at once when logged out): removes it locally.
     */
    public static void onMovementRequestFinished(CustomDialog customDialog, EntityMovement movement, Room room, View v,
                                                 OnFinished onFinished, Dialog loading, boolean success, boolean hasError, String message) {
        if (loading != null) {
            loading.dismiss();
        }
        if (success) {
            // Removed by entity here, while categories are removed by key.
            room.DaoMovement().delete(movement);
        } else {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        // As with categories, called with the outcome either way.
        onFinished.finished(success);
    }
}
