/*
 * Fills a grid with thumbnails of local image paths and tracks which ones are ticked. getView
 * decodes each path at a reduced size once and keeps it in the shared BitmapCache. It then wires
 * the image and its checkbox so that ticking adds the path to, or removes it from, the
 * selectedUrls list the caller passed in. The static decode helper is also used by PhotoActivity
 * with a larger size for its full-screen pages.
 */
package com.soltevia.android.imagechange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.soltevia.android.activity.R;
import com.soltevia.android.util.BitmapCache;

import java.util.List;

/**
 * 图片网格: 显示list中每张图片的缩略图, 勾选的路径记在selectedUrls中
 */
public class ChildAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private List<String> selectedUrls;

	/**
	 * selectedUrls is kept by reference and changed in place, so the caller's list and
	 * getPathesItems always see the same ticks.
	 */
	public ChildAdapter(Context context, List<String> list, GridView mGridView, List<String> selectedUrls) {
		this.context = context;
		this.list = list;
		this.selectedUrls = selectedUrls;
	}

	/** 已选图片的路径 */
	public List<String> getPathesItems() {
		return selectedUrls;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_grid_child_item, parent, false);
		}
		final String path = list.get(position);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.child_image);
		// Thumbnails are keyed by file path, so a path scrolled back into view is not decoded
		// again.
		Bitmap bitmap = BitmapCache.getInstance().get(path);
		if (bitmap == null) {
			// Only a decoded bitmap is cached. A file that fails to decode is tried again on every
			// bind and shows an empty image meanwhile.
			bitmap = decode(path, 200);
			if (bitmap != null) {
				BitmapCache.getInstance().put(path, bitmap);
			}
		}
		imageView.setImageBitmap(bitmap);
		// Tapping the picture toggles the checkbox, which runs the checked-change listener below
		// just as a direct tap would.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.toggle();
			}
		});
		// A recycled row still carries the listener for its previous path. Clearing it first stops
		// setChecked from adding or removing that old path.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(selectedUrls.contains(path));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedUrls.add(path);
				} else {
					selectedUrls.remove(path);
				}
			}
		});
		return convertView;
	}

	/** 按长边不小于size缩小解码图片 */
	public static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Shrinks by the longer side divided by size. For a 4000x3000 photo and size 200, 4000/200
		// gives 20, which the decoder rounds down to the power of two 16. For a 150x100 image,
		// 150/200 gives 0, and max raises it to 1, so the image is decoded at full size.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
