/*
 * Feeds a list of cities to an AdapterView, one spinneradapter_item row per entry showing its
 * cityname, and a null list shows as empty. Rows are recycled through convertView, so getView
 * inflates only when none is given and always rewrites the name.
 */
package com.ixreza.tuxingsun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.api.bean.CityList;

import java.util.List;

/**
 * 城市切换列表: one checkable row per city showing its name. The row is a CheckedTextView, so the
 * list's checked item (setItemChecked) shows as checked.
 */
public class SpinnerAdapter extends BaseAdapter {
	private Activity activity;
	private List<CityList.Data.Citylist> list;

	public SpinnerAdapter(Activity activity, List<CityList.Data.Citylist> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are simply row positions, so they change if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.spinneradapter_item, parent, false);
		}
		TextView cityname = (TextView) convertView.findViewById(R.id.cityname);
		cityname.setText(list.get(position).cityname);
		return convertView;
	}
}
