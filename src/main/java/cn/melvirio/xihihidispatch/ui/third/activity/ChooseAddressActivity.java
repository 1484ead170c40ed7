/*
 * Lets the user pick an address by moving a map under a fixed centre pin. Each time the map stops
 * moving, the centre point is reverse-geocoded. The reply plays the pin animation and then fills
 * in the province, city, district, address, name and coordinates that the confirm tap returns as
 * the activity result. The first location fix recentres the map once. A search result arriving
 * with request code 11 is reverse-geocoded only for its region fields and is then returned at
 * once. The GeoCoder is created in initData and destroyed in onDestroy.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.ui.first.activity.BMapLocationViewActivity;
import cn.melvirio.xihihidispatch.map.BMapAnimationListener;
import cn.melvirio.xihihidispatch.map.BMapUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

public class ChooseAddressActivity extends BMapLocationViewActivity implements
		BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener,
		View.OnClickListener {

	private ImageView iv_center;
	private ImageView iv_to_location;
	private TextView tv_choose_address;
	private TextView tv_address;
	private TextView tv_address_name;

	/**
	 * Shared by both reverse-geocode calls, so it must exist before the map first stops moving or
	 * a search result arrives.
	 */
	public GeoCoder mGeoSearch = null;

	/**
	 * Latest location fix, used by the recentre button; it is null until the first fix, and until
	 * then the button does nothing.
	 */
	private BDLocation location;
	private boolean isFirstLocation = true;
	/**
	 * Set when a search result arrives, so the next reverse-geocode reply keeps the searched name
	 * and coordinates and returns them; that reply clears it.
	 */
	private boolean isFromSearch;

	/**
	 * These stay empty strings until a geocode reply fills them.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	private String address = "";
	private String address_name = "";
	private double latitude, longitude;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle("选择地址").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_choose_address);
	}

	@Override
	public void initView() {
		super.initView();

		MapView mapView = (MapView) findViewById(R.id.mMapView);
		initMap(mapView);

		iv_center = (ImageView) findViewById(R.id.iv_center);
		tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		iv_to_location = (ImageView) findViewById(R.id.iv_to_location);
		iv_to_location.setOnClickListener(this);
		tv_choose_address.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (mGeoSearch == null)
			mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void initMapListener(BaiduMap mMap) {
		// Registers this activity so that onMapStatusChangeFinish runs after every pan or zoom.
		mMap.setOnMapStatusChangeListener(this);
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData data) {
		this.location = location;
		// Only the first fix moves the map; later fixes just refresh location for the button.
		if (isFirstLocation) {
			onClick(iv_to_location);
			isFirstLocation = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_to_location:
			if (location != null)
				toLatLngMap(location.getLatitude(), location.getLongitude());
			break;
		case R.id.tv_choose_address:
			// Nothing is returned until a place name is known.
			if (TextUtils.isEmpty(address_name))
				break;
			Intent intent = new Intent();
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("district", district);
			// The "address" extra carries address_name, the place name, not the formatted address
			// field.
			intent.putExtra("address", address_name);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onMapStatusChange(MapStatus status) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if (status != null) {
			// Each finished move geocodes the new centre; the reply comes back in
			// onGetReverseGeoCodeResult.
			BMapUtils.searchLatLngToAddress(mGeoSearch, status.target);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The fields are updated only once the centre pin animation has ended.
			BMapUtils.startTranslateAnim(iv_center, new BMapAnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
					province = detail.province;
					city = detail.city;
					district = detail.district;
					address = result.getAddress();
					// Search path: the region fields come from this reply, while the name and
					// coordinates set in onActivityResult are kept and returned at once.
					if (isFromSearch) {
						isFromSearch = false;
						onClick(tv_choose_address);
					} else {
						// Map path: it starts from the joined region and street parts and the
						// geocoded point, then prefers the first nearby POI's name, address,
						// location and non-empty city when the list has one.
						address_name = detail.province + detail.city
								+ detail.district + detail.street
								+ detail.streetNumber;
						LatLng ll = result.getLocation();
						latitude = ll.latitude;
						longitude = ll.longitude;
						List<PoiInfo> data = result.getPoiList();
						if (data != null && data.size() > 0) {
							PoiInfo info = data.get(0);
							if (!TextUtils.isEmpty(info.city)) {
								city = info.city;
							}
							address = info.address;
							address_name = info.name;
							if (info.location != null) {
								latitude = info.location.latitude;
								longitude = info.location.longitude;
							}
						}
					}
					// This also runs on the search path, right after finish is requested.
					tv_address.setText(address);
					tv_address_name.setText(address_name);
				}
			});
		} else {
			// On failure, including a null result, only a toast is shown and the previous
			// selection stays.
			BMapUtils.showErrorToast(mActivity, result);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Forward-geocode replies only ever produce an error toast; any returned data is ignored.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			BMapUtils.showErrorToast(mActivity, result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
			isFromSearch = true;
			address_name = data.getStringExtra("address");
			// Missing coordinates default to 0.
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			BMapUtils.searchLatLngToAddress(mGeoSearch, new LatLng(latitude,
					longitude));
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder before the base class runs its own teardown.
		mGeoSearch.destroy();
		super.onDestroy();
	}
}
