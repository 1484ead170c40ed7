/*
 * Collects a feedback title, details and up to nine photos, then uploads them in one multipart
 * request. The photo grid asks for storage and camera permission when its add button is tapped.
 * The picker result comes back through onActivityResult under request code 2, which must match
 * getRequestCode, and is added to the grid. Submitting checks the three inputs, turns the grid's
 * paths into File objects and posts them with the text fields; on success the loading dialog
 * closes and the activity finishes.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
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
import cn.melvirio.xihihidispatch.net.API;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_title, et_details;// 反馈标题和反馈详情
    private PhotoPickerGridView mPhotoPickerGridView;// 图片选择
    private TextView tv_confirm;// 提交

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("意见反馈")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle bundle) {
        setContent(R.layout.activity_feedback);
    }

    @Override
    public void initView() {
        super.initView();
        et_title = (EditText) findViewById(R.id.et_title);
        et_details = (EditText) findViewById(R.id.et_details);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // Only the submit view is wired to this listener, and onClick ignores every other id.
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:// 提交
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Grid setup: camera entry on, at most nine photos, and photos kept as file paths rather
        // than Base64.
        mPhotoPickerGridView.setCamera(true);
        mPhotoPickerGridView.setMax(9);
        mPhotoPickerGridView.setToBase64(false);
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {
            @Override
            public void loadImage(String path, ImageView imageView) {
                MyApplication.imageLoader.loadImage(path, imageView);
            }

            @Override
            public void onClickAddPic() {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                // When permission is granted the grid's uploadPics is called. A denial shows the
                // album-permission toast and adds nothing.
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

            // Must equal the request code checked in onActivityResult, or picked photos are never
            // added to the grid.
            @Override
            public int getRequestCode() {
                return 2;
            }

            @Override
            public boolean isUploadSelf() {
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. The selected paths are read from
        // the "select_result" extra.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> files = data.getStringArrayListExtra("select_result");
            mPhotoPickerGridView.addPhotos(files);
        }
    }

    // 提交意见反馈
    private void submitFeedback() {
        // Checks run in order and stop at the first failure: title, then details, then at least
        // one photo.
        if (AtyUtils.isTextEmpty(et_title)) {
            AtyUtils.showShort(mActivity, "请输入反馈标题", false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_details)) {
            AtyUtils.showShort(mActivity, "请输入反馈内容", false);
            return;
        }
        if (mPhotoPickerGridView.getPhotoSize() == 0) {
            AtyUtils.showShort(mActivity, "请选择图片", false);
            return;
        }
        List<File> files = new ArrayList<>();
        // Each stored path becomes a File; whether that file exists is not checked here.
        for (int i = 0; i < mPhotoPickerGridView.getPhotoPaths().size(); i++) {
            files.add(new File(mPhotoPickerGridView.getPhotoPaths().get(i)));
        }

        showLoading("正在提交意见反馈...");
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("title", AtyUtils.getText(et_title));
        params.put("content", AtyUtils.getText(et_details));
        // Uploads the files under the part name "files", with userId, title and content as form
        // fields. On success the loading dialog closes and the page is left.
        ZmUploadRequest uploadRequest = new ZmUploadRequest(API.saveFeedBack,
                new VolleyErrorListener(this, "意见反馈"),
                new VolleySuccessListener(this, "意见反馈", 3) {
                    @Override
                    public void onSuccessResponse(String response) {
                        dismissLoading();
                        finish();
                    }
                }, "files", files, params);
        ZmVolley.request(uploadRequest);
    }
}
