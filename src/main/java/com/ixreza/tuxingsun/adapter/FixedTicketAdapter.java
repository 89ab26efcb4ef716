/*
 * Feeds a list view with one row per FixedTicket.Data entry, showing its ticket_prices text and
 * highlighting at most one row. setDates swaps in a new backing list reference and clearAllDate
 * drops a non-empty one, and both refresh the view. setPosition stores the highlighted index.
 * getView compares each row's position with that index to choose text colours and background, so a
 * new selection repaints every visible row after notifyDataSetChanged.
 */
package com.ixreza.tuxingsun.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.api.bean.FixedTicket;

import java.util.List;

public class FixedTicketAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted row; -1 matches no position, so no row is highlighted until
	 * setPosition is called.
	 */
	private int position=-1;
	private List<FixedTicket.Data> ticketprices;
	public FixedTicketAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		
	}
	/**
	 * Stores the index and refreshes so the old and new highlighted rows both repaint; passing -1
	 * removes the highlight.
	 */
	public void setPosition(int  position){
		this.position=position;
		this.notifyDataSetChanged();
	}

	/**
	 * 清空所有的数据源
	 */
	public void clearAllDate() {
		// An empty list is kept rather than set to null; either way getCount then reports 0 rows.
		if (ticketprices != null && ticketprices.size() > 0) {
			ticketprices = null;
		}
		notifyDataSetChanged();
	}
	/**
	 * 
	 * 传入数据源
	 * 
	 * @param details
	 */
	public void setDates(List<FixedTicket.Data> details) {
		// A null argument leaves the current rows in place and triggers no refresh.
		if (details != null) {
			if (ticketprices == null) {
				// The caller's list is held by reference, so its later changes show after the next
				// refresh.
				ticketprices =  details;
			} else { // list!=null ,details!=null
				ticketprices = null; ;
				ticketprices = details;
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return ticketprices != null && ticketprices.size() > 0 ? ticketprices
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ticketprices != null && ticketprices.size() > 0 ? ticketprices
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fixed_ticket_item, null);
			viewHolder.mTxtMoney = (TextView) convertView.findViewById(R.id.money);
			viewHolder.mTxtNum=(TextView) convertView.findViewById(R.id.num);
			viewHolder.mTxtYuan=(TextView) convertView.findViewById(R.id.yuan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTxtNum.setText(ticketprices.get(position).ticket_prices);
		// Both branches set all three colours and the background, because a recycled row may still
		// carry the look of an earlier position.
		if(this.position==position){
			viewHolder.mTxtMoney.setTextColor(Color.WHITE);
			viewHolder.mTxtNum.setTextColor(Color.WHITE);
			viewHolder.mTxtYuan.setTextColor(Color.WHITE);
			convertView.setBackgroundResource(R.drawable.item_bg2);
		}else{
			viewHolder.mTxtMoney.setTextColor(activity.getResources().getColor(R.color.color_tickets_item));
			viewHolder.mTxtNum.setTextColor(activity.getResources().getColor(R.color.color_tickets_item));
			viewHolder.mTxtYuan.setTextColor(activity.getResources().getColor(R.color.color_tickets_item));
			convertView.setBackgroundResource(R.drawable.item_bg);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView mTxtMoney;
		TextView mTxtNum;//人民币多少元
		TextView mTxtYuan;
	}
}
