/*
 * Bottom dialog that opens a destination in the Baidu or Gaode map app. Call showChooseMapDialog
 * to set the coordinates and address before the dialog shows. onClick then passes them to
 * MapUtils, running them through baidu2AMap first for Gaode only. If the chosen app is missing, it
 * shows a toast instead. Every click, cancel included, ends by dismissing the dialog.
 */
package cn.melvirio.xihihidispatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.util.MapUtils;

/**
 * 选择地图导航弹窗
 */
public class ChooseMapDialog extends BaseDialog {

    private TextView tv_baidu_map, tv_gaode_map;
    private TextView tv_dialog_cancel;
    /**
     * The Baidu branch passes latitude and longitude unchanged. The Gaode branch first runs them
     * through baidu2AMap.
     */
    private double latitude;
    private double longitude;
    private String address = "";

    public ChooseMapDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_choose_map, null);
        tv_baidu_map = (TextView) view.findViewById(R.id.tv_baidu_map);
        tv_gaode_map = (TextView) view.findViewById(R.id.tv_gaode_map);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_baidu_map.setOnClickListener(this);
        tv_gaode_map.setOnClickListener(this);
        tv_dialog_cancel.setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    public void showChooseMapDialog(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gaode_map:
                if(MapUtils.haveGaodeMap(context)){
                    // gaode[0] is passed as latitude and gaode[1] as longitude, in the same order
                    // baidu2AMap received them.
                    double [] gaode = MapUtils.baidu2AMap(latitude,longitude);
                    MapUtils.openGaodeMap(context,gaode[0], gaode[1], address);
                }else {
                    AtyUtils.showShort(context, "你还没有安装高德地图客户端哦..", false);
                }
                break;
            case R.id.tv_baidu_map:
                if(MapUtils.haveBaiduMap(context)){
                    MapUtils.openBaiduMap(context,latitude, longitude, address);
                }else {
                    AtyUtils.showShort(context, "你还没有安装百度地图客户端哦..", false);
                }
                break;
        }
        // Runs after every branch, so the cancel button and any other id need no case of their
        // own.
        dismissDialog();
    }

}
