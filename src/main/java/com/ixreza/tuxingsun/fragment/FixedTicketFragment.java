/*
 * Shows the fixed-price tickets in a grid and opens the buy screen for the one tapped. The
 * fragment passes itself to ApiHelper.GetFixedTicket, and the callback interfaces it implements
 * (progress bar, background layout, grid visibility, data, no-ticket prompt) are how the loaded
 * result reaches these views. The list is fetched on resume only while none is cached. A tap on
 * the background layout retries the fetch until onSetUI disables that layout.
 */
package com.ixreza.tuxingsun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.activity.BuyActivity;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.adapter.FixedTicketAdapter;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.api.bean.FixedTicket;
import com.ixreza.tuxingsun.interfaces.AdapterSetData;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.GridViewGone;
import com.ixreza.tuxingsun.interfaces.LayoutBg;
import com.ixreza.tuxingsun.interfaces.ProgressBarGone;
import com.ixreza.tuxingsun.interfaces.UIHandler;
import com.ixreza.tuxingsun.interfaces.UnFixedTicket;

import java.util.List;

/**
 * 定额票UI
 * 
 */
public class FixedTicketFragment extends Fragment implements Constans,
		AdapterView.OnItemClickListener, View.OnClickListener,ProgressBarGone,LayoutBg,GridViewGone ,UIHandler ,AdapterSetData,
		UnFixedTicket{

	public static final int NETWORKERRORCODE = 1;

	private static final long serialVersionUID = 1L;

	private Activity activity;
	Context context;
	private RelativeLayout layoutBg;
	private GridView gridView;
	private FixedTicketAdapter adapter;
	/**
	 * Last list handed over by OnTicketpricesSetData; onResume reads it to decide whether a fetch
	 * is still needed.
	 */
	private List<FixedTicket.Data> ticketprices;
	private ProgressBar mProgressBar;
	private TextView text_prompt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; onActivityCreated then looks the views up through the
		// activity.
		return inflater.inflate(R.layout.fixed_ticket, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化界面的值
		LogUtil.d("wh", "FixedTicketFragment.onActivityCreated start ====");
		activity = getActivity();
		// Views are found through the host activity, so this runs only once the fragment's layout
		// is attached to it.
		layoutBg = (RelativeLayout)activity.findViewById(R.id.fixed_grids);
		gridView = (GridView)activity.findViewById(R.id.fixed_grid);
		mProgressBar = (ProgressBar)activity.findViewById(R.id.fragment_progressbar_loding);//进度条
		text_prompt=(TextView)activity.findViewById(R.id.text_prompt);
		
		adapter = new FixedTicketAdapter(activity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		layoutBg.setOnClickListener(this);
		LogUtil.d("wh", "FixedTicketFragment.onActivityCreated end ====");
	}

	@Override
	public void onResume() {
		LogUtil.d("wh", "FixedTicketFragment.onResume start ====");
		super.onResume();
		// Null or empty means nothing has loaded yet, so every resume retries; once a list with at
		// least one entry arrives, later resumes skip the request.
		if (ticketprices == null || ticketprices.size() <= 0) {
			ApiHelper.GetFixedTicket(activity, this);
		}
		LogUtil.d("wh", "FixedTicketFragment.onResume end ====");
	}


	@Override
	public void onClick(View v) {
		// The background layout serves as a retry target: it shows the spinner again and repeats
		// the request, and onSetUI disables it once data is shown.
		if (v == layoutBg) {
			mProgressBar.setVisibility(View.VISIBLE);
			ApiHelper.GetFixedTicket(activity, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FixedTicket.Data ticket = (FixedTicket.Data) parent
				.getItemAtPosition(position);
		// Marks the tapped cell in the adapter before leaving, so the grid can show which price
		// was picked.
		adapter.setPosition(position);
		Intent intent = new Intent(getActivity(), BuyActivity.class); // 跳转到购买界面
		intent.putExtra("prices", ticket.ticket_prices);
		((MainNewActivity)activity).startActivityForResult(intent, 300);
	}

	@Override
	public void onSetProgressBarGone() {
		mProgressBar.setVisibility(View.GONE);;
	}

	@Override
	public void onSetLayoutBgTrue() {
		layoutBg.setEnabled(true);
	}

	@Override
	public void onSetUI() {
		// Disabled here so taps on the background no longer refetch while the grid is showing;
		// onSetLayoutBgTrue turns retry back on.
		layoutBg.setEnabled(false);
		gridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSetGridViewGone() {
		gridView.setVisibility(View.GONE);
	}

	@Override
	public void OnTicketpricesSetData(List<FixedTicket.Data> ticketprices) {
		adapter.setDates(ticketprices);
		// Kept after the adapter update so onResume sees a loaded list and skips the next request.
		this.ticketprices = ticketprices;
	}

	@Override
	public void onsetUnFixedTicket() {
		text_prompt.setVisibility(View.VISIBLE);	
	}
}
