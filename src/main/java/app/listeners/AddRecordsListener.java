/*
 * Single adapter for three callbacks of the add-records screen: the time picker, the category
 * dialog and the custom date dialog. Each forwards its values, with the stored fragment, to the
 * matching static FragmentAddRecords handler.
 */
package app.listeners;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import mic.app.gastosdecompras.fragments.FragmentAddRecords;
import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * It has no type field, so one instance serves all three callbacks at once.
 */
public final class AddRecordsListener implements TimePickerDialog.OnTimeSetListener, CustomDialog.OnCategory, CustomDialog.OnUpdatedDate {
    public final FragmentAddRecords records;

    public AddRecordsListener(FragmentAddRecords f) {
        this.records = f;
    }

    @Override
    public void getCategory(int category) {
        FragmentAddRecords.onCategorySelected(records, category);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        FragmentAddRecords.onTimeSelected(records, view, hourOfDay, minute, second);
    }

    @Override
    public void updated(String customDate) {
        FragmentAddRecords.onDateUpdated(records, customDate);
    }

}
