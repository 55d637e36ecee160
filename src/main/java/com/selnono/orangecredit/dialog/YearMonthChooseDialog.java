/*
 * Bottom dialog with two NumberPickers: the year runs from minYear to maxYear without wrapping,
 * and the month range is recomputed from the year each time it changes. Confirm closes the dialog
 * and passes the two picker values to the listener given at construction; cancel only closes it.
 */
package com.selnono.orangecredit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.selnono.orangecredit.R;

/**
 * Picks a year and month between a first and a last one (months 1-12), e.g. a card's validity.
 */
public class YearMonthChooseDialog extends Dialog {

    public interface YearMonthSelectListener {
        void onYearMonthSelected(int year, int month);
    }

    private final int minYear;
    private final int minMonth;
    private final int maxYear;
    private final int maxMonth;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;

    public YearMonthChooseDialog(Context context, int minYear, int minMonth, int maxYear, int maxMonth,
                                 final YearMonthSelectListener listener) {
        super(context, R.style.BottomListDialog);
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_year_month_choose, null, false);
        yearPicker = rootView.findViewById(R.id.np_year);
        monthPicker = rootView.findViewById(R.id.np_month);
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setValue(minYear);
        yearPicker.setWrapSelectorWheel(false);
        // Runs once before any listener exists, so the month picker starts in the range of
        // minYear.
        updateMonthRange();
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange();
            }
        });

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onYearMonthSelected(yearPicker.getValue(), monthPicker.getValue());
            }
        });

        // An oversized minimum width stretches the content to the widest the dialog window
        // permits.
        rootView.setMinimumWidth(10000);
        setContentView(rootView);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * The first year starts at the first month and the last year ends at the last month.
     */
    private void updateMonthRange() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int from = year == minYear ? minMonth : 1;
        int to = year == maxYear ? maxMonth : 12;
        monthPicker.setMinValue(from);
        monthPicker.setMaxValue(to);
        // The previous month is clamped into the new range. With minYear 10, minMonth 5, maxYear
        // 12 and maxMonth 3, month 8 stays 8 in year 11 and becomes 3 on moving to year 12. When
        // the dialog opens, the month starts at minMonth.
        monthPicker.setValue(Math.max(from, Math.min(to, month)));
    }
}
