/*
 * Lists a fixed set of rows built from three parallel arrays: an icon resource, a label and a
 * selected flag per position. The row count comes from message, so drawable and type need at least
 * as many entries. getView fills a newly inflated or recycled row, sets the divider's visibility
 * from the row position and picks the selection marker's background from the flag.
 */
package com.ixreza.tuxingsun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;

public class PaidAdapter extends BaseAdapter{
	private int []  drawable;
	private String[] message;
	private Context context;
	/**
	 * Held by reference and read on every getView, so changing an element and then calling
	 * notifyDataSetChanged moves the marker.
	 */
	private boolean [] type;
	
	public PaidAdapter(Context context,int [] drawable,String [] message, boolean [] type ) {
		this.context=context;
		this.drawable=drawable;
		this.message=message;
		this.type=type;
	}
	
	@Override
	public int getCount() {
		return message.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself rather than any of the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder = new ViewHolder();
			   convertView = LayoutInflater.from(context).inflate(R.layout.order_paid_fragment_item, null);
			   holder.iv_zhifubao = (ImageView) convertView.findViewById(R.id.iv_zhifubao);
			   holder.iv_bt_zhifubao = (ImageView) convertView.findViewById(R.id.iv_bt_zhifubao);
			   holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			   holder.rl_layout=convertView.findViewById(R.id.rl_layout);
			   convertView.findViewById(R.id.view_line);
			   convertView.setTag(holder);
			  }else{
			   holder = (ViewHolder) convertView.getTag();
			  } 
		   holder.iv_zhifubao.setImageResource(drawable[position]);
		   holder.tv_name.setText(message[position]);
		   // The dividing line shows under every row but the last, also on a recycled row.
		   if(position!=message.length-1){
			   holder.rl_layout.setVisibility(View.VISIBLE);
		   }else{
			   holder.rl_layout.setVisibility(View.GONE);
		   }
		   
		   // Both branches set the background so a recycled row never keeps the previous row's
		   // marker.
		   if(type[position]){
			   holder.iv_bt_zhifubao.setBackgroundResource(R.drawable.paydetail_icon_selectpre);
		   }else{
			   holder.iv_bt_zhifubao.setBackgroundResource(R.drawable.paydetail_icon_select);
		   }
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_zhifubao;
		public ImageView iv_bt_zhifubao;
		public TextView tv_name;
		public View rl_layout;
	}

	
}
