/*
 * Three-step progress indicator. Each constructor stores the context and calls initView. initView
 * inflates layout_step into this LinearLayout, sizes the dot row and the description row to two
 * thirds of the screen width, and looks up the dots, labels and two connectors. It then marks step
 * 1. After that, setStepStyle marks the given step and every step before it with the dot_red
 * drawable and the #F40B0B colour.
 */
package cn.melvirio.xihihidispatch.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;

public class DotStepView  extends LinearLayout {
    private RelativeLayout rl_dot_step;
    private LinearLayout ll_disc;
    private TextView tv_step_dot1;
    private TextView tv_step_dot2;
    private TextView tv_step_dot3;
    private TextView tv_step1;
    private TextView tv_step2;
    private TextView tv_step3;
    private View mView1;
    private View mView2;
    private Context mContext;

    public DotStepView(Context context) {
        super(context);
        // mContext must be assigned before initView, which reads it for the inflater and the
        // screen width; the other constructors follow the same order.
        this.mContext =context;
        initView();
    }

    public DotStepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        initView();
    }

    public DotStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        initView();
    }

    /**
     * This four-argument form exists only from API 21, hence the annotation; like the others it
     * ends in initView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DotStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext =context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_step,this);
        rl_dot_step =  (RelativeLayout) v.findViewById(R.id.rl_dot_step);
        ll_disc=(LinearLayout)v.findViewById(R.id.ll_disc);
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080*2/3 =
        // 720 px for both rows.
        rl_dot_step.getLayoutParams().width= AtyUtils.getScreenWidth(mContext)*2/3;
        ll_disc.getLayoutParams().width= AtyUtils.getScreenWidth(mContext)*2/3;

        tv_step_dot1 = v.findViewById(R.id.tv_step_dot1);
        tv_step_dot2 = v.findViewById(R.id.tv_step_dot2);
        tv_step_dot3 = v.findViewById(R.id.tv_step_dot3);

        tv_step1 =  v.findViewById(R.id.tv_step1);
        tv_step2 =  v.findViewById(R.id.tv_step2);
        tv_step3 =  v.findViewById(R.id.tv_step3);


        mView1 = v.findViewById(R.id.mView1);
        mView2 = v.findViewById(R.id.mView2);
        setStepStyle(1);


    }

    /**
     * 设置当前步骤
     * @param step
     */
    public void setStepStyle(int step){
        // Cases fall through. Step 3 colours dot 3 and label 3, then runs cases 2 and 1, so all
        // three steps and both connectors end up coloured. Step 1 colours dot 1, label 1 and
        // mView1. Values other than 1 to 3 match no case and change nothing. No case restores the
        // uncoloured look, so a lower step set after a higher one leaves the higher steps
        // coloured.
        switch (step){
            case 3:
                tv_step_dot3.setBackgroundResource(R.drawable.dot_red);
                tv_step3.setTextColor(Color.parseColor("#F40B0B"));
            case 2:
                tv_step_dot2.setBackgroundResource(R.drawable.dot_red);
                mView2.setBackgroundColor(Color.parseColor("#F40B0B"));
                tv_step2.setTextColor(Color.parseColor("#F40B0B"));
            case 1:
                tv_step_dot1.setBackgroundResource(R.drawable.dot_red);
                mView1.setBackgroundColor(Color.parseColor("#F40B0B"));
                tv_step1.setTextColor(Color.parseColor("#F40B0B"));
                break;
        }
    }

}
