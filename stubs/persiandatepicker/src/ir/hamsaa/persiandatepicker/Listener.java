// Stand-in for the outside library ir.hamsaa.persiandatepicker (Listener), which no Maven registry serves.
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/** Told the outcome of a PersianDatePickerDialog. */
public interface Listener {
    /** The positive button was pressed; the calendar holds the picked date. */
    void onDateSelected(PersianCalendar persianCalendar);

    /** The dialog closed without a date being picked. */
    void onDismissed();
}
