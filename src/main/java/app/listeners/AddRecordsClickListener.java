/*
 * Click listener for the add-records screen. A fixed integer picks which static FragmentAddRecords
 * handler gets the fragment and the clicked view.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentAddRecords;

public final class AddRecordsClickListener implements View.OnClickListener {
    public final int type;
    public final FragmentAddRecords records;

    public AddRecordsClickListener(FragmentAddRecords f, int type) {
        this.type = type;
        this.records = f;
    }

    @Override
    public final void onClick(View view) {
        // 0 is date, 1 is time, 2 is category and 3 is save. Any other value runs cancel, so an
        // unlisted code acts as cancel.
        switch (type) {
            case 0:
                FragmentAddRecords.onDateClick(records, view);
                return;
            case 1:
                FragmentAddRecords.onTimeClick(records, view);
                return;
            case 2:
                FragmentAddRecords.onCategoryClick(records, view);
                return;
            case 3:
                FragmentAddRecords.onSaveClick(records, view);
                return;
            default:
                FragmentAddRecords.onCancelClick(records, view);
                return;
        }
    }

}
