/*
 * Shows a list of image paths or URLs as full-screen pages you can swipe through, loading each one
 * through Glide. A "current/total" label stays in step with the pager, and a tap on any image
 * closes the screen. onCreate checks the extras before any view is set up. The adapter builds
 * pages on demand from the shared images list. showIndex is called both for the start page and
 * from the page-change listener.
 */
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import cn.melvirio.xihihidispatch.R;

/**
 * 查看大图：extras "images"（图片地址或本地路径的String ArrayList）和 "page"（先显示第几张，从0开始）。
 * 左右滑动切换，点击图片关闭。
 */
public class ShowBigImageListActivity extends Activity {

    private ArrayList<String> images;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra("images");
        // With no list or an empty one, the activity finishes before setContentView, so showIndex
        // and the adapter never run against a missing list.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        int page = getIntent().getIntExtra("page", 0);
        // An out-of-range start page, for example 7 for a 5-image list, falls back to the first
        // image.
        if (page < 0 || page >= images.size()) {
            page = 0;
        }

        setContentView(R.layout.wx_activity_show_big_image);
        ViewPager vp_images = (ViewPager) findViewById(R.id.wx_vp_images);
        tv_index = (TextView) findViewById(R.id.wx_tv_index);
        vp_images.setAdapter(new ImagePagerAdapter());
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation; the explicit showIndex after it labels the start page whether
        // or not the listener fires for this jump.
        vp_images.setCurrentItem(page, false);
        showIndex(page);
    }

    private void showIndex(int position) {
        // Position is 0-based and the label 1-based: position 2 of 5 images shows "3/5".
        tv_index.setText((position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns, so a view
            // matches only itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShowBigImageListActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ShowBigImageListActivity.this).load(images.get(position)).fitCenter().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cancels any pending Glide load for the page before its view leaves the pager.
            Glide.clear((View) object);
            container.removeView((View) object);
        }
    }
}
