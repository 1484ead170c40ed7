/*
 * Lets a screen obtain a photo from the camera or the gallery and hands the result to the subclass
 * as a uri, a file path and a scaled-down bitmap. The bottom dialog starts either openCamera or
 * openAlbum, and each one asks for camera and storage permission before firing its intent.
 * onActivityResult sorts the reply by request code, turns it into a bitmap with uriToBitmap (or
 * bitmapToFile when only a thumbnail came back) and calls the abstract getImageBitmap. cameraFile
 * and cameraUri carry the photo target from openCamera to onActivityResult.
 */
package cn.melvirio.xihihidispatch.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 需要选取图片的页面：dialogUpload 让用户选择拍照或相册，取到的图片经 getImageBitmap(uri, path, bitmap)
 * 交给子类（子类通常再去裁剪，裁剪结果用 uriToBitmap 转成图片后调用 getImageBitmap(bitmap)）。
 */
public abstract class BaseImageActivity<P extends BasePresenter> extends BaseActivity<P> {

    /**
     * The two request codes tell camera and gallery replies apart in onActivityResult, so they
     * must differ from each other and from any code a subclass uses.
     */
    private static final int REQUEST_CAMERA = 0x1101;
    private static final int REQUEST_ALBUM = 0x1102;
    // 图片最长边，超过时按比例缩小
    private static final int MAX_SIZE = 1280;

    /**
     * Both the camera and the gallery paths ask for all three permissions at once.
     */
    private static final String[] IMAGE_PERMISSIONS = new String[]{
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /** 选择图片来源的弹窗 **/
    protected UploadImageDialog dialogUpload;

    // 拍照保存的文件及其uri
    private File cameraFile;
    private Uri cameraUri;

    /** 拍照或相册选取的图片 **/
    public abstract void getImageBitmap(Uri uri, String path, Bitmap bitmap);

    /** 处理后的图片 **/
    public abstract void getImageBitmap(Bitmap bitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so subclasses can show it at any point after super.onCreate.
        dialogUpload = new UploadImageDialog(this);
    }

    /** 申请拍照和读写存储权限 **/
    protected void requestAllPermissions() {
        // Asks up front without taking any action on success, and only shows a hint if a
        // permission is refused.
        requestPermissions(IMAGE_PERMISSIONS, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                AtyUtils.showShort(mActivity, "请开启相机和存储权限", false);
            }
        });
    }

    /** 拍照 **/
    private void openCamera() {
        requestPermissions(IMAGE_PERMISSIONS, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // The timestamped name gives each shot its own file in the image directory.
                cameraFile = new File(getImageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                try {
                    // The authority must match a provider declared as the package name plus
                    // ".fileprovider"; if none matches, a plain file uri is used instead.
                    cameraUri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", cameraFile);
                } catch (Exception e) {
                    // 没有声明 FileProvider 时退回文件uri
                    cameraUri = Uri.fromFile(cameraFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // Grants the camera app read and write access to the output uri, which a content
                // uri needs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Checks for a camera app first, so startActivityForResult never fires an intent
                // that nothing handles.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    AtyUtils.showShort(mActivity, "未找到相机", false);
                }
            }

            @Override
            public void onDenied(String permission) {
                AtyUtils.showShort(mActivity, "请开启相机权限", false);
            }
        });
    }

    /** 从相册选择 **/
    private void openAlbum() {
        requestPermissions(IMAGE_PERMISSIONS, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_ALBUM);
                } else {
                    AtyUtils.showShort(mActivity, "未找到相册", false);
                }
            }

            @Override
            public void onDenied(String permission) {
                AtyUtils.showShort(mActivity, "请开启相册权限", false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks end here and the subclass is not called.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CAMERA:
                // A non-empty file means the camera wrote the full image to cameraUri, so that
                // file is preferred over any thumbnail.
                if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                    getImageBitmap(cameraUri, cameraFile.getAbsolutePath(), uriToBitmap(cameraUri));
                } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    // 相机只返回了缩略图
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // The thumbnail is saved to a file so the subclass still gets a real path and
                    // uri.
                    File file = bitmapToFile(bitmap);
                    if (file != null) {
                        getImageBitmap(Uri.fromFile(file), file.getAbsolutePath(), bitmap);
                    }
                }
                break;
            case REQUEST_ALBUM:
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // The path can be null for gallery items the media store cannot resolve, while
                    // the uri and bitmap are still passed.
                    getImageBitmap(uri, getPath(uri), uriToBitmap(uri));
                }
                break;
        }
    }

    /** 读取uri对应的图片，过大时按比例缩小 **/
    public Bitmap uriToBitmap(Uri uri) {
        if (uri == null) return null;
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without loading pixels.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles sample while halving again would still leave a side of at least MAX_SIZE.
            // For example, 4000x3000 stops at sample 2 and decodes about 2000x1500, while any
            // image with both sides under 2560 keeps sample 1.
            while (options.outWidth / (sample * 2) >= MAX_SIZE || options.outHeight / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 把图片存成jpg文件，用于上传 **/
    public File bitmapToFile(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Adding the bitmap's hash code keeps two saves in the same millisecond from sharing a
        // name.
        File file = new File(getImageDir(), "image_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes the image as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the caller gets null instead of a file.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private File getImageDir() {
        // External app storage can be unavailable, in which case a Pictures folder under internal
        // files is used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 相册图片的文件路径，取不到时为null **/
    private String getPath(Uri uri) {
        // File uris already hold the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Reads the media store's data column; providers that lack it end up in the catch
            // block or return no row, and both cases give null.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 拍照 / 相册 / 取消
     */
    protected class UploadImageDialog extends BaseDialog {

        public UploadImageDialog(Context context) {
            super(context);
        }

        @Override
        public Dialog initDialog(Context context) {
            View view = View.inflate(context, R.layout.app_dialog_upload_image, null);
            view.findViewById(R.id.tv_camera).setOnClickListener(this);
            view.findViewById(R.id.tv_album).setOnClickListener(this);
            view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
            // Shown as a bottom-anchored dialog.
            return initBottomInputMethodDialog(view, context);
        }

        @Override
        public void onClick(View v) {
            // Every button closes the dialog first; cancel has no case, so it only closes it.
            dismissDialog();
            switch (v.getId()) {
                case R.id.tv_camera:
                    openCamera();
                    break;
                case R.id.tv_album:
                    openAlbum();
                    break;
            }
        }
    }
}
