/*
 * Four-step progress indicator with a time label under each step. Each constructor stores the
 * context and runs initView. initView inflates layout_step1, looks up the dots, labels, time
 * labels and three connectors, hides every time label and marks step 1. setStepStyle then reveals
 * and colours the steps cumulatively. setStepTime fills the time labels on its own, whichever
 * steps are visible.
 */
package cn.melvirio.xihihidispatch.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.xihihidispatch.R;

import java.text.SimpleDateFormat;

public class DotStepView1 extends LinearLayout {
    private RelativeLayout rl_dot_step;
    private LinearLayout ll_disc;
    private TextView tv_step_dot1;
    private TextView tv_step_dot2;
    private TextView tv_step_dot3;
    private TextView tv_step_dot4;
    private TextView tv_step1;
    private TextView tv_step2;
    private TextView tv_step3;
    private TextView tv_step4;
    private TextView tv_step1_time;
    private TextView tv_step2_time;
    private TextView tv_step3_time;
    private TextView tv_step4_time;
    private View mView1;
    private View mView2;
    private View mView3;

    private Context mContext;

    public DotStepView1(Context context) {
        super(context);
        // Assigned before initView because initView reads it for the inflater; each constructor
        // keeps this order.
        this.mContext =context;
        initView();
    }

    public DotStepView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        initView();
    }

    public DotStepView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DotStepView1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext =context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_step1,this);
        rl_dot_step =  (RelativeLayout) v.findViewById(R.id.rl_dot_step);
        ll_disc=(LinearLayout)v.findViewById(R.id.ll_disc);

        tv_step_dot1 = v.findViewById(R.id.tv_step_dot1);
        tv_step_dot2 = v.findViewById(R.id.tv_step_dot2);
        tv_step_dot3 = v.findViewById(R.id.tv_step_dot3);
        tv_step_dot4 = v.findViewById(R.id.tv_step_dot4);

        tv_step1 =  v.findViewById(R.id.tv_step1);
        tv_step2 =  v.findViewById(R.id.tv_step2);
        tv_step3 =  v.findViewById(R.id.tv_step3);
        tv_step4 =  v.findViewById(R.id.tv_step4);

        tv_step1_time =  v.findViewById(R.id.tv_step1_time);
        tv_step2_time =  v.findViewById(R.id.tv_step2_time);
        tv_step3_time =  v.findViewById(R.id.tv_step3_time);
        tv_step4_time =  v.findViewById(R.id.tv_step4_time);
        // INVISIBLE rather than GONE keeps each label's space, so the layout does not shift when
        // setStepStyle later reveals a time.
        tv_step1_time.setVisibility(View.INVISIBLE);
        tv_step2_time.setVisibility(View.INVISIBLE);
        tv_step3_time.setVisibility(View.INVISIBLE);
        tv_step4_time.setVisibility(View.INVISIBLE);

        mView1 = v.findViewById(R.id.mView1);
        mView2 = v.findViewById(R.id.mView2);
        mView3 = v.findViewById(R.id.mView3);
        setStepStyle(1);

    }

    /**
     * 设置当前步骤
     * @param step
     */
    public void setStepStyle(int step){
        // Cases fall through. Step 4 handles dot, label and time 4, then continues into cases 3, 2
        // and 1. That way every step up to the given one gets the dot_red drawable, the #F40B0B
        // colour and a visible time. Connectors mView3, mView2 and mView1 are coloured with steps
        // 3, 2 and 1; case 4 colours no connector. Values outside 1 to 4 do nothing, and no case
        // clears an earlier highlight.
        switch (step){
            case 4:
                tv_step_dot4.setBackgroundResource(R.drawable.dot_red);
                tv_step4.setTextColor(Color.parseColor("#F40B0B"));
                tv_step4_time.setTextColor(Color.parseColor("#F40B0B"));
                tv_step4_time.setVisibility(View.VISIBLE);
            case 3:
                tv_step_dot3.setBackgroundResource(R.drawable.dot_red);
                mView3.setBackgroundColor(Color.parseColor("#F40B0B"));
                tv_step3.setTextColor(Color.parseColor("#F40B0B"));
                tv_step3_time.setTextColor(Color.parseColor("#F40B0B"));
                tv_step3_time.setVisibility(View.VISIBLE);
            case 2:
                tv_step_dot2.setBackgroundResource(R.drawable.dot_red);
                mView2.setBackgroundColor(Color.parseColor("#F40B0B"));
                tv_step2.setTextColor(Color.parseColor("#F40B0B"));
                tv_step2_time.setTextColor(Color.parseColor("#F40B0B"));
                tv_step2_time.setVisibility(View.VISIBLE);
            case 1:
                tv_step_dot1.setBackgroundResource(R.drawable.dot_red);
                mView1.setBackgroundColor(Color.parseColor("#F40B0B"));
                tv_step1.setTextColor(Color.parseColor("#F40B0B"));
                tv_step1_time.setTextColor(Color.parseColor("#F40B0B"));
                tv_step1_time.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置步骤时间
     */
    public void setStepTime(String time1,String time2,String time3,String time4){
        // Texts are set whether or not the labels are visible. A time only appears once
        // setStepStyle reaches its step, so the two calls may come in either order.
        tv_step1_time.setText(formatData(time1));
        tv_step2_time.setText(formatData(time2));
        tv_step3_time.setText(formatData(time3));
        tv_step4_time.setText(formatData(time4));
    }

    /**
     * 时间转换
     * @param time
     */
    private String formatData(String time){
        // Null or empty input yields an empty label without any parse attempt.
        if (TextUtils.isEmpty(time)){
            return "";
        }
        // Input must match yyyy-MM-dd HH:mm:ss; the output keeps only MM-dd HH:mm, dropping the
        // year and the seconds.
        SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            time=new SimpleDateFormat("MM-dd HH:mm").format(fo.parse(time));
        } catch (Exception e) {

            // On a parse failure the stack trace is printed and time keeps its original value, so
            // the raw input string is what gets displayed.
            e.printStackTrace();
        }
     return time;
    }
}
