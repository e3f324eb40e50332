/*
 * Pair of views from one hotel row, filled fresh in each getView call.
 */
package com.soltevia.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView img_hotelPic;
	TextView img_picaddr;
}
