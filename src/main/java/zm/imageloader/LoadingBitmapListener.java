package zm.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载结果回调
 */
public interface LoadingBitmapListener {
	/**
	 * 加载成功
	 * 
	 * @param bitmap
	 *            加载到的图片
	 */
	void loadingBitmapSuccess(Bitmap bitmap);

	/**
	 * 加载失败
	 */
	void loadingBitmapFailed();
}
