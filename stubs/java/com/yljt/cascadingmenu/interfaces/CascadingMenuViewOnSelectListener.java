package com.yljt.cascadingmenu.interfaces;

import com.yljt.model.Area;

/**
 * Stand-in for the cascading menu's selection listener
 * (com.yljt.cascadingmenu.interfaces.CascadingMenuViewOnSelectListener), which no registry
 * serves: called with the chosen province, city and district.
 */
public interface CascadingMenuViewOnSelectListener {
	void getValue(Area province, Area city, Area area);
}
