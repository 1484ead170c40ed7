/*
 * Shows one complaint, picked by the "id" extra, as a step indicator plus a list of text-and-image
 * entries. The detail request sends the user id and the complaint id, and the first record of the
 * reply drives the whole screen. Its status decides whether the appeal button shows; remapped to a
 * step number, it also sets how many entries the list holds. The appeal button opens
 * AppealActivity with the same id, and a type 1 AppealEvent reloads the details.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.ComplaintsOrderDetailsAdapter;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.DetailsInfo;
import cn.melvirio.xihihidispatch.event.AppealEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.widget.DotStepView1;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ComplaintsOrderDetailsActivity extends BaseActivity {

	private DotStepView1 mDotStepView;
	private RecyclerView rv_content;
	private TextView tv_confirm;

	private String id;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("投诉详情")
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_complaints_order_details);
	}

	@Override
	public void initView() {
		super.initView();
		mDotStepView = (DotStepView1) findViewById(R.id.mDotStepView);
		rv_content = (RecyclerView) findViewById(R.id.rv_content);
		rv_content.setLayoutManager(new LinearLayoutManager(mActivity));
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,
						AppealActivity.class).putExtra("id", id));
			}
		});
	}

	@Override
	public void initData() {
		getDataList();
	}

	/** 投诉详情 **/
	private void getDataList() {
		Map<String, String> map = API.getParams("userId", API.getUserId());
		map.put("compId", id);
		ZmVolley.request(new ZmStringRequest(API.getCompInfo, map,
				new VolleyDatasListener<DetailsInfo>(this, "投诉详情",
						DetailsInfo.class) {
					@Override
					public void onDatasResponse(List<DetailsInfo> datas) {
						// Only the first record is used; an empty or failed reply leaves the
						// screen as it was.
						if (datas != null && datas.size() > 0) {
							setDataList(datas);
						}
					}
				}, new VolleyErrorListener(this, "投诉详情")), REQUEST_TAG);
	}

	private void setDataList(List<DetailsInfo> datas) {
		DetailsInfo item = datas.get(0);
		// The appeal button shows only when the raw status is 0, checked before the remap below.
		tv_confirm.setVisibility(item.complainStatus == 0 ? View.VISIBLE
				: View.GONE);
		// Remaps the status to a step: 4 becomes 1 and anything else gains 2, so 0→2, 1→3 and 2→4;
		// a raw 3 becomes 5, which matches no case and leaves the list empty.
		item.complainStatus = item.complainStatus == 4 ? 1
				: item.complainStatus + 2;
		List<DetailsInfo> list = new ArrayList<DetailsInfo>();
		// Later steps fall through so earlier entries are prepended above them
		switch (item.complainStatus) {
		// Raw status 2 maps to 4 and yields all three entries, raw 1 maps to 3 and drops the
		// platform result, and raw 0 or 4 gives only the complaint entry.
		case 4:
			DetailsInfo info4 = new DetailsInfo();
			info4.Title = "平台处理结果";
			info4.Content = item.platformHandleInfo;
			info4.WashBeforeList = imgList(item.platformHandleImgs);
			list.add(0, info4);
		case 3:
			DetailsInfo info3 = new DetailsInfo();
			info3.Title = "师傅申诉";
			info3.Content = item.shifuComplainInfo;
			info3.WashBeforeList = imgList(item.shifuComplainImgs);
			list.add(0, info3);
		case 1:
		case 2:
			DetailsInfo info2 = new DetailsInfo();
			info2.Title = "投诉内容";
			info2.Content = item.memberComplainInfo;
			info2.WashBeforeList = imgList(item.memberComplainImgs);
			list.add(0, info2);
			break;
		}
		rv_content.setAdapter(new ComplaintsOrderDetailsAdapter(
				R.layout.item_content, list));
		// The step view gets the remapped value, then the four dates in member, platformApp, shifu
		// and platformHandle order.
		mDotStepView.setStepStyle(item.complainStatus);
		mDotStepView.setStepTime(item.memberComplainDate,
				item.platformAppDate, item.shifuComplainDate,
				item.platformHandleDate);
	}

	/**
	 * Splits a '|'-separated path string into a list, so "a.jpg|b.jpg" gives two entries; the pipe
	 * is escaped because split takes a regex. Null or empty input returns null rather than an
	 * empty list, and split drops trailing empty pieces.
	 */
	private List<String> imgList(String path) {
		if(!TextUtils.isEmpty(path)){
			List<String> list = new ArrayList<String>();
			String[] paths = path.split("\\|");
			for (String string : paths) {
				list.add("" + string);
			}
			return list;
		}
		return null;
	}

	@Subscribe
	public void appealRefresh(AppealEvent call) {
		// Only type 1 events trigger a fresh detail request, which rebuilds both the list and the
		// steps.
		if (call.type == 1) {
			getDataList();
		}
	}
}
