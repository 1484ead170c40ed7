/*
 * Drives a pull-to-refresh RecyclerView list whose rows come from one endpoint supplied by the
 * subclass. refresh resets to page 1, and the scroll listener moves to the next page; both call
 * loadData, which builds params, sends the request and, on reply, merges the filtered rows into
 * dataList. pageindex, isLoading, hasMore and loadCount are shared between the scroll listener and
 * the reply handlers, and loadFinish always ends a load by updating the spinner, the adapter and
 * the empty view. Subclasses must return a ready layout manager and an adapter bound to dataList.
 */
package cn.melvirio.xihihidispatch.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.xihihidispatch.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 列表页基类：下拉刷新的 RecyclerView，把 setParams() 提交到 setUrl()，用 filterResponse 把返回转成行。
 * 参数里带 pageSize 时按页加载：滑到底部且上一页是满页时 pageindex 加一再取下一页。
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment {

    /** 当前页码，从1开始，refresh() 时回到1 **/
    protected int pageindex = 1;
    /** 列表数据，initAdapter 时交给适配器 **/
    protected List<T> dataList = new ArrayList<>();

    /**
     * Subclasses add extra views to topLayout and bottomLayout in initTopView and initBottomView.
     */
    protected LinearLayout rootLayout, topLayout, bottomLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;

    private FrameLayout fl_empty;
    /**
     * Stops the scroll listener from starting a second page while one is still in flight.
     */
    private boolean isLoading;
    /**
     * Set only after a reply, so the list pages further only once a full page has come back.
     */
    private boolean hasMore;
    // 每次请求加一，只接收最后一次请求的返回
    private int loadCount;

    /** 请求地址 **/
    public abstract String setUrl();

    /** 请求参数 **/
    public abstract Map<String, String> setParams();

    /** 把返回转成列表数据，失败返回null **/
    public abstract List<T> filterResponse(String response);

    public abstract RecyclerView.LayoutManager initLayoutManager();

    public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    /** 列表为空时显示的视图 **/
    public View setEmptyView() {
        TextView tv_empty = new TextView(mActivity);
        tv_empty.setText("暂无数据");
        tv_empty.setTextSize(15);
        tv_empty.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray));
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setPadding(0, 120, 0, 0);
        return tv_empty;
    }

    /** 是否可下拉刷新和分页加载 **/
    public boolean setRefreshMode() {
        return true;
    }

    public RecyclerView.ItemDecoration initItemDecoration() {
        return null;
    }

    /** 向 topLayout 添加顶部视图 **/
    public void initTopView() {
    }

    /** 向 bottomLayout 添加底部视图 **/
    public void initBottomView() {
    }

    /** 设置刷新区域的样式 **/
    public void setRefreshView() {
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_recycler, container, false);
    }

    @Override
    public void initView(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);

        // These hooks run before the refresh colours and the adapter are set, so subclass changes
        // to the refresh view may be overwritten by the lines below.
        initTopView();
        initBottomView();
        setRefreshView();

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.colorTheme));
        // With refresh mode off, pull-down is disabled and hasMore stays false, so nothing pages
        // either.
        refreshLayout.setEnabled(setRefreshMode());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // 列表外面包了一层 FrameLayout（放空视图），由列表自己判断能否上滑
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // A negative direction asks whether the list can still scroll toward its top.
                return recyclerView.canScrollVertically(-1);
            }
        });

        recyclerView.setLayoutManager(initLayoutManager());
        RecyclerView.ItemDecoration decoration = initItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        // The adapter should be backed by dataList, since reply handlers change only that list
        // before notifying.
        adapter = initAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // 滑到底部且上一页是满页，加载下一页
                if (dy > 0 && !isLoading && hasMore && !rv.canScrollVertically(1)) {
                    // The page is advanced before loading; a failed or unparsable page undoes this
                    // in the reply handlers.
                    pageindex++;
                    loadData();
                }
            }
        });

        View emptyView = setEmptyView();
        if (emptyView != null) {
            fl_empty.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void initData() {
        refresh();
    }

    /** 回到第一页重新加载 **/
    public void refresh() {
        pageindex = 1;
        // Only pageindex is reset before the view exists; the load happens later through initData.
        if (refreshLayout == null) {
            // 视图还没创建，initData 会加载
            return;
        }
        refreshLayout.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        isLoading = true;
        // Each load takes a new number, so a slow older reply, for example from a refresh started
        // mid-paging, is dropped.
        final int count = ++loadCount;
        // Captures the page number now, because pageindex can change before the reply arrives.
        final int page = pageindex;
        Map<String, String> params = setParams();
        final int pageSize = getPageSize(params);
        ZmStringRequest request = new ZmStringRequest(setUrl(), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stale replies and replies after the view is gone are ignored.
                if (count != loadCount || refreshLayout == null) return;
                List<T> datas = filterResponse(response);
                // The first page replaces the list, and later pages append to it.
                if (page == 1) {
                    dataList.clear();
                }
                if (datas != null) {
                    dataList.addAll(datas);
                }
                // With pageSize 10, a reply of 10 rows allows another page, while 7 rows or a null
                // result stops paging.
                hasMore = setRefreshMode() && pageSize > 0 && datas != null && datas.size() >= pageSize;
                // A null result on a later page steps pageindex back, so the next scroll asks for
                // the same page again.
                if (datas == null && page > 1) {
                    pageindex--;
                }
                loadFinish();
            }
        }, new VolleyErrorListener(this, "列表数据") {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (count != loadCount || refreshLayout == null) return;
                // Failed later pages roll back the page number, while a failed first page keeps
                // the old rows.
                if (page > 1) {
                    pageindex--;
                }
                loadFinish();
            }
        });
        // Tagged with REQUEST_TAG so the base fragment can cancel requests as a group.
        ZmVolley.request(request, REQUEST_TAG);
    }

    private void loadFinish() {
        isLoading = false;
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        // The empty view is shown only when no rows remain after the load.
        fl_empty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 参数里的 pageSize，没有时不分页 **/
    private int getPageSize(Map<String, String> params) {
        // Paging needs both keys; if either is missing or pageSize is not a number, 0 is returned
        // and hasMore stays false.
        if (params == null || !params.containsKey("pageSize") || !params.containsKey("pageIndex")) {
            return 0;
        }
        try {
            return Integer.parseInt(params.get("pageSize"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
