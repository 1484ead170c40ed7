/*
 * Ties a Baidu LocationClient to the activity lifecycle. The client and its options are built in
 * onCreate, the client is started in onStart, a fix is requested in onResume, and the client is
 * stopped in onStop and released in onDestroy. Each result reaches onReceiveLocation. That method
 * accepts only location types 61, 161 and 66 with real coordinates, writes the address and
 * coordinates into MyApplication's static fields, then hands a MyLocationData to the subclass's
 * onLocationSuccess. Any other result goes to onLocationFailed, which does nothing by default.
 */
package cn.melvirio.xihihidispatch.base;

import android.os.Bundle;
import android.util.Log;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.xihihidispatch.app.MyApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

public abstract class BMapLocationActivity<P extends BasePresenter> extends
        BaseActivity<P> implements BDLocationListener {

    protected LocationClient mLocClient = null;// 位置客户端
    protected LocationClientOption mLocOption = null;// 客户端选项
    /**
     * Read once, when the options are built in onCreate, so a subclass must set it in a field
     * initializer to take effect. The default 0 means no periodic scan, so fixes come only from
     * requestLocation calls.
     */
    protected int mLocSecond = 0;// x 间隔 x S 定位一次，默认手动定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the client and options exist before any base-class setup
        // in onCreate.
        initLocation();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        startLocation();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // onResume follows onStart, so the client is normally started by now and this request goes
        // through.
        requestLocation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destoryLocation();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void initLocation() {
        // A client or options object already set by a subclass is reused. The listener is
        // registered again on every call.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.registerLocationListener(this);
        if (mLocOption == null) {
            mLocOption = initLocationOption();
        }
        mLocClient.setLocOption(mLocOption);
    }

    private LocationClientOption initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // 可选，设置定位模式，默认高精度
        // LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置返回经纬度坐标类型，默认gcj02
        // gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；
        // 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        // Converts seconds to milliseconds: mLocSecond 5 gives 5000 ms, and the default 0 gives 0.
        option.setScanSpan(this.mLocSecond * 1000);// 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置非0，需设置1000ms以上才有效
        option.setOpenGps(true);// 可选，设置是否使用gps，默认false
        // 使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setIgnoreKillProcess(true);// 可选，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);// 可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setEnableSimulateGps(false);// 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setIsNeedAddress(true);// 可选，是否需要地址信息，默认false 不需要地址信息
        option.setIsNeedLocationDescribe(true);// 可选，是否需要位置描述信息，默认false 不需要位置描述信息
        option.setIsNeedLocationPoiList(true);// 可选，是否需要地点POI信息，默认false 不需要地点POI信息
        option.setNeedDeviceDirect(true);// 可选，默认false 设置是否需要设备方向结果
        option.disableCache(true);// 可选，默认false 禁止启用缓存定位
        return option;
    }

    protected void startLocation() {
        // The isStarted check keeps a repeated onStart from starting the client twice.
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    protected void requestLocation() { // 发起请求定位 返回在线定位结果
        // Requests are ignored until the client is started, and after destoryLocation has cleared
        // it.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        }
    }

    protected void requestOfflineLocation() {// 发起请求离线定位
        // 当手机处于飞行模式或者手机无插入sim卡，则不能触发网络定位，但可以走离线定位
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestOfflineLocation();
        }
    }

    protected void stopLocation() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    protected void destoryLocation() {
        // Nulling the client turns later start, request and stop calls into no-ops. Only
        // initLocation would build a new client.
        if (mLocClient != null) {
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
            mLocClient.unRegisterLocationListener(this);
            mLocClient = null;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (null == location) {
            return;
        }
        // Starts true and is set false for every type except 61, 161 and 66, including unknown
        // types through the default branch.
        boolean isSuccess = true;
        switch (location.getLocType()) {
            case 61:// GPS定位结果
                Log.i("定位结果描述", "GPS定位结果 ，GPS定位结果需要手机打开GPS开关或者设置手机为高精度定位模式，GPS定位结果需要一定的搜星时间才能获得， 连接网络的情况下会加速GPS定位速度");
                break;
            case 161:// 网络定位结果，表示网络定位成功，属于有效的定位结果
                Log.i("定位结果描述", "网络定位结果 ，表示网络定位成功，属于有效的定位结果");
                break;
            case 66:// 离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果
                Log.i("定位结果描述", "离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果");
                break;
            case 167:// server定位失败，没有对应的位置信息
                isSuccess = false;
                Log.i("定位结果描述", "server定位失败，没有对应的位置信息");
                break;
            case 63:// 网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网
                isSuccess = false;
                Log.i("定位结果描述", "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网");
                break;
            case 62:
                // 无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型，
                // 一般关闭飞行模式或者打开wifi就可以再次定位成功
                isSuccess = false;
                Log.i("定位结果描述", "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功");
                break;
            case 65:// 缓存定位结果，目前该功能已经取消，由离线定位来代替
                isSuccess = false;
                Log.i("定位结果描述", "缓存定位结果，目前该功能已经取消，由离线定位来代替");
                break;
            case 67:// 离线定位失败结果
                // ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果
                isSuccess = false;
                Log.i("定位结果描述", "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果");
                break;
            case 68:
                isSuccess = false;
                Log.i("定位结果描述", "离线定位成功结果 ，已取消");
                break;
            case 0:// 无效定位结果，一般由于定位SDK内部逻辑异常时出现
                isSuccess = false;
                Log.i("定位结果描述", "无效定位结果，一般由于定位SDK内部逻辑异常时出现");
                break;
            default:
                // 其他类型均视为定位失败
                isSuccess = false;
                break;
        }
        // Even an accepted type counts as a failure if either coordinate equals Double.MIN_VALUE,
        // which is treated here as "no coordinate".
        if (!isSuccess || location.getLongitude() == Double.MIN_VALUE
                || location.getLatitude() == Double.MIN_VALUE) {
            onLocationFailed();
            return;
        }
        // Only the street is guarded against null; province, city, district and address are stored
        // as returned.
        MyApplication.province = location.getProvince();//省
        MyApplication.city = location.getCity();//城市
        MyApplication.district = location.getDistrict();//区域
        // A missing part counts as empty text.
        MyApplication.street = (location.getStreet() == null ? "" : location.getStreet())
                + (location.getStreetNumber() == null ? "" : location.getStreetNumber());//街道、门牌号
        MyApplication.address = location.getAddrStr();//地址、省市区及门牌号
        MyApplication.latitude = location.getLatitude();// 维度
        MyApplication.longitude = location.getLongitude();// 经度
        // The fix is built twice: this instance is stored for other screens, and a separate
        // instance with the same values goes to the subclass.
        MyApplication.locData = new MyLocationData.Builder()
                .accuracy(location.getRadius()) // accuracy 更新方向信息, 经纬度
                .direction(location.getDirection())//方向 逆时针角度  0 ~ 360
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .satellitesNum(location.getSatelliteNumber())//卫星数目
                .speed(location.getSpeed())//速度 单位：km/h
                .build();
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius()) // accuracy 更新方向信息, 经纬度
                .direction(location.getDirection())//方向 逆时针角度  0 ~ 360
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .satellitesNum(location.getSatelliteNumber())//卫星数目
                .speed(location.getSpeed())//速度 单位：km/h
                .build();
        // Called after the static fields are updated, so the subclass already sees the new values
        // in MyApplication.
        onLocationSuccess(location,locData);
    }

    /**
     * Does nothing by default; subclasses override it to react to a failed fix.
     */
    public void onLocationFailed() {// 定位失败
    }

    public abstract void onLocationSuccess(BDLocation location,MyLocationData locData);// 定位成功

}
