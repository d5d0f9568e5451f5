/*
 * RadioGroup listener for the settings screen. It forwards each checked change to the date-format
 * or time-format handler, chosen by a fixed integer.
 */
package app.listeners;

import android.widget.RadioGroup;

import mic.app.gastosdecompras.fragments.FragmentSettings;

public final class SettingsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final int type;
    public final FragmentSettings settings;

    public SettingsCheckedListener(FragmentSettings f, int type) {
        this.type = type;
        this.settings = f;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Type 0 handles the date format. Any other value handles the time format.
        switch (type) {
            case 0:
                FragmentSettings.onDateFormatChanged(settings, radioGroup, checkedId);
                return;
            default:
                FragmentSettings.onTimeFormatChanged(settings, radioGroup, checkedId);
                return;
        }
    }

}
