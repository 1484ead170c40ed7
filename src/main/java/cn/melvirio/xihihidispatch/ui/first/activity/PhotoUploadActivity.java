/*
 * Lets the user take or pick vehicle photos for one order and upload them in a single multipart
 * request. The order id and a type string come from the intent. PhotoPickerGridView handles
 * picking, asking for storage and camera permission before it opens the picker, and selections
 * return through onActivityResult under request code 2. The confirm button checks the photo count,
 * sends the files with userId, orderId and type, and on success posts an OrderListEvent on the bus
 * and closes the screen.
 */
package cn.melvirio.xihihidispatch.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.event.OrderListEvent;
import cn.melvirio.xihihidispatch.net.API;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;

/**
 * 拍照上传
 */
public class PhotoUploadActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_intro;
    private PhotoPickerGridView mPhotoPickerGridView;
    private TextView tv_confirm;

    /**
     * Both come from string extras and are sent as the "orderId" and "type" upload parameters.
     */
    private String id, type;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            // Either extra missing or empty closes the screen, since the upload needs both.
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle("拍照上传")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_photo_upload);
    }

    @Override
    public void initView() {
        super.initView();
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The first part is plain text and the appended list of the four required shots is shown
        // in the theme color.
        tv_intro.setText(SpannableStringUtils.getBuilder("请依次上传\t")
                .append("\t车头，主驾驶，副驾驶，车尾照片")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).create());
        mPhotoPickerGridView.setCamera(true);// 支持拍照
        // Combined with the minimum of 4 checked in uploadImage, a valid upload holds 4 to 6
        // photos.
        mPhotoPickerGridView.setMax(6);// 最多上传图片数量
        mPhotoPickerGridView.setToBase64(false);// 图片不转base64
        mPhotoPickerGridView.setDefaultAddRes(R.drawable.upload_gray);// 添加图片的默认显示图片
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {

            @Override
            public void loadImage(String path, ImageView imageView) {
                AfApplication.imageLoader.loadImage(path, imageView);
            }

            @Override
            public void onClickAddPic() {
                // 点击事件  判断权限并打开系统相册
                String[] mPermissionList = new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA"
                };
                // The picker opens only when both permissions are granted; a refusal of either
                // shows a toast and nothing opens.
                requestPermissions(mPermissionList, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        mPhotoPickerGridView.uploadPics();
                    }

                    @Override
                    public void onDenied(String permission) {
                        AtyUtils.showShort(mActivity, "请开启相册权限", false);
                    }
                });
            }

            @Override
            public int getRequestCode() {
                // Must equal the request code checked in onActivityResult, or picked photos are
                // never added to the grid.
                return 2;// 图片选取库requestCode
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled pick or null data is ignored, and the grid keeps
        // its current photos.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // 获取图片选取库结果
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            // 添加选中图片
            mPhotoPickerGridView.addPhotos(paths);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:// 上传图片
                uploadImage();
                break;
        }
    }

    private void uploadImage() {
        // Handles the empty grid first, so no selection gets its own message instead of the
        // four-photo one.
        if (mPhotoPickerGridView.getPhotoSize() == 0) {
            AtyUtils.showShort(mActivity, "请选择图片", false);
            return;
        }
        List<File> files = new ArrayList<>();
        for (int i = 0; i < mPhotoPickerGridView.getPhotoPaths().size(); i++) {
            File file = new File(mPhotoPickerGridView.getPhotoPaths().get(i));
            files.add(file);
        }
        // For example, 3 selected photos show the minimum-count toast and no request is sent.
        if (files.size() < 4) {
            AtyUtils.showShort(mActivity, "至少上传 4 张图片", false);
            return;
        }
        showLoading("正在上传图片...");
        // The parameter map starts from userId; orderId and type are added to it, and all of them
        // go with the files.
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("orderId", id);
        params.put("type", type);
        // Sends every selected file under the form field "files", together with the parameter map.
        ZmUploadRequest uploadRequest = new ZmUploadRequest(API.uploadImage,
                new VolleyErrorListener(this, "车辆照片上传"),
                new VolleySuccessListener(this, "车辆照片上传", 3) {
                    // finish is called here and in initIntent only, so after a failed upload the
                    // screen stays open with the selection kept.
                    @Override
                    public void onSuccessResponse(String result) {
                        // 刷新列表
                        BusProvider.getInstance().post(new OrderListEvent(1));
                        finish();
                    }
                },
                "files", files, params);
        // Hands the built request to the shared ZmVolley queue.
        ZmVolley.request(uploadRequest);
    }

}
