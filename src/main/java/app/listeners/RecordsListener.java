/*
 * Collects four FragmentListRecords callbacks in one object: the swipe refresh, the Services
 * completion, a time picked in the TimePickerDialog, and a date string from CustomDialog. Each
 * method only forwards its arguments, together with the stored fragment, to a static
 * FragmentListRecords handler, so one instance can be registered with all four sources.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class RecordsListener implements SwipeRefreshLayout.OnRefreshListener, Services.OnFinishHasError,
        TimePickerDialog.OnTimeSetListener, CustomDialog.OnUpdatedDate {

    public final FragmentListRecords fragment;

    public RecordsListener( FragmentListRecords fragmentListRecords ){
        fragment = fragmentListRecords;
    }

    @Override
    public void onRefresh() {
        FragmentListRecords.onRefreshRequested( fragment );
    }

    @Override
    public void finished( boolean success, boolean hasError, String message ) {
        FragmentListRecords.onSyncFinished( fragment, success, hasError, message );
    }

    @Override
    public void onTimeSet( RadialPickerLayout view, int hour, int minute, int second ) {
        FragmentListRecords.onTimeSelected( fragment, view, hour, minute, second );
    }

    @Override
    public void updated( String date ) {
        FragmentListRecords.onDateUpdated( fragment, date );
    }
}
