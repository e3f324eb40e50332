/*
 * Wraps SimpleAdapter so the worker rows act as one single-choice list. getView sets each row
 * view's id to its position and attaches a click listener. The listener checks the row's
 * RadioButton and unchecks the previously chosen row. It then records the choice in static fields
 * of UpdateOrderSubscribeWorkerActivity: the row view, its position and the worker id read from
 * the row.
 */
package com.soltevia.android.imagechange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevia.android.activity.R;
import com.soltevia.android.activity.UpdateOrderSubscribeWorkerActivity;

import java.util.List;
import java.util.Map;

/**
 * 用于修改派单界面显示人员列表
 */
public class WorkerListAdapter extends SimpleAdapter  {


	public Context context_temp;
	protected LayoutInflater mInflater;


	public WorkerListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,	int[] to) {
		super(context, data, resource, from, to);
		this.context_temp = context;
		mInflater = LayoutInflater.from(context);		
	}

	@Override
	public View getView(final int position, View convertViews, ViewGroup parent) {
		// SimpleAdapter binds the row content from the from/to mapping; a recycled row gets its id
		// and listener replaced here.
		final View WorkerList = super.getView(position, convertViews, parent);	
		WorkerList.setId(position);		
		// 为WorkerList 添加响应事件
		WorkerList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((RadioButton) view.findViewById(R.id.WorkerName)).setChecked(true);
				if (view.getId() != UpdateOrderSubscribeWorkerActivity.WorkerId1) {
					if(UpdateOrderSubscribeWorkerActivity.WorkerView != null)	((RadioButton) UpdateOrderSubscribeWorkerActivity.WorkerView.findViewById(R.id.WorkerName)).setChecked(false);//取消之前选中人员的选中状态
					// The WorkerId text must be a decimal integer, e.g. "12" gives 12, or
					// Integer.valueOf throws NumberFormatException.
					UpdateOrderSubscribeWorkerActivity.RWorkerId = Integer.valueOf(((TextView) view.findViewById(R.id.WorkerId)).getText().toString());
					UpdateOrderSubscribeWorkerActivity.WorkerView = view;
					UpdateOrderSubscribeWorkerActivity.WorkerId1 = view.getId();
				} else {
					// Reached when the clicked row's position equals the stored WorkerId1; it
					// writes the same static fields as the branch above, but through a cast of the
					// constructor's context, which must therefore be an
					// UpdateOrderSubscribeWorkerActivity.
					if(UpdateOrderSubscribeWorkerActivity.WorkerView != null) 	((RadioButton) UpdateOrderSubscribeWorkerActivity.WorkerView.findViewById(R.id.WorkerName)).setChecked(false);//取消之前选中人员的选中状态
					((UpdateOrderSubscribeWorkerActivity) context_temp).RWorkerId = Integer.valueOf(((TextView) view.findViewById(R.id.WorkerId)).getText().toString());
					((UpdateOrderSubscribeWorkerActivity) context_temp).WorkerView = view;
					((UpdateOrderSubscribeWorkerActivity) context_temp).WorkerId1 = view.getId();
				}
			}
		});
		return WorkerList;
	}
}
