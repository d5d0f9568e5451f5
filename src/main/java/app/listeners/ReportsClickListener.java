/*
 * Routes clicks on the report screen's controls to FragmentReports handlers selected by mode: 0
 * for chart type, 1 for filter, 2 for date range and 3 for category.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentReports;

public final class ReportsClickListener implements View.OnClickListener {

    public final int mode;
    public final FragmentReports fragment;

    public ReportsClickListener( FragmentReports fragmentReports, int requestMode ){
        mode = requestMode;
        fragment = fragmentReports;
    }

    @Override
    public void onClick( View view ) {
        // Any mode other than 0 to 3 calls onShareClick instead of failing, so a wrong mode value
        // runs the share handler.
        switch ( mode ) {
            case 0: FragmentReports.onChartTypeClick( fragment, view );
                break;
            case 1: FragmentReports.onFilterClick( fragment, view );
                break;
            case 2: FragmentReports.onDateRangeClick( fragment, view );
                break;
            case 3: FragmentReports.onCategoryClick( fragment, view );
                break;
            default: FragmentReports.onShareClick( fragment, view );
        }
    }
}
