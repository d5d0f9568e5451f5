package mic.app.gastosdecompras.google;

import android.app.Dialog;
import android.view.View;

/**
 * kind 0 closes the message dialog, kind 1 closes the backups dialog, and any other value closes the
 * dialog and finishes.
 */
public class DriveV3ClickListener implements View.OnClickListener {

    private final DriveV3 owner;
    private final Dialog dialog;
    private final int kind;

    public DriveV3ClickListener(DriveV3 owner, Dialog dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> {
                owner.closeMessageDialog(dialog, v);
            }
            case 1 -> {
                owner.closeBackupsDialog(dialog, v);
            }
            default -> owner.closeDialogAndFinish(dialog, v);
        }
    }
}
