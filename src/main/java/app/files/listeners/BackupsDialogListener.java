/*
 * Receives both the backup-chosen and the delete-button callbacks of the backups dialog. Each one
 * goes to a static SearchBackupsOnDevice handler, along with the device instance given at
 * construction.
 */
package app.files.listeners;

import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.files.SearchBackupsOnDevice;
import mic.app.gastosdecompras.models.ModelFileBackup;

public final class BackupsDialogListener implements DialogBackups.OnSelectedListener, DialogBackups.OnButtonDeletePressed {
    public final SearchBackupsOnDevice device;

    public BackupsDialogListener(SearchBackupsOnDevice device) {
        this.device = device;
    }

    @Override
    public void onBackupSelected(ModelFileBackup model) {
        // The chosen backup model is passed through as received.
        SearchBackupsOnDevice.restoreSelectedBackup(device, model);
    }

    @Override
    public void onButtonPressed() {
        SearchBackupsOnDevice.openDeleteBackupsDialog(device);
    }

}
