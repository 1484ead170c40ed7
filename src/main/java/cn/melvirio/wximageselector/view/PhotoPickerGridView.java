/*
 * A grid of selected image paths followed by an add cell, measured tall enough to show every row.
 * Tapping the add cell either opens the image selector directly through uploadPics or hands off to
 * the supplied loader. The host activity receives the selector result and passes the paths to
 * addPhotos, which updates the shared photos list that the adapter renders. Each photo cell can
 * delete its own path or open the full-screen viewer at its position. Setters that change what
 * cells show call notifyDataSetChanged so the grid redraws.
 */
package cn.melvirio.wximageselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.wximageselector.ImageSelectorActivity;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.wximageselector.constant.Constants;
import cn.melvirio.xihihidispatch.R;

/**
 * 图片选择网格：已选图片（右上角可删除，点击查看大图）加一个添加格，添加格交给
 * DefaultPhotoPickerImageLoader.onClickAddPic处理，调用uploadPics()打开图片选择页；
 * 选择结果由页面的onActivityResult取"select_result"后交给addPhotos。
 * 高度随内容展开，可放在ScrollView中。
 */
public class PhotoPickerGridView extends GridView {
    /**
     * Namespace used to tell whether the layout XML itself set numColumns or the spacings.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Selected paths in the order added; addPhotos keeps them free of nulls and duplicates, which
     * lets a cell delete its photo by path.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private int max = 9;// 最多图片数量
    private boolean camera = false;// 选择页是否提供拍照
    private boolean toBase64 = false;
    private int defaultAddRes = android.R.drawable.ic_menu_add;// 添加格的图片
    /**
     * Until set, photo cells stay blank and the add cell always opens the selector directly.
     */
    private DefaultPhotoPickerImageLoader imageLoader;
    private final PhotoAdapter adapter = new PhotoAdapter();

    public PhotoPickerGridView(Context context) {
        this(context, null);
    }

    public PhotoPickerGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public PhotoPickerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Four columns 8dp apart unless the layout says otherwise.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        // Each default applies only when that attribute is absent from the XML, so layout values
        // win; with no attrs at all, all three defaults apply.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
            setNumColumns(4);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "horizontalSpacing") == null) {
            setHorizontalSpacing(spacing);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "verticalSpacing") == null) {
            setVerticalSpacing(spacing);
        }
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // A transparent selector means a pressed cell gets no list highlight drawn over it.
        setSelector(android.R.color.transparent);
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All rows are shown; the grid does not scroll by itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec; with AT_MOST the GridView measures all its rows, leaving scrolling to a
        // parent such as a ScrollView.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 选择页是否提供拍照
     */
    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    /**
     * 最多图片数量，添加格在达到数量后隐藏
     */
    public void setMax(int max) {
        // Lowering max below the current count removes no photos; it only hides the add cell.
        this.max = max;
        adapter.notifyDataSetChanged();
    }

    /**
     * 图片是否转base64。本控件只给出图片路径（getPhotoPaths），调用方都传false，自行上传文件。
     */
    public void setToBase64(boolean toBase64) {
        this.toBase64 = toBase64;
    }

    /**
     * 添加格显示的图片
     */
    public void setDefaultAddRes(int res) {
        this.defaultAddRes = res;
        adapter.notifyDataSetChanged();
    }

    public void setImageLoader(DefaultPhotoPickerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        adapter.notifyDataSetChanged();
    }

    /**
     * 打开图片选择页，最多再选（max - 已选数量）张；结果以getRequestCode()返回给所在的Activity
     */
    public void uploadPics() {
        // Without an activity there is nothing to receive the result, so the call does nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Example: max 9 with 7 selected lets the selector pick 2 more; at 9 selected it shows a
        // toast instead.
        int remain = max - photos.size();
        if (remain <= 0) {
            Toast.makeText(getContext(), "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, ImageSelectorActivity.class)
                .putExtra(Constants.MAX_SELECT_COUNT, remain)
                .putExtra(Constants.IS_SINGLE, false)
                .putExtra(Constants.IS_CAMERA, camera);
        // The host activity must check for this same code in onActivityResult: the loader's code
        // if one is set, else Constants.RESULT_CODE.
        activity.startActivityForResult(intent,
                imageLoader != null ? imageLoader.getRequestCode() : Constants.RESULT_CODE);
    }

    /**
     * 添加选中的图片，已有的路径不重复添加，超出max的部分忽略
     */
    public void addPhotos(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            // Stops once max is reached. With 8 of 9 and paths [a, b], only the first new path is
            // added; a duplicate or null is skipped without using up a slot.
            if (photos.size() >= max) {
                break;
            }
            if (path != null && !photos.contains(path)) {
                photos.add(path);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public int getPhotoSize() {
        return photos.size();
    }

    /**
     * 已选图片的路径（按添加顺序）
     */
    public ArrayList<String> getPhotoPaths() {
        // Returns the list itself, so later additions and deletions show through to a caller that
        // keeps the reference.
        return photos;
    }

    private Activity getActivity() {
        Context context = getContext();
        // Walks down base contexts because the view's context may be a wrapper around the activity
        // rather than the activity itself; returns null if the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void onClickAdd() {
        // Without a loader, or when isUploadSelf is false, the selector opens at once; otherwise
        // the loader decides when, for example after a permission check.
        if (imageLoader == null || !imageLoader.isUploadSelf()) {
            uploadPics();
        } else {
            imageLoader.onClickAddPic();
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for adding while below max: 3 photos with max 9 gives 4 cells, the
            // last being the add cell; 9 photos gives 9 cells and no add cell.
            return photos.size() < max ? photos.size() + 1 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no path behind it, so it yields null.
            return position < photos.size() ? photos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.wx_item_photo_picker, null);
            }
            // Square cells, as wide as a column.
            int size = getColumnWidth();
            // Column width can be 0 before the grid is laid out, in which case the height wraps
            // content instead of matching the width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    size > 0 ? size : AbsListView.LayoutParams.WRAP_CONTENT));
            ImageView iv_photo = (ImageView) convertView.findViewById(R.id.wx_iv_photo);
            TextView tv_delete = (TextView) convertView.findViewById(R.id.wx_tv_delete);
            // The add label shows only in the trailing add cell.
            convertView.findViewById(R.id.wx_tv_add).setVisibility(position < photos.size() ? View.GONE : View.VISIBLE);
            if (position < photos.size()) {
                final String path = photos.get(position);
                iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clears a picture left in a recycled cell, so the old photo is not shown while
                // the loader fetches the new one.
                iv_photo.setImageDrawable(null);
                if (imageLoader != null) {
                    imageLoader.loadImage(path, iv_photo);
                }
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing by the captured path rather than by position stays correct
                        // because paths are unique.
                        photos.remove(path);
                        notifyDataSetChanged();
                    }
                });
                iv_photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes a copy of the current list plus this cell's position, so the
                        // viewer opens on the tapped image.
                        getContext().startActivity(new Intent(getContext(), ShowBigImageListActivity.class)
                                .putExtra("page", position)
                                .putStringArrayListExtra("images", new ArrayList<>(photos)));
                    }
                });
            } else {
                iv_photo.setScaleType(ImageView.ScaleType.CENTER);
                iv_photo.setImageResource(defaultAddRes);
                tv_delete.setVisibility(View.GONE);
                // Drops a delete listener that a recycled photo cell may still carry.
                tv_delete.setOnClickListener(null);
                iv_photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickAdd();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * 图片显示和添加格点击由使用者提供
     */
    public abstract static class DefaultPhotoPickerImageLoader {

        /**
         * 显示一张已选图片
         */
        public abstract void loadImage(String path, ImageView imageView);

        /**
         * 点击添加格（isUploadSelf为true时），通常在取得权限后调用uploadPics()
         */
        public abstract void onClickAddPic();

        /**
         * 图片选择页的requestCode，页面在onActivityResult中按它取结果
         */
        public abstract int getRequestCode();

        /**
         * 添加格的点击是否由使用者自己处理（onClickAddPic）；为false时直接打开图片选择页
         */
        public boolean isUploadSelf() {
            // Because the default is true, a loader that does not override this must start the
            // selector itself from onClickAddPic, since onClickAdd then never calls uploadPics.
            return true;
        }
    }
}
