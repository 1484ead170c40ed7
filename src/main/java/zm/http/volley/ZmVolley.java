/*
 * Wraps Volley behind static methods that share one request queue, one bitmap cache and one image
 * loader. initVolley must succeed before the other network calls do anything: until then request
 * returns null, and cancelRequest and both loadCacheImage overloads return silently. request
 * applies the stored timeout and retry count to each request and optionally tags it so
 * cancelRequest can cancel it. The connectivity checks and splicingMap use none of the shared
 * state.
 */
package zm.http.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import zm.http.volley.cache.ZmVolleyBitmapCache;

/**
 * volley请求封装类
 * 
 *
 */
public class ZmVolley {
	/**
	 * Replaced on every successful initVolley call.
	 */
	private static Context appContext;
	/**
	 * Set only after initVolley succeeds; it gates the request, cancel and image methods.
	 */
	private static boolean isInited = false;
	private static RequestQueue zmRequestQueue;
	private static ZmVolleyBitmapCache zmVolleyBitmapCache;// 图片缓存变量
	private static ImageLoader zmImageLoader;// 图片加载对象
	/**
	 * Held in seconds and multiplied by 1000 when each request's retry policy is built.
	 */
	private static int time_out; // 链接超时时间-单位s
	private static int retry_count; // 失败重试次数
	
	/**
	 * 初始化请求封类
	 * 
	 * @param cxt
	 *            上下文
	 * @return 是否初始化成功
	 */
	public static boolean initVolley(Context cxt) {
		// Default is a 15 s timeout with one retry.
		return initVolley(cxt, 15, 1);
	}
	
	/**
	 * 初始化请求封类
	 * 
	 * @param cxt
	 *            上下文
	 * @param time_out
	 *            连接超时时间-单位s
	 * @param retry_count
	 *            失败重试次数
	 * @return 是否初始化成功
	 */
	public static boolean initVolley(Context cxt, int time_out, int retry_count) {
		if (cxt == null) {
			return false;
		}
		appContext = cxt;
		ZmVolley.time_out = time_out;
		ZmVolley.retry_count = retry_count;
		// The queue, cache and loader are created only on the first successful call. Later calls
		// change only the context, timeout and retry count, so the queue keeps the context it was
		// first built with.
		if (zmRequestQueue == null) {
			zmRequestQueue = Volley.newRequestQueue(cxt);
		}
		if (zmVolleyBitmapCache == null) {
			zmVolleyBitmapCache = new ZmVolleyBitmapCache();
		}
		if (zmImageLoader == null && zmRequestQueue != null
				&& zmVolleyBitmapCache != null) {
			// Built over the shared queue and cache, so both loadCacheImage overloads read and
			// fill the same memory cache.
			zmImageLoader = new ImageLoader(zmRequestQueue, zmVolleyBitmapCache);
		}
		isInited = true;
		return true;
	}
	
	/**
	 * 请求数据
	 * 
	 * @param req
	 *            请求
	 * @return 返回实际的请求对象
	 */
	public static Request request(Request req) {
		return request(req, null);
	}
	
	/**
	 * 请求数据
	 * 
	 * @param req
	 *            请求
	 * @param tag
	 *            请求标识
	 * @return 返回实际的请求对象
	 */
	public static Request request(Request req, String tag) {
		// A null return means the request was not queued, so callers must check it.
		if (!isInited || req == null) {
			return null;
		}
		// Volley grows the timeout by timeout × multiplier on each retry. With 15 s and one retry,
		// the first attempt waits 15000 ms and the retry waits 30000 ms.
		req.setRetryPolicy(new DefaultRetryPolicy(time_out * 1000, retry_count,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		//retry_count：失败重试次数
		//DefaultRetryPolicy.DEFAULT_BACKOFF_MULT：退避倍数，默认 1F

		if (!TextUtils.isEmpty(tag)) {
			req.setTag(tag);
		}
		return zmRequestQueue.add(req);
	}
	
	/**
	 * 取消请求数据，对应request(Request req, String tag)请求
	 * 
	 * @param tag
	 *            请求标识
	 */
	public static void cancelRequest(String tag) {
		if (!isInited) {
			return;
		}
		// A null or empty tag cancels nothing, which mirrors how request only tags with non-empty
		// strings.
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		zmRequestQueue.cancelAll(tag);
	}
	
	/**
	 * 检查网络是否可用
	 * 
	 * @return 网络是否可用
	 */
	public static boolean isNetworkConnect(Context cxt) {
		if (cxt==null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) cxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network means nothing is connected. Any exception thrown here, such as
			// one from a missing network-state permission, also yields false.
			if (cm.getActiveNetworkInfo() != null) {
				return cm.getActiveNetworkInfo().isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * 判断wifi是否可用
	 * 
	 * @return wifi是否可用
	 */
	public static boolean isConnectWifi(Context cxt) {
		if (cxt==null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) cxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Only the currently active network counts, so connected Wi-Fi that is not the active
			// network reports false.
			if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 判断2G,3G,4G网络是否可用
	 * 
	 * @return 2G,3G,4G网络是否可用
	 */
	public static boolean isConnectMobile(Context cxt) {
		if (cxt==null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) cxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if ((networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 拼接Map里面的键值对
	 */
	public static String splicingMap(String postfix, Map<String, String> params) {
		// Values are appended as they are, without URL encoding, in the map's iteration order.
		if (TextUtils.isEmpty(postfix) || params == null) return null;

		// For "a" and {k=v, x=y}, the loop builds "a?k=v&x=y&", and the last character is then
		// dropped. An empty map gives "a?", which is trimmed to "a".
		String url = postfix + "?";
		for (final String key : params.keySet()) {
			url += key + "=" + params.get(key) + "&";
		}
		url = url.substring(0, url.length() - 1);
		return url;
	}

	/**
	 * 加载图片,带缓存
	 * 
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            要加载到的控件
	 * @param defaultImageResId
	 *            默认图片
	 * @param errorImageResId
	 *            加载失败图片
	 */

	public static void loadCacheImage(String url, ImageView imageView,
			int defaultImageResId, int errorImageResId) {
		if (!isInited) {
			return;
		}
		if (imageView == null) {
			return;
		}
		// A cache hit is shown at once. On a miss, the listener shows the default image, then the
		// loaded bitmap or the error image. Max width and height of 0 mean no downscaling.
		if (zmVolleyBitmapCache.getBitmap(url)!=null) {
			imageView.setImageBitmap(zmVolleyBitmapCache.getBitmap(url));
		} else {
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
					imageView, defaultImageResId, errorImageResId);
			zmImageLoader
					.get(url, imageListener, 0, 0, ImageView.ScaleType.CENTER_CROP);

		}

	}

	/**
	 * 加载图片,带缓存
	 *
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            要加载到的控件
	 * @param defaultImageResId
	 *            默认图片
	 * @param errorImageResId
	 *            加载失败图片
	 */
	public static void loadCacheImage(String url, NetworkImageView imageView,
									  int defaultImageResId, int errorImageResId) {
		if (!isInited) {
			return;
		}
		if (imageView == null) {
			return;
		}

		// These are set before setImageUrl so the view can show them while loading and after a
		// failure.
		imageView.setDefaultImageResId(defaultImageResId);
		imageView.setErrorImageResId(errorImageResId);

		if (zmVolleyBitmapCache.getBitmap(url)!=null) {
			imageView.setImageBitmap(zmVolleyBitmapCache.getBitmap(url));
		} else {
			// NetworkImageView loads through the shared loader, so the result lands in the same
			// cache checked above.
			imageView.setImageUrl(url, zmImageLoader);
		}


	}




}
