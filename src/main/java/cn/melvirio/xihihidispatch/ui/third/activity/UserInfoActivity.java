/*
 * Shows the user's profile from a JSON intent extra and lets them change the avatar and nickname,
 * then sends both in one multipart upload. initIntent parses the profile, initView binds the
 * views, and initData fills them in. The avatar bitmap that loads is also written to the shared
 * `file` field. Picking a new picture goes through the upload dialog, then a square crop, then
 * onActivityResult, and the result replaces `file`. Saving needs `file` to exist on disk; on
 * success it posts a UserInfoEvent and closes the screen.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseImageActivity;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.event.UserInfoEvent;
import cn.melvirio.xihihidispatch.net.API;

import com.alibaba.fastjson.JSON;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;
import zm.imageloader.LoadingBitmapListener;

public class UserInfoActivity extends BaseImageActivity implements View.OnClickListener {
    /**
     * Parsed from the "userInfo" extra; when this is null, initData leaves every field empty.
     */
    private UserInfo user;
    /**
     * Image that saveHeadImg uploads. It is first set from the loaded current avatar and then
     * replaced by each cropped pick, so saving without picking re-uploads the current avatar.
     */
    private File file;

    @Override
    public void initIntent(Intent intent) {
        String userInfo = intent.getStringExtra("userInfo");
        if (TextUtils.isEmpty(userInfo)) {
            finish();
        }
        user = JSON.parseObject(userInfo, UserInfo.class);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("个人资料")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_info);
    }

    /**
     * initData writes into these views, so initView has to bind them before it runs.
     */
    private ImageView iv_user_avatar;
    private EditText et_user_name;
    private TextView tv_user_area;
    private TextView tv_user_phone;
    private TextView tv_save;

    @Override
    public void initView() {
        super.initView();
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        tv_user_area = (TextView) findViewById(R.id.tv_user_area);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_save = (TextView) findViewById(R.id.tv_save);

        iv_user_avatar.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_avatar:// 获取图片
                // The chosen image comes back through getImageBitmap(Uri, String, Bitmap) below.
                dialogUpload.showDialog();
                break;
            case R.id.tv_save:// 保存
                saveHeadImg();
                break;
        }
    }

    @Override
    public void initData() {
        if (user != null) {
            // Concatenating with "" turns a null headImage into the text "null" instead of passing
            // null to the loader. If loading fails, `file` keeps whatever value it had before.
            MyApplication.imageLoader.loadImage("" + user.headImage, iv_user_avatar, R.drawable.default_avatar, new LoadingBitmapListener() {
                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    file = bitmapToFile(bitmap);
                }

                @Override
                public void loadingBitmapFailed() {

                }
            });
            et_user_name.setText(user.nickName);
            tv_user_area.setText(user.quyu);
            tv_user_phone.setText(user.phone);
        }
    }

    /**
     * The picked image is not used as is. Its Uri is sent to the cropper with a 1:1 aspect ratio,
     * and the result arrives in onActivityResult.
     */
    @Override
    public void getImageBitmap(Uri uri, String path, Bitmap bitmap) {
        CropImage.activity(uri)
                .setAspectRatio(1, 1)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super handles the other request codes first; this block only takes crop results.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {// 裁剪图片
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled or failed crop gives no Uri and is ignored, so the previous image stays.
            if (result != null && result.getUri() != null) {
                // The cropped Uri is turned into a bitmap and sent through the one-argument
                // getImageBitmap, which updates both the preview and `file`.
                getImageBitmap(uriToBitmap(result.getUri()));
            }
        }
    }

    @Override
    public void getImageBitmap(Bitmap bitmap) {
        // A null bitmap changes nothing, so the last good image is still the one that gets saved.
        if (bitmap == null) return;
        if (iv_user_avatar != null) {
            iv_user_avatar.setImageBitmap(bitmap);
        }
        file = bitmapToFile(bitmap);
    }

    private void saveHeadImg() {
        if (file != null && file.exists()) {
            showLoading("正在上传资料...");

            // The form carries userId and the nickname typed in the edit box. The image goes as
            // the "headImage" part of the same request.
            Map<String, String> params = API.getParams("userId", API.getUserId());
            params.put("nickName", AtyUtils.getText(et_user_name));

            ZmUploadRequest request = new ZmUploadRequest(API.headImg,
                    new VolleyErrorListener(this, "上传头像"),
                    new VolleySuccessListener(this, "上传头像", 0x03) {
                        @Override
                        public void onSuccessResponse(String response) {
                            dismissLoading();
                            // Subscribers on the bus get this event and can reload the profile.
                            // Loading is dismissed here only on success.
                            BusProvider.getInstance().post(new UserInfoEvent(1));
                            finish();
                        }
                    }, "headImage", file, params);
            ZmVolley.request(request);
        } else {
            AtyUtils.showShort(mActivity, "请重新选择图片!", false);
        }
    }
}
