/*
 * Shows the user's orders in a pull-to-refresh list that pages in both directions and opens an
 * order's detail screen on tap. StartNetWork is the single entry for loading: pull-down and resume
 * reset pager to 1, pull-up advances it, and ApiHelper.QueryOrder is given this fragment so it can
 * call back through the implemented interfaces. Those callbacks either replace the adapter's rows
 * (OnOrderAdapterSetDta) or append to them (OnOrderAdapterSetAddDta), end the refresh animation,
 * hide the spinner, and switch between the list and the empty-state layout. onSaveInt lets that
 * side set pager back to a given page. Tapping the title twice within 350 ms scrolls to the top,
 * using a flag shared with a short-lived timer thread.
 */
package com.ixreza.tuxingsun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.utils.LogUtil;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.activity.TheOrderFromActivity;
import com.ixreza.tuxingsun.adapter.OrderAdapter;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.api.bean.OrderBean;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.OrderAdapterSetAddDta;
import com.ixreza.tuxingsun.interfaces.OrderAdapterSetDta;
import com.ixreza.tuxingsun.interfaces.ProgressBarGone;
import com.ixreza.tuxingsun.interfaces.RefreshListView;
import com.ixreza.tuxingsun.interfaces.SaveInt;
import com.ixreza.tuxingsun.interfaces.UIHandler;
import com.ixreza.tuxingsun.interfaces.UIHandlerGone;

import java.util.List;

public class OrderListFragment extends Fragment implements View.OnClickListener,
		Constans, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		ProgressBarGone,UIHandler ,RefreshListView,UIHandlerGone,OrderAdapterSetDta,OrderAdapterSetAddDta,SaveInt{
	/**定义双击时间间隔*/
	private static final int DOUBLE_CLICK_TIME = 350;
	private static final long serialVersionUID = 1L;

	private TextView mTxtTitle;//标题
	private RelativeLayout mLayoutNoneDate;//提示
	private Button mBtnblue,mBtnred;
	private PullToRefreshListView mPullToRefreshListView;//下拉刷新
	/**
	 * Current page number; StartNetWork sends it with each request and onSaveInt may overwrite it.
	 */
	private int pager = 1;
	private Activity activity;
	private OrderAdapter orderAdapter;
	List<OrderBean.Instances> instances;
	private ProgressBar mProgressBar;
	//双击标志位
	private volatile boolean waitDouble = true; 
	/** The timer of the newest tap window; an older one that wakes late leaves the flag alone. */
	private volatile Thread doubleTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_form, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("wh", "OrderListFragment.onActivityCreated start ====");
		activity = getActivity();
		mProgressBar = (ProgressBar)activity.findViewById(R.id.fragment_oderform_progressbar_loding);//进度条
		mTxtTitle = (TextView)activity.findViewById(R.id.fragment_title);
		mPullToRefreshListView = (PullToRefreshListView)activity.findViewById(R.id.pulltorefreshlistview_content);
		// BOTH enables pull-down (first page) and pull-up (next page) on the same list.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mLayoutNoneDate = (RelativeLayout)activity.findViewById(R.id.addorderpage);
		mBtnblue = (Button)activity.findViewById(R.id.order_button_blue);
		mBtnred= (Button)activity.findViewById(R.id.order_button_red);
		
		mTxtTitle.setOnClickListener(this);
		mBtnblue.setOnClickListener(this);
		mBtnred.setOnClickListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);

		orderAdapter = new OrderAdapter(getActivity());
		mPullToRefreshListView.setAdapter(orderAdapter);
		LogUtil.d("wh", "OrderListFragment.onActivityCreated end ====");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads from the first page, discarding any pages loaded by
		// pull-up.
		pager = 1;
		StartNetWork(1, true);
	}

	@Override
	public void onClick(View v) {
		if(v == mTxtTitle){
			// true means no tap is pending. Example: taps at 0 ms and 200 ms scroll to the top;
			// taps at 0 ms and 400 ms do not, because the timer resets the flag at 350 ms and the
			// second tap opens a new window.
			if(waitDouble){			
				waitDouble = false;
				//开启一个线程，350毫秒既双击规定的时间
				Thread thread = new Thread() {
					public void run() {
						try {
							sleep(DOUBLE_CLICK_TIME);
							// Checking doubleTimer == this stops a timer from an older window from
							// clearing a newer window's pending tap.
							if(!waitDouble && doubleTimer == this){
								waitDouble = true;
								LogUtil.d("wh", "单机不执行");
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				doubleTimer = thread;
				thread.start();
			}else{//双击
				waitDouble = true;
				// Scrolls only when the adapter has rows; the flag is reset either way so the next
				// tap starts a fresh window.
				if(orderAdapter != null && orderAdapter.getCount() > 0){
					mPullToRefreshListView.getRefreshableView().setSelection(0);
				}
			}
		}else if(mBtnblue == v){//到车站
			((MainNewActivity)activity).setCurrentTab("chooses_tation");
		}else if (mBtnred == v) {//到定额票
			((MainNewActivity)activity).setCurrentTab("fixed_ticket");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting before the call keeps StartNetWork(1, ...) requesting page 1 even after
		// several pull-ups.
		pager = 1;
		StartNetWork(1, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		StartNetWork(2, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderBean.Instances order = (OrderBean.Instances) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), TheOrderFromActivity.class);
		try {
			intent.putExtra("order_id", order.order_id);//将订单传到包裹
			// order_type "1" is sent as "0" and any other value as "1"; if order_type is null the
			// exception is caught and no screen opens.
			if (order.order_type.equals("1")) {
				intent.putExtra("order_type", "0");
			} else {
				intent.putExtra("order_type", "1");
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void StartNetWork(int TYPE, boolean isRefsh) {//TYPE 网络请求 判断是下拉还是上拉
		// Type 1 leaves pager as is (callers reset it first); type 2 increments it, so after page
		// 1 a pull-up asks for page 2.
		if (TYPE == 1) {
		} else if (TYPE == 2) {
			pager = pager + 1;
		}
		System.out.println("type=" + TYPE);
		ApiHelper.QueryOrder(activity, this, isRefsh, pager, TYPE, instances);
	}

	@Override
	public void onSetProgressBarGone() {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSetUI() {
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		mLayoutNoneDate.setVisibility(View.GONE);
	}

	@Override
	public void OnRefreshListView() {
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onSetUIGone() {
		mPullToRefreshListView.setVisibility(View.GONE);
		mLayoutNoneDate.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInt(int currentPage) {
		// Lets the loading side set the page back, keeping pager in step with what the adapter
		// actually holds.
		pager = currentPage;
	}

	@Override
	public void OnOrderAdapterSetAddDta(List<OrderBean.Instances> instances) {
		LogUtil.d("wh", "上拉加载更多");
		orderAdapter.addLists(instances);
	}

	@Override
	public void OnOrderAdapterSetDta(List<OrderBean.Instances> instances) {
		LogUtil.d("wh", "下拉刷新");
		orderAdapter.setEvaluationDates(instances);
	}
}
