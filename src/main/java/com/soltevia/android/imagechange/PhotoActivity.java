/*
 * Shows the chosen image paths full screen in a pager and lets the user drop some before
 * confirming. The paths from the pathes extra are copied into a list that the pager adapter reads
 * on demand. Delete removes the page in view and makes the pager rebuild its pages. Confirm
 * returns the remaining list under the same key, while exit finishes without setting a result.
 */
package com.soltevia.android.imagechange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltevia.android.activity.BaseActivity;
import com.soltevia.android.activity.R;

import java.util.ArrayList;

/**
 * 已选图片预览: 左右翻看, 可删除; 确定时以结果码20返回剩下的路径pathes
 */
public class PhotoActivity extends BaseActivity {
	private ArrayList<String> pathes;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		// The extra is copied so that removals change only this activity's list. If the extra is
		// missing, the copy constructor throws NullPointerException.
		pathes = new ArrayList<String>(getIntent().getStringArrayListExtra("pathes"));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pathes.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so after
				// a delete no page keeps showing a removed path.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PhotoActivity.this);
				// Pages are decoded at 800 and are not cached, so each rebuild decodes the file
				// again.
				imageView.setImageBitmap(ChildAdapter.decode(pathes.get(position), 800));
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_exit:
			finish();
			break;
		case R.id.photo_bt_del:
			if (pathes.size() > 0) {
				// Removes the path under the current page. With three paths and the second page in
				// view, index 1 goes and the pager then shows the former third path.
				pathes.remove(viewPager.getCurrentItem());
				viewPager.getAdapter().notifyDataSetChanged();
			}
			break;
		case R.id.photo_bt_enter:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("pathes", pathes);
			setResult(20, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
