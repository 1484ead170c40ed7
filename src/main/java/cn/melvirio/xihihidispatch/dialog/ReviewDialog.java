/*
 * Centered dialog that reports the review status of submitted profile data. showReviewDialog
 * chooses its texts by state. State 2 shows the rejection title, the given reason, the retry
 * button and mView. Any other state shows the pending message and hides both views. The two
 * buttons report 1 (know) or 2 (retry) to the callback listener, then close the dialog.
 */
package cn.melvirio.xihihidispatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.xihihidispatch.R;

public class ReviewDialog extends BaseDialog {

    private TextView tv_un_review, tv_un_reason, tv_know, tv_retry;
    private View mView;

    public ReviewDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_review, null);
        tv_un_review = (TextView) view.findViewById(R.id.tv_un_review);
        tv_un_reason = (TextView) view.findViewById(R.id.tv_un_reason);
        mView = view.findViewById(R.id.mView);
        tv_know = (TextView) view.findViewById(R.id.tv_know);
        tv_retry = (TextView) view.findViewById(R.id.tv_retry);
        tv_know.setOnClickListener(this);
        tv_retry.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    /**
     * Replaces the base version with a toast animation, wrap-content width and height, and 0.6f as
     * the last argument.
     */
    @Override
    public Dialog initCenterToastDialog(View view, Context context) {
        return initDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
    }

    public void showReviewDialog(int state, String reason) {
        tv_un_review.setText(state == 2 ? "您的资料未通过审核" : "资料已提交，审核中...");
        tv_un_reason.setText(state == 2 ? reason : "等审核通过后，再来吧");
        tv_retry.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // mView copies the retry button's visibility, so it shows only when state is 2.
        mView.setVisibility(tv_retry.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        showDialog();
        // Touches outside the dialog no longer close it, so the user has to press one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(1);
                }
                break;
            case R.id.tv_retry:
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(2);
                }
                break;
        }
        // Reached after either button, so every click closes the dialog.
        dismissDialog();
    }

}
