/*
 * Covers the push alias and notification screen, location-fix handling in MainActivity, and the
 * map and compass helpers, all running on shadowed system services. Fixes arrive either through
 * the shadowed LocationManager and Geocoder or directly through onReceiveLocation, using a
 * BDLocation whose private fields are set by reflection. Results are read from static fields on
 * MyApplication. Because static state outlives a test, each check resets latitude to 0 first.
 */
package cn.melvirio.xihihidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.jpush.JPushTestActivity;
import cn.melvirio.xihihidispatch.map.BMapUtils;
import cn.melvirio.xihihidispatch.map.ZmDirectionListener;
import cn.melvirio.xihihidispatch.ui.third.activity.SettingActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push alias and notification screen; location fix, map helpers and compass. */
@RunWith(AppTestRunner.class)
public class PushLocationTest {

    @Test
    public void aliasSetOnLoginClearedOnExitAndNotificationShown() throws Exception {
        // The push SDK is already initialised when the app starts, before anyone signs in.
        assertTrue(JPushInterface.isInited());
        signIn();
        // After sign-in the alias is "sf_" followed by the stored user_id.
        assertEquals("sf_" + SpUtils.getData(RuntimeEnvironment.getApplication(), "user_id", ""), JPushInterface.getAlias());
        Activity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        ((android.support.v7.widget.RecyclerView) setting.findViewById(R.id.rv_setting_menu)).scrollToPosition(8);
        // The scroll brings the quit row into the list; idling lets the layout run so the button
        // can be found and clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(setting, R.id.tv_quit);
        ShadowDialog.getLatestDialog().findViewById(R.id.af_tv_hint_confirm).performClick();
        // Two seconds of idle lets the posted and delayed logout work finish before the toast and
        // the alias are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowToast.showedToast("退出成功"));
        // Logging out clears the alias.
        assertNull(JPushInterface.getAlias());

        // JPushTestActivity shows the title, the alert and the extras in a single TextView placed
        // under the content view.
        Activity push = start(new Intent(setting, JPushTestActivity.class)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新订单")
                .putExtra(JPushInterface.EXTRA_ALERT, "您有一个新订单")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":1}"));
        TextView text = (TextView) ((android.view.ViewGroup) push.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("推送通知标题 : 新订单\n推送通知内容 : 您有一个新订单\n推送通知扩展信息: {\"id\":1}", text.getText().toString());
    }

    /**
     * Builds the fixed address the shadow geocoder returns. The expected string joins province,
     * city and street, so the district is left out and the street is the thoroughfare plus its
     * number.
     */
    private static Address address() {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setThoroughfare("文三路");
        address.setSubThoroughfare("10号");
        return address;
    }

    @Test
    public void mainScreenPublishesTheFix() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // Seeds a last-known GPS fix and the address lookup; MainActivity turns these into the
        // static location fields.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address()));
        // Zeroing latitude lets the wait below detect a fresh fix.
        MyApplication.latitude = 0;
        start(new Intent(app, MainActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.latitude != 0;
            }
        });
        assertEquals("浙江省杭州市文三路10号", MyApplication.province + MyApplication.city + MyApplication.street);
        assertEquals(120.15, MyApplication.longitude, 1e-9);
        assertEquals(30.28, MyApplication.locData.latitude, 1e-9);
    }

    /**
     * The three private fields of BDLocation are written by reflection, by name. Longitude is
     * always 120.0, and renaming any of these fields in the library breaks this helper.
     */
    private static BDLocation fix(int type, double latitude) throws Exception {
        BDLocation location = new BDLocation();
        String[] names = {"locType", "latitude", "longitude"};
        Object[] values = {type, latitude, 120.0};
        for (int i = 0; i < 3; i++) {
            Field f = BDLocation.class.getDeclaredField(names[i]);
            f.setAccessible(true);
            f.set(location, values[i]);
        }
        return location;
    }

    @Test
    public void onlyTypes61And161And66CountAsAFix() throws Exception {
        signIn();
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Only the first three types should set latitude. The distinct latitudes 20+i reveal which
        // call wrote it.
        int[] types = {61, 161, 66, 62, 63, 65, 67, 68, 167, 0, 505};
        for (int i = 0; i < types.length; i++) {
            MyApplication.latitude = 0;
            main.onReceiveLocation(fix(types[i], 20 + i));
            // For example, type 66 at i=2 must set 22, while type 62 at i=3 must leave 0.
            assertEquals("type " + types[i], i < 3 ? 20 + i : 0, MyApplication.latitude, 1e-9);
        }
        // Even the accepted type 61 is ignored when the latitude is Double.MIN_VALUE, so latitude
        // stays 0.
        main.onReceiveLocation(fix(61, Double.MIN_VALUE));
        assertEquals(0, MyApplication.latitude, 1e-9);
    }

    @Test
    public void mapHelpersAndCompassWorkOnTheirInputs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BaiduMap map = new com.baidu.mapapi.map.MapView(app).getMap();
        // Setting the data also turns on the my-location layer, and the latitude of 30 is stored
        // as given.
        BMapUtils.setMyLocationData(map, new com.baidu.mapapi.map.MyLocationData.Builder().latitude(30).build());
        assertTrue(map.isMyLocationEnabled());
        assertEquals(30, map.getLocationData().latitude, 1e-9);

        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address()));
        final ReverseGeoCodeResult[] got = new ReverseGeoCodeResult[1];
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                got[0] = result;
            }
        });
        // The coordinates are passed as strings, latitude first.
        BMapUtils.searchLatLngToAddress(coder, "30.28", "120.15");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        assertEquals("杭州市", got[0].getAddressDetail().city);
        // A normal result maps to this message.
        assertEquals("检索结果正常返回", BMapUtils.getSearchErrorMsg(got[0]));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added to the shadow manager before the listener is created.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        final int[] degree = {-1};
        ZmDirectionListener compass = new ZmDirectionListener(app);
        compass.setOnDirectionListener(new ZmDirectionListener.OnDirectionListener() {
            @Override
            public void onDirection(int d) {
                degree[0] = d;
            }
        });
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{370.5f, 0, 0}).build());
        // Readings come out as whole degrees with full turns removed: 370.5 is reported as 10, so
        // the fraction is dropped rather than rounded.
        assertEquals(10, degree[0]);
        compass.stop();
        // stop unregisters the listener from the sensor manager.
        assertFalse(shadowOf(sensors).hasListener(compass));
    }
}
