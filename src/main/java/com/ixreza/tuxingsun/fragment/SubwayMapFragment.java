/*
 * Drives the subway map screen: once the host activity exists it binds the header views, restores
 * the saved city from preferences, loads the tile map and wires up the zoom buttons and the city
 * picker. Switching city reloads the city list from the application's database helper and checks
 * whether that city's map image is on storage. It saves the choice to preferences and hands the
 * city to ApiHelper for switching and version checks, passing this fragment as the callback. Title
 * text, zoom limits, UI refresh and the city's active message come back through the implemented
 * interfaces. The map bitmap is recycled in onPause and restored in onResume.
 */
package com.ixreza.tuxingsun.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.activity.SelectLinkActivity;
import com.ixreza.tuxingsun.adapter.SpinnerAdapter;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.api.bean.CityActiveMsg;
import com.ixreza.tuxingsun.api.bean.CityList;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.ISTitleName;
import com.ixreza.tuxingsun.interfaces.IZoomImageViewBigSmallListener;
import com.ixreza.tuxingsun.interfaces.SetCityActiveMsg;
import com.ixreza.tuxingsun.interfaces.UIHandler;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.Utils;
import com.ixreza.tuxingsun.view.map.TileMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubwayMapFragment extends Fragment implements Constans,View.OnClickListener,ISTitleName,IZoomImageViewBigSmallListener,UIHandler,SetCityActiveMsg{
	private static final long serialVersionUID = -3777638156979704487L;
	/**
	 * These views are static, so one reference is shared by every instance; each run of
	 * onActivityCreated rebinds them to the current activity's views.
	 */
	public static LinearLayout layoutMessages;
	private LinearLayout layoutTiltle;
	public static TextView mTxtStart;
	public static TextView mTxtEnd;
	public static TextView mTxtLine;
	private Button mBtnZoomBig;
	private Button mBtnZoomSmall;
	private SubwayApplication application;
	/**
	 * Looked up lazily in onActivityCreated, onResume and onPause; each of them reads it only
	 * after the null check.
	 */
	private TileMapView mTitleMap = null;
	StationInfo selectStation;
	private Activity activity;
	public static TextView text_city;
	private SpinnerAdapter adapter;
	private Dialog dialog;
	ListView listview;
	/**
	 * Folder name placed between SDPATH and the "map" folder when the map image path is built.
	 */
	String mdirPath = "suzhousubway";
	/**
	 * Filled from the database in onActivityCreated; it backs the picker adapter and the label
	 * lookup by position.
	 */
	List<CityList.Data.Citylist> ltcity = new ArrayList<CityList.Data.Citylist>();
  
	/**
	 * Queued by the city-switch methods and by onSetUI; because the message is posted rather than
	 * called, the map reload runs only after the caller has returned and saved the new city to
	 * preferences.
	 */
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is shown and dismissed within this one message, so it stays up only while
			// the synchronous recycle and init calls run.
			RelativeLayout layout=(RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_map, null);
			Dialog dialog=new AlertDialog.Builder(activity).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.getWindow().setContentView(layout);
			LogUtil.d("wh", "SubwayMapFragment.handleMessage 進入二次加载地图");
			// The old bitmap is recycled before initMap builds the map again for the current city.
			mTitleMap.recycleBitmap();  
			mTitleMap.initMap();   
			dialog.dismiss();
		}
	};
	/**
	 * Resets the city label to a fixed city name; it is queued when a chosen city is disabled, so
	 * it runs after any label text set later in the same call chain.
	 */
	Handler mhandler =new Handler(){
		public void handleMessage(Message msg) {
			text_city.setText("苏州");
			}
        };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only inflates the layout; every view lookup waits until onActivityCreated, where the
		// activity's views exist.
		return inflater.inflate(R.layout.message_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("wh", "SubwayMapFragment onActivityCreated");
		activity=getActivity();
		text_city=(TextView) activity.findViewById(R.id.text_city);
		text_city.setEnabled(true);	
		// The list order must match city numbers: the saved city number minus one is used as an
		// index into this list.
		ltcity=((SubwayApplication)activity.getApplicationContext()).dbhelper.GetCityList();
		adapter=new SpinnerAdapter(activity, ltcity);
		
		String cityno=SharedPreferencesHelper.GetCityNo(activity);
		// Example: a saved city number of "3" gives index 2. A non-numeric value throws
		// NumberFormatException, and a number outside the list makes the get calls throw.
		int citynum=Integer.parseInt(cityno)-1;
		// This runs before the label below is set. SwatchCity reloads the city list itself and may
		// fall back to the first city when this one is not enabled; the city it saved is used below.
		SwatchCity(citynum);//初始化地图时判断文件是否存在
		citynum=Integer.parseInt(SharedPreferencesHelper.GetCityNo(activity))-1;
		// If the saved city was disabled, the label reset queued by SwatchCity runs after this
		// line and replaces this text.
		text_city.setText(ltcity.get(citynum).cityname);
		
		// The same city data is written back, so both preference entries agree after startup.
		SharedPreferencesHelper.ChangeCityno(activity,ltcity.get(citynum).cityno,ltcity.get(citynum).cityalias,ltcity.get(citynum).cityname,ltcity.get(citynum).cityversion);//用来默认是最后一次切换城市
		SharedPreferencesHelper.SaveCityInfo(activity, ltcity.get(citynum).cityno,ltcity.get(citynum).cityalias,ltcity.get(citynum).cityname,ltcity.get(citynum).http,ltcity.get(citynum).cityversion);// 将申请到的城市名称保存到本地
		layoutMessages = (LinearLayout) activity.findViewById(R.id.message_title);//整个最顶部的图层
		layoutTiltle = (LinearLayout) activity.findViewById(R.id.layout_title);//显示起点终点的图层
		mTxtStart = (TextView) activity.findViewById(R.id.title_start);
		mTxtEnd = (TextView) activity.findViewById(R.id.title_end);
		mTxtLine = (TextView) activity.findViewById(R.id.title_line);
		mBtnZoomBig = (Button) activity.findViewById(R.id.acivity_button_zoombig);
		mBtnZoomSmall = (Button) activity.findViewById(R.id.acivity_button_zoomsmall);
		
		// The map starts at its smallest zoom, so the zoom-out button starts disabled and greyed;
		// zoomMin, zoomMidle and zoomMax change it from then on.
		mBtnZoomSmall.setEnabled(false);
		mBtnZoomSmall.setBackgroundResource(R.drawable.icon_map_small_bgpress);
		
		selectStation = new StationInfo();
        
		// title监听器
		layoutTiltle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 300 is sent with the link-selection screen.
					startActivity(SelectLinkActivity.class);
				}
			});
			
		// 放大放小按钮监听器
		mBtnZoomBig.setOnClickListener(this);
		mBtnZoomSmall.setOnClickListener(this);

		application = (SubwayApplication) getActivity().getApplication();
		// Registers this fragment as the receiver of onSetTitleContent calls from the application.
		application.setiSTitleName(this);
		
		if (mTitleMap == null) {
			mTitleMap = (TileMapView)activity.findViewById(R.id.activity_message_title_mapview);
		}
		
		// The zoom listener is attached right after initMap, so zoomMax, zoomMin and zoomMidle can
		// drive the button states.
		mTitleMap.initMap();
		mTitleMap.zoomImageView.setmZoomListener(this);
		
		text_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a single city the picker is not opened and a toast is shown instead.
				if(ltcity.size()==1){
					Utils.showToast(activity, "亲~，暂无可切换城市");
				}
				else{
				showNoticeDialog();
			  }
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (mTitleMap == null) {
			mTitleMap = (TileMapView) getActivity().findViewById(R.id.activity_message_title_mapview);
		}
		// onPause recycles the bitmap, so on return the map is set again only when getMap reports
		// none.
		if (mTitleMap.getMap() == null) {   //用来判断地图是不是空的
			mTitleMap.setMap();
		}
		// The listener is attached again on every resume, as in onActivityCreated.
		mTitleMap.zoomImageView.setmZoomListener(this);
		mTitleMap.updateStartEndIcon();
	}
     
	@Override
	public void onPause() {
		if (mTitleMap == null) {
			mTitleMap = (TileMapView)activity.findViewById(R.id.activity_message_title_mapview);
		}
		// The bitmap is released before super.onPause, while the view is still bound.
		mTitleMap.recycleBitmap();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The zoom-in button is disabled at once; a later zoomMin or zoomMidle callback enables it
		// again.
		if(v == mBtnZoomBig){
			mTitleMap.zoomImageView.getZoomBig(this);
			mBtnZoomBig.setEnabled(false);
		} 
		else if(v == mBtnZoomSmall) {
			mTitleMap.zoomImageView.getZoomSmall(this);
		}
	}
	 
	/**
	 * 显示设置的起点终点
	 */
	@Override
	public void onSetTitleContent(String start, String end) {
		// The start text stays grey while it equals the placeholder "起点" and turns white once a
		// real station is given; the end label below follows the same rule with "终点".
		if(start.equals("起点")){
			mTxtStart.setText(start);
			mTxtLine.setTextColor(activity.getResources().getColor(R.color.color_namegrey));
			mTxtStart.setTextColor(activity.getResources().getColor(R.color.color_namegrey));
		}else{
			mTxtStart.setText(start);
			mTxtLine.setTextColor(activity.getResources().getColor(R.color.color_namegrey));
			mTxtStart.setTextColor(activity.getResources().getColor(R.color.color_white));
		}
		
		if(end.equals("终点")){
			mTxtEnd.setText(end);
			mTxtLine.setTextColor(activity.getResources().getColor(R.color.color_namegrey));
			mTxtEnd.setTextColor(activity.getResources().getColor(R.color.color_namegrey));
		}else{
			mTxtEnd.setText(end);
			mTxtLine.setTextColor(activity.getResources().getColor(R.color.color_namegrey));
			mTxtEnd.setTextColor(activity.getResources().getColor(R.color.color_white));
		}
		
		// This final block decides the line colour: it is white only when both start and end are
		// real stations.
		if(start.equals("起点") || end.equals("终点")){
			mTxtLine.setTextColor(activity.getResources().getColor(R.color.color_namegrey));
		}else{
			mTxtLine.setTextColor(activity.getResources().getColor(R.color.color_white));
		}
	}

	/**
	 * Opens the target screen for a result, always with request code 300.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(),cls);
		startActivityForResult(intent, 300);
	}

	/**
	 * 放至到最大
	 */
	@Override
	public void zoomMax() {
		LogUtil.d("wh", "缩放至最大");
		mBtnZoomBig.setEnabled(false);
		mBtnZoomBig.setBackgroundResource(R.drawable.icon_map_big_bgpress);
		mBtnZoomSmall.setEnabled(true);
		mBtnZoomSmall.setBackgroundResource(R.drawable.icon_selector_mapsmall);
	}

	/**
	 * 放至到最小
	 */
	@Override
	public void zoomMin() {
		LogUtil.d("wh", "缩放至最小");
		mBtnZoomBig.setEnabled(true);
		mBtnZoomBig.setBackgroundResource(R.drawable.icon_selector_mapbig);
		mBtnZoomSmall.setEnabled(false);
		mBtnZoomSmall.setBackgroundResource(R.drawable.icon_map_small_bgpress);
	}

	/**
	 * 放至到中等
	 */
	@Override
	public void zoomMidle() {
		LogUtil.d("wh", "缩放至中等");
		mBtnZoomBig.setEnabled(true);
		mBtnZoomBig.setBackgroundResource(R.drawable.icon_selector_mapbig);
		mBtnZoomSmall.setEnabled(true);
		mBtnZoomSmall.setBackgroundResource(R.drawable.icon_selector_mapsmall);
	}
	/**
	 * Builds the city picker on each call and stores the dialog in the field, so the item listener
	 * dismisses this latest dialog.
	 */
	private void showNoticeDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_swatchcity, null);
		dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        listview=(ListView) layout.findViewById(R.id.listView_city);
        listview.setAdapter(adapter);
        String cityno=SharedPreferencesHelper.GetCityNo(activity);
        int citynum=Integer.parseInt(cityno)-1;    
        // The saved city is pre-checked using the same number-minus-one index as
        // onActivityCreated.
        listview.setItemChecked(citynum, true);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						dialog.dismiss();
						SwatchCity(position);
						// For a disabled city this label is later replaced by the reset queued in
						// SwatchCity.
						text_city.setText(ltcity.get(position).cityname);
					}
       	      });
	}
	/**
	 * Switches to the city at index in a freshly loaded city list. An enabled city has its map
	 * image path checked, queues a reload if the file exists, saves the city and calls ApiHelper.
	 * A disabled city queues a label reset, tries index 0 through swatchcity and shows a toast.
	 */
	private void SwatchCity(int index) {
		List<CityList.Data.Citylist> ltcity=new ArrayList<CityList.Data.Citylist>();
		ltcity=((SubwayApplication)activity.getApplicationContext()).dbhelper.GetCityList();
		if(ltcity.get(index).enable.equals("Y")){
			text_city.setText(ltcity.get(index).cityname);
			String mapname=SharedPreferencesHelper.GetMapName(activity);
			String cityalias=ltcity.get(index).cityalias;
			String imageSDCardPath; 
			// A map name equal to "1410.png" is read straight from the map folder; any other name
			// is looked up in a subfolder named after the city alias.
			if(mapname.equals("1410.png")){
				  imageSDCardPath = SDPATH + mdirPath + File.separator  + "map" + File.separator + mapname;
			}else{
			       imageSDCardPath = SDPATH + mdirPath + File.separator  + "map" + File.separator + cityalias+ File.separator + mapname;
			}
			     File file=new File(imageSDCardPath);
			// Only an existing file triggers the reload; otherwise the map is left as it is.
			if(file.exists()){
				      handler.sendEmptyMessage(0);
			}
			     SharedPreferencesHelper.SaveCityInfo(activity, ltcity.get(index).cityno, ltcity.get(index).cityalias, ltcity.get(index).cityname,ltcity.get(index).http,ltcity.get(index).cityversion);
			     SharedPreferencesHelper.ChangeCityno(activity,ltcity.get(index).cityno,ltcity.get(index).cityalias,ltcity.get(index).cityname,ltcity.get(index).cityversion);//用来默认是最后一次切换城市
			// These values are read from preferences after the saves above.
			String cityno =SharedPreferencesHelper.GetCityNo(activity); 
			LogUtil.d("wh", "cityno="+cityno);
			String alias=SharedPreferencesHelper.GetCityalias(activity);
			String cityvsion =SharedPreferencesHelper.GetCityVersion(activity);//apk存储的版本
			String version=((SubwayApplication)activity.getApplicationContext()).dbhelper.GetCityVersion(cityno); //表中存储的版本	
			String mapversion=ltcity.get(index).mapversion;
			String stationversion=ltcity.get(index).stationversion;
			String priceversion =ltcity.get(index).priceversion;
			LogUtil.d("wh", "第一个 cityvsion="+cityvsion);
			         // getCityActive is called only in this variant; the reply is handled by
			         // OnSetCityActiveMsg.
			         ApiHelper.getCityActive(activity, this);
			         ApiHelper.SwitchCity(activity, cityno, cityvsion,index);
			LogUtil.d("wh", "版本是"+version);
		             ApiHelper.CheckCityVersion(activity,this,cityno, version,alias,index,cityvsion,mapversion,stationversion,priceversion);
			
		}else{
			// The label reset is queued, so the text set by the caller is replaced once this chain
			// returns.
			mhandler.sendEmptyMessage(0);
			       swatchcity(0);
			       Utils.showToast(activity, "暂未开通，敬请期待！");
		}
	}
	@Override
	public void onSetUI() {
		handler.sendEmptyMessage(0);
	}
	/**
	 * Same steps as SwatchCity, but it does not request the active message, and a disabled city
	 * leaves everything unchanged; SwatchCity uses it to fall back to index 0.
	 */
	private void swatchcity(int index) {
		List<CityList.Data.Citylist> ltcity=new ArrayList<CityList.Data.Citylist>();
		ltcity=((SubwayApplication)activity.getApplicationContext()).dbhelper.GetCityList();
		if(ltcity.get(index).enable.equals("Y")){
			System.out.println("城市为"+ltcity.get(index).cityname);
			String mapname=SharedPreferencesHelper.GetMapName(activity);
			String cityalias=ltcity.get(index).cityalias;
			String imageSDCardPath; 
			if(mapname.equals("1410.png")){
				  imageSDCardPath = SDPATH + mdirPath + File.separator  + "map" + File.separator + mapname;
			}else{
			       imageSDCardPath = SDPATH + mdirPath + File.separator  + "map" + File.separator + cityalias+ File.separator + mapname;
			}  
			     File file=new File(imageSDCardPath); //检测地图是否存在
			if(file.exists()){   //一检测到图片存在就加载地图
				         handler.sendEmptyMessage(0);
			}
			          SharedPreferencesHelper.SaveCityInfo(activity, ltcity.get(index).cityno, ltcity.get(index).cityalias, ltcity.get(index).cityname, ltcity.get(index).http, ltcity.get(index).cityversion);
			          SharedPreferencesHelper.ChangeCityno(activity,ltcity.get(index).cityno,ltcity.get(index).cityalias,ltcity.get(index).cityname,ltcity.get(index).cityversion);//用来默认是最后一次切换城市
			          String cityno =SharedPreferencesHelper.GetCityNo(activity);
			          LogUtil.d("wh", "cityno="+cityno);
			          String alias=SharedPreferencesHelper.GetCityalias(activity);
			          String cityvsion =SharedPreferencesHelper.GetCityVersion(activity);//apk存储的版本
			          String version=((SubwayApplication)activity.getApplicationContext()).dbhelper.GetCityVersion(cityno); //表中存储的版本	
			          String mapversion=ltcity.get(index).mapversion;
			          String stationversion=ltcity.get(index).stationversion;
			          String priceversion =ltcity.get(index).priceversion;
			          LogUtil.d("wh", "第一个 cityvsion="+cityvsion);
			          ApiHelper.SwitchCity(activity, cityno, cityvsion,index);
			          LogUtil.d("wh", "版本是"+version);
			          ApiHelper.CheckCityVersion(activity,this,cityno, version,alias,index,cityvsion,mapversion,stationversion,priceversion);
		}
	}
	/**
	 * 显示城市的活动消息
	 */
	@Override
	public void OnSetCityActiveMsg (CityActiveMsg cityActiveMsg) {
		// The message appears only when enable is "Y"; time multiplied by 1000 is passed as the
		// toast's duration argument.
		if (cityActiveMsg.data.enable.equals("Y")) {
			Toast.makeText(activity, cityActiveMsg.data.msg, cityActiveMsg.data.time*1000).show();
		}
	}
}
