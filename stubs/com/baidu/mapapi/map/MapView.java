package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's map view: a plain FrameLayout with a light map-like background
 * and no tiles, logo or controls of its own. getMap() gives its BaiduMap, which keeps the map's
 * status and listeners; the lifecycle calls (onResume, onPause, onDestroy) have nothing to do.
 */
public class MapView extends FrameLayout {

    private final BaiduMap baiduMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baiduMap = new BaiduMap(this);
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    /**
     * No scale bar or zoom buttons are drawn, so there is nothing to show or hide.
     */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        baiduMap.onViewAttached();
    }
}
