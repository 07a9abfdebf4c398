package com.app.zhongguying.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.zhongguying.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog for picking a date between a start and an end date (both "yyyy-MM-dd HH:mm").
 * Year, month and day wheels; showSpecificTime chooses which of month and day are shown. The
 * handler gets the picked date as "yyyy-MM-dd HH:mm"; a hidden day or time keeps its value from
 * the date passed to show().
 */
public class CustomDatePicker implements View.OnClickListener {

    public interface ResultHandler {
        void handle(String time);
    }

    private Context context;
    private ResultHandler handler;
    private Dialog datePickerDialog;
    private NumberPicker year_pv;
    private NumberPicker month_pv;
    private NumberPicker day_pv;
    private View day_ll;
    private View month_ll;

    // start and end as year, month, day, hour, minute
    private int[] start;
    private int[] end;
    // hour and minute of the date passed to show()
    private int hour;
    private int minute;
    private boolean isLoop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.start = parse(startDate);
        this.end = parse(endDate);
        initDialog();
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context, R.style.dialog);
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setContentView(R.layout.dialog_custom_date_picker);
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnimationStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        year_pv = (NumberPicker) datePickerDialog.findViewById(R.id.year_pv);
        month_pv = (NumberPicker) datePickerDialog.findViewById(R.id.month_pv);
        day_pv = (NumberPicker) datePickerDialog.findViewById(R.id.day_pv);
        month_ll = datePickerDialog.findViewById(R.id.month_ll);
        day_ll = datePickerDialog.findViewById(R.id.day_ll);
        year_pv.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month_pv.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        day_pv.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        datePickerDialog.findViewById(R.id.tv_select).setOnClickListener(this);

        year_pv.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange();
            }
        });
        month_pv.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        });
    }

    /**
     * showDay: the day wheel is shown; showMonth: the month wheel is shown.
     */
    public void showSpecificTime(boolean showDay, boolean showMonth) {
        day_ll.setVisibility(showDay ? View.VISIBLE : View.GONE);
        month_ll.setVisibility(showMonth ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the wheels wrap around at their ends.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        year_pv.setWrapSelectorWheel(isLoop);
        month_pv.setWrapSelectorWheel(isLoop);
        day_pv.setWrapSelectorWheel(isLoop);
    }

    /**
     * Opens on the given date ("yyyy-MM-dd..." ), held within the start and end dates.
     */
    public void show(String time) {
        int[] d = parse(time);
        if (compare(d, start) < 0) {
            d = start.clone();
        } else if (compare(d, end) > 0) {
            d = end.clone();
        }
        hour = d[3];
        minute = d[4];
        year_pv.setMinValue(start[0]);
        year_pv.setMaxValue(end[0]);
        year_pv.setValue(d[0]);
        year_pv.setWrapSelectorWheel(isLoop);
        updateMonthRange();
        month_pv.setValue(d[1]);
        updateDayRange();
        day_pv.setValue(d[2]);
        datePickerDialog.show();
    }

    private void updateMonthRange() {
        int year = year_pv.getValue();
        int min = year == start[0] ? start[1] : 1;
        int max = year == end[0] ? end[1] : 12;
        int value = Math.min(Math.max(month_pv.getValue(), min), max);
        month_pv.setMinValue(min);
        month_pv.setMaxValue(max);
        month_pv.setValue(value);
        month_pv.setWrapSelectorWheel(isLoop);
        updateDayRange();
    }

    private void updateDayRange() {
        int year = year_pv.getValue();
        int month = month_pv.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int min = (year == start[0] && month == start[1]) ? start[2] : 1;
        int max = (year == end[0] && month == end[1]) ? end[2] : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int value = Math.min(Math.max(day_pv.getValue(), min), max);
        day_pv.setMinValue(min);
        day_pv.setMaxValue(max);
        day_pv.setValue(value);
        day_pv.setWrapSelectorWheel(isLoop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                datePickerDialog.dismiss();
                break;
            case R.id.tv_select:
                handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                        year_pv.getValue(), month_pv.getValue(), day_pv.getValue(), hour, minute));
                datePickerDialog.dismiss();
                break;
        }
    }

    /**
     * Reads year, month, day, hour and minute from a date such as "2015-12-31 23:59"; missing
     * parts are 1 for month and day, 0 for hour and minute.
     */
    private static int[] parse(String time) {
        int[] d = {0, 1, 1, 0, 0};
        String[] parts = time.trim().split("\\D+");
        for (int i = 0; i < parts.length && i < d.length; i++) {
            d[i] = Integer.parseInt(parts[i]);
        }
        return d;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
