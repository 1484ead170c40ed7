/*
 * Loads images into ImageViews through Glide as bitmaps, using a single shared instance obtained
 * from getInstance. init must be called first. It records the loading, error and default drawable
 * ids, sets the disk cache strategy to ALL and sets isInited. Until then, every load and
 * clearCache call does nothing. The listener overloads pass Glide's success and failure callbacks
 * on to the caller's LoadingBitmapListener, and Glide still fills the view.
 */
package zm.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import zm.imageloader.LoadingBitmapListener;
import zm.imageloader.ZmImageLoader;

/**
 * Glide实现的图片加载器
 * 
 * @see ZmImageLoader
 */
public final class ImageLoaderGlide extends ZmImageLoader {
	/**
	 * Created lazily by the synchronized getInstance. The Context is only used on first creation,
	 * so later calls return this same object whatever Context they pass.
	 */
	private static ImageLoaderGlide instance;
	/**
	 * Stays null until init or setDiskCacheStrategy assigns it.
	 */
	private DiskCacheStrategy strategy = null;

	private ImageLoaderGlide(Context ct) {
		context = ct;
	}

	/**
	 * 获得ImageLoader的唯一实例
	 * 
	 * @param ct
	 *            应用上下文
	 * @return ImageLoader的一个实例
	 */
	public static synchronized ZmImageLoader getInstance(Context ct) {
		if (instance == null) {
			instance = new ImageLoaderGlide(ct);
		}
		return instance;
	}

	/**
	 * 设置Glide的硬盘缓存方式
	 * 
	 * @param strategy
	 *            使用DiskCacheStrategy的值
	 */
	public void setDiskCacheStrategy(DiskCacheStrategy strategy) {
		this.strategy = strategy;
	}

	@Override
	public void init(int loadingImgId, int errorImgId, int defaultImgId) {
		this.loadingImg = loadingImgId;
		this.errorImg = errorImgId;
		this.defaultImg = defaultImgId;
		// This overwrites any value set earlier through setDiskCacheStrategy, so that call only
		// takes effect if made after init.
		strategy = DiskCacheStrategy.ALL;
		isInited = true;
	}

	@Override
	public void loadImage(String imgUri, ImageView imgView) {
		// A null view, or a call before init, is silently ignored. Glide shows the placeholder
		// while loading, the error image when the load fails, and the fallback image when imgUri
		// is null.
		if (isInited && imgView != null) {
			Glide.with(context).load(imgUri).asBitmap()
					.diskCacheStrategy(strategy).placeholder(loadingImg)
					.error(errorImg).fallback(defaultImg).into(imgView);
		}
	}

	@Override
	public void loadImage(String imgUri, ImageView imgView, int imgId) {
		// The single imgId serves as placeholder, error and fallback image alike.
		if (isInited && imgView != null) {
			Glide.with(context).load(imgUri).asBitmap()
					.diskCacheStrategy(strategy).placeholder(imgId)
					.error(imgId).fallback(imgId).into(imgView);
		}
	}

	@Override
	public void loadImage(String imgUri, ImageView imgView, int loadingImgId,
			int errorImgId, int defaultImgId) {
		if (isInited && imgView != null) {
			Glide.with(context).load(imgUri).asBitmap()
					.diskCacheStrategy(strategy).placeholder(loadingImgId)
					.error(errorImgId).fallback(defaultImgId).into(imgView);
		}
	}

	@Override
	public void loadImage(String imgUri, ImageView imgView,
			final LoadingBitmapListener listener) {
		// A null listener skips the whole request, so the view is not filled either.
		if (isInited && imgView != null && listener != null) {
			Glide.with(context).load(imgUri).asBitmap()
					.diskCacheStrategy(strategy).placeholder(loadingImg)
					.error(errorImg).fallback(defaultImg)
					.listener(new RequestListener<String, Bitmap>() {

						@Override
						public boolean onException(Exception e, String model,
								Target<Bitmap> target, boolean isFirstResource) {
							listener.loadingBitmapFailed();
							// Returning false tells Glide the event is not consumed, so it still
							// puts the error image into the view after notifying the listener.
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource,
								String model, Target<Bitmap> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							listener.loadingBitmapSuccess(resource);
							// Returning false lets Glide still set the bitmap on the view, so the
							// listener sees the same bitmap the view shows.
							return false;
						}
					}).into(imgView);
		}
	}

	@Override
	public void loadImage(String imgUri, ImageView imgView, int imgId,
			final LoadingBitmapListener listener) {
		if (isInited && imgView != null && listener != null) {
			Glide.with(context).load(imgUri).asBitmap()
					.diskCacheStrategy(strategy).placeholder(imgId)
					.error(imgId).fallback(imgId)
					.listener(new RequestListener<String, Bitmap>() {

						@Override
						public boolean onException(Exception e, String model,
								Target<Bitmap> target, boolean isFirstResource) {
							listener.loadingBitmapFailed();
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource,
								String model, Target<Bitmap> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							listener.loadingBitmapSuccess(resource);
							return false;
						}
					}).into(imgView);
		}
	}

	@Override
	public void loadImage(String imgUri, ImageView imgView, int loadingImgId,
			int errorImgId, int defaultImgId, final LoadingBitmapListener listener) {
		if (isInited && imgView != null && listener != null) {
			Glide.with(context).load(imgUri).asBitmap()
					.diskCacheStrategy(strategy).placeholder(loadingImgId)
					.error(errorImgId).fallback(defaultImgId)
					.listener(new RequestListener<String, Bitmap>() {

						@Override
						public boolean onException(Exception e, String model,
								Target<Bitmap> target, boolean isFirstResource) {
							listener.loadingBitmapFailed();
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource,
								String model, Target<Bitmap> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							listener.loadingBitmapSuccess(resource);
							return false;
						}
					}).into(imgView);
		}
	}

	@Override
	public void clearCache() {
		if (isInited) {
			// Glide requires clearDiskCache to run off the main thread, hence the new thread.
			// clearMemory below must run on the main thread, so this method is meant to be called
			// from it. The disk clear may still be running when the method returns.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(context).clearDiskCache();
				}
			}).start();
			// clear memory cache
			Glide.get(context).clearMemory();
		}
	}

}
