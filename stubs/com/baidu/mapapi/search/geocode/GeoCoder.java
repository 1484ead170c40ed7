package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's geocoder, in place of Baidu's search server: each request is
 * handed on to the host's android.location.Geocoder that SDKInitializer made, and the answer goes to
 * the listener on the main thread: NO_ERROR with the address found, RESULT_NOT_FOUND when the host's
 * geocoder finds nothing or is missing, NETWORK_ERROR when it fails, or PERMISSION_UNFINISHED before
 * SDKInitializer.initialize.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = reverse(point);
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null) {
            return false;
        }
        // Unlike Baidu's search, which takes the city and the address as separate fields, this
        // stub joins them with no separator into one query for the host geocoder, so city
        // "Beijing" and address "Haidian" become "BeijingHaidian"; a null city adds nothing.
        final String query = (option.city == null ? "" : option.city) + option.address;
        handler.post(new Runnable() {
            @Override
            public void run() {
                GeoCodeResult result = forward(query);
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private ReverseGeoCodeResult reverse(LatLng point) {
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        Geocoder geocoder = SDKInitializer.getGeocoder();
        if (geocoder == null) {
            return new ReverseGeoCodeResult(ERRORNO.PERMISSION_UNFINISHED, detail, "", point);
        }
        if (!Geocoder.isPresent()) {
            return new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, detail, "", point);
        }
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
        } catch (IOException e) {
            return new ReverseGeoCodeResult(ERRORNO.NETWORK_ERROR, detail, "", point);
        } catch (IllegalArgumentException e) {
            return new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, detail, "", point);
        }
        if (addresses == null || addresses.isEmpty()) {
            return new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, detail, "", point);
        }
        Address address = addresses.get(0);
        detail.province = text(address.getAdminArea());
        detail.city = text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        detail.district = text(address.getSubLocality());
        detail.street = text(address.getThoroughfare());
        detail.streetNumber = text(address.getSubThoroughfare());
        // The whole address is the host's first address line, or, when the host address has no
        // lines, the parts joined with no separators, with empty strings for the parts it lacks.
        String line = address.getMaxAddressLineIndex() >= 0 ? text(address.getAddressLine(0))
                : detail.province + detail.city + detail.district + detail.street + detail.streetNumber;
        return new ReverseGeoCodeResult(ERRORNO.NO_ERROR, detail, line, point);
    }

    private GeoCodeResult forward(String query) {
        Geocoder geocoder = SDKInitializer.getGeocoder();
        if (geocoder == null) {
            return new GeoCodeResult(ERRORNO.PERMISSION_UNFINISHED, null, query);
        }
        if (!Geocoder.isPresent()) {
            return new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, query);
        }
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocationName(query, 1);
        } catch (IOException e) {
            return new GeoCodeResult(ERRORNO.NETWORK_ERROR, null, query);
        } catch (IllegalArgumentException e) {
            return new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, query);
        }
        if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude()) {
            return new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, query);
        }
        Address address = addresses.get(0);
        return new GeoCodeResult(ERRORNO.NO_ERROR, new LatLng(address.getLatitude(), address.getLongitude()), query);
    }

    /** Drops the listener: answers still on their way go nowhere. */
    public void destroy() {
        listener = null;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
