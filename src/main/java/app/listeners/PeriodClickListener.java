/*
 * A click listener that passes three stored ints and the view to the onPeriodClick handler of
 * either FragmentListRecords or FragmentReports, chosen by mode. The three values keep the order
 * they were given in.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentReports;

public final class PeriodClickListener implements View.OnClickListener {

    public final int mode;
    public final Fragment fragment;
    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;

    /**
     * The fragment parameter is typed as Fragment, but it must be a FragmentListRecords when
     * requestMode is 0 and a FragmentReports otherwise, or onClick throws ClassCastException.
     */
    public PeriodClickListener( Fragment fragmentListRecords, int selectFirst, int selectSecond,
                                int selectThird, int requestMode ){
        mode = requestMode;
        fragment = fragmentListRecords;
        firstValue = selectFirst;
        secondValue = selectSecond;
        thirdValue = selectThird;
    }

    @Override
    public void onClick( View view ) {
        switch ( mode ) {
            case 0: FragmentListRecords.onPeriodClick( (FragmentListRecords)fragment, firstValue, secondValue, thirdValue, view );
                break;
            default: FragmentReports.onPeriodClick( (FragmentReports)fragment, firstValue, secondValue, thirdValue, view );
        }
    }
}
