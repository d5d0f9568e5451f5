/*
 * Click listener that sends a button click to one of four static FileShare handlers. The handler
 * is chosen by the integer fixed at construction.
 */
package app.files.listeners;

import android.view.View;

import mic.app.gastosdecompras.files.FileShare;

public final class FileShareClickListener implements View.OnClickListener {
    public final int type;
    public final FileShare fileShare;

    public FileShareClickListener(FileShare fileShare, int type) {
        this.type = type;
        this.fileShare = fileShare;
    }

    @Override
    public final void onClick(View view) {
        // 0 shares, 1 saves and 2 emails. Every other value, negative ones included, falls to the
        // cancel handler.
        switch (type) {
            case 0:
                FileShare.onShareButtonClick(fileShare, view);
                return;
            case 1:
                FileShare.onSaveButtonClick(fileShare, view);
                return;
            case 2:
                FileShare.onEmailButtonClick(fileShare, view);
                return;
            default:
                FileShare.onCancelButtonClick(fileShare, view);
                return;
        }
    }

}
