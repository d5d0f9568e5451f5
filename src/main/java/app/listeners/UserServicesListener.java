/*
 * Completion callback for account changes made from a dialog. It forwards the dialog, the flags
 * and the message to the password, email or account-deletion handler of FragmentUser.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.json.Services;

public final class UserServicesListener implements Services.OnFinishHasError {
    public final int type;
    public final FragmentUser user;
    public final Dialog dialog;

    public UserServicesListener(FragmentUser f, Dialog dialog, int type) {
        this.type = type;
        this.user = f;
        this.dialog = dialog;
    }

    @Override
    public final void finished(boolean success, boolean hasError, String message) {
        // 0 is the password change and 1 is the email change. Any other value reports the account
        // deletion.
        switch (type) {
            case 0:
                FragmentUser.onPasswordChangeFinished(user, dialog, success, hasError, message);
                return;
            case 1:
                FragmentUser.onEmailChangeFinished(user, dialog, success, hasError, message);
                return;
            default:
                FragmentUser.onAccountDeleteFinished(user, dialog, success, hasError, message);
                return;
        }
    }

}
