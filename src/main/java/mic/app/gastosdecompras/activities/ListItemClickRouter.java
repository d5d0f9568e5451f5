/*
 * Lets list-based screens share one item click listener, which forwards the standard AdapterView
 * arguments to a static handler on the stored target. The mode picks the target type: 0 for
 * category editing, 1 for the backups dialog, 2 for drive backups, 3 for records, 4 for projects,
 * 5 for reports, 6 for settings, and anything else for sub-users.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;
import android.widget.AdapterView;

import mic.app.gastosdecompras.dialogs.DialogBackups;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSettings;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.google.DriveV3;

/**
 * AdapterView item click router used by list-based screens.
 */
public final class ListItemClickRouter implements AdapterView.OnItemClickListener {
    public final int mode;
    /**
     * Cast on every click to the class that the mode selects. It must be an instance of that
     * class, or the click throws ClassCastException.
     */
    public final Object target;

    public ListItemClickRouter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and id are passed through unchanged, so each handler must map them onto its
        // own list contents.
        switch (mode) {
            case 0:
                ActivityEditCategories.onListItemSelected(
                        (ActivityEditCategories) target, parent, view, position, id);
                break;
            case 1:
                DialogBackups.onListItemClick((DialogBackups) target, parent, view, position, id);
                break;
            case 2:
                DriveV3.onBackupItemClicked((DriveV3) target, parent, view, position, id);
                break;
            case 3:
                FragmentListRecords.onListItemClick((FragmentListRecords) target, parent, view, position, id);
                break;
            case 4:
                FragmentProjects.onListItemClick((FragmentProjects) target, parent, view, position, id);
                break;
            case 5:
                FragmentReports.onListItemClick((FragmentReports) target, parent, view, position, id);
                break;
            case 6:
                FragmentSettings.onListItemClick((FragmentSettings) target, parent, view, position, id);
                break;
            // Mode 7 and every other value outside 0 to 6 go to the sub-user list.
            default:
                FragmentSubUsers.onListItemClick((FragmentSubUsers) target, parent, view, position, id);
                break;
        }
    }
}
