package app.listeners;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.json.Services;

/**
 * File transfer callback for FragmentDatabase. Both the result flag and the text are passed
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
    public final void onFinish(Boolean b, String str) {
        // Type 0 reports an upload; any other value is treated as a download.
        switch (type) {
            case 0:
                FragmentDatabase.onFileUploaded(database, b, str);
                return;
            default:
                FragmentDatabase.onFileDownloaded(database, b, str);
                return;
        }
    }

}
