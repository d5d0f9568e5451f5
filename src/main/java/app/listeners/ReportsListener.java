/*
 * Gathers five FragmentReports callbacks in one object: a time picked, a date string updated, a
 * category chosen in CustomDialog, a swipe refresh and a Services completion. Every method
 * forwards its arguments, together with the fragment captured at construction, to a matching
 * static FragmentReports handler, and the class holds no other state.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class ReportsListener implements SwipeRefreshLayout.OnRefreshListener, Services.OnFinishHasError,
        CustomDialog.OnCategory, CustomDialog.OnUpdatedDate, TimePickerDialog.OnTimeSetListener {

    public final FragmentReports fragment;

    public ReportsListener( FragmentReports fragmentReports ){
        fragment = fragmentReports;
    }

    @Override
    public void onTimeSet( RadialPickerLayout view, int hour, int minute, int second ) {
        FragmentReports.onTimeSelected( fragment, view, hour, minute, second );
    }

    @Override
    public void updated( String date ) {
        FragmentReports.onDateUpdated( fragment, date );
    }

    @Override
    public void getCategory( int code ) {
        FragmentReports.onCategorySelected( fragment, code );
    }

    @Override
    public void onRefresh() {
        FragmentReports.onRefreshRequested( fragment );
    }

    @Override
    public void finished( boolean success, boolean hasError, String message ) {
        FragmentReports.onSyncFinished( fragment, success, hasError, message );
    }
}
