// Stand-in for the outside library ir.hamsaa.persiandatepicker (PersianDatePickerDialog), which no Maven registry serves.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * A Persian date picker: an AlertDialog with year, month and day NumberPickers and a header showing the
 * picked date in long form. Set it up with the fluent setters, then call show().
 */
public class PersianDatePickerDialog {

    private final Context context;
    private String positiveText = "تایید";
    private String negativeText = "انصراف";
    private String todayText = "امروز";
    private boolean todayVisible = false;
    private PersianCalendar initDate;
    private int minYear = -1;
    private int maxYear = -1;
    private Integer actionTextColor;
    private Typeface typeface;
    private Listener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setInitDate(PersianCalendar date) {
        initDate = date;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final PersianCalendar today = new PersianCalendar();
        final PersianCalendar start = initDate != null ? initDate : today;
        // A year that is not above 0 falls back to a hundred years either side of today. This
        // includes the fields' default of -1. The library instead reads -1, its THIS_YEAR, as the
        // current year.
        int min = minYear > 0 ? minYear : today.getPersianYear() - 100;
        int max = maxYear > 0 ? maxYear : today.getPersianYear() + 100;
        if (max < min) max = min;

        final TextView header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(18);
        header.setPadding(0, 32, 0, 16);
        if (typeface != null) header.setTypeface(typeface);

        final NumberPicker year = new NumberPicker(context);
        final NumberPicker month = new NumberPicker(context);
        final NumberPicker day = new NumberPicker(context);
        year.setMinValue(min);
        year.setMaxValue(max);
        year.setWrapSelectorWheel(false);
        month.setMinValue(1);
        month.setMaxValue(12);
        String[] monthNames = new String[12];
        PersianCalendar names = new PersianCalendar();
        for (int m = 1; m <= 12; m++) {
            names.setPersianDate(1400, m, 1);
            monthNames[m - 1] = names.getPersianMonthName();
        }
        month.setDisplayedValues(monthNames);
        day.setMinValue(1);

        final PersianCalendar picked = new PersianCalendar(start.getTimeInMillis());
        final Runnable sync = new Runnable() {
            @Override
            public void run() {
                day.setMaxValue(PersianCalendar.getPersianMonthLength(year.getValue(), month.getValue()));
                picked.setPersianDate(year.getValue(), month.getValue(), day.getValue());
                header.setText(picked.getPersianLongDate());
            }
        };
        final Runnable showDate = new Runnable() {
            @Override
            public void run() {
                year.setValue(picked.getPersianYear());
                month.setValue(picked.getPersianMonth());
                day.setMaxValue(PersianCalendar.getPersianMonthLength(picked.getPersianYear(), picked.getPersianMonth()));
                day.setValue(picked.getPersianDay());
                sync.run();
            }
        };
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sync.run();
            }
        };
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);
        day.setOnValueChangedListener(onChange);
        showDate.run();

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // Year, month, day from the start side (the right in a right-to-left layout).
        pickers.addView(year, lp);
        pickers.addView(month, new LinearLayout.LayoutParams(lp));
        pickers.addView(day, new LinearLayout.LayoutParams(lp));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(pickers);

        final boolean[] selected = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sync.run();
                        selected[0] = true;
                        if (listener != null) listener.onDateSelected(new PersianCalendar(picked.getTimeInMillis()));
                    }
                })
                .setNegativeButton(negativeText, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!selected[0] && listener != null) listener.onDismissed();
                    }
                });
        if (todayVisible) builder.setNeutralButton(todayText, null);
        AlertDialog dialog = builder.create();
        dialog.show();

        if (todayVisible) {
            Button todayButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (todayButton != null) {
                // Replaces the default handler so the dialog stays open and only jumps to today.
                todayButton.setOnClickListener(v -> {
                    PersianCalendar now = new PersianCalendar();
                    int y = now.getPersianYear();
                    if (y < year.getMinValue() || y > year.getMaxValue()) return;
                    picked.setTimeInMillis(now.getTimeInMillis());
                    showDate.run();
                });
            }
        }
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int w : which) {
            Button b = dialog.getButton(w);
            if (b == null) continue;
            if (actionTextColor != null) b.setTextColor(actionTextColor);
            if (typeface != null) b.setTypeface(typeface);
        }
    }
}
