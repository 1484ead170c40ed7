/*
 * Collects an appeal for the record named by the "id" extra: a text description plus up to four
 * photos chosen through PhotoPickerGridView, uploaded in one multipart request. Once camera and
 * storage permissions are granted, the picker opens its selection screen with request code 2.
 * onActivityResult then adds the returned paths to the grid. submit reads those paths, sends them
 * as files with the user id, record id and text, and on success posts an AppealEvent and closes.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.event.AppealEvent;
import cn.melvirio.xihihidispatch.net.API;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;

public class AppealActivity extends BaseActivity {
    private String id;

    @Override
    public void initIntent(final Intent intent) {
        // The id is sent as compId in submit. Without it the screen closes.
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我要申诉")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        setContent(R.layout.activity_appeal);
    }

    private EditText et_content;
    private PhotoPickerGridView mPhotoPickerGridView;
    private TextView tv_confirm;

    @Override
    public void initView() {
        super.initView();
        et_content = (EditText) findViewById(R.id.et_content);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
        // Camera capture is allowed and at most four photos can be added. Base64 conversion is
        // off, and submit reads the grid's entries as file paths.
        mPhotoPickerGridView.setCamera(true);
        mPhotoPickerGridView.setMax(4);
        mPhotoPickerGridView.setToBase64(false);
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {

            @Override
            public int getRequestCode() {
                // This code must match the case in onActivityResult, which is where the picked
                // images come back.
                return 2; // 图片选择回调
            }

            @Override
            public void loadImage(String path, ImageView pic) {
                MyApplication.imageLoader.loadImage(path, pic);
            }

            @Override
            public void onClickAddPic() {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // Both permissions are requested together. Only onGranted starts the picker, and a
                // denial shows a toast asking the user to enable album access.
                requestPermissions(permissions, new PermissionsResultAction() {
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
            public boolean isUploadSelf() {
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // A cancelled pick or missing data adds nothing. Otherwise the paths under
                // "select_result" are added to the grid.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    mPhotoPickerGridView.addPhotos(images);
                }
                break;
        }
    }

    private void submit() {
        // At least one photo is required. The description is sent as typed, even when it is empty.
        if (mPhotoPickerGridView.getPhotoSize() == 0) {
            AtyUtils.showShort(mActivity, "请选择图片", false);
            return;
        }
        List<File> files = new ArrayList<>();
        // Each selected path becomes a File for the upload, so every path must point to a local
        // file.
        for (int i = 0; i < mPhotoPickerGridView.getPhotoPaths().size(); i++) {
            files.add(new File(mPhotoPickerGridView.getPhotoPaths().get(i)));
        }

        // The loading indicator is cleared in the success callback before the screen closes.
        showLoading("正在提交申诉...");
        Map<String, String> map = API.getParams("userId", API.getUserId());
        map.put("compId", id);
        map.put("content", AtyUtils.getText(et_content));
        // The photos go out as multipart parts under the field name comShifuImage. userId, compId
        // and content go as plain form fields.
        ZmUploadRequest submitRequest = new ZmUploadRequest(API.appeal, new VolleyErrorListener(this, "提交申诉"), new VolleySuccessListener(this, "提交申诉", 3) {
            @Override
            public void onSuccessResponse(final String response) {
                dismissLoading();
                // AppealEvent(1) is posted on the bus before finishing, so subscribers can react
                // to the new appeal.
                BusProvider.getInstance().post(new AppealEvent(1));
                AppealActivity.this.finish();
            }
        }, "comShifuImage", files, map);
        ZmVolley.request(submitRequest);
    }

}
