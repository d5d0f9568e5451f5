/*
 * Builds a share dialog for one file and answers its buttons through static handlers that receive
 * this instance. show() creates the dialog and must run first, since the handlers dismiss it
 * through the dialog field. Share and save open a second list dialog whose items and labels are
 * parallel lists. FileShareItemListener passes a picked row, with the list and that dialog, on to
 * the item handlers. Finishing an action closes both dialogs, while a failure or an empty app list
 * leaves the share dialog open for another try.
 */
package mic.app.gastosdecompras.files;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.files.listeners.FileShareClickListener;
import app.files.listeners.FileShareItemListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.server.ServerApi;
import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * A dialog that hands an exported file on: share it with an app, save a copy in a folder, e-mail
 * it through the app's mailer (ServerApi), or cancel. Use: new FileShare(context, file).show().
 */
public class FileShare {

    private final Context context;
    private final File file;
    private final CustomDialog customDialog;
    /**
     * Null until show() runs; the handlers rely on it being set.
     */
    private Dialog dialog;

    public FileShare(Context context, File file) {
        this.context = context;
        this.file = file;
        this.customDialog = new CustomDialog(context);
    }

    public void show() {
        dialog = customDialog.buildDialog(R.layout.dialog_share);
        ((TextView) dialog.findViewById(R.id.textFile)).setText(file.getName());
        dialog.findViewById(R.id.buttonShare).setOnClickListener(new FileShareClickListener(this, 0));
        dialog.findViewById(R.id.buttonSave).setOnClickListener(new FileShareClickListener(this, 1));
        dialog.findViewById(R.id.buttonEmail).setOnClickListener(new FileShareClickListener(this, 2));
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new FileShareClickListener(this, 3));
    }

    private Intent getSendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The same intent serves both to find apps and to send the file, so the apps offered are
        // those that accept this file's MIME type.
        intent.setType(AppChooser.getMimeType(file));
        return intent;
    }

    /**
     * A list dialog of the given rows; type 0 lists apps, 1 folders.
     */
    private void showList(int title, ArrayList<?> list, List<String> labels, int type) {
        // list and labels must have the same length and order, because a row's position picks the
        // item from list.
        Dialog listDialog = customDialog.buildDialog(R.layout.dialog_choice_list);
        ((TextView) listDialog.findViewById(R.id.textTitle)).setText(title);
        ListView listOptions = listDialog.findViewById(R.id.listOptions);
        listOptions.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        listOptions.setOnItemClickListener(new FileShareItemListener(this, list, listDialog, type));
        listDialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(listDialog, 10));
    }

    /**
     * The shared Documents and Download folders.
     */
    private ArrayList<File> getFolders() {
        ArrayList<File> folders = new ArrayList<>();
        folders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
        folders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        return folders;
    }

    private static void copy(File source, File target) throws IOException {
        // FileOutputStream truncates an existing target, so a file of the same name in the folder
        // is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // A FileInputStream read returns -1 at the end of the file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    //////////////////////////* LISTENER HANDLERS *//////////////////////////

    public static void onShareButtonClick(FileShare fileShare, View view) {
        PackageManager packageManager = fileShare.context.getPackageManager();
        // Queries the activities that accept ACTION_SEND for this MIME type. The result is copied
        // into an ArrayList so it can be passed as the list dialog's items.
        ArrayList<ResolveInfo> apps = new ArrayList<>(packageManager.queryIntentActivities(fileShare.getSendIntent(), 0));
        if (apps.isEmpty()) {
            // With no app, an attention dialog shows and the share dialog stays open.
            fileShare.customDialog.createDialog(R.string.share_no_apps, "", R.layout.dialog_attention);
            return;
        }
        List<String> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            // Labels are the apps' display names, in the same order as apps.
            labels.add(app.loadLabel(packageManager).toString());
        }
        fileShare.showList(R.string.share_with, apps, labels, 0);
    }

    public static void onSaveButtonClick(FileShare fileShare, View view) {
        ArrayList<File> folders = fileShare.getFolders();
        List<String> labels = new ArrayList<>();
        for (File folder : folders) {
            // The full path is the label, so the user sees where the copy will go.
            labels.add(folder.getAbsolutePath());
        }
        fileShare.showList(R.string.share_save_in, folders, labels, 1);
    }

    /**
     * Mails the file through ServerApi (its SEND_EMAIL_FILE action), which opens it with
     * AppChooser when the mailer refuses it.
     */
    public static void onEmailButtonClick(FileShare fileShare, View view) {
        // The activity is named by class, so the intent reaches only this app's ServerApi, with
        // the action and the absolute file path as extras.
        Intent intent = new Intent().setClassName(fileShare.context, "mic.app.gastosdecompras.server.ServerApi");
        intent.putExtra("server_action", ServerApi.SEND_EMAIL_FILE);
        intent.putExtra("server_file_path", fileShare.file.getAbsolutePath());
        fileShare.context.startActivity(intent);
        // The share dialog closes only after the activity has been started.
        fileShare.dialog.dismiss();
    }

    public static void onCancelButtonClick(FileShare fileShare, View view) {
        fileShare.dialog.dismiss();
    }

    /**
     * Sends the file to the picked app.
     */
    public static void onAppItemClick(FileShare fileShare, ArrayList list, Dialog dialog, AdapterView adapterView, View view, int position, long id) {
        ResolveInfo app = (ResolveInfo) list.get(position);
        Intent intent = fileShare.getSendIntent();
        // The file travels as a content Uri with a read grant, so the receiving app can open it
        // without file access of its own.
        intent.putExtra(Intent.EXTRA_STREAM, AppChooser.getUri(fileShare.context, fileShare.file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The picked ResolveInfo fixes the component, so no second chooser appears.
        intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        fileShare.context.startActivity(intent);
        dialog.dismiss();
        fileShare.dialog.dismiss();
    }

    /**
     * Copies the file into the picked folder and tells where it went.
     */
    public static void onFolderItemClick(FileShare fileShare, ArrayList list, Dialog dialog, AdapterView adapterView, View view, int position, long id) {
        File folder = (File) list.get(position);
        File target = new File(folder, fileShare.file.getName());
        // The folder list closes at once; the share dialog closes only on success.
        dialog.dismiss();
        try {
            // A folder that is missing and cannot be created is reported with its path as the
            // error message.
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException(folder.getAbsolutePath());
            }
            copy(fileShare.file, target);
            fileShare.dialog.dismiss();
            fileShare.customDialog.createDialog(R.string.share_saved, target.getAbsolutePath(), R.layout.dialog_information);
        } catch (IOException e) {
            // On failure the share dialog stays open, so the user can pick another action.
            fileShare.customDialog.createDialog(R.string.share_not_saved, e.getMessage(), R.layout.dialog_attention);
        }
    }

    public static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
