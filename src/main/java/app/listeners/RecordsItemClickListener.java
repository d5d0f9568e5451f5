/*
 * Dispatches list item clicks to one of three fragments, chosen by mode, passing along a stored
 * extra object and the click's position and id.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.util.List;

import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentUser;

public final class RecordsItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final Fragment fragment;
    public final Object extra;

    /**
     * The dialog parameter is typed Object because in the default mode it carries a List rather
     * than a Dialog. The caller must pair each mode with the matching fragment and extra, or the
     * casts throw ClassCastException: modes 0 and 1 expect a Dialog, and any other mode expects a
     * List.
     */
    public RecordsItemClickListener( Fragment selectFragment, Object dialog, int requestMode ){
        mode = requestMode;
        fragment = selectFragment;
        extra = dialog;
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int position, long id ) {
        switch ( mode ) {
            case 0: FragmentListRecords.onDialogItemClick( (FragmentListRecords)fragment, (Dialog) extra, adapterView, view, position, id );
                break;
            case 1: FragmentReports.onDialogItemClick( (FragmentReports)fragment, (Dialog) extra, adapterView, view, position, id );
                break;
            default: FragmentUser.onListItemClick( (FragmentUser)fragment, (List) extra, adapterView, view, position, id );
        }
    }
}
