/*
 * Shows a bottom dialog with a DatePicker, optionally bounded by initData and preset by
 * showDatePickerDialog, and on confirm sends the picked day as "yyyy-MM-dd" with this dialog's
 * tag. The tag lets one listener tell several date dialogs apart.
 */
package cn.melvirio.xihihidispatch.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xihihidispatch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择弹窗：initData 设定可选范围（yyyy-MM-dd），确定后通过 onCallback(tag, "yyyy-MM-dd") 返回
 */
public class DatePickerDialog extends BaseDialog {

    /**
     * Used both to parse bounds and preset dates and to format the result, so all of them use the
     * same pattern.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private TextView tv_date_title;
    private DatePicker mDatePicker;
    /**
     * Echoed back as the callback code on confirm.
     */
    private int tag;

    public DatePickerDialog(Context context, OnCallbackListener listener, int tag) {
        super(context);
        this.tag = tag;
        setOnCallbackListener(listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.app_dialog_date_picker, null);
        tv_date_title = (TextView) view.findViewById(R.id.tv_date_title);
        mDatePicker = (DatePicker) view.findViewById(R.id.mDatePicker);
        view.findViewById(R.id.tv_date_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_date_confirm).setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * 可选日期范围
     */
    public void initData(String startDate, String endDate) {
        // A null or unparsable bound is skipped, which leaves that side of the range as it was.
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (end != null) {
            mDatePicker.setMaxDate(end.getTime());
        }
        if (start != null) {
            mDatePicker.setMinDate(start.getTime());
        }
    }

    /**
     * 显示弹窗，选中 date
     */
    public void showDatePickerDialog(String title, String date) {
        tv_date_title.setText(title);
        Date selected = parse(date);
        // An unparsable date leaves the picker on its current selection.
        if (selected != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selected);
            // Calendar months start at 0, as DatePicker months do, so the month passes through
            // unchanged.
            mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_confirm:
                // Clearing focus makes the picker commit a value that is still being typed before
                // it is read.
                mDatePicker.clearFocus();
                Calendar calendar = Calendar.getInstance();
                // Clearing first sets the time fields to zero, so only the picked day reaches the
                // formatted string; month index 0 formats as "01".
                calendar.clear();
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(tag, format.format(calendar.getTime()));
                }
                break;
        }
        // Both confirm and cancel close the dialog.
        dismissDialog();
    }

    private Date parse(String date) {
        try {
            // Null input gives null, and a parse error also gives null instead of throwing.
            return date == null ? null : format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
