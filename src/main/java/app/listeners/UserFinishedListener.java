/*
 * Completion callback for user service calls and for the backup list request. The integer fixed at
 * construction chooses which FragmentUser finish handler gets the flags and message. The backup
 * list result always goes to one handler.
 */
package app.listeners;

import java.util.List;

import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.json.Services;

public final class UserFinishedListener implements Services.OnFinishHasError, BackupsServer.OnFinishedList {
    public final int type;
    public final FragmentUser user;

    public UserFinishedListener(FragmentUser f, int type) {
        this.type = type;
        this.user = f;
    }

    @Override
    public void finished(boolean success, boolean hasError, String message) {
        // 0 is login, 1 is logout and 2 is register. Any other value is treated as a sync result.
        switch (type) {
            case 0:
                FragmentUser.onLoginFinished(user, success, hasError, message);
                return;
            case 1:
                FragmentUser.onLogoutFinished(user, success, hasError, message);
                return;
            case 2:
                FragmentUser.onRegisterFinished(user, success, hasError, message);
                return;
            default:
                FragmentUser.onSyncFinished(user, success, hasError, message);
                return;
        }
    }

    @Override
    public void onFinish(Boolean success, List backups) {
        // The type is ignored here, so any instance can receive the backup list, which is passed
        // on unchanged with its flag.
        FragmentUser.onBackupsListLoaded(user, success, backups);
    }

}
