/*
 * Extends SimpleAdapter's row binding so that each row also gets its picture loaded
 * asynchronously. After the superclass fills a row from its data map, the text in the img_picaddr
 * view is copied into the picture view's tag, and the picture view is then handed to one loader
 * that all rows share.
 */
package com.soltevia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevia.android.activity.R;
import com.soltevia.android.util.AsynImageLoader;

import java.util.List;
import java.util.Map;

public class HotelListAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	private Bitmap defaultBitmap;
	private Bitmap errorBitmap;
	/**
	 * The Handler created here is bound to the looper of the thread that constructs the adapter,
	 * and every row shares this single loader.
	 */
	private AsynImageLoader loader = new AsynImageLoader(new Handler(),
			defaultBitmap, errorBitmap);

	public HotelListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass has already bound this row's data map into the views, so img_picaddr
		// holds this row's text before it is read below.
		View tempconvertview = super.getView(position, convertView, parent);
		ViewHolder holder = new ViewHolder();
		holder.img_hotelPic = (ImageView) tempconvertview
				.findViewById(R.id.img_pic);
		holder.img_picaddr = (TextView) tempconvertview
				.findViewById(R.id.img_picaddr);
		// The tag is set before loadBitmap is called, so the view carries this row's text when the
		// loader receives it.
		holder.img_hotelPic.setTag(holder.img_picaddr.getText().toString());
		loader.loadBitmap(holder.img_hotelPic);

		return tempconvertview;
	}
}
