/*
 * Shows the user's credit score page. initData sends one request for the user's credit record and
 * passes the first record returned to setCreditData. setCreditData fills in the next-level hint,
 * the score line, a progress bar scaled to the highest level threshold with a label under each
 * threshold, and two web views of HTML text. All of these views are looked up in initView, so that
 * lookup must be done before the response arrives.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.CreditScoreList;
import cn.melvirio.xihihidispatch.bean.UserCredit;
import cn.melvirio.xihihidispatch.net.API;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 信用等级
 */
public class CreditActivity extends BaseActivity {

    private TextView tv_intro;// 下一等级描述
    private RelativeLayout rl_text;// 等级值显示控件容器
    private ProgressBar mProgressBar;// 进度条
    private TextView tv_score;// 当前分值和等级名称
    private WebView mWebView1, mWebView2;// 信用等级权益和升级方式

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle("信用等级")
                .setLineHeight(0)
                .create();
    }

    @Override
    public void initContent(Bundle bundle) {
        setContent(R.layout.activity_credit);
    }

    @Override
    public void initView() {
        super.initView();
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        tv_score = (TextView) findViewById(R.id.tv_score);
        mWebView1 = (WebView) findViewById(R.id.mWebView1);
        mWebView2 = (WebView) findViewById(R.id.mWebView2);
        // Returning true consumes the long press, so nothing else reacts to it.
        mWebView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        mWebView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    @Override
    public void initData() {
        getLevel();
    }

    // 设置信用积分页面数据集
    private void setCreditData(UserCredit credit) {
        // When content is null or empty, everything inside this check is skipped and the hint,
        // score line and bar stay as laid out. The web views below are still filled.
        if (credit.content != null && credit.content.size() > 0) {
            List<Integer> creditSteps = new ArrayList<>();
            for (CreditScoreList creditScoreList : credit.content) {
                creditSteps.add(creditScoreList.point);
            }
            // This default hint is kept only if no threshold is above myPoint.
            tv_intro.setText("您的信用值已达到最大值");
            // Takes the first threshold above myPoint, so content is expected in ascending point
            // order. With points 100, 300 and 600 and myPoint 250, the hint says 50 more are
            // needed.
            for (CreditScoreList creditScoreList : credit.content) {
                if (creditScoreList.point > credit.myPoint) {
                    String intro = "";
                    if (credit.myPoint >= credit.content.get(credit.content.size() - 1).point) {
                        intro = "您的信用值已达到最大值";
                    } else {
                        intro = "·信用提升·到下一等级还需要" + (creditScoreList.point - credit.myPoint) + "信用值";
                    }
                    tv_intro.setText(intro);
                    break;
                }
            }
            // Builds the score line from myPoint, a fixed label and dengjiTitle, with relative
            // size factors 3 and 1.3.
            SpannableStringBuilder builder = SpannableStringUtils.getBuilder(credit.myPoint + "")
                    .setProportion(3f)
                    .append(" 信用等级：")
                    .append(credit.dengjiTitle)
                    .setProportion(1.3f).create();
            tv_score.setText(builder);
            if (creditSteps.size() > 0) {
                // The last threshold is the bar's maximum, so with 100, 300 and 600 and myPoint
                // 250 the bar stands at 250 of 600.
                int Step = creditSteps.get(creditSteps.size() - 1);
                mProgressBar.setMax(Step);
                mProgressBar.setProgress(credit.myPoint);
                for (int i = 0; i < creditSteps.size(); i++) {
                    String creditStep = String.valueOf(creditSteps.get(i));
                    TextView view = new TextView(mActivity);
                    view.setText(creditStep);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The first label has only vertical centering, so it sits at the container's
                    // left edge. The last label is pinned to the right edge.
                    if (i != 0) {
                        if (i == creditSteps.size() - 1) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        } else {
                            // Places a middle label by scaling its point to the bar's pixel width:
                            // width 600 and Step 600 give 1.0 per point, so point 300 gets a left
                            // margin of 300. The division is done in BigDecimal to ten places,
                            // rounded half up, and the product is truncated to int. A Step of 0
                            // makes divide throw ArithmeticException, and a bar with width 0 puts
                            // these labels at the left.
                            double CreditStep = new BigDecimal(mProgressBar.getWidth() + "").divide(
                                    new BigDecimal(Step + ""), 10, BigDecimal.ROUND_HALF_UP
                            ).doubleValue() * (double) creditSteps.get(i);
                            params.setMargins((int) CreditStep, 0, 0, 0);
                        }
                    }
                    rl_text.addView(view, params);
                }
            }
        }
        // The HTML strings come straight from the record and load even when content was empty.
        mWebView1.loadDataWithBaseURL("", credit.shifuQuanyi, "text/html", "UTF-8", null);
        mWebView2.loadDataWithBaseURL("", credit.shifuShengji, "text/html", "UTF-8", null);
    }

    // 获取信用等级
    private void getLevel() {
        // The request carries userId plus a fixed type of "3".
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("type", "3");
        ZmStringRequest request = new ZmStringRequest(API.getLevel, params, new VolleyDatasListener<UserCredit>(this, "用户信誉积分", UserCredit.class) {
            @Override
            public void onDatasResponse(List<UserCredit> datas) {
                // Only the first record is used; a null or empty list leaves the page untouched.
                if (datas != null && datas.size() > 0) {
                    setCreditData(datas.get(0));
                }
            }
        }, new VolleyErrorListener(this, "用户信誉积分"));
        ZmVolley.request(request, REQUEST_TAG);
    }
}
