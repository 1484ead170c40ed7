/*
 * Bottom dialog that lets the user pick one string with a NumberPicker. showStringWheelDialog
 * loads the list and resets the picker to the first entry. Confirm reports the tag, the index and
 * the text to the OnCallbackListener. Cancel, or confirm on an empty list, only closes the dialog.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xihihidispatch.R;

/**
 * 从字符串列表中选一项的底部对话框，确定后回调 onCallback(tag, 位置, 文字)。
 */
public class StringWheelDialog extends BaseDialog {

    private TextView tv_title;
    private NumberPicker np_wheel;
    /**
     * Sent back as the first callback argument, so one listener can tell several dialogs apart.
     */
    private int tag;
    /**
     * This initializer runs after initDialog, which does not touch it; the view fields set in
     * initDialog have no initializer, so their values survive.
     */
    private List<String> list = new ArrayList<>();

    public StringWheelDialog(Context context, OnCallbackListener listener, int tag) {
        super(context);
        // Assigned after super, since nothing can be assigned before the super constructor runs.
        this.onCallbackListener = listener;
        this.tag = tag;
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_string_wheel, null);
        tv_title = (TextView) view.findViewById(R.id.af_tv_wheel_title);
        np_wheel = (NumberPicker) view.findViewById(R.id.af_np_wheel);
        // Blocking descendants keeps the picker's inner text field from taking focus, so entries
        // cannot be typed and the keyboard stays closed.
        np_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the first and last entries instead of wrapping around.
        np_wheel.setWrapSelectorWheel(false);
        view.findViewById(R.id.af_tv_wheel_cancel).setOnClickListener(this);
        view.findViewById(R.id.af_tv_wheel_confirm).setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    public void showStringWheelDialog(String title, List<String> list) {
        this.list = list == null ? new ArrayList<String>() : list;
        tv_title.setText(title);
        // The old labels are cleared before the range changes, so labels from a previous list are
        // not tied to the new range.
        np_wheel.setDisplayedValues(null);
        np_wheel.setMinValue(0);
        // E.g. 3 items gives the range 0..2; an empty list gives 0..0 with no labels.
        np_wheel.setMaxValue(Math.max(this.list.size() - 1, 0));
        if (this.list.size() > 0) {
            np_wheel.setDisplayedValues(this.list.toArray(new String[this.list.size()]));
        }
        np_wheel.setValue(0);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // The picker's minimum is 0, so its value is the list index directly.
        if (v.getId() == R.id.af_tv_wheel_confirm && onCallbackListener != null && list.size() > 0) {
            int position = np_wheel.getValue();
            onCallbackListener.onCallback(tag, position, list.get(position));
        }
        dismissDialog();
    }
}
