/*
 * Shows a grid of device images the user picks from, then returns the chosen paths to the caller.
 * Extras on the launching intent set the limit, single mode and a leading camera cell. Images load
 * on a background thread into the shared images list, and every grid position maps to that list,
 * shifted by one when the camera cell is shown. The selected list drives the check marks, the
 * confirm button and the result, and confirm is the only place a result is set before the page
 * finishes.
 */
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.melvirio.wximageselector.constant.Constants;
import cn.melvirio.xihihidispatch.R;

/**
 * 图片选择页：列出设备上的图片（MediaStore），可多选（最多MAX_SELECT_COUNT张）或单选（IS_SINGLE），
 * IS_CAMERA为true时第一格为拍照。点"完成"、单选选中或拍照成功后以RESULT_OK返回，
 * 选中图片的路径列表（String ArrayList）放在"select_result"中。
 */
public class ImageSelectorActivity extends Activity {
    public static final String SELECT_RESULT = "select_result";

    private int maxCount;
    private boolean isSingle;
    private boolean isCamera;

    /**
     * Paths in display order; replaced as a whole on the UI thread once loading ends, so the
     * adapter never reads a half-filled list.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Paths in the order they were picked; this same list is put into the result intent.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Target file of the current camera request; null when no capture is pending.
     */
    private File cameraFile;

    private GridView gv_images;
    private TextView tv_confirm, tv_empty;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The limit is 9 when the extra is absent.
        maxCount = intent.getIntExtra(Constants.MAX_SELECT_COUNT, 9);
        isSingle = intent.getBooleanExtra(Constants.IS_SINGLE, false);
        isCamera = intent.getBooleanExtra(Constants.IS_CAMERA, false);
        // Single mode forces a limit of one, and a zero or negative count is raised to one, e.g. a
        // requested 0 becomes 1.
        if (isSingle || maxCount < 1) {
            maxCount = 1;
        }

        setContentView(R.layout.wx_activity_image_selector);
        gv_images = (GridView) findViewById(R.id.wx_gv_images);
        tv_confirm = (TextView) findViewById(R.id.wx_tv_confirm);
        tv_empty = (TextView) findViewById(R.id.wx_tv_empty);
        findViewById(R.id.wx_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the tap is ignored; updateConfirm also disables the button
                // in that case.
                if (selected.size() > 0) {
                    confirm();
                }
            }
        });
        // Single mode has no confirm button, because the first pick returns at once.
        tv_confirm.setVisibility(isSingle ? View.GONE : View.VISIBLE);

        adapter = new ImageAdapter();
        gv_images.setAdapter(adapter);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isCamera && position == 0) {
                    openCamera();
                } else {
                    // With the camera cell at position 0, grid position 3 maps to index 2 of
                    // images.
                    toggle(images.get(isCamera ? position - 1 : position));
                }
            }
        });
        // Sets the initial label and disabled state before any image is known; loading then runs
        // in the background.
        updateConfirm();
        loadImages();
    }

    /**
     * Reads the device's images off the main thread, newest first, keeping those whose file
     * exists.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // The query reads only the file path column and skips rows whose recorded size
                    // is zero.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.SIZE + ">0", null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            if (path != null && new File(path).isFile()) {
                                found.add(path);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failing query leaves found empty or partly filled, and the grid still
                    // updates with whatever was read.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The list and views are changed only on the main thread, so results are handed
                // over through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                        // The empty message shows only when there are no images and no camera
                        // cell, since the camera cell alone still gives the grid something to tap.
                        tv_empty.setVisibility(images.isEmpty() && !isCamera ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    private void toggle(String path) {
        // Tapping a selected image deselects it in every mode; the limit is checked only when
        // adding.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (isSingle) {
            selected.add(path);
            confirm();
            return;
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        int count = selected.size();
        // With two of nine selected the label reads the confirm text followed by "(2/9)".
        tv_confirm.setText(count > 0 ? getString(R.string.wx_confirm) + "(" + count + "/" + maxCount + ")"
                : getString(R.string.wx_confirm));
        tv_confirm.setEnabled(count > 0);
    }

    private void confirm() {
        // The result lists paths in the order they were picked, with a camera photo added last.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECT_RESULT, selected));
        finish();
    }

    /**
     * The camera writes its photo to a file in the app's cache folder.
     */
    private void openCamera() {
        // The camera cell obeys the same limit, since its photo is added to the selection.
        if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app can take the intent, a toast is shown and no file is reserved.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the external cache folder and falls back to the internal one when it is
        // unavailable.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamp in the name gives each capture its own file.
        cameraFile = new File(dir, "wx_camera_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, Constants.CAMERA_CODE);
        } catch (RuntimeException e) {
            // A file:// uri may be refused by the system (FileUriExposedException).
            e.printStackTrace();
            // Clearing the file keeps onActivityResult from acting on a capture that never
            // started.
            cameraFile = null;
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, or with no pending capture file, are ignored.
        if (requestCode != Constants.CAMERA_CODE || cameraFile == null) {
            return;
        }
        // The photo counts only if the camera reported success and wrote a non-empty file.
        if (resultCode == RESULT_OK && cameraFile.isFile() && cameraFile.length() > 0) {
            // The new photo joins what is already chosen and the selection is answered at once.
            selected.add(cameraFile.getAbsolutePath());
            confirm();
        } else {
            // A cancelled or empty capture file is deleted so no stray file stays in the cache
            // folder.
            cameraFile.delete();
            cameraFile = null;
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell at the front when the camera is shown, e.g. 20 images give 21 cells.
            return images.size() + (isCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no item and gives null.
            return isCamera && position == 0 ? null : images.get(isCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so each view below is set again for every position.
            if (convertView == null) {
                convertView = View.inflate(ImageSelectorActivity.this, R.layout.wx_item_image_selector, null);
            }
            // Square cells, as wide as a column.
            int size = gv_images.getColumnWidth();
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    size > 0 ? size : AbsListView.LayoutParams.WRAP_CONTENT));
            ImageView iv_image = (ImageView) convertView.findViewById(R.id.wx_iv_image);
            View v_mask = convertView.findViewById(R.id.wx_v_mask);
            TextView tv_check = (TextView) convertView.findViewById(R.id.wx_tv_check);
            if (isCamera && position == 0) {
                // Cancels any Glide load left on a recycled cell so a late image cannot replace
                // the camera icon.
                Glide.clear(iv_image);
                iv_image.setScaleType(ImageView.ScaleType.CENTER);
                iv_image.setImageResource(android.R.drawable.ic_menu_camera);
                v_mask.setVisibility(View.GONE);
                tv_check.setVisibility(View.GONE);
            } else {
                String path = images.get(isCamera ? position - 1 : position);
                boolean checked = selected.contains(path);
                iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide loads the file and center-crops it into the cell asynchronously.
                Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(iv_image);
                v_mask.setVisibility(checked ? View.VISIBLE : View.GONE);
                // Check badges are hidden in single mode, while the mask still marks a selected
                // image.
                tv_check.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                tv_check.setBackgroundResource(checked ? R.drawable.wx_shape_check_on : R.drawable.wx_shape_check_off);
                // The check text appears only on selected images; unselected ones show an empty
                // badge.
                tv_check.setText(checked ? getString(R.string.wx_check) : "");
            }
            return convertView;
        }
    }
}
