/*
 * Shows a bottom-sheet date picker bounded by the dates an OpenDatePickerEvent carries.
 * newInstance flattens those dates into ISO date strings in the arguments bundle, and onCreateView
 * parses them back to set the picker's minimum, maximum and starting date. A click on OK or Clear
 * reports to the parent fragment through DateListener and then closes the sheet. Whether the pick
 * is the from- or the to-date travels only as an argument and is read back at click time.
 */
package se.synenia.media.reader.screens.archive.datepickerdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import se.synenia.media.reader.R;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.databinding.DialogDatePickerBottomBinding;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;

/**
 * A bottom sheet for picking a from- or to-date of the archive, within the event's bounds. The
 * choice goes to the parent fragment, which must implement {@link DateListener}.
 */
public class DatePickerBottomDialog extends BottomSheetDialogFragment {
    public static final String TAG = "DatePickerBottomDialog";
    private static final String ARG_IS_FROM_DATE = "is_from_date";
    private static final String ARG_MIN = "min_date";
    private static final String ARG_MAX = "max_date";
    private static final String ARG_SELECTED = "selected_date";

    private DialogDatePickerBottomBinding binding;

    /**
     * Only plain strings and a boolean go into the arguments, so the bundle survives recreation. A
     * missing date stays null: it leaves the lower bound unset, and it makes the upper bound and
     * the starting date fall back to today.
     */
    public static DatePickerBottomDialog newInstance(boolean isFromDate, ArchiveViewModel.OpenDatePickerEvent event) {
        DatePickerBottomDialog dialog = new DatePickerBottomDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FROM_DATE, isFromDate);
        args.putString(ARG_MIN, asString(event.from));
        args.putString(ARG_MAX, asString(event.to));
        args.putString(ARG_SELECTED, asString(event.selected));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A null DisplayDate and one without a value both map to null, which onCreateView reads as no
     * bound or no preselection.
     */
    private static String asString(DisplayDate date) {
        return date != null && date.hasValue() ? date.date.toString() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogDatePickerBottomBinding.inflate(inflater, container, false);
        Bundle args = requireArguments();
        String min = args.getString(ARG_MIN);
        String max = args.getString(ARG_MAX);
        String selected = args.getString(ARG_SELECTED);
        if (min != null) {
            // The minimum is set only when the event carried a from-date; otherwise the picker
            // keeps its own lower limit.
            binding.datePicker.setMinDate(toMillis(LocalDate.parse(min)));
        }
        // Without an upper bound, dates up to today can be picked.
        binding.datePicker.setMaxDate(toMillis(max != null ? LocalDate.parse(max) : LocalDate.now()));
        // Without a stored selection the picker opens on today.
        LocalDate start = selected != null ? LocalDate.parse(selected) : LocalDate.now();
        // Joda months run from 1 to 12 and the picker's run from 0 to 11, hence the minus one. For
        // example, 5 March becomes updateDate(year, 2, 5).
        binding.datePicker.updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        binding.datePickerOk.setOnClickListener(v -> onDatePickerViewClicked(this, v));
        binding.datePickerClear.setOnClickListener(v -> onDatePickerViewClicked(this, v));
        return binding.getRoot();
    }

    private static long toMillis(LocalDate date) {
        // Converts the date to milliseconds at the start of that day in the device's default time
        // zone, the unit that setMinDate and setMaxDate take.
        return date.toDateTimeAtStartOfDay(DateTimeZone.getDefault()).getMillis();
    }

    /**
     * OK hands the picked date to the parent, Clear removes the date; both close the sheet.
     */
    public static void onDatePickerViewClicked(DatePickerBottomDialog dialog, View view) {
        boolean isFromDate = dialog.requireArguments().getBoolean(ARG_IS_FROM_DATE);
        Fragment parent = dialog.getParentFragment();
        // A parent that does not implement DateListener gets no callback, but the sheet is still
        // dismissed.
        DateListener listener = parent instanceof DateListener ? (DateListener) parent : null;
        if (view.getId() == R.id.date_picker_ok) {
            // Adds one back to the picker's zero-based month to build the Joda date.
            LocalDate date = new LocalDate(dialog.binding.datePicker.getYear(), dialog.binding.datePicker.getMonth() + 1,
                    dialog.binding.datePicker.getDayOfMonth());
            if (listener != null) {
                listener.onDateSelected(isFromDate, date);
            }
        } else if (view.getId() == R.id.date_picker_clear) {
            if (listener != null) {
                listener.onDateCleared(isFromDate);
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding so the fragment does not keep the destroyed view hierarchy.
        binding = null;
    }

    /**
     * Receives the date the user picked or cleared.
     */
    public interface DateListener {
        /**
         * isFromDate echoes the flag given to newInstance and tells which end of the range the
         * date belongs to.
         */
        void onDateSelected(boolean isFromDate, LocalDate date);

        void onDateCleared(boolean isFromDate);
    }
}
