/*
 * Full-screen image viewer: it loads the picture whose path arrives as the "picpath" extra into
 * one ImageView, and closes on any touch.
 */
package com.soltevia.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.soltevia.android.util.AsynImageLoader;

public class ShowPicActivity extends BaseActivity {
	private ImageView img_pic;
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpic);
		img_pic = (ImageView) this.findViewById(R.id.img_pic);
		picPath = getIntent().getStringExtra("picpath");
		// 加载图
		Bitmap defaultBitmap = null;
		Bitmap errorBitmap = null;
		AsynImageLoader asynImageLoader = new AsynImageLoader(new Handler(),
				defaultBitmap, errorBitmap);
		// The path is set as the view's tag before the same view is handed to loadBitmap.
		img_pic.setTag(picPath);
		asynImageLoader.loadBitmap(img_pic);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity finishes it; the superclass result is still
		// returned.
		finish();
		return super.onTouchEvent(event);
	}
}
