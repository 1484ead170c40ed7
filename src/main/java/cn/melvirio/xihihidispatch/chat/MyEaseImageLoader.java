/*
 * Implements EaseUI's image loader with Glide, loading a URL string or an Integer resource id into
 * the view, with an optional error drawable. The context passed to the constructor is the one
 * given to Glide.with for every load.
 */
package cn.melvirio.xihihidispatch.chat;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.model.EaseImageLoader;

public class MyEaseImageLoader implements EaseImageLoader {

	private Context context;

	public MyEaseImageLoader(Context context) {
		this.context = context;
	}

	@Override
	public void loadImage(String url, ImageView iv) {
		Glide.with(context).load(url).into(iv);
	}

	@Override
	public void loadImage(String url, ImageView iv, int error) {
		Glide.with(context).load(url).error(error).into(iv);
	}

	@Override
	public void loadImage(Integer url, ImageView iv) {
		Glide.with(context).load(url).into(iv);
	}

	@Override
	public void loadImage(Integer url, ImageView iv, int error) {
		Glide.with(context).load(url).error(error).into(iv);
	}

}
