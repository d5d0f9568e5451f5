/*
 * Runnable that runs one of two static DropboxV2 actions on the stored instance, chosen by a fixed
 * integer, so one class can be posted for either job.
 */
package app.dropbox.tasks;

import mic.app.gastosdecompras.dropbox.DropboxV2;

public final class DropboxTask implements Runnable {
    public final int type;
    public final DropboxV2 dropbox;

    public DropboxTask(DropboxV2 dropbox, int type) {
        this.type = type;
        this.dropbox = dropbox;
    }

    @Override
    public final void run() {
        // Type 0 runs the background action, and any other value updates the progress UI.
        switch (type) {
            case 0:
                DropboxV2.runBackgroundAction(dropbox);
                return;
            default:
                DropboxV2.updateProgressUi(dropbox);
                return;
        }
    }

}
