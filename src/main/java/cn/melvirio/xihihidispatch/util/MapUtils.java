/*
 * Checks whether the Baidu or Gaode map app is installed, opens either one for driving directions
 * to a point, and converts Baidu coordinates to the form Gaode's method takes.
 */
package cn.melvirio.xihihidispatch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 调用百度地图、高德地图客户端导航
 */
public class MapUtils {

    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /** 是否安装了百度地图 **/
    public static boolean haveBaiduMap(Context context) {
        return isInstalled(context, BAIDU_PACKAGE);
    }

    /** 是否安装了高德地图 **/
    public static boolean haveGaodeMap(Context context) {
        return isInstalled(context, GAODE_PACKAGE);
    }

    /**
     * Reports installed when the package manager finds the package, and not installed when it
     * throws NameNotFoundException.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图驾车导航到目的地（百度坐标）
     */
    public static void openBaiduMap(Context context, double latitude, double longitude, String address) {
        // The destination is sent as Baidu coordinates (coord_type bd09ll), with a null address
        // sent as an empty name.
        String uri = "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                + "|name:" + Uri.encode(address == null ? "" : address)
                + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(BAIDU_PACKAGE);
        start(context, intent);
    }

    /**
     * 高德地图驾车导航到目的地（高德坐标）
     */
    public static void openGaodeMap(Context context, double latitude, double longitude, String address) {
        // Builds Gaode's route-plan uri with the destination point and encoded name, and this
        // app's package as the source.
        String uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&dlat=" + latitude + "&dlon=" + longitude
                + "&dname=" + Uri.encode(address == null ? "" : address) + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(GAODE_PACKAGE);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs the new-task flag, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Does not check that the app is installed; callers test with haveBaiduMap or haveGaodeMap
        // first.
        context.startActivity(intent);
    }

    /**
     * 百度坐标（BD-09）转高德坐标（GCJ-02），返回 {纬度, 经度}
     */
    public static double[] baidu2AMap(double latitude, double longitude) {
        double xPi = Math.PI * 3000.0 / 180.0;
        // Offsets the point, converts it to polar form, nudges the radius and angle, then converts
        // back, returning latitude from the sine part and longitude from the cosine part.
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
