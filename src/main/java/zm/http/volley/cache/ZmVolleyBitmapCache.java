package zm.http.volley.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片内存缓存：按字节计算大小的LRU缓存，上限为进程最大内存的1/8
 */
public class ZmVolleyBitmapCache implements ImageLoader.ImageCache {
	private final LruCache<String, Bitmap> cache;

	public ZmVolleyBitmapCache() {
		// E.g. a 256 MB heap limit gives a 32 MB cache.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes, the same unit as maxSize. The value must not change while the bitmap is
				// in the cache.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		// ZmVolley looks up the plain url as well as ImageLoader's own keys, so null must be safe.
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// LruCache.put throws on a null key or value, so such pairs are dropped.
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
