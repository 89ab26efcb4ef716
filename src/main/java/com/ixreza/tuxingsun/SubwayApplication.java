/*
 * Holds process-wide state for a subway map app: screen and map image sizes, the chosen start and
 * end stations, and a stack of open activities. onCreate registers the instance in two static
 * fields, loads screen sizes from preferences, configures the image loader, reads the map bitmap's
 * size from external storage and picks a map scale and file name from the heap limit. Station
 * choice goes through setmStartStation and setmEndStation; once both ids are set,
 * gotoTransferActivity clears them and, 500 ms later, opens BuyActivity from the MainNewActivity
 * passed in. Station reads pass the current scale and touch size to the database helper and keep
 * the touch size it returns.
 */
package com.ixreza.tuxingsun;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import com.iss.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.iss.imageloader.cache.memory.impl.WeakMemoryCache;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.ImageLoaderConfiguration;
import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.activity.BuyActivity;
import com.ixreza.tuxingsun.activity.MainNewActivity;
import com.ixreza.tuxingsun.bean.LineInfo;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.db.IssDBFactory;
import com.ixreza.tuxingsun.db.SQLiteHelper;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.ISTitleName;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class SubwayApplication extends Application implements Constans {

	private final static long serialVersionUID = 1L;
	public final static String strKey = "YOUR_API_KEY";
	public static int width;
	public static int height;
	/**
	 * Touch size sent to the database helper; after each station read it is replaced by the
	 * helper's updatedMapTouchWidth/Height.
	 */
	public int mapTouchWidth;
	public int mapTouchHeight;
	public SQLiteHelper dbhelper;
	public SharedPreferencesUtil shareUtil;
//	应用程序Application
	private static SubwayApplication application;
	public static SubwayApplication subwayApp;
	/**
	 * -1 means no start station is chosen; setmEndStation and gotoTransferActivity reset it to -1.
	 */
	public int mStartStation = -1;
	public int mEndStation = -1;
	public StationInfo startStation;
	public StationInfo endtStation;
	public ArrayList<LineInfo> lineInfoArrayList = null;
	public ArrayList<StationInfo> detailArrayList = null;
	/**
	 * Stays -1 until getMapSize finds the map file on external storage.
	 */
	public int mapViewTotalHeight = -1;
	public int mapViewTotalWidth = -1;
	public int screenWidth = 0;
	public int screenHeigh = 0;
	public int statusbarWidth = 0;
	public int statusbarHeigh = 0;
	/**
	 * 0 means unknown, in which case adjustScale leaves the scale unchanged.
	 */
	public int MaximumBitmapWidth = 0;
	public int MaximumBitmapHeight = 0;
	public String mapname ="map.png";
	/**
	 * One of 0.5, 0.8 or 1, as chosen by getmapfile.
	 */
	public float mapImageScale;
	private boolean cleanPopViewFlag = false; 

	//运行top-activity
	private static Stack<Activity> activityStack = null;
	public boolean getCleanPopViewFlag() {
		return cleanPopViewFlag;
	}

	public void setCleanPopViewFlag(boolean isClean) {
		cleanPopViewFlag = isClean;
	}

	/**
	 * Must be called before any station is chosen, since both station setters and
	 * gotoTransferActivity call iSTitleName without a null check.
	 */
	public void setiSTitleName(ISTitleName titleName) {
		this.iSTitleName = titleName;
	}

	private ISTitleName iSTitleName;

	/**
	 * 单例模式中获取唯一的SubwayApplication实例.
	 * 
	 * @return
	 */
	public static synchronized SubwayApplication getApplicationInstance() {
		// onCreate stores the running instance here. One made with new (only before onCreate)
		// never has onCreate called by Android.
		if (null == application) {
			application = new SubwayApplication();
		}
		return application;
	}
	


	@Override
	public void onCreate() {
		LogUtil.d("wh", "SubwayApplication onCreate start ====" + " mapname=" + mapname );
		super.onCreate();
		// Both static fields point to this running instance from here on.
		subwayApp = this;
		application = this;
		// shareUtil has to be set before getParameter, which reads screen and status bar sizes
		// through it.
		shareUtil = SharedPreferencesUtil.getinstance(SubwayApplication.this);
		PublicParams.initPublicParams(getApplicationContext());
		setImageLoaderInit();
		// getMapSize must run before getmapfile, because the map name and adjustScale use
		// mapViewTotalWidth/Height; the maximum bitmap size is still 0 at this point, so
		// adjustScale keeps the heap-based scale.
		getParameter();
		getMapSize();
		getmapfile();
		
		LogUtil.d("wh", "SubwayApplication onCreate end ====" );
	}
	private void setImageLoaderInit() {
		// Three loader threads, a memory cache size of 1500000 backed by weak references, one size
		// per image kept in memory, and MD5-derived disc cache file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCacheSize(1500000)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.build();
		// Must run before any ImageLoader use elsewhere in the app.
		ImageLoader.getInstance().init(config);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	public int getMaximumBitmapWidth() {
		return MaximumBitmapWidth;
	}

	public void setMaximumBitmapWidth(int maximumBitmapWidth) {
		MaximumBitmapWidth = maximumBitmapWidth;
	}

	public int getMaximumBitmapHeight() {
		return MaximumBitmapHeight;
	}

	public void setMaximumBitmapHeight(int maximumBitmapHeight) {
		MaximumBitmapHeight = maximumBitmapHeight;
	}
	
	public boolean getHaveShowLed () {
		return haveShowLed;
	}
	public void setHaveShowLed (boolean isShow) {
		this.haveShowLed = isShow;
	}
	
	
	public  String getMapname() {
		return mapname;
	}

	public void setMapname(String mapname) {
		this.mapname = mapname;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeigh() {
		return screenHeigh;
	}

	public void setScreenHeigh(int screenHeigh) {
		this.screenHeigh = screenHeigh;
	}

	public int getStatusbarWidth() {
		return statusbarWidth;
	}

	public void setStatusbarWidth(int statusbarWidth) {
		this.statusbarWidth = statusbarWidth;
	}

	public int getStatusbarHeigh() {
		return statusbarHeigh;
	}

	public void setStatusbarHeigh(int statusbarHeigh) {
		this.statusbarHeigh = statusbarHeigh;
	}

	public int getMapTouchWidth() {
		return mapTouchWidth;
	}

	public void setMapTouchWidth(int mapTouchWidth) {
		this.mapTouchWidth = mapTouchWidth;
	}

	public int getMapTouchHeight() {
		return mapTouchHeight;
	}

	public void setMapTouchHeight(int mapTouchHeight) {
		this.mapTouchHeight = mapTouchHeight;
	}

	public float getMapImageScale() {
		return mapImageScale;
	}

	public void setMapImageScale(float mapImageScale) {
		this.mapImageScale = mapImageScale;
	}
	
	public int getMapViewTotalHeight() {
		return mapViewTotalHeight;
	}
	
	public void setMapViewTotalHeight(int mapViewTotalHeight) {
		this.mapViewTotalHeight = mapViewTotalHeight;
	}
	
	public int getMapViewTotalWidth() {
		return mapViewTotalWidth;
	}

	public void setMapViewTotalWidth(int mapViewTotalWidth) {
		this.mapViewTotalWidth = mapViewTotalWidth;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void getParameter () {
		statusbarWidth = shareUtil.getInt("statusBarWidth");
		statusbarHeigh = shareUtil.getInt("statusBarHeight");
		screenWidth = shareUtil.getInt("screenWidth");
		screenHeigh = shareUtil.getInt("screenHeight");
	}

	public int getmStartStation() {
		return mStartStation;
	}
	/**
	 * 设置起点站. <br/> 
	 * 
	 * @param mStartStation 选中的起点对象
	 */
	public void setmStartStation( Context context, StationInfo mStartStation, String control) {
		// If the new start equals the current end, the end is cleared; e.g. with end id 5, picking
		// start 5 resets the end to -1 and its label to "终点", so no jump follows.
		int startStationId  = mStartStation.stationid;
		if (mEndStation == startStationId) { // 重选起点为终点
			mEndStation = -1;
			//终点对象
			endtStation = null;
			//终点名称
			endName = "终点";
		}
		//选中起点id
		this.mStartStation = startStationId;
		//选中起点名称
		startName = mStartStation.stationname;
		//起点对象
		startStation = mStartStation;
		// control must be non-null; "Y" shows the start name in the title, and any other value
		// shows an empty start.
		if (control.equals("Y")) {
			iSTitleName.onSetTitleContent(startName, endName);
		} else {
			iSTitleName.onSetTitleContent("", endName);
		}
		// Both ids set means a full pair, and gotoTransferActivity resets both to -1 before the
		// jump.
		if (this.mStartStation != -1 && mEndStation != -1) {
			gotoTransferActivity(context, startStation, endtStation);
		}
	}

	public int getmEndStation() {
		return mEndStation;
	}
	/**
	 * 设置终点站. <br/> 
	 * 
	 * @param mEndStation
	 */
	public void setmEndStation(Context context, StationInfo mEndStation) {

		int mEndStationId = mEndStation.stationid;
		// Mirrors setmStartStation: choosing the current start as the end clears the start id,
		// object and label.
		if ( mStartStation == mEndStationId ) { //重选终点为起点
			mStartStation = -1;
			//起点对象
			startStation = null;
			//起点名称
			startName = "起点";
		}
		//选中终点id
		this.mEndStation = mEndStationId;
		//选中站点名称
		endName = mEndStation.stationname;
		//终点对象
		endtStation = mEndStation;

		iSTitleName.onSetTitleContent(startName, endName);

		if (mStartStation != -1 && this.mEndStation != -1) {
			gotoTransferActivity(context, startStation, endtStation);
		}
	}

	/**
	 * Title bar labels; they are reset to the default words when a selection is cleared and set to
	 * empty strings after the delayed jump.
	 */
	private String startName = "起点";
	private String endName = "终点";
	/**
	 * gotoTransferActivity:起点，终点选择完毕之后，延时跳转购票界面. <br/>
	 * 
	 * @param context 传过来的上下文对象，因为该方法在application中
	 * 
	 * @param startStation 起点对象
	 * 		  
	 * @param endStation 终点对象
	 */
	public void gotoTransferActivity(Context context, StationInfo startStation, StationInfo endStation) {
		final Intent intent = new Intent(context, BuyActivity.class);
		// The extras capture the stations before the fields are cleared, so a selection made
		// during the 500 ms delay starts a fresh pair.
		intent.putExtra("startstation", startStation);
		intent.putExtra("endstation", endStation);
		mStartStation = -1;
		mEndStation = -1;
		this.startStation = null;
		endtStation = null;
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((MainNewActivity) context).startActivityForResult(intent, 300);
				iSTitleName.onSetTitleContent("起点", "终点");
				// After a jump, choosing only an end shows an empty start in the title, because
				// startName is now "" rather than "起点".
				startName = "";
				endName = "";
			}
		}, 500);
		
	}


	/**
	 * readDbData:(read dbsql data). <br/>
	 * @param context
	 */
	public void readDbData(Context context) {
		// Size and scale are recomputed first because initStationTouchRegion passes
		// getMapImageScale and the touch size to the helper.
		getMapSize();
		getmapfile();
		initStationTouchRegion(context);
	}
	
	/**
	 * getStationInfos:读取数据库内容. <br/>
	 * @param context
     *
	 * @return 站点对象集合
	 */
	public Map<String, StationInfo> getStationInfos(Context context) {
		// If any step throws, the empty map made here is returned.
		Map<String, StationInfo> maps = new HashMap<String, StationInfo>();
		try {
			String cityno = SharedPreferencesHelper.GetCityNo(context);
			IssDBFactory issDBFactory =  IssDBFactory.getInstance();
			SQLiteDatabase db = issDBFactory.open();
			dbhelper = new SQLiteHelper(db);
			maps = dbhelper.getStationInfos(cityno, getMapImageScale(), getMapTouchWidth(), getMapTouchHeight());
			setMapTouchWidth(dbhelper.updatedMapTouchWidth);
			setMapTouchHeight(dbhelper.updatedMapTouchHeight);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return maps;
	}

	/**
	 * getmapfile:Determine the size of pictures loaded . <br/>
	 */
	public void getmapfile() {
		// Heap limit in MB; e.g. 67108864 bytes / 1048576 = 64, which picks scale 1, while 24
		// picks 0.8 and 16 or less picks 0.5.
		int mapsize =(int)Runtime.getRuntime().maxMemory()/(1024*1024); // Based on mobile phone memory allocation amount
		float scale;
		if (screenWidth < 400 || screenWidth < 500) {
		}
		if ( mapsize <= 16) {
			scale = 0.5f;
		} else if(mapsize <= 32){
			scale = 0.8f;
		} else {
			scale =1;
		}
		// The SDK string is parsed as a number; ICE_CREAM_SANDWICH is API level 14.
		if ((Integer.valueOf(android.os.Build.VERSION.SDK)).intValue() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // For Android4.0 or higher versions
			scale = adjustScale(scale);
		}

		// With a 1410-pixel-wide map and scale 0.8, this gives "map1128.png".
		setMapname("map"+(int)(mapViewTotalWidth*scale)+".png");
		setMapImageScale(scale);
	}

	/**
	 * Steps the scale down from 1 to 0.8 to 0.5 while the scaled map exceeds the maximum bitmap
	 * size, never going below 0.5; e.g. width 1410 with a maximum of 1024 gives 0.8 (1410 > 1024),
	 * then 0.5 (1128 > 1024).
	 */
	float adjustScale(float scale) {
		if(MaximumBitmapWidth == 0 || MaximumBitmapHeight == 0){
			return scale;
		}
		if (scale == 1 && (mapViewTotalWidth * scale > MaximumBitmapWidth || mapViewTotalHeight * scale > MaximumBitmapHeight)) {
			scale = 0.8f;
		}
		if (scale == 0.8f && (mapViewTotalWidth * scale > MaximumBitmapWidth || mapViewTotalHeight * scale > MaximumBitmapHeight)) {
			scale = 0.5f;
		}
		return scale;
	}
	/**
	 * getMapSize:Read the size of the map picture on the SD card. <br/>
	 */
	public void getMapSize() {
		File file;
		// SDPATH comes from Constans; only this one fixed file is measured.
		String imageSDCardPath = SDPATH + "suzhousubway" + File.separator + "map" + File.separator + "map1410.png";

		file = new File(imageSDCardPath);
		// If the file is absent, both map dimensions keep their earlier values, initially -1.
		if(file.exists()){
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			// Decoding only the bounds fills outWidth and outHeight without loading the pixels.
			bmpOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageSDCardPath, bmpOptions);
			setMapViewTotalHeight(bmpOptions.outHeight);
			setMapViewTotalWidth(bmpOptions.outWidth);
		}
	}

	/**
	 * initStationTouchRegion:初始化站点区域. <br/>
	 * @param context
     *
	 */
	public void initStationTouchRegion(Context context) {
		try {
			String cityno = SharedPreferencesHelper.GetCityNo(context);
			IssDBFactory issDBFactory =  IssDBFactory.getInstance();
			SQLiteDatabase db = issDBFactory.open();
			dbhelper = new SQLiteHelper(db);
			// Same helper call pattern as getStationInfos, without returning the station map.
			dbhelper.initStationTouchRegion(cityno, getMapImageScale(), getMapTouchWidth(), getMapTouchHeight());
			setMapTouchWidth(dbhelper.updatedMapTouchWidth);
			setMapTouchHeight(dbhelper.updatedMapTouchHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取推送消息
	public String pushMsg;
	public boolean haveShowLed = false;

	/**
	 * 把一个Activity压入栈中
	 *
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Created on first push, so callers need not set up the stack first.
		if (null == activityStack) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	/**
	 * 获取当前Activity（栈顶Activity）
	 *
	 * @return Activity
	 */
	public Activity currentActivity() {
		// The most recently added activity counts as the top.
		return activityStack.lastElement();
	}
	/**
	 * 结束当前Activity（栈顶Activity）
	 */
	public void finishActivity() {
		finishActivity(activityStack.lastElement());
	}
	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		// A null activity is ignored; otherwise it is removed from the stack before being
		// finished.
		if (null != activity) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			// Only the first matching activity is finished; the break also ends the loop before it
			// can continue over a stack that finishActivity has just changed.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
				break;
			}
		}
	}
	/**
	 * 结束所有的Activity
	 */
	public void finishAllActivity() {
		try {
			int size = activityStack.size();
			for (int i = 0; i < size; i++) {
				if (null != activityStack.get(i)) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs in finally, so the process is killed even if finishing fails, for example when
			// no activity was ever added and the stack is null.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

}
