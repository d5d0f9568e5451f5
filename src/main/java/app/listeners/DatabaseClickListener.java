package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentDatabase;

/**
 * Click listener for the FragmentDatabase buttons, with the action chosen by type.
 */
public final class DatabaseClickListener implements View.OnClickListener {
    public final int type;
    public final FragmentDatabase database;

    public DatabaseClickListener(FragmentDatabase f, int type) {
        this.type = type;
        this.database = f;
    }

    @Override
    public final void onClick(View view) {
        // 0 is backup, 1 is restore and 2 is export. Any other value runs import.
        switch (type) {
            case 0:
                FragmentDatabase.onBackupClick(database, view);
                return;
            case 1:
                FragmentDatabase.onRestoreClick(database, view);
                return;
            case 2:
                FragmentDatabase.onExportClick(database, view);
                return;
            default:
                FragmentDatabase.onImportClick(database, view);
                return;
        }
    }

}
