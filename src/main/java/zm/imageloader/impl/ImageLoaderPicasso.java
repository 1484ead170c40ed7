/*
 * Loads images into ImageViews through Picasso as a process-wide singleton. init stores the
 * placeholder and error resources and sets RGB_565 decoding, and each loadImage call does nothing
 * until init has run or when the view is null. Plain overloads let Picasso fill the view itself.
 * Listener overloads wrap the view in a Target that sets the placeholder, bitmap or error image by
 * hand and then notifies the listener, and keep holds each Target in a set until its success or
 * failure callback removes it.
 */
package zm.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import zm.imageloader.LoadingBitmapListener;
import zm.imageloader.ZmImageLoader;

/**
 * ImageLoader的Picasso实现
 *
 * @see ZmImageLoader
 */
public final class ImageLoaderPicasso extends ZmImageLoader {
    /**
     * Created on the first getInstance call; the context passed then is kept for all later loads,
     * and later contexts are ignored.
     */
    private static ImageLoaderPicasso instance = null;
    /**
     * Stays null until init or setBitmapConfig sets it; init always resets it to RGB_565, so
     * setBitmapConfig only takes effect when called after init.
     */
    private Bitmap.Config config;
    /** Picasso holds a Target weakly: each stays here until its load ends. */
    private final Set<Target> targets = new HashSet<Target>();
    
    private ImageLoaderPicasso(Context context) {
        super.context = context;
    }
    
    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ZmImageLoader getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoaderPicasso(context);
        
        return instance;
    }
    
    public void setBitmapConfig(Bitmap.Config config) {
    	this.config = config;
    }
    
    @Override
    public void init(int loadingImg, int errorImg, int defaultImg) {
        super.loadingImg = loadingImg;
        super.errorImg = errorImg;
        super.defaultImg = defaultImg;
        
        config = Bitmap.Config.RGB_565;
        super.isInited = true;
    }
    
    @Override
    public void loadImage(String url, ImageView iv) {
        // Calls before init or with a null view are silently dropped.
        if (super.isInited && iv != null) {
        	Picasso.with(context).load(url)
            .config(config).noFade().placeholder(defaultImg).error(errorImg).into(iv);
        }
    }

	/**
	 * The one resource serves as both placeholder and error image.
	 */
	@Override
	public void loadImage(String url, ImageView iv, int defaultImgResId) {
		if (super.isInited && iv != null) {
			Picasso.with(context).load(url)
			.config(config).noFade().placeholder(defaultImgResId).error(defaultImgResId).into(iv);
		}
	}

	@Override
	public void loadImage(String url, ImageView iv, int loadingImgResId,
			int errorImgResId, int defaultImgResId) {
		if (super.isInited && iv != null) {
			Picasso.with(context).load(url)
			.config(config).noFade().placeholder(defaultImgResId).error(errorImgResId).into(iv);
		}
	}

	/**
	 * The placeholder and error passed to Picasso reach onPrepareLoad and onBitmapFailed as
	 * drawables, but the callbacks ignore them and set the stored resource ids on the view
	 * directly.
	 */
	@Override
	public void loadImage(String url, final ImageView iv,
			final LoadingBitmapListener listener) {
		if (super.isInited && iv != null && listener != null) {
        	Picasso.with(context).load(url)
                .config(config).noFade().placeholder(defaultImg).error(errorImg).into(keep(new Target() {
                    
                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        iv.setImageResource(defaultImg);
                    }
                    
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // Removal on success or failure is what releases the Target; the set keeps
                        // it reachable only for the duration of the load.
                        targets.remove(this);
                        iv.setImageBitmap(bitmap);
                        listener.loadingBitmapSuccess(bitmap);
                    }
                    
                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        targets.remove(this);
                        iv.setImageResource(errorImg);
                        listener.loadingBitmapFailed();
                    }
                }));
        }
	}

	/**
	 * Same flow as the three-argument listener overload, with defaultImgResId used for the
	 * placeholder, the error image and the failure callback.
	 */
	@Override
	public void loadImage(String url, final ImageView iv, final int defaultImgResId, 
			final LoadingBitmapListener listener) {
		if (super.isInited && iv != null && listener != null) {
        	Picasso.with(context).load(url)
                .config(config).noFade().placeholder(defaultImgResId).error(defaultImgResId).into(keep(new Target() {
                    
                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        iv.setImageResource(defaultImgResId);
                    }
                    
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        targets.remove(this);
                        iv.setImageBitmap(bitmap);
                        listener.loadingBitmapSuccess(bitmap);
                    }
                    
                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        targets.remove(this);
                        iv.setImageResource(defaultImgResId);
                        listener.loadingBitmapFailed();
                    }
                }));
        }
	}

	/**
	 * The placeholder and onPrepareLoad use defaultImgResId, while failure shows errorImgResId.
	 */
	@Override
	public void loadImage(String url, final ImageView iv, final int loadingImgResId,
			final int errorImgResId, final int defaultImgResId,
			final LoadingBitmapListener listener) {
		if (super.isInited && iv != null && listener != null) {
        	Picasso.with(context).load(url)
                .config(config).noFade().placeholder(defaultImgResId).error(errorImgResId).into(keep(new Target() {
                    
                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        iv.setImageResource(defaultImgResId);
                    }
                    
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        targets.remove(this);
                        iv.setImageBitmap(bitmap);
                        listener.loadingBitmapSuccess(bitmap);
                    }
                    
                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        targets.remove(this);
                        iv.setImageResource(errorImgResId);
                        listener.loadingBitmapFailed();
                    }
                }));
        }
	}

	/**
	 * Returns its argument so the call can sit inline in into(); the anonymous Targets do not
	 * override equals, so the HashSet tells them apart by identity and two loads never share an
	 * entry.
	 */
	private Target keep(Target target) {
		targets.add(target);
		return target;
	}

	@Override
	public void clearCache() {
	}
}
