/*
 * Shows three side-by-side lists of Area items, filled from the list given to setMenuItems, which
 * must be set before the view is created. A click in the first or second list stores the chosen
 * item and fills the next list with its children, and a click in the first list also empties the
 * third. A click in the third list reports the three stored choices to the listener.
 */
package com.soltevia.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yljt.cascadingmenu.interfaces.CascadingMenuViewOnSelectListener;
import com.yljt.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级联动菜单: 三列列表, 选省列出其市, 选市列出其区, 选区时回调getValue(省, 市, 区).
 */
public class CascadingMenuFragment extends Fragment {

	private List<Area> menuItems;
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;
	private ListView[] lists = new ListView[3];
	/**
	 * shown[i] is the list behind column i, so a clicked position maps straight to its Area.
	 */
	private List<Area>[] shown = new List[3];
	private Area[] selected = new Area[3];

	public static CascadingMenuFragment getInstance() {
		return new CascadingMenuFragment();
	}

	public void setMenuItems(List<Area> menuItems) {
		this.menuItems = menuItems;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnSelectListener = menuViewOnSelectListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setBackgroundColor(0xffffffff);
		for (int i = 0; i < 3; i++) {
			final int level = i;
			lists[i] = new ListView(getActivity());
			lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selected[level] = shown[level].get(position);
					if (level < 2) {
						show(level + 1, selected[level].getChildren());
						// Emptying the third column means a final pick needs a fresh click in the
						// second column first, so the three reported choices always belong
						// together.
						if (level == 0) {
							show(2, null);
						}
					} else if (menuViewOnSelectListener != null) {
						menuViewOnSelectListener.getValue(selected[0], selected[1], selected[2]);
					}
				}
			});
			layout.addView(lists[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		show(0, menuItems);
		return layout;
	}

	private void show(int level, List<Area> areas) {
		// A null list, such as an item with no children, shows as an empty column.
		shown[level] = areas == null ? new ArrayList<Area>() : areas;
		List<String> titles = new ArrayList<String>();
		for (Area area : shown[level]) {
			titles.add(area.getF_title());
		}
		lists[level].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}
}
