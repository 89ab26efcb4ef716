/*
 * Runs the main screen as a four-tab bottom bar whose tab bodies are empty placeholder views; the
 * visible content is a fragment swapped into android.R.id.tabcontent by showFragmentByTag each
 * time onTabChanged fires. The static currentTabTag tracks which fragment is showing. It is saved
 * with the instance state, restored by stepping through the tabs, and can be overridden by a "TAG"
 * extra on a new intent. The order tab requires PublicParams.isloging; without it the tab change
 * opens LoginActivity with request 300, and onActivityResult picks the tab from the request and
 * result codes. findTabHost must run before initTab, because the listener and setup() have to be
 * in place before tabs are added.
 */
package com.ixreza.tuxingsun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.fragment.FixedTicketFragment;
import com.ixreza.tuxingsun.fragment.OrderListFragment;
import com.ixreza.tuxingsun.fragment.SettingFragment;
import com.ixreza.tuxingsun.fragment.SubwayMapFragment;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;

/**
 * @Description: 主界面
 */
public class MainNewActivity extends FragmentActivity implements Constans, TabHost.OnTabChangeListener{
	private static final long serialVersionUID = 1L;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private static SharedPreferencesUtil shareUtil;
	/**
	 * Static, so it outlives any one instance; it must name the fragment currently in the
	 * container because showFragmentByTag removes whatever is registered under it.
	 */
	public static  String currentTabTag = "chooses_tation";
	private Boolean download=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubwayApplication.getApplicationInstance().addActivity(this);
		setContentView(R.layout.activity_newmain);
		findTabHost();
		initTab();
		LogUtil.d("wh", "MainNewActivity开始");
		// The flag is cleared right after the call, so the version request is made once per
		// activity instance.
		if (download) {
			ApiHelper.GetAppVersion(MainNewActivity.this, 1, "public");
			download = false;
		}
		// Also re-fetched in onActivityResult, so a result arriving before onCreate reaches this
		// line still has a preferences helper.
		shareUtil=SharedPreferencesUtil.getinstance(this);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("wh", "onNewIntent");
		// An absent or empty "TAG" extra keeps the previously selected tag, so the tab is simply
		// reselected.
		String tag = intent.getStringExtra("TAG");
        if (!TextUtils.isEmpty(tag)){
        	currentTabTag = tag;
        }
        setCurrentTab(currentTabTag);
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onRestoreInstanceState to reselect the same tab after the activity is
		// recreated.
		outState.putString("currentTabTag", currentTabTag);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Each setCurrentTabByTag call that changes the tab goes through onTabChanged and
		// showFragmentByTag, so each step removes the previous tab's fragment and adds a fresh
		// one.
		if (savedInstanceState != null&&tabHost!=null) {
			//依次切换所有TAB，再切换回保存的TAB
			tabHost.setCurrentTabByTag("chooses_tation");
			tabHost.setCurrentTabByTag("fixed_ticket");
			// Without a login the order tab would open the login screen, so it is skipped then.
			if (PublicParams.isloging)
				tabHost.setCurrentTabByTag("order");
			tabHost.setCurrentTabByTag("my");
			String tag = savedInstanceState.getString("currentTabTag");
	        if (!TextUtils.isEmpty(tag)){
	        	tabHost.setCurrentTabByTag(tag);
	        }
        }
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onTabChanged(String tag) {
		LogUtil.d("wh", "切换TABLE"+tag);
		// Even though the order tab becomes selected here, no fragment is swapped in; the login
		// result (request 300) is handled in onActivityResult.
		if(!PublicParams.isloging&&tag.equals("order")){
			Intent intent = new Intent(MainNewActivity.this, LoginActivity.class);
			intent.putExtra("logintext", "进入首页");
			startActivityForResult(intent, 300);
		}else{
			showFragmentByTag(tag);
		}
	}

	/**
	 * @param tag tab标签
	 * 添加fragment，先删除当前tab的fragment
	 */
	public void showFragmentByTag(String tag) {
		LogUtil.d("wh", "tag="+tag);
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		// Looked up under the old tag, so currentTabTag must not be updated until after the commit
		// below.
		Fragment preFragment=fm.findFragmentByTag(currentTabTag);
		if(preFragment!=null)
			ft.remove(preFragment);
			
		// Whether a fragment with the new tag exists or not, a new instance is created, so
		// fragment state is not kept across tab switches.
		Fragment frag=fm.findFragmentByTag(tag);
		if(frag==null){
			ft.add(android.R.id.tabcontent,createFragmentByTag(tag),tag);
		}else{
			ft.replace(android.R.id.tabcontent, createFragmentByTag(tag),tag);
		}
		ft.commit();
		currentTabTag=tag;
	}

	/**
	 * @param tag tab标签
	 * @return 新建fragment
	 */
	private Fragment createFragmentByTag(String tag) {
		Fragment fragment;
		if ("chooses_tation".equalsIgnoreCase(tag)) {
			fragment = new SubwayMapFragment();
		}else if("fixed_ticket".equalsIgnoreCase(tag)){
			fragment= new FixedTicketFragment();
		}else if("order".equalsIgnoreCase(tag)){
			fragment= new OrderListFragment();
		}else if("my".equalsIgnoreCase(tag)){
			fragment= new SettingFragment();
		}else{
			// Only the four tags registered in initTab are accepted; any other tag passed to
			// showFragmentByTag ends here.
			throw new IllegalArgumentException("Invalid Argument Tag : " + tag);
		}
		return fragment;
	}

	/**
	 * @param tag tab标签
	 */
	public void setCurrentTab(String tag){
		tabHost.setCurrentTabByTag(tag);
	}
	
	// 查询TabHost对象，初始化，设置切换监听器
	private void findTabHost(){
		tabHost=(TabHost) findViewById(android.R.id.tabhost);
		tabWidget=(TabWidget) findViewById(android.R.id.tabs);
		// Required before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();
		// Set before initTab runs, so adding the first tab to the empty host selects it and this
		// listener loads the first fragment.
		tabHost.setOnTabChangedListener(this);
	}
	
	/** 初始化，设置切换tab页面*/
	public void initTab() {
		// 添加TabPage1至TabHost中
		TabHost.TabSpec tSpec1 = tabHost.newTabSpec("chooses_tation");
		tSpec1.setIndicator(createIndicator(R.string.str_station));
		// The placeholder view from DummyTabContent only satisfies TabHost; the real page is the
		// fragment added in showFragmentByTag.
		tSpec1.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec1);
		// 添加TabPage2至TabHost中
		TabHost.TabSpec tSpec2 = tabHost.newTabSpec("fixed_ticket");
		tSpec2.setIndicator(createIndicator(R.string.str_tickets));
		tSpec2.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec2);
		// 添加TabPage3至TabHost中
		TabHost.TabSpec tSpec3 = tabHost.newTabSpec("order");
		tSpec3.setIndicator(createIndicator(R.string.str_orders));
		tSpec3.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec3);
		// 添加TabPage4至TabHost中
		TabHost.TabSpec tSpec4 = tabHost.newTabSpec("my");
		tSpec4.setIndicator(createIndicator(R.string.str_mine));
		tSpec4.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec4);
	}

	/**
	 * 创建底部选项卡
	 */
	private View createIndicator(int labelResId) {
		// Inflated against tabWidget for its layout params but not attached; TabHost attaches it
		// when the tab is added.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.layout_tab_indicator, tabWidget, false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
		// The label resource only selects the icon here; an id outside the four cases leaves the
		// icon as inflated.
		switch (labelResId) {
		case R.string.str_station:
			icon.setImageResource(R.drawable.tab_indicator_station);
			break;
		case R.string.str_tickets:
			icon.setImageResource(R.drawable.tab_indicator_tickets);
			break;
		case R.string.str_orders:
			icon.setImageResource(R.drawable.tab_indicator_orders);
			break;
		case R.string.str_mine:
			icon.setImageResource(R.drawable.tab_indicator_mine);
			break;
		}
		return tabIndicator;
	}
	
	class DummyTabContent implements TabHost.TabContentFactory {
		private Context mContext;
		public DummyTabContent(Context context) {
			mContext = context;
		}
		@Override
		public View createTabContent(String tag) {
			return new View(mContext);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens BreakOSDialog with an "os" extra instead of finishing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MainNewActivity.this,BreakOSDialog.class);
			intent.putExtra("os", "os");
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareUtil=SharedPreferencesUtil.getinstance(MainNewActivity.this);
		int extra=shareUtil.getInt("extra");
		LogUtil.d("", "onActivityResult方法");
		LogUtil.d("wh", "resultCode=="+resultCode);
		LogUtil.d("wh", "requestCode=="+requestCode);
		LogUtil.d("wh", "extra=="+extra);
		// Tab indices follow the order in initTab (0 station, 1 fixed_ticket, 2 order, 3 my). For
		// example, RESULT_OK for request 300 selects index 2, the order tab, which goes back
		// through onTabChanged's login check.
		if (resultCode== RESULT_OK) {
			switch (requestCode) {
			case 100:
				tabHost.setCurrentTab(0);
				break;
			case 200:
				tabHost.setCurrentTab(1);
				break;
			case 300:
				tabHost.setCurrentTab(2);
				break;
			case 400:
				tabHost.setCurrentTab(3);
				break;
			case 65836:
				tabHost.setCurrentTab(2);
				break;
			default:
				break;
			}
		}else if((resultCode==1||resultCode==100)&&requestCode ==300){
			tabHost.setCurrentTab(0);
		}else if(resultCode==1){
			// Swaps in the order fragment without changing the selected tab or checking the login
			// flag.
			showFragmentByTag("order");
		}else if(resultCode==2){
			tabHost.setCurrentTab(2);
		}else if(resultCode==0&&extra==2){
			tabHost.setCurrentTab(2);
			// The "extra" preference acts as a one-shot flag: it is cleared once it has sent the
			// user to the order tab.
			shareUtil.clearItem("extra");
		}else if(resultCode==3&&requestCode==300){
			showFragmentByTag("order");
		}
	}

	
}
