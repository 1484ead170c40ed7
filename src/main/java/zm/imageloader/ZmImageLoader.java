/*
 * Declares the image-loading calls that a subclass backs with a concrete image library. init
 * records the three placeholder images, and each loadImage overload fills an ImageView from a url,
 * with the default or chosen placeholders and an optional listener for the result. The fields are
 * protected so that subclasses share them.
 */
package zm.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载器基类：子类用某个图片库实现加载，init之前的加载不做任何事
 */
public abstract class ZmImageLoader {
	protected Context context;
	protected int loadingImg;// 加载中显示的图片
	protected int errorImg;// 加载失败显示的图片
	protected int defaultImg;// 地址为空时显示的图片
	/**
	 * Starts false; nothing in this class sets it, so subclasses own it.
	 */
	protected boolean isInited = false;

	/**
	 * 初始化
	 * 
	 * @param loadingImg
	 *            加载中显示的图片
	 * @param errorImg
	 *            加载失败显示的图片
	 * @param defaultImg
	 *            地址为空时显示的图片
	 */
	public abstract void init(int loadingImg, int errorImg, int defaultImg);

	public abstract void loadImage(String url, ImageView imageView);

	/**
	 * @param imgId
	 *            加载中、失败、地址为空时都显示的图片
	 */
	public abstract void loadImage(String url, ImageView imageView, int imgId);

	public abstract void loadImage(String url, ImageView imageView, int loadingImg,
			int errorImg, int defaultImg);

	public abstract void loadImage(String url, ImageView imageView,
			LoadingBitmapListener listener);

	public abstract void loadImage(String url, ImageView imageView, int imgId,
			LoadingBitmapListener listener);

	public abstract void loadImage(String url, ImageView imageView, int loadingImg,
			int errorImg, int defaultImg, LoadingBitmapListener listener);

	/**
	 * 清空缓存
	 */
	public abstract void clearCache();
}
