/*
 * Routes list item clicks inside a dialog to either FragmentDatabase or FragmentSubUsers, with the
 * target fixed by the constructor that was used. Each constructor sets mode itself, so mode always
 * agrees with the runtime type of fragment, and the casts in onItemClick match the object that was
 * stored.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;

public final class DatabaseItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final Fragment fragment;
    public final int key;
    public final Dialog dialog;

    public DatabaseItemClickListener( FragmentDatabase fragmentDatabase, Dialog selectDialog, int selectKey ){
        mode = 0;
        fragment = fragmentDatabase;
        dialog = selectDialog;
        key = selectKey;
    }

    /**
     * Sets mode 1, so clicks go to FragmentSubUsers.onDialogItemClick, which takes key before
     * dialog.
     */
    public DatabaseItemClickListener( int selectKey, Dialog selectDialog, FragmentSubUsers subUsers ){
        mode = 1;
        fragment = subUsers;
        key = selectKey;
        dialog = selectDialog;
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int position, long id ) {
        switch ( mode ) {
            case 0: FragmentDatabase.onBackupOptionSelected( (FragmentDatabase)fragment, dialog, key, adapterView, view, position, id );
                break;
            default: FragmentSubUsers.onDialogItemClick( (FragmentSubUsers)fragment, key, dialog, adapterView, view, position, id );
        }
    }
}
