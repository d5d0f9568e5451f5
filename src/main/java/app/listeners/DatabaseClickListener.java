/*
 * Click listener for the database screen. It sends the fragment and the clicked view to one of
 * four static FragmentDatabase actions, chosen by the integer fixed at construction.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentDatabase;

public final class DatabaseClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The fragment whose static handlers receive every click.
     */
    public final FragmentDatabase database;

    public DatabaseClickListener(FragmentDatabase f, int type) {
        this.type = type;
        this.database = f;
    }

    @Override
    public final void onClick(View view) {
        // 0 creates a backup, 1 searches the backups and 2 resets. Any other value shows the details.
        switch (type) {
            case 0:
                FragmentDatabase.onBackupClick(database, view);
                return;
            case 1:
                FragmentDatabase.onRestoreClick(database, view);
                return;
            case 2:
                FragmentDatabase.onResetClick(database, view);
                return;
            default:
                FragmentDatabase.onDetailsClick(database, view);
                return;
        }
    }

}
