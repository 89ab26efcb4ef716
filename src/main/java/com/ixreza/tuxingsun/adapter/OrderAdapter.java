/*
 * Backs a list of OrderBean.Instances rows, each showing a state icon, either a ticket label or a
 * pair of station names, a time, a price and a remaining count. setEvaluationDates replaces the
 * contents of an ArrayList the adapter owns, addLists appends a later batch to it, and
 * clearAllDate empties it, each followed by a refresh. getView takes its row through getItem and
 * fills a newly inflated or recycled layout. Most methods catch and print any exception, so a
 * failure leaves the list or row as it stood at that point.
 */
package com.ixreza.tuxingsun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.api.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Created by the first setEvaluationDates or addLists call; items are copied in with addAll,
	 * so the caller's list is not kept.
	 */
	private List<OrderBean.Instances> instances; // 数据源
	public OrderAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
	}
	/**
	 * 清空所有的数据源
	 */
	public void clearAllDate() {
		try {
			if (instances != null && instances.size() > 0) {
				// Cleared in place, so the same list object receives later addLists items.
				instances.clear();
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * 
	 * 传入第一次加载数据源
	 * 
	 * @param details
	 */
	public void setEvaluationDates(List<OrderBean.Instances> details) {
		// A null argument changes nothing and triggers no refresh.
		if (details != null) {
			try {
				
				if (instances == null) {
					instances = new ArrayList<OrderBean.Instances>();
				} else {
					// Clearing first makes this call a replacement, unlike addLists, which keeps
					// existing rows.
					instances.clear();
				}
				instances.addAll(details);
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * 传入第二次加载数据源
	 * @param details
	 */
	public void addLists(List<OrderBean.Instances> details) {
		if (details != null) {
			try {
				
				if (instances == null) {
					instances = new ArrayList<OrderBean.Instances>();
				}
				// Appends after existing rows; if no list exists yet, these items become the first
				// rows.
				instances.addAll(details);
				
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public int getCount() {
		try {
			// Both a null list and an empty list count as zero rows.
			if (instances != null && instances.size() > 0) {
				return instances.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		try {
			if (instances != null && instances.size() > 0) {
				return instances.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local shadows the instances field; within getView the name means this single row.
		final OrderBean.Instances instances = (OrderBean.Instances) getItem(position);
		
		System.out.println("进入加载布局");
		LogUtil.d("instances=", "" + instances);

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_form_item, null);
			viewHolder.layouttickets=(LinearLayout) convertView.findViewById(R.id.layout_startandend);
			viewHolder.ticlets=(TextView) convertView.findViewById(R.id.txt_tiexdtickeks);
			viewHolder.from_station_name=(TextView) convertView.findViewById(R.id.from_station_name);
			viewHolder.to_station_name=(TextView) convertView.findViewById(R.id.to_station_name);
			viewHolder.create_time_str=(TextView) convertView.findViewById(R.id.order_time);
			viewHolder.prices=(TextView) convertView.findViewById(R.id.order_prices);
			viewHolder.remaining_votes=(TextView) convertView.findViewById(R.id.remaining_votes);
			viewHolder.imagestate=(ImageView) convertView.findViewById(R.id.state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while filling, such as a null field, skips the remaining setters for this
		// row, and the view is returned as it stands.
		try {
			LogUtil.d("wh","instances.getState()=="+instances.state);
			// Only state "5" selects the isok image; any other value shows order_form_have_books.
			if(instances.state.equals("5")){
				viewHolder.imagestate.setImageResource(R.drawable.isok);
			}else{
				viewHolder.imagestate.setImageResource(R.drawable.order_form_have_books);
				
			}
			
			// Type "1" shows the ticket label and hides the station pair, and "2" does the
			// reverse. Any other value changes neither, so a recycled row keeps the earlier row's
			// visibility.
			if(instances.order_type.equals("1")){
				viewHolder.layouttickets.setVisibility(View.GONE);
				viewHolder.ticlets.setVisibility(View.VISIBLE);
				
			}else if(instances.order_type.equals("2")){
				viewHolder.layouttickets.setVisibility(View.VISIBLE);
				viewHolder.ticlets.setVisibility(View.GONE);
				viewHolder.from_station_name.setText(instances.from_station_name);
				viewHolder.to_station_name.setText(instances.to_station_name);
			}
			viewHolder.create_time_str.setText(instances.create_time_str);
			// A fixed ".0" is appended to the price, so prices "12" displays as "￥12.0".
			viewHolder.prices.setText("￥"+instances.prices+".0");
			viewHolder.remaining_votes.setText(instances.remaining_votes+"张");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView ticlets;
		LinearLayout layouttickets;
		TextView from_station_name;//启始站点
		TextView to_station_name;//终点站点
		TextView create_time_str;//成交日期
		TextView prices;//人民币多少元
		TextView remaining_votes;//剩余票数
		ImageView imagestate;//判断状态
		
	}

}
