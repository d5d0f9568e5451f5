/*
 * Routes clicks on the records list controls to FragmentListRecords handlers by mode: 0 for the
 * filter, 1 for the date range and anything else for search.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentListRecords;

public final class RecordsClickListener implements View.OnClickListener {

    public final int mode;
    public final FragmentListRecords fragment;

    public RecordsClickListener( FragmentListRecords fragmentListRecords, int requestMode ){
        mode = requestMode;
        fragment = fragmentListRecords;
    }

    @Override
    public void onClick( View view ) {
        // Unknown modes, negatives included, fall through to onSearchClick.
        switch ( mode ) {
            case 0: FragmentListRecords.onFilterClick( fragment, view );
                break;
            case 1: FragmentListRecords.onDateRangeClick( fragment, view );
                break;
            default: FragmentListRecords.onSearchClick( fragment, view );
        }
    }
}
