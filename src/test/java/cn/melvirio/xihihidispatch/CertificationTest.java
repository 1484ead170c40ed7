/*
 * Runs the address picker and the certification form against SERVER, with the device location, the
 * geocoder and the date and photo dialogs driven by hand. at() fixes both the last known location
 * and the geocoder's answer, so the picker's address text is known in advance, and waitAddress
 * advances the main looper until that text appears. The full flow submits the form, checks the
 * stored record and the details screen, then marks the record refused and resubmits from the
 * prefilled form. The last test walks the form's checks in the order it reports them.
 */
package cn.melvirio.xihihidispatch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.xihihidispatch.ui.CertificationActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.ACActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.ChooseAddressActivity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static cn.melvirio.xihihidispatch.AppTestRunner.SERVER;
import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Certification, choose address, and the certification's input checks. */
@RunWith(AppTestRunner.class)
public class CertificationTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The host's last known fix is (lat, lng) and its geocoder answers with this district and street. */
    private static void at(double lat, double lng, String district, String street) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        // Only district and street change between calls, so addresses always read 广东省深圳市, then the
        // district, the street and 1号.
        address.setSubLocality(district);
        address.setThoroughfare(street);
        address.setSubThoroughfare("1号");
        ((ShadowGeocoder) Shadow.extract(SDKInitializer.getGeocoder())).setFromLocation(Collections.singletonList(address));
    }

    /** Lets the map's pin animation run until the picker shows this address name. */
    private static void waitAddress(final Activity choose, final String name) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so posted work and animations
            // advance between checks of the address name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return name.equals(text(choose, R.id.tv_address_name));
        });
    }

    @Test
    public void chooseAddressFollowsTheMapAndReturnsThePlace() throws Exception {
        at(22.54, 113.93, "南山区", "科技路");
        Activity choose = start(new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class));
        waitAddress(choose, "广东省深圳市南山区科技路1号");
        MapView map = (MapView) choose.findViewById(R.id.mMapView);
        // The map first centres on the fix given by at(), checked to 1e-9.
        assertEquals(22.54, map.getMap().getMapStatus().target.latitude, 1e-9);

        // The geocoder answer changes before the map moves, so the new centre is geocoded to the
        // 福田区 address; the fix itself stays as before.
        at(22.54, 113.93, "福田区", "深南大道");
        // Moves the map centre to (22.53, 114.05) at zoom 17, which the result intent must return
        // as its latitude and longitude.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(22.53, 114.05), 17f));
        waitAddress(choose, "广东省深圳市福田区深南大道1号");
        click(choose, R.id.tv_choose_address);
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // Province, city and district are returned separately, while address holds the whole line
        // including them.
        assertEquals("广东省/深圳市/福田区/广东省深圳市福田区深南大道1号", result.getStringExtra("province") + "/"
                + result.getStringExtra("city") + "/" + result.getStringExtra("district") + "/" + result.getStringExtra("address"));
        assertEquals(22.53, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.05, result.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void certificationUploadsAndShowsTheData() throws Exception {
        String phone = signIn();
        Activity cert = start(new Intent(RuntimeEnvironment.getApplication(), CertificationActivity.class).putExtra("type", 1));
        type(cert, R.id.et_name, "张三");
        type(cert, R.id.et_id_num, "11010519900520123X");
        type(cert, R.id.et_phone, phone);
        click(cert, R.id.ll_age);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.mDatePicker)).updateDate(1990, 4, 20);
        date.findViewById(R.id.tv_date_confirm).performClick();
        // updateDate counts months from 0, so (1990, 4, 20) reads as 1990-05-20.
        assertEquals("1990-05-20", text(cert, R.id.tv_age));

        at(22.54, 113.93, "南山区", "科技路");
        click(cert, R.id.tv_area);
        Intent ask = shadowOf(cert).getNextStartedActivity();
        Activity choose = start(ask);
        waitAddress(choose, "广东省深圳市南山区科技路1号");
        click(choose, R.id.tv_choose_address);
        shadowOf(cert).receiveResult(ask, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The area line joins province, city and district with the picker's full address, so the
        // prefix appears twice.
        assertEquals("广东省深圳市南山区广东省深圳市南山区科技路1号", text(cert, R.id.tv_area));

        // Each photo slot opens a picker that pickPhoto answers; the retry below expects the front
        // to show id_card1 and the back id_card2.
        click(cert, R.id.iv_fount);
        pickPhoto(cert, true);
        click(cert, R.id.iv_back);
        pickPhoto(cert, false);
        click(cert, R.id.tv_submit);
        // Waits for the form to finish, which the checks below need before they read the server's
        // record.
        waitFor(cert::isFinishing);

        JSONObject info = SERVER.user(phone).getJSONObject("cert");
        // A fresh submission leaves status 1; the refusal below sets 2.
        assertEquals(1, info.getIntValue("status"));
        assertEquals("1990-05-20", info.getString("birthday"));
        // Latitude 22.54 from the picker is stored as text with ten decimals.
        assertEquals("22.5400000000", info.getString("lag"));
        // The details screen gets the stored record as JSON, so it shows what the server kept.
        Activity ac = start(new Intent(cert, ACActivity.class).putExtra("json", info.toJSONString()));
        assertEquals("张三/11010519900520123X/" + phone, text(ac, R.id.tv_name) + "/" + text(ac, R.id.tv_id_card_num) + "/" + text(ac, R.id.tv_phone));
        assertEquals("广东省深圳市南山区广东省深圳市南山区科技路1号", text(ac, R.id.tv_area));
        // The age is not fixed here; the screen must show the server's age value followed by 岁.
        assertEquals(info.getString("age") + "岁", text(ac, R.id.tv_age));

        // refused: the retry opens the form filled with the submitted data and photos
        SERVER.setCertStatus(phone, 2, "照片不清晰");
        // The retry form is opened with the refused record, now at status 2, as its json extra.
        final Activity again = start(new Intent(cert, CertificationActivity.class).putExtra("json", SERVER.user(phone).getJSONObject("cert").toJSONString()));
        assertEquals(phone, text(again, R.id.et_phone));
        // The photos appear later, so the test polls until each slot shows its drawable.
        waitFor(() -> showsBitmap((ImageView) again.findViewById(R.id.iv_back), R.drawable.id_card2)
                && showsBitmap((ImageView) again.findViewById(R.id.iv_fount), R.drawable.id_card1));
        click(again, R.id.ll_age);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_confirm).performClick();
        click(again, R.id.tv_submit);
        waitFor(again::isFinishing);
        // Resubmitting puts the record back to status 1.
        assertEquals(1, SERVER.user(phone).getJSONObject("cert").getIntValue("status"));
    }

    @Test
    public void certificationChecksItsInput() throws Exception {
        signIn();
        Activity cert = start(new Intent(RuntimeEnvironment.getApplication(), CertificationActivity.class).putExtra("type", 1));
        // Each row holds name, ID number, phone and the toast expected on submit; the rows add one
        // valid field at a time, so they follow the order of the form's checks.
        String[][] steps = {
                {"", "", "", "请输入真实姓名!"},
                {"张三", "", "", "请输入身份证号!"},
                {"张三", "11010519900520123", "", "请输入正确的身份证号!"},
                {"张三", "11010519900520123X", "", "请输入手机号!"},
                {"张三", "11010519900520123X", "13900000000", "请选择年龄!"},
        };
        for (String[] step : steps) {
            type(cert, R.id.et_name, step[0]);
            type(cert, R.id.et_id_num, step[1]);
            type(cert, R.id.et_phone, step[2]);
            click(cert, R.id.tv_submit);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // A phone of 13900000000 was refused only for the missing age, so the age is set first and
        // then the short phone is tried.
        click(cert, R.id.ll_age);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_confirm).performClick();
        type(cert, R.id.et_phone, "12345");
        click(cert, R.id.tv_submit);
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(cert, R.id.et_phone, "13900000000");
        click(cert, R.id.tv_submit);
        assertEquals("请上传身份证正面照片!", ShadowToast.getTextOfLatestToast());
        click(cert, R.id.iv_fount);
        pickPhoto(cert, false);
        click(cert, R.id.tv_submit);
        assertEquals("请上传身份证反面照片!", ShadowToast.getTextOfLatestToast());
        // No failed check may close the form.
        assertFalse(cert.isFinishing());
    }
}
