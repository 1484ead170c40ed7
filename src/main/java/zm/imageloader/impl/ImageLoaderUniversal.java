/*
 * Loads images through Universal Image Loader as a process-wide singleton. init stores the three
 * resource ids, builds the library's global configuration with default display options from
 * getDisplayImageOptions, and sets isInited; every loadImage and clearCache call is a no-op until
 * then. Overloads with resource ids build fresh display options per call instead of the defaults.
 * Listener overloads forward only completion and failure to the LoadingBitmapListener while the
 * library still fills the view.
 */
package zm.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import zm.imageloader.LoadingBitmapListener;
import zm.imageloader.ZmImageLoader;

/**
 * ImageLoader的UniversalImageLoader实现
 * @see ImageLoader
 */
public final class ImageLoaderUniversal extends ZmImageLoader {

    /**
     * Built once by getInstance; the first context given is the one used by init.
     */
    private static ImageLoaderUniversal instance = null;
    
    private ImageLoaderUniversal(Context context) {
        super.context = context;
    }
    
    public static synchronized ZmImageLoader getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoaderUniversal(context);
        
        return instance;
    }

    @Override
    public void init(int loadingImg, int errorImg, int defaultImg) {
        super.loadingImg = loadingImg;
        super.errorImg = errorImg;
        super.defaultImg = defaultImg;
        
        // Three download threads at priority NORM_PRIORITY - 2, which is 5 - 2 = 3; a disc cache
        // of 50 * 1024 * 1024 = 52,428,800 bytes holding at most 1000 files; and connect and read
        // timeouts of 15 * 1000 = 15,000 ms each.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
        
                .defaultDisplayImageOptions(getDisplayImageOptions(loadingImg, errorImg, defaultImg))
                .imageDownloader(
                        new BaseImageDownloader(context, 15 * 1000, 15 * 1000))
                .build();
        // Configures the library's shared ImageLoader, which every loadImage and clearCache call
        // below uses.
        ImageLoader.getInstance().init(config);
        super.isInited = true;
    }

    /**
     * RGB_565 stores two bytes per pixel, so a 1000 x 1000 image takes 2,000,000 bytes instead of
     * 4,000,000 with ARGB_8888. IN_SAMPLE_POWER_OF_2 shrinks images in powers-of-two steps toward
     * the target view size while decoding. Memory and disc caching are on for every option set
     * built here.
     */
    private DisplayImageOptions getDisplayImageOptions(int loadingImg, int errorImg, int defaultImg) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImg)
                .showImageOnFail(errorImg)
                .showImageForEmptyUri(defaultImg).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }
    
    @Override
    public void loadImage(String url, ImageView iv) {
        if (super.isInited && iv != null) {
            // Uses the default options set in init.
            ImageLoader.getInstance().displayImage(url, iv);
        }
    }

	@Override
	public void loadImage(String url, ImageView iv, int defaultImgResId) {
		if (super.isInited && iv != null) {
			// One resource id stands for loading, failure and empty URI alike.
			ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(defaultImgResId, defaultImgResId, defaultImgResId));
		}
	}

	@Override
	public void loadImage(String url, ImageView iv, int loadingImgResId,
			int errorImgResId, int defaultImgResId) {
		if (super.isInited && iv != null) {
			ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(loadingImgResId, errorImgResId, defaultImgResId));
		}
	}

	@Override
	public void loadImage(String url, final ImageView iv,
			final LoadingBitmapListener listener) {
		if (super.isInited && iv != null && listener != null) {
        	// The listener only sees success or failure: start and cancel are ignored, so a
        	// cancelled load notifies nothing.
        	ImageLoader.getInstance().displayImage(url, iv, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					//do nothing
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					listener.loadingBitmapFailed();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					listener.loadingBitmapSuccess(bitmap);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					//do nothing
				}
			});
        }
	}

	@Override
	public void loadImage(String url, final ImageView iv,
			int defaultImgResId,
			final LoadingBitmapListener listener) {
		if (super.isInited && iv != null && listener != null) {
        	// Same callbacks as above, with one resource id for all three display states.
        	ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(defaultImgResId, defaultImgResId, defaultImgResId), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					//do nothing
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					listener.loadingBitmapFailed();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					listener.loadingBitmapSuccess(bitmap);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					//do nothing
				}
			});
        }
	}

	@Override
	public void loadImage(String url, final ImageView iv,
			int loadingImgResId, int errorImgResId, int defaultImgResId,
			final LoadingBitmapListener listener) {
		if (super.isInited && iv != null && listener != null) {
        	// Options built from the three ids replace the defaults for this call only.
        	ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(loadingImgResId, errorImgResId, defaultImgResId), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					//do nothing
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					listener.loadingBitmapFailed();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					listener.loadingBitmapSuccess(bitmap);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					//do nothing
				}
			});
        }
	}

	@Override
	public void clearCache() {
		if(super.isInited) {
			// Clearing the disc cache deletes files, so both clears run on a new thread started
			// per call to keep the caller's thread free; the method returns before they finish.
			new Thread(new Runnable() {  
				@Override  
				public void run() {
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
				}  
			}).start();     
		}
	}
}
