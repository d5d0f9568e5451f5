package mic.app.gastosdecompras.google;

import android.app.Dialog;
import android.view.View;

/**
 * pos 0 closes the message dialog, pos 1 closes the backups dialog, and any other value closes the
 * dialog and finishes.
 */
public class DriveV3ClickListener implements View.OnClickListener {

    private final DriveV3 owner;
    private final Dialog dialog;
    private final int pos;

    public DriveV3ClickListener(DriveV3 owner, Dialog dialog, int pos) {
        this.pos = pos;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (pos) {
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
