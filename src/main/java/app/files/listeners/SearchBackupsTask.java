/*
 * Runnable that runs one of two static SearchBackupsOnDevice steps, picked by a fixed integer:
 * loading the backup files or showing the result dialog.
 */
package app.files.listeners;

import mic.app.gastosdecompras.files.SearchBackupsOnDevice;

public final class SearchBackupsTask implements Runnable {
    public final int type;
    public final SearchBackupsOnDevice device;

    public SearchBackupsTask(SearchBackupsOnDevice device, int type) {
        this.type = type;
        this.device = device;
    }

    @Override
    public final void run() {
        // Type 0 loads the files. Any other value shows the result dialog.
        switch (type) {
            case 0:
                SearchBackupsOnDevice.loadBackupFiles(device);
                return;
            default:
                SearchBackupsOnDevice.showResultDialog(device);
                return;
        }
    }

}
