/*
 * Collects a worker's certification details (name, ID number, phone, birth date, area with
 * coordinates, and front and back ID-card photos) and uploads them in one multipart request. The
 * launching intent's "type" extra sets page and its "json" extra fills data. Page 1 wires every
 * input for a fresh entry, while page -1 with parsed data prefills the form and lets data.status
 * decide what stays editable. Photos come through the base image flow: a picked image is cropped
 * at 300:195, and the cropped bitmap is routed by type to the front or back view and written to a
 * file. The date picker reports back through onCallback with index 3, and the area picker returns
 * through onActivityResult with request code 2.
 */
package cn.melvirio.xihihidispatch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseImageActivity;
import cn.melvirio.xihihidispatch.bean.CertificationInfo;
import cn.melvirio.xihihidispatch.event.UserInfoEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.ui.third.activity.ChooseAddressActivity;
import cn.melvirio.xihihidispatch.widget.DatePickerDialog;
import cn.melvirio.xihihidispatch.widget.DotStepView;
import zm.http.volley.request.ZmUploadRequest;

import com.alibaba.fastjson.JSON;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.imageloader.LoadingBitmapListener;

//师傅认证
public class CertificationActivity extends BaseImageActivity implements View.OnClickListener, OnCallbackListener {

    private DotStepView mDotStepView;
    private EditText et_name;
    private EditText et_id_num;
    private TextView et_phone;
    private LinearLayout ll_age;

    private TextView tv_age;
    private TextView tv_area;
    private ImageView iv_fount;
    private ImageView iv_back;
    private TextView tv_submit;

    private CertificationInfo data;

    private String birthday;//生日
    /**
     * Value of the intent's "type" extra, or -1 when it is absent. 1 activates every input in
     * initView, and -1 allows the prefill in initData.
     */
    private int page;
    /**
     * Side the next photo belongs to, 1 for front and 2 for back. It is set before dialogUpload
     * opens and read later in getImageBitmap(Bitmap), because the cropped bitmap comes back
     * without saying which side it is.
     */
    private int type;
    /**
     * File submitted as the front card. It comes from a cropped picture or, when prefilling, from
     * the downloaded image, and it must exist on disk for submit to pass.
     */
    private File fileFount;
    private File fileBack;
    private DatePickerDialog datePickerDialog;
    /**
     * Filled only by the area picker result, where a missing extra gives 0. Both are sent as
     * ten-decimal strings.
     */
    private double longitude;
    private double latitude;
    
    /**
     * Parallel lists: filesParams[i] is the form field name for files[i]. They are reused on every
     * submit, so they are cleared before refilling.
     */
    private List<String> filesParams;
    private List<File> files;

    @Override
    public void initIntent(Intent intent) {
        // A missing extra yields -1, which is the prefill mode that initData checks.
        page = intent.getIntExtra("type", -1);
        String jsonData = intent.getStringExtra("json");
        data = JSON.parseObject(jsonData, CertificationInfo.class);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("师傅认证").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_certification);
    }

    @Override
    public void initView() {
        super.initView();
        mDotStepView = (DotStepView) findViewById(R.id.mDotStepView);
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_num = (EditText) findViewById(R.id.et_id_num);
        et_phone = (TextView) findViewById(R.id.et_phone);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_area = (TextView) findViewById(R.id.tv_area);
        iv_fount = (ImageView) findViewById(R.id.iv_fount);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // The back-photo view gets its listener in every mode. The other inputs get theirs here
        // only for page 1, or later in setData for status 0 or 2.
        iv_back.setOnClickListener(this);

        if (page == 1) {
            tv_area.setOnClickListener(this);
            iv_fount.setOnClickListener(this);
            iv_back.setOnClickListener(this);
            tv_submit.setOnClickListener(this);
            ll_age.setOnClickListener(this);
        }

        filesParams = new ArrayList<>();
        files = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                // Request code 2 matches the case in onActivityResult that reads the address
                // extras.
                startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class), 2);
                break;
            case R.id.iv_fount:
                type = 1;
                dialogUpload.showDialog();
                break;
            case R.id.iv_back:
                type = 2;
                dialogUpload.showDialog();
                break;
            case R.id.ll_age:
                // The dialog is built once, with callback index 3 and a range from 1950-10-1 to
                // today. Later clicks reuse it, so the range's end stays at the date of the first
                // open.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(mActivity, this, 3);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String endTime = sdf.format(new Date());
                    datePickerDialog.initData("1950-10-1", endTime);
                    datePickerDialog.showDatePickerDialog("选择出生时间", endTime);
                } else {
                    datePickerDialog.showDialog();
                }

                break;
            case R.id.tv_submit:
                uploadCertificationInfo();
                break;
        }
    }

    @Override
    public void initData() {
        // Prefill happens only when the activity was launched without a "type" extra and the JSON
        // produced an object.
        if (page == -1 && data != null) {
            setData();
        }
    }

    private void setData() {
        et_name.setText(data.name);
        et_id_num.setText(data.idCard);
        et_phone.setText(data.phone);
        tv_area.setText(data.quyu);
        // Appending "" turns a null URL into the text "null". A successful download is converted
        // to a file, so an unchanged photo still passes the existence check at submit.
        MyApplication.imageLoader.loadImage(data.cardImgZ + "", iv_fount, R.drawable.id_card1, new LoadingBitmapListener() {
            @Override
            public void loadingBitmapSuccess(Bitmap bitmap) {
                fileFount = bitmapToFile(bitmap);
            }

            @Override
            public void loadingBitmapFailed() {

            }
        });
        MyApplication.imageLoader.loadImage(data.cardImgF + "", iv_back, R.drawable.id_card2, new LoadingBitmapListener() {
            @Override
            public void loadingBitmapSuccess(Bitmap bitmap) {
                fileBack = bitmapToFile(bitmap);
            }

            @Override
            public void loadingBitmapFailed() {

            }
        });
        // Status 0 or 2 reopens the inputs for editing. Status 1 or 3 locks the text fields, hides
        // submit and sets the step view to 2 or 3. Any other value keeps only the listeners set in
        // initView.
        switch (data.status) {
            case 0:
            case 2:
                tv_area.setOnClickListener(this);
                iv_fount.setOnClickListener(this);
                tv_submit.setOnClickListener(this);
                ll_age.setOnClickListener(this);
                break;
            case 1:
                et_name.setEnabled(false);
                et_id_num.setEnabled(false);
                et_phone.setEnabled(false);
                mDotStepView.setStepStyle(2);
                tv_submit.setVisibility(View.GONE);
                break;
            case 3:
                et_name.setEnabled(false);
                et_id_num.setEnabled(false);
                et_phone.setEnabled(false);
                mDotStepView.setStepStyle(3);
                tv_submit.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void getImageBitmap(Uri uri, String path, Bitmap mBitmap) {
        // The picked image is not used directly. It goes to the cropper at a 300:195 aspect, and
        // the cropped result arrives in onActivityResult.
        CropImage.activity(uri).setAspectRatio(300, 195).start(this);
    }

    @Override
    public void getImageBitmap(Bitmap mBitmap) {
        // A null bitmap is ignored, and a type other than 1 or 2 changes nothing.
        if (mBitmap != null) {
            if (type == 1) {
                iv_fount.setImageBitmap(mBitmap);
                fileFount = bitmapToFile(mBitmap);
            }
            if (type == 2) {
                iv_back.setImageBitmap(mBitmap);
                fileBack = bitmapToFile(mBitmap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is checked apart from resultCode. A null result or a null URI skips it,
        // so nothing is assigned.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null) {
                Uri resultUri = result.getUri();
                if (resultUri != null) {
                    getImageBitmap(uriToBitmap(resultUri));
                }
            }
        }

        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("district");
                    String address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    // The four parts are joined with no separator, and this text is later sent as
                    // "adress".
                    tv_area.setText(province + city + district + address);
                    break;
            }
        }
    }

    /**
     * 提交申请材料
     */
    public void uploadCertificationInfo() {
        // Checks run in this order and stop at the first failure with a toast: name, ID present,
        // ID exactly 18 characters, phone present, birthday chosen, phone format, front file, back
        // file.
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, "请输入真实姓名!", false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_id_num)) {
            AtyUtils.showShort(mActivity, "请输入身份证号!", false);
            return;
        }
        if (AtyUtils.getText(et_id_num).length() != 18) {
            AtyUtils.showShort(mActivity, "请输入正确的身份证号!", false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号!", false);
            return;
        }
        // Only onCallback sets birthday, so even a prefilled form needs a date picked before it
        // can be submitted.
        if (TextUtils.isEmpty(birthday)) {
            AtyUtils.showShort(mActivity, "请选择年龄!", false);
            return;
        }
        if (!AtyUtils.isMobile(AtyUtils.getText(et_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号!", false);
            return;
        }
        if (fileFount == null || !fileFount.exists()) {
            AtyUtils.showShort(mActivity, "请上传身份证正面照片!", false);
            return;
        }
        if (fileBack == null || !fileBack.exists()) {
            AtyUtils.showShort(mActivity, "请上传身份证反面照片!", false);
            return;
        }
        
        // Names pair with files by position: "cardZm" with the front file and "cardFm" with the
        // back file.
        filesParams.clear();
        filesParams.add("cardZm");
        filesParams.add("cardFm");
        
        files.clear();
        files.add(fileFount);
        files.add(fileBack);
		
        showLoading("正在上传资料...");
        // Phone and ID number are AES-encoded before sending, and the other fields go as plain
        // text.
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("phone", AESUtils.encode(AtyUtils.getText(et_phone)));
        params.put("birthday", birthday);
        params.put("adress", AtyUtils.getText(tv_area));
        params.put("trueName", AtyUtils.getText(et_name));
        params.put("iDCard", AESUtils.encode(AtyUtils.getText(et_id_num)));
        params.put("lng", get10Point(longitude));
        params.put("lag", get10Point(latitude));
        ZmUploadRequest request = new ZmUploadRequest(API.URL + "subRenZhengInfo", new VolleyErrorListener(this,"师傅认证"), new VolleySuccessListener(this,"师傅认证", 3) {
            @Override
            public void onSuccessResponse(String result) {
                // On success, pages -1 and 1 post UserInfoEvent(1), and the screen then closes in
                // every case.
                if (page == -1||page==1) {
                    BusProvider.getInstance().post(new UserInfoEvent(1));
                }
                finish();
            }
        }, filesParams, files, params);

        ZmVolley.request(request);
    }

    /**
     * The pattern "#.0000000000" always writes ten fraction digits but can drop a zero integer
     * part, so a leading "0" is restored. For example, 0.5 formats as ".5000000000" and becomes
     * "0.5000000000", while 116.4 gives "116.4000000000" unchanged.
     */
    public static String get10Point(double num) {
        DecimalFormat df = new DecimalFormat("#.0000000000");
        String result = df.format(num);
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        return result;
    }

	@Override
	public void onCallback(int index, Object... objects) {
		// Index 3 is the code handed to DatePickerDialog. objects[0] is the chosen date string,
		// which is stored for submit and shown.
		if (index == 3) {
			birthday = (String) objects[0];
            tv_age.setText(birthday);
		}
	}
}
