/*
 * Feeds the folder spinner: each row is a photo_spinner_item whose group_title shows the folder
 * name of the ImageBean at that position, and the position doubles as the item id.
 */
package com.soltevia.android.imagechange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltevia.android.activity.R;

import java.util.List;

/**
 * 图片文件夹下拉列表; group_title显示文件夹名, ShowImageActivity按它取该文件夹的图片
 */
public class GroupOfSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBean> list;

	public GroupOfSpinnerAdapter(Context context, List<ImageBean> list, Spinner spinner) {
		this.context = context;
		this.list = list;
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
		// Only a missing row is inflated. A recycled row just has its title replaced, because the
		// title is all the per-row state it holds.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.photo_spinner_item, null);
		}
		((TextView) convertView.findViewById(R.id.group_title)).setText(list.get(position).getFolderName());
		return convertView;
	}
}
