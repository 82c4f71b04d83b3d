/*
 * Shows a 24-hour time picker and hands the chosen hour and minute to a listener the host sets
 * after creating the fragment. newInstance stores in the arguments whether a duration is being
 * picked. onCreateDialog reads that flag to start at 0:00 for a duration, or at the current time
 * otherwise. The fragment is the dialog's own listener and forwards the choice.
 */
package app.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Time picker dialog; for a duration it starts at 0:00, else at the current time of day.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private static final String ARG_DURATION = "arg_duration";

    /**
     * Not kept in the arguments, so after the fragment is recreated it stays null until the host
     * sets it again, and a choice made meanwhile is dropped.
     */
    private TimeSetListener timeSetListener;

    public static TimePickerFragment newInstance(boolean duration) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_DURATION, duration);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTimeSetListener(TimeSetListener listener) {
        timeSetListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean duration = requireArguments().getBoolean(ARG_DURATION);
        Calendar now = Calendar.getInstance();
        int hour = duration ? 0 : now.get(Calendar.HOUR_OF_DAY);
        int minute = duration ? 0 : now.get(Calendar.MINUTE);
        // The final true makes the picker 24-hour, so a duration such as 1:30 reads as hours and
        // minutes.
        return new TimePickerDialog(requireActivity(), this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (timeSetListener != null) timeSetListener.onTimeSet(view, hourOfDay, minute);
    }
}
