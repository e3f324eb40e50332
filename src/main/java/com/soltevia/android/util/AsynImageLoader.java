/*
 * Loads a network image into an ImageView. The view's tag gives the URL, an optional placeholder
 * is shown at once, a new thread downloads and decodes the image, and the result is posted through
 * the handler to set it on the view. Each call starts its own thread, and nothing is cached.
 */
package com.soltevia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片: 地址取自ImageView的tag, 在后台线程下载, 通过Handler设置到ImageView
 *
 */
public class AsynImageLoader {

	private final Handler handler;
	private final Bitmap defaultBitmap;
	private final Bitmap errorBitmap;

	public AsynImageLoader(Handler handler, Bitmap defaultBitmap, Bitmap errorBitmap) {
		this.handler = handler;
		this.defaultBitmap = defaultBitmap;
		this.errorBitmap = errorBitmap;
	}

	public void loadBitmap(final ImageView view) {
		// String.valueOf turns a missing tag into the text "null". That text fails as a URL, so
		// the view ends up with errorBitmap.
		final String url = String.valueOf(view.getTag());
		if (defaultBitmap != null) {
			view.setImageBitmap(defaultBitmap);
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					MyLog.e("AsynImageLoader", url + " " + e);
				}
				// A failed download or undecodable data falls back to errorBitmap. If that is null
				// too, nothing is set and the placeholder stays.
				final Bitmap result = bitmap != null ? bitmap : errorBitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 行复用后tag已换成别的地址时不再设置
						if (result != null && url.equals(String.valueOf(view.getTag()))) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}
}
