/*
 * Callback for a TimePickerDialog that hands the chosen hour and minute to the leisure traffic
 * settings screen, sending them to its start-time or end-time handler according to the kind given
 * at construction.
 */
package app.traffic.leisure;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.hihonor.systemmanager.netassistant.traffic.leisuretraffic.LeisureTrafficSettingsActivity;

public final class LeisureTrafficTimeListener implements TimePickerDialog.OnTimeSetListener {
    /**
     * Fixed at construction, so one listener instance always sends its results to the same
     * handler.
     */
    public final int kind;
    /**
     * Passed to the activity's static handlers rather than used to call instance methods.
     */
    public final LeisureTrafficSettingsActivity activity;

    public LeisureTrafficTimeListener(LeisureTrafficSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Kind 0 picks the start time; any other kind picks the end time.
        switch (kind) {
            case 0:
                LeisureTrafficSettingsActivity.onStartTimeSet(activity, hourOfDay, minute);
                break;
            default:
                LeisureTrafficSettingsActivity.onEndTimeSet(activity, hourOfDay, minute);
                break;
        }
    }
}
