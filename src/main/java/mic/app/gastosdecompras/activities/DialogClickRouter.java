/*
 * Gives each close, cancel or accept button across many dialogs one listener type, which forwards
 * the click and the captured dialog to a static handler. The mode chosen at construction picks the
 * handler. Modes 0 to 2 serve billing and category screens, and 3 to 12 serve login, password,
 * cloud backup, sharing and device backup dialogs. From 13 on, the modes serve the database,
 * records, projects, reports, settings, sub-user and user fragments. The router itself never
 * touches the dialog, so each handler decides what the click does to it.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.files.FileShare;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.google.DriveV3;

/**
 * Routes Dialog button click callbacks by captured Dialog reference and mode.
 */
public final class DialogClickRouter implements View.OnClickListener {
    public final int mode;
    /**
     * Passed to every handler together with the clicked view, so each instance serves the single
     * dialog it was built with.
     */
    public final Dialog dialog;

    public DialogClickRouter(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            // Modes 0 and 1 close the billing screen's account and message dialogs.
            case 0:
                ActivityBilling.dismissAccountDialog(dialog, v);
                break;
            case 1:
                ActivityBilling.dismissMessageDialog(dialog, v);
                break;
            case 2:
                ActivityEditCategories.onDialogCancel(dialog, v);
                break;
            // Modes 3 to 5 are the login dialog's accept, close and cancel buttons.
            case 3:
                ActivityLogin.onDialogAcceptClick(dialog, v);
                break;
            case 4:
                ActivityLogin.onDialogCloseClick(dialog, v);
                break;
            case 5:
                ActivityLogin.onDialogCancelClick(dialog, v);
                break;
            case 6:
                ActivityPassword.onDialogCloseClick(dialog, v);
                break;
            case 7:
                // Modes 7 and 8 close the restore and download dialogs of the drive backup flow.
                DriveV3.dismissRestoreDialog(dialog, v);
                break;
            case 8:
                DriveV3.dismissDownloadDialog(dialog, v);
                break;
            case 9:
                DropboxV2.dismissDialog(dialog, v);
                break;
            case 10:
                FileShare.onDialogCloseClick(dialog, v);
                break;
            case 11:
                // Modes 11 and 12 close the restore and delete dialogs for backups found on the
                // device.
                SearchBackupsOnDevice.dismissRestoreDialog(dialog, v);
                break;
            case 12:
                SearchBackupsOnDevice.dismissDeleteDialog(dialog, v);
                break;
            case 13:
                // Modes 13 to 16 close the database fragment's reset, details, backup and
                // test-activation dialogs.
                FragmentDatabase.dismissResetDialog(dialog, v);
                break;
            case 14:
                FragmentDatabase.dismissDetailsDialog(dialog, v);
                break;
            case 15:
                FragmentDatabase.dismissBackupDialog(dialog, v);
                break;
            case 16:
                FragmentDatabase.dismissActivateTestDialog(dialog, v);
                break;
            case 17:
                FragmentListRecords.onDialogCloseClick(dialog, v);
                break;
            case 18:
                FragmentProjects.onDialogCloseClick(dialog, v);
                break;
            case 19:
                FragmentReports.onDialogCloseClick(dialog, v);
                break;
            case 20:
                FragmentSettings.onDialogCloseClick(dialog, v);
                break;
            case 21:
                // Modes 21 and 22 confirm removing or setting a password, unlike the plain close
                // and dismiss of modes 20 and 23.
                FragmentSettings.onRemovePasswordConfirmed(dialog, v);
                break;
            case 22:
                FragmentSettings.onSetPasswordAccept(dialog, v);
                break;
            case 23:
                FragmentSettings.onDialogDismissClick(dialog, v);
                break;
            case 24:
                FragmentSubUsers.onDialogCloseClick(dialog, v);
                break;
            case 25:
                FragmentSubUsers.onDialogCancelClick(dialog, v);
                break;
            case 26:
                FragmentUser.onDialogCloseClick(dialog, v);
                break;
            case 27:
                FragmentUser.onDialogCancelClick(dialog, v);
                break;
            case 28:
                // Mode 28 is the user fragment's only accept action, while modes 26 and 27 close
                // or cancel.
                FragmentUser.onDialogAcceptClick(dialog, v);
                break;
            // Mode 29 and every unlisted value, negatives included, reach the user fragment's
            // dismiss handler, so an unlisted mode raises no error.
            default:
                FragmentUser.onDialogDismissClick(dialog, v);
                break;
        }
    }
}
