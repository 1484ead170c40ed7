/*
 * Abstract base for activities that show a Baidu map. A subclass passes its MapView to initMap,
 * which stores the view and its BaiduMap, registers this activity for the map-loaded callback and
 * hands the map to the subclass's initMapListener. Until initMap runs with a non-null view, both
 * fields stay null and every helper and lifecycle forward does nothing. Resume, pause and destroy
 * are forwarded to the MapView before the superclass call.
 */
package cn.melvirio.xihihidispatch.ui.first.activity;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.xihihidispatch.base.BMapLocationActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

public abstract class BMapLocationViewActivity<P extends BasePresenter> extends BMapLocationActivity<P> implements BaiduMap.OnMapLoadedCallback {
	
	protected MapView mMapView = null;
	protected BaiduMap mBaiduMap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Call once the layout holding the MapView exists; a null view leaves the fields unset.
	 */
	protected void initMap(MapView mapView) {
		if (mapView == null) {
			return;
		}
		mMapView = mapView;
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(this);
		initMapListener(mBaiduMap);
	}
	
	@Override
	public void onMapLoaded() {
		if (mMapView != null) {
			// Whatever child sits at index 1 is hidden only if it is an ImageView or ZoomControls,
			// so other child layouts are left alone.
			View zoomView = mMapView.getChildAt(1);
			if (zoomView != null && (zoomView instanceof ImageView || zoomView instanceof ZoomControls)) {
				zoomView.setVisibility(View.GONE);
			}
			// 默认比例尺不显示
			// 默认缩放按钮不显示
			mMapView.showScaleControl(false);
			mMapView.showZoomControls(false);
		}
	}
	
	protected void toLatLngMap(double latitude, double longitude) {
		if (mBaiduMap != null) {
			LatLng latlng = new LatLng(latitude, longitude);
			// Centres on the point at zoom level 17.
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latlng, 17.0f);
			mBaiduMap.animateMapStatus(update);
		}
	}
	
	protected void setMyLocationData(MyLocationData locData) {
		if (mBaiduMap != null && locData != null) {
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
		}
	}
	
	protected void setMyLocationData(MyLocationConfiguration config, MyLocationData locData) {
		if (mBaiduMap != null && config != null && locData != null) {
			// The configuration is applied before the data; the delegate call checks the map
			// again.
			mBaiduMap.setMyLocationConfigeration(config);
			setMyLocationData(locData);
		}
	}
	
	protected void snapshotLatLng(LatLng latLng, int width, int height, BaiduMap.SnapshotReadyCallback callback) {
		if (mBaiduMap != null && latLng != null && width > 0 && height > 0 && callback != null) {
			Projection projection = mBaiduMap.getProjection();
			if (projection != null) {
				Point point = projection.toScreenLocation(latLng);
				if (point != null) {
					// The rectangle is centred on the point's screen position. For example, width
					// 200 and height 100 at (500,300) give Rect(400,250,600,350); odd sizes lose
					// one pixel to integer division.
					int w = width / 2;
					int h = height / 2;
					Rect rect = new Rect(point.x-w, point.y-h, point.x+w, point.y+h);
					mBaiduMap.snapshotScope(rect, callback);
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Called from initMap with the map that was just stored.
	 */
	public abstract void initMapListener(BaiduMap mBaiduMap);
}
