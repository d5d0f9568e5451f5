package app.listeners;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.json.Services;

/**
 * Backup file callback for FragmentDatabase. Both the result flag and the text are passed
 * through unchanged.
 */
public final class DatabaseFileListener implements Services.OnFinishedFile {
    public final int type;
    public final FragmentDatabase database;

    public DatabaseFileListener(FragmentDatabase f, int type) {
        this.type = type;
        this.database = f;
    }

    @Override
    public final void onFinish(Boolean result, String message) {
        // Type 0 reports the device backup; any other value the copy saved for a remote backup.
        switch (type) {
            case 0:
                FragmentDatabase.onDeviceBackupSaved(database, result, message);
                return;
            default:
                FragmentDatabase.onBackupCopySaved(database, result, message);
                return;
        }
    }

}
