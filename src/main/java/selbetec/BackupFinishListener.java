/*
 * Reports when a backup upload or download ends, passing the server object and the Boolean result
 * to the matching static BackupsServer method.
 */
package selbetec;

import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.json.Services;

public final class BackupFinishListener implements Services.OnFinished {

    public final int action;

    public final BackupsServer server;

    public BackupFinishListener(final BackupsServer server, final int action) {
        this.action = action;
        this.server = server;
    }

    @Override
    public final void onFinish(final Boolean success) {
        // 0 means upload; every other value means download.
        switch (action) {
            case 0: BackupsServer.onUploadFinished(server, success); break;
            default: BackupsServer.onDownloadFinished(server, success); break;
        }
    }

}
