/*
 * Glide-backed implementation of ZmImageLoader, kept as a process-wide singleton. init must run
 * first. It stores the loading, error and default images, sets the disk cache strategy to ALL and
 * sets isInited; until then every load and clearCache does nothing. Each loadImage overload
 * resolves the address through getImageUrl. It then decodes a bitmap with the current strategy and
 * images, and may report the outcome to a LoadingBitmapListener.
 */
package cn.melvirio.xihihidispatch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import cn.melvirio.xihihidispatch.net.API;

import java.io.File;

import zm.imageloader.LoadingBitmapListener;
import zm.imageloader.ZmImageLoader;

public final class ImageLoaderGlide extends ZmImageLoader {

    private static ImageLoaderGlide instance;

    private ImageLoaderGlide(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static synchronized ZmImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderGlide(context);
        }
        return instance;
    }

    /**
     * init sets this to ALL, so a strategy chosen before init is overwritten; setDiskCacheStrategy
     * takes effect only when called after init.
     */
    private DiskCacheStrategy strategy;

    public void setDiskCacheStrategy(DiskCacheStrategy s) {
        strategy = s;
    }

    //初始化图片加载器
    @Override
    public void init(int load, int error, int defa) {
        loadingImg = load;
        errorImg = error;
        defaultImg = defa;
        strategy = DiskCacheStrategy.ALL;
        isInited = true;
    }

    /**
     * An existing local file path is returned as is. Any other string not starting with http is
     * appended to API.IP, so upload/a.jpg becomes API.IP + upload/a.jpg. http and https addresses
     * pass through unchanged, and null or empty input is returned unchanged.
     */
    private String getImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists()) {
                return url;
            } else {
                if (!url.startsWith("http")) {
                    url = API.IP + url;
                }
                return url;
            }
        }
        return url;
    }

    @Override
    public void loadImage(String url, ImageView view) {
        // Calls made before init, or without a target view, are dropped silently. The loading
        // image shows while the request is pending and the error image on failure. The default
        // image shows when getImageUrl yields null.
        if (isInited && view != null) {
            Glide.with(context)
                    .load(getImageUrl(url))
                    .asBitmap()
                    .diskCacheStrategy(strategy)
                    .placeholder(loadingImg)
                    .error(errorImg)
                    .fallback(defaultImg)
                    .into(view);
        }
    }

    @Override
    public void loadImage(String url, ImageView view, int def) {
        // A single resource stands in for the pending, failed and null-address cases alike.
        if (isInited && view != null) {
            Glide.with(context)
                    .load(getImageUrl(url))
                    .asBitmap()
                    .diskCacheStrategy(strategy)
                    .placeholder(def)
                    .error(def)
                    .fallback(def)
                    .into(view);
        }
    }

    @Override
    public void loadImage(String url, ImageView view, int load, int error, int def) {
        if (isInited && view != null) {
            Glide.with(context)
                    .load(getImageUrl(url))
                    .asBitmap()
                    .diskCacheStrategy(strategy)
                    .placeholder(load)
                    .error(error)
                    .fallback(def)
                    .into(view);
        }
    }

    @Override
    public void loadImage(String url, ImageView view, final LoadingBitmapListener listener) {
        // A null listener skips the load entirely rather than loading without callbacks.
        if (isInited && view != null && listener != null) {
            Glide.with(context)
                    .load(getImageUrl(url))
                    .asBitmap()
                    .diskCacheStrategy(strategy)
                    .placeholder(loadingImg)
                    .error(errorImg)
                    .fallback(defaultImg)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves Glide to show the error image itself after
                            // the listener has been told.
                            listener.loadingBitmapFailed();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide still set the bitmap on the view; the
                            // listener only observes the result.
                            listener.loadingBitmapSuccess(resource);
                            return false;
                        }
                    })
                    .into(view);
        }
    }

    @Override
    public void loadImage(String url, ImageView view, int def, final LoadingBitmapListener listener) {
        // Same as the listener overload above, except that one resource covers all three image
        // states.
        if (isInited && view != null && listener != null) {
            Glide.with(context)
                    .load(getImageUrl(url))
                    .asBitmap()
                    .diskCacheStrategy(strategy)
                    .placeholder(def)
                    .error(def)
                    .fallback(def)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.loadingBitmapFailed();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener.loadingBitmapSuccess(resource);
                            return false;
                        }
                    })
                    .into(view);
        }
    }

    @Override
    public void loadImage(String url, ImageView view, int load, int error, int def, final LoadingBitmapListener listener) {
        if (isInited && view != null && listener != null) {
            Glide.with(context)
                    .load(getImageUrl(url))
                    .asBitmap()
                    .diskCacheStrategy(strategy)
                    .placeholder(load)
                    .error(error)
                    .fallback(def)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.loadingBitmapFailed();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener.loadingBitmapSuccess(resource);
                            return false;
                        }
                    })
                    .into(view);
        }
    }

    //  清空ImageLoader缓存
    @Override
    public void clearCache() {
        // Runs only after init. Glide requires the disk cache to be cleared off the main thread,
        // so that part goes to a new thread. Memory clearing stays on the calling thread, which
        // Glide requires to be the main thread.
        if (isInited) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
            Glide.get(context).clearMemory();
        }
    }
}
