/*
 * Shows the subway map as two stacked full-size AbsoluteLayouts: a map layer holding a
 * ZoomImageView with the decoded map bitmap plus start and end marker views, and an overlay layer
 * holding the station popup. initMap measures the map file, the popup and the free canvas before
 * it builds the image view, because the image view is created and sized from those values. Taps
 * from ZoomImageView arrive through the IZoomImageViewListener callbacks and are converted to map
 * coordinates. They are then hit-tested against the application's station list and either open the
 * popup or, when they land on its start or end button, record the station in SubwayApplication and
 * place a marker. Drags reported through zoomImageViewMove shift the popup and markers by the same
 * delta so they stay on their stations.
 */
package com.ixreza.tuxingsun.view.map;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.SubwayApplication;
import com.ixreza.tuxingsun.bean.Station;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.fragment.SubwayMapFragment;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.IZoomImageViewListener;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.DBUtil;
import com.ixreza.tuxingsun.util.UnZipMap;
import com.ixreza.tuxingsun.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class TileMapView extends FrameLayout implements GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener, IZoomImageViewListener,Constans{

	private Context mcontext; //上下文

	public AbsoluteLayout mapLayout;//显示地图的容器

	private AbsoluteLayout overlayLayout;//显示overlay的容器

	private Animation animation;//缩放动画设置
	
	private Bitmap mBitmap;
	
	/**
	 * Inflated popup layout, handed to DrawOverlay, which draws it on the overlay layer.
	 */
	private View ShowView;
	private int mapViewStartx;//地图开始点x坐标
	private int mapViewStarty;//地图开始点y坐标
	
	private int mapViewTotalWidth;//地图总宽度
	private int mapViewTotalHeight;//地图总高度
	
	private float scale;//当前地图缩放倍率
	private float lastscale;//上一次缩放的倍率
	private final int IMAGESIZE_BIG=0;//当前地图为1:1时的显示
	private final int IMAGESIZE_SMALL=1;//当前地图为1:2时的显示
	private int imagesize=IMAGESIZE_BIG;//当前地图显示状态
	private int mapLayoutWidth;//地图画布宽度
	private int mapLayoutHeight;//地图画布高度
	private int mapLayoutStarty;//地图画布开始点Y坐标
	private int overlayLayoutWidth;//浮动层宽度
	private int overlayLayoutHeight;//浮动层高度
	private int overlayLayoutStartx;//浮动层开始点x坐标
	private int overlayLayoutStarty;//浮动层开始点y坐标
	private boolean showOverlayLayout=false;//是否需要显示浮动层
	private boolean mShowforlocation=false;//是否是定位后显示浮动层

	private changeButtombarListener mListener;//changeButtombarListener对象
	
	private boolean ishideStartendicon=false;//是否需要隐藏出发点和目的点图标
	
	private String imageSDCardPath;//SD卡地图存放路径
	StationInfo mSelectStation=null;//点击是选中的站点
	private DrawOverlay overlayView=null;// 当前地图Overlay
	private TextView mTxtLineNum;//浮动层地铁线路序号
	private TextView mTxtLineName;//浮动层地铁站点名称
	
	StationInfo mSelectStart=null;// 当前地图选中的出发点
	StationInfo mSelectEnd=null;// 当前地图选中的目的点

	DrawStartEnd drawStartView;//绘制出发点图标
	DrawStartEnd drawEndView;//绘制目的点图标

	public ZoomImageView zoomImageView;//地图画布
	
	/**
	 * Counter raised on every onDown and every ZoomViewOnClick.
	 */
	int downtimes=0;
	
	/**
	 * mapLayout is added before overlayLayout, so the popup layer is drawn above the map and its
	 * markers. The application's station data is loaded here only when detailArrayList is still
	 * null.
	 */
	public TileMapView(Context context) {
		super(context);
		mcontext = context;
		removeAllViews();
		mapLayout=new AbsoluteLayout(mcontext);
		overlayLayout=new AbsoluteLayout(mcontext);
		FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT
				,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT
				,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		this.addView(mapLayout, params1);
		this.addView(overlayLayout, params2);
		scale=1;
		lastscale=1;
		if(((SubwayApplication) mcontext.getApplicationContext()).detailArrayList==null)
			((SubwayApplication) mcontext.getApplicationContext()).readDbData(mcontext);
	}
	/**
	 * Same setup as the one-argument constructor; this is the form Android calls when the view is
	 * inflated from XML with attributes.
	 */
	public TileMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		removeAllViews();
		mapLayout=new AbsoluteLayout(mcontext);
		overlayLayout=new AbsoluteLayout(mcontext);
		FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT
				,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT
				,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		this.addView(mapLayout, params1);
		this.addView(overlayLayout, params2);
		scale=1;
		lastscale=1;
		if(((SubwayApplication) mcontext.getApplicationContext()).detailArrayList==null)
			((SubwayApplication) mcontext.getApplicationContext()).readDbData(mcontext);
	}
	
	/**
	 * 加载地图前准备参数
	 */
	public void initMap(){
		LogUtil.d("wh", "TileMapView.initMap start ====");
		// Order matters: getMapSize fills mapViewTotalWidth and mapViewTotalHeight, and
		// getmapLayoutSize fills the canvas size and top offset. addZoomImageView passes all of
		// these to the ZoomImageView constructor and its first layout params. RemoveOverlayview
		// then drops any popup left from an earlier map.
		getMapSize();//得到当前地图实际大小
		getOverlaySize();//得到当前浮动层大小
		getmapLayoutSize();//得到画布的大小
		addZoomImageView();//加载地图
		RemoveOverlayview();//删除浮动层
		LogUtil.d("wh", "TileMapView.initMap end ====");
	}
	
	/**
	 * 添加出发点图标
	 * @param posx
	 * @param posy
	 */
	public void addStartIcon(int posx,int posy) {

		// Decoding the resource with these options fills options.outWidth and outHeight with the
		// icon's pixel size, which DrawStartEnd receives with the position.
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		Bitmap startbmp = BitmapFactory.decodeResource(getResources(),R.drawable.icon_nav_start_h0, options);
		//获取资源图片  
		options.inJustDecodeBounds = true;  
		int startIconWidth= options.outWidth;  
		int startIconHeight = options.outHeight;  
		 
		// An existing start marker is replaced. If the end marker sits on the same map position,
		// which is read back from its view tags, the end marker is removed too, so one station
		// never carries both icons. Example: end at (120,340), then addStartIcon(120,340) removes
		// both old markers before adding the new start marker. This check runs only when a start
		// marker already exists.
		if(drawStartView!=null){
			if(drawEndView!=null){
				int x = (Integer) drawEndView.getTag(R.id.tag_first);
				int y = (Integer) drawEndView.getTag(R.id.tag_second);
				if(x==posx && y==posy)
					removeEndIcon();
			}
			removeStartIcon();
		}
		
		// The marker is anchored to zoomImageView, so nothing is added before the map view exists;
		// drawStartView then still refers to the view that was just removed.
		if (zoomImageView != null) {
			drawStartView = new DrawStartEnd(getContext(),startbmp, startIconWidth ,  
					startIconHeight, posx, posy,zoomImageView);
			// The map position is kept in tags so addEndIcon can compare it with its own target.
			drawStartView.setTag(R.id.tag_first, posx);
			drawStartView.setTag(R.id.tag_second, posy);
			mapLayout.addView(drawStartView);
		}
	}
	
	/**
	 * 添加目的点图标
	 * @param posx
	 * @param posy
	 */
	public void addEndIcon(int posx,int posy){
		// Mirror of addStartIcon for the destination icon; the decode fills the size fields in
		// options.
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap endbmp = BitmapFactory.decodeResource(getResources(),R.drawable.icon_nav_end_h0, options);
		//获取资源图片  
		options.inJustDecodeBounds = true;
		int endIconWidth= options.outWidth;  
		int endIconHeight = options.outHeight;  
		
		// Replacing the end marker also removes the start marker when both sit on the same tagged
		// position.
		if(drawEndView!=null){
			if(drawStartView!=null){
				int x = (Integer) drawStartView.getTag(R.id.tag_first);
				int y = (Integer) drawStartView.getTag(R.id.tag_second);
				if(posx==x && posy==y)
					removeStartIcon();
			}
			removeEndIcon();
		}
		if (zoomImageView != null) {
			drawEndView = new DrawStartEnd(getContext(),endbmp, endIconWidth ,  
					endIconHeight, posx, posy,zoomImageView);
			drawEndView.setTag(R.id.tag_first, posx);
			drawEndView.setTag(R.id.tag_second, posy);
			mapLayout.addView(drawEndView);
		}
	}
	
	/**
	 * 移除出发点图标
	 */
	public void removeStartIcon(){
		// Only detaches the view from mapLayout; the field keeps its reference, so hide, unhide
		// and move calls still reach it.
		if(drawStartView!=null){
			mapLayout.removeView(drawStartView);
		}
	}
	
	/**
	 * 移除目的点图标
	 */
	public void removeEndIcon(){
		// Detaches the end marker but keeps the field, as removeStartIcon does.
		if(drawEndView!=null){
			mapLayout.removeView(drawEndView);
		}
	}
	
	/**
	 * 加载地图
	 */
    public void addZoomImageView() {
    	String mapname=SharedPreferencesHelper.GetMapName(mcontext);
    	LogUtil.d("wh", " 加载imageview  mapname="+mapname);
    	String cityalias=SharedPreferencesHelper.GetCityalias(mcontext);
    	LogUtil.d("wh", " 加载imageview  cityalias="+cityalias);
    	// The image view receives the canvas height, width and top offset from getmapLayoutSize.
    	// It starts at the map file's size from getMapSize, placed at the layer's origin.
    	zoomImageView = new ZoomImageView(this,mcontext, null,this,mapLayoutHeight,mapLayoutWidth,mapLayoutStarty);
        zoomImageView.setBackgroundColor(Color.WHITE);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mapViewTotalWidth,mapViewTotalHeight, 0, 0);
        mapLayout.addView(zoomImageView, layoutParams);
        // Only the immediate parent directory is created, with a single mkdir.
        imageSDCardPath = SDPATH+"suzhousubway"
    			+ File.separator + "map" + File.separator + mapname;
    	File imgFile = new File(imageSDCardPath);
    	if(imgFile.exists()==false){
    		imgFile.getParentFile().mkdir();
    	}
    	// A map named exactly "1410.png" is looked up directly in the map folder; any other name
    	// is looked up in a subfolder named by the city alias.
    	if(mapname.equals("1410.png")){
    		imageSDCardPath = SDPATH+"suzhousubway"
        			+ File.separator + "map" + File.separator + mapname;
    	}else{
    		imageSDCardPath = SDPATH+"suzhousubway"
        			+ File.separator + "map" + File.separator +cityalias+ File.separator + mapname;
    	}
    	LogUtil.d("地图路径：", imageSDCardPath);
    	File file = new File(imageSDCardPath);
    	// Fallback chain: if the file is missing, the application reloads its parameters, map size
    	// and map file and the city path is rebuilt. If it is still missing, the city's maps are
    	// unzipped from assets. If the city folder still lacks it, the same name directly in the
    	// map folder is tried, and if that is also absent the process is killed.
    	if(file.exists()==false){//SD卡中没有当前地图时重新获取地图参数
    		((SubwayApplication) mcontext.getApplicationContext()).getParameter();
        	((SubwayApplication) mcontext.getApplicationContext()).getMapSize();
        	((SubwayApplication) mcontext.getApplicationContext()).getmapfile();
    		imageSDCardPath = SDPATH+"suzhousubway"
        			+ File.separator + "map" + File.separator +cityalias+ File.separator + mapname;
        	file = new File(imageSDCardPath);
		}
    	if(file.exists()==false){//如果SD卡不存在当前地图重新解压
    		//再次验证当前地图是否存在
    	     imageSDCardPath = SDPATH+"suzhousubway"
    	    		       + File.separator + "map" + File.separator +cityalias+ File.separator + mapname;
	         file = new File(imageSDCardPath);
		     if (file.exists() == false) {
		    	 UnZipMap uz=new UnZipMap();
		    	 uz.UpZipFileFromAssert(mcontext, cityalias);
		    	 file = new File(imageSDCardPath);
		    	 if (file.exists() == false) {//在当前城市文件夹下无地图则取map目录下的同名地图
		    		 imageSDCardPath = SDPATH + "suzhousubway"
	    						+ File.separator + "map" + File.separator
	    						+ mapname;
		    		 file = new File(imageSDCardPath);
		    		 if (file.exists() == false) {//map目录下也没有地图则结束进程
		    			android.os.Process.killProcess(android.os.Process.myPid());
		    			System.exit(0);  
		    			return;
		    		 }else{
		    			 ((SubwayApplication)mcontext.getApplicationContext()).setMapImageScale(0.5f);
		        	     ((SubwayApplication)mcontext.getApplicationContext()).setMapname(mapname);
		        	     ((SubwayApplication)mcontext.getApplicationContext()).initStationTouchRegion(mcontext);
		    		 }
		    	 }
		     } else {
		    	 imageSDCardPath = SDPATH+"suzhousubway"
		    				+ File.separator + "map" + File.separator + mapname;
		    	 LogUtil.d("wh", "imageSDCardPath=="+imageSDCardPath);
		     }
    	}
    	((SubwayApplication)mcontext.getApplicationContext()).setMapImageScale(0.5f);
        ((SubwayApplication)mcontext.getApplicationContext()).setMapname(mapname);
        ((SubwayApplication)mcontext.getApplicationContext()).initStationTouchRegion(mcontext);
        // Before this decode, the application is given map scale 0.5 and the map name and rebuilds
        // its station touch regions. RGB_565 stores 2 bytes per pixel instead of 4, so a 2000x1500
        // map takes about 6 MB rather than 12 MB. inPurgeable and inInputShareable let older
        // Android versions reclaim the pixel memory.
        BitmapFactory.Options bfOptions=new BitmapFactory.Options();
        bfOptions.inPreferredConfig=Bitmap.Config.RGB_565;
        bfOptions.inPurgeable=true;
        bfOptions.inInputShareable=true;
        bfOptions.inDither=false;
        bfOptions.inJustDecodeBounds=false;
        FileInputStream fs=null;
        LogUtil.d("wh", "before"+String.valueOf(Runtime.getRuntime().freeMemory()));
        try {
			fs=new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  
        try   
        {   
        	// The bitmap is decoded from the path. An exception shows a toast and ends the
        	// process.
        	mBitmap=BitmapFactory.decodeFile(imageSDCardPath,bfOptions);  
        	fs.close();  
        }  
        catch (Exception e)   
        {   
            e.printStackTrace(); 
            Toast.makeText(mcontext, "未发现地铁地图", Toast.LENGTH_LONG).show();
        	android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);  
            return;
        }
        // A null bitmap also ends the process.
        if(mBitmap==null){
    		android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);  
    	}else{
        	// The image view's layout params are resized to the decoded bitmap, so the view
        	// matches the real image rather than the earlier bounds-only size.
        	AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams) zoomImageView.getLayoutParams();
        	lp.x=0;
        	lp.y=0;
        	lp.width=mBitmap.getWidth();
        	lp.height=mBitmap.getHeight();
        	zoomImageView.setLayoutParams(lp);
        	zoomImageView.setImageBitmap(mBitmap);
        	zoomImageView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Returns the current map bitmap; it is null after recycleBitmap.
     */
    public Bitmap getMap(){
    	return mBitmap;
    }
    
	/**
	 * 重新加载当前地图
	 */
	public void setMap(){
		// Reuses the existing zoomImageView, so addZoomImageView must have run first. Only the
		// bitmap is swapped, and the layout params keep the previous image's size.
		LogUtil.d("wh", "TileMapView.setMap start ====");
		String mapname=SharedPreferencesHelper.GetMapName(mcontext);
		String cityalias=SharedPreferencesHelper.GetCityalias(mcontext);
		if(mapname.equals("1410.png")){
    		imageSDCardPath = SDPATH+"suzhousubway"
        			+ File.separator + "map" + File.separator + mapname;
    	}else{
    		imageSDCardPath = SDPATH+"suzhousubway"
        			+ File.separator + "map" + File.separator +cityalias+ File.separator + mapname;
    	}
		File file = new File(imageSDCardPath);
		LogUtil.d("wh", "TileMapView.setMap 地图名称为="+mapname);
		LogUtil.d("file", file+"");
		if(file.exists()==false)
		{
			
		}
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
        bfOptions.inPreferredConfig=Bitmap.Config.RGB_565;
        bfOptions.inPurgeable=true;
        bfOptions.inInputShareable=true;
        bfOptions.inDither=false;
        bfOptions.inJustDecodeBounds=false;
        LogUtil.d("TileMapView", "before"+String.valueOf(Runtime.getRuntime().freeMemory()));
        try   
        {   
        	// A decode that throws shows a toast and ends the process, as in addZoomImageView.
        	mBitmap=BitmapFactory.decodeFile(imageSDCardPath,bfOptions);  
        }  
        catch (Exception e)   
        {   
            e.printStackTrace(); 
            Toast.makeText(mcontext, "未发现地铁地图", Toast.LENGTH_LONG).show();
        	android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);  
            return;
        }
        zoomImageView.setImageBitmap(mBitmap);
    	zoomImageView.setVisibility(View.VISIBLE);
    	LogUtil.d("wh", "TileMapView.setMap end ====");
	}
	
	/**
	 *刷新地图图标 
	 */
	public void updateStartEndIcon(){
		// A marker is shown only when exactly one of start and end is chosen, with -1 meaning not
		// chosen; when both or neither are set, both markers are removed. Database coordinates are
		// multiplied by the map image scale, for example posx 840 at scale 0.5 becomes 420.
		SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
		if(myApplication.mEndStation!=-1&&myApplication.mStartStation!=-1||(myApplication.mEndStation==-1&&myApplication.mStartStation==-1)){
    		removeEndIcon();
    		removeStartIcon();
    	}else{
    		// When only the end is set, the end marker is redrawn; otherwise only the start marker
    		// is.
    		if(myApplication.mEndStation!=-1){
    			Station station = getStation(myApplication.mEndStation);
    			if (station != null) {
    				removeEndIcon();
    				addEndIcon((int) (station.posx * myApplication.getMapImageScale()), (int) (station.posy * myApplication.getMapImageScale()));
    			}
    		}else if(myApplication.mStartStation!=-1){
    			Station station = getStation(myApplication.mStartStation);
    			if (station != null) {
    				removeStartIcon();
    				addStartIcon((int) (station.posx * myApplication.getMapImageScale()),(int) (station.posy * myApplication.getMapImageScale()));
    			}
    		}
    	}
		// The application's flag clears the popup once and is then reset, so later refreshes keep
		// it.
		if(myApplication.getCleanPopViewFlag()){
			RemoveOverlayview();
			myApplication.setCleanPopViewFlag(false);
		}
		invalidate();
	}
	
	/**
	 * 得到站点坐标
	 * @param stationid
	 * @return
	 */
	private Station getStation(int stationid) {
		// The table name is "station" followed by the trimmed city number, for example city number
		// "2" queries station2. Only posx and posy are filled. The result is null when no row
		// matches or when the query throws.
		String cityno=SharedPreferencesHelper.GetCityNo(mcontext);
		Station station = null;
		try {
			Cursor cursor = DBUtil.rowQuery("select * from station"+cityno.trim()+" where stationid=?",new String[] {stationid + ""});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					station = new Station();
					station.posx = cursor.getInt(cursor.getColumnIndex("posx"));
					station.posy = cursor.getInt(cursor.getColumnIndex("posy"));
				}
				cursor.close();
			}
			LogUtil.d("station=", station + "");
		} catch (Exception e) {
			station = null;
		}
		return station;
	}
	
	/**
	 * 回收当前地图占用的资源
	 */
	public void recycleBitmap()
	{
		// The bitmap is recycled, the image view is cleared of it, and the markers are refreshed
		// from the application state.
		if (mBitmap!=null)
		{
			mBitmap.recycle();
			mBitmap=null;
			zoomImageView.setImageBitmap(mBitmap);
		}
		updateStartEndIcon();
		LogUtil.d("wh", "recycleBitmap is called!");
	}
	
	/**
	 * 当前坐标转换成屏幕坐标
	 * @param x
	 * @param y
	 * @return
	 */
	private Point convertToScreenXY(int x, int y) {
		// screen = map × total ratio + total translation. Example: map x 100, ratio 1.5,
		// translateX −40 gives 110.
		Point pt = new Point();
		pt.x = (int) (x * zoomImageView.getTotalRatio() + zoomImageView.getTotalTranslateX());
		pt.y = (int) (y * zoomImageView.getTotalRatio() + zoomImageView.getTotalTranslateY());
		return pt;
	}
	
	/**
	 * 屏幕坐标转换成当前坐标
	 * @param x
	 * @param y
	 * @return
	 */
	private Point convertToMapXY(int x, int y) {
		// Inverse of convertToScreenXY, truncated to int. Example: screen x 110, translateX −40,
		// ratio 1.5 gives (110+40)/1.5 = 100.
		Point pt = new Point();
		pt.x = (int) ((x - zoomImageView.getTotalTranslateX()) / zoomImageView.getTotalRatio());
		pt.y = (int) ((y - zoomImageView.getTotalTranslateY()) / zoomImageView.getTotalRatio());
		return pt;
	}
	
	/**
	 * 点击地图上站点
	 * @param x
	 * @param y
	 * @return
	 */
	private StationInfo ClickOnStation(int x, int y) {
		// x and y are map coordinates, as produced by convertToMapXY.
		SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
		List<StationInfo> list = myApplication.dbhelper.detailArrayList;
		
		LogUtil.d("x",x+"");
		LogUtil.d("y",y+"");
		LogUtil.d("list",list.size()+"");
		LogUtil.d("mSelectStation",mSelectStation+"");
		
		// While a station is selected, a tap whose screen position falls inside the popup
		// rectangle keeps that station. This way, taps on the popup's buttons are not taken as a
		// tap on a station drawn underneath.
		if (mSelectStation != null) {
			Point point = convertToScreenXY(x, y);
			if (point.x >= overlayLayoutStartx&& point.x <= overlayLayoutStartx + overlayLayoutWidth
					&& point.y >= overlayLayoutStarty&& point.y <= overlayLayoutStarty + overlayLayoutHeight) {
				return mSelectStation;
			}
		}
	    // Hit boxes are centred on each station with half the application's touch size. Example: a
	    // 40×30 touch size matches when x is within posx±20 and y within posy±15.
	    int width = (int) ((float)myApplication.getMapTouchWidth() / 2);
		int height = (int) ((float)myApplication.getMapTouchHeight() / 2);
		StationInfo stationInfo = null;
		// The first matching station in list order wins; null is returned when none match.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).posx - width <= x
					&& x <= (list.get(i).posx + width)
					&& (list.get(i).posy - height) <= y
					&& y <= (list.get(i).posy + height)) {
				stationInfo = list.get(i);
				break;
			}
		}
		return stationInfo;
	}

	/**
	 *放大地图地图
	 */
	public void ZoomIn(){
		// Acts only in the small state. The map start is re-centred so the canvas centre stays
		// fixed: start' = 2/lastscale × (start − centre) + centre. Example: lastscale 1, canvas
		// width 480 (centre 240), start 100 gives 2 × (100−240) + 240 = −40.
		if(imagesize==IMAGESIZE_SMALL){
			imagesize=IMAGESIZE_BIG;
			mapViewStartx=(int) (2/lastscale*(mapViewStartx-mapLayoutWidth/2)+mapLayoutWidth/2);
			mapViewStarty=(int) (2/lastscale*(mapViewStarty-mapLayoutHeight/2-mapLayoutStarty)+mapLayoutStarty+mapLayoutHeight/2);
			lastscale=2;
			// A zero-length 2× scale around the layer's own centre; setFillAfter keeps the scaled
			// state after it ends.
			animation = new ScaleAnimation(2, 2,2, 2,ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,0.5f);   
			animation.setDuration(0);
			animation.setFillAfter(true);
			mapLayout.startAnimation(animation);
		}
	}
	
	/**
	 *删除浮动层
	 */
	public void RemoveOverlayview(){
		// Acts only while a popup is shown, which AddOverlayview pairs with a non-null
		// overlayView. It clears the overlay layer, frees the popup's bitmap and data, and clears
		// the selection.
		if(showOverlayLayout){
			overlayLayout.removeAllViews();
			overlayView.recycleBitmap();
			overlayView.cleanOverlayData();
			showOverlayLayout=false;
			mSelectStation=null;
		}
	}
	
	public StationInfo getmSelectStation(){
		return mSelectStation;
	}
	
	/**
	 *松开时的事件处理
	 */
	@Override
	public void zoomImageViewUp(int x,int y) {
		// The release point is tested against the popup's start and end button rectangles with
		// strict bounds, and turns off the pressed look of whichever button it hits;
		// zoomImageViewDown turns it on.
		if(overlayView!=null){
        	if(overlayView.startleft< x && x<overlayView.startright 
			&& overlayView.starttop<y && y<overlayView.startbottom){
        		if (overlayLayout != null && overlayView !=null) {
        			overlayView.setShowStart(false);
				}
        	}else if(overlayView.endleft< x && x<overlayView.endright 
        	&& overlayView.endtop<y && y<overlayView.endbottom){
        		if (overlayLayout != null && overlayView !=null) {
        			overlayView.setShowEnd(false);
        		}
        	}
        }
	}
	
	/**
	 *按下时的事件处理
	 */
	@Override
	public void zoomImageViewDown(int x,int y) {
		// Turns on the pressed look of the start or end button under the finger, using the same
		// rectangles as zoomImageViewUp.
		if(overlayView!=null){
        	if(overlayView.startleft< x && x<overlayView.startright 
			&& overlayView.starttop<y && y<overlayView.startbottom){
        		if (overlayLayout != null && overlayView !=null) {
        			overlayView.setShowStart(true);
        		}
        	}else if(overlayView.endleft< x && x<overlayView.endright 
        	&& overlayView.endtop<y && y<overlayView.endbottom){
        		if (overlayLayout != null && overlayView !=null) {
        			overlayView.setShowEnd(true);
				}
        	}
        }
	}

	/**
	 *单击事件处理函数
	 */
	@Override
	public void ZoomViewOnClick(int x, int y) {
		// Handles a confirmed tap in screen coordinates. The tap either selects a station, acts on
		// an open popup's buttons, or closes the popup.
		LogUtil.d("wh", "TileMapView.ZoomViewOnClick start ====");
		StationInfo mSelectStationBk=null;
		downtimes++;	
		Point pt = new Point();
		pt=convertToMapXY(x, y);
		// The previous selection is saved before the hit test. A tap that finds no station but
		// lands on the popup can then still act on that station.
		if (mSelectStation != null)
		mSelectStationBk = mSelectStation;
		// Because ClickOnStation returns the selected station for taps inside the popup, a button
		// tap on an open popup reaches the branch below with the same station.
		mSelectStation = ClickOnStation(pt.x, pt.y);
		if(mSelectStation==null){
			
			LogUtil.d("wh", "TileMapView.setMap ZoomViewOnClick mSelectStation为空");
		}
		// A station was hit, so a popup is opened for it; AddOverlayview also removes the previous
		// popup. Button handling follows only when a popup was already open before this tap.
		if (mSelectStation != null) {
			String cityno=SharedPreferencesHelper.GetCityNo(mcontext);//当前城市编号
			String control=((SubwayApplication) mcontext.getApplicationContext()).dbhelper.Getisstartstation(String.valueOf(mSelectStation.stationid),cityno);//是否能作为起始站
			AddOverlayview(false, null, mSelectStation);//添加overlayview
			if(mSelectStationBk!=null){
				if (overlayView != null) {
					overlayView.setOverlayData();
				}
				if(overlayView.startleft< x && x<overlayView.startright && overlayView.starttop<y && y<overlayView.startbottom){
					SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
					// The start may be chosen only when Getisstartstation returns "Y"; otherwise a
					// toast explains it. The popup is closed in both cases.
					if(control.equals("Y")){
						myApplication.setmStartStation(mcontext, mSelectStation,control);//选为出发点
						addStartIcon(mSelectStation.posx,mSelectStation.posy);
					}else{
						Utils.showToast(mcontext, mSelectStation.stationname+"站暂未提供兑票设备，请您选择其他站点作为出发站，为您带来不便敬请谅解！");
					}
					mSelectStart=mSelectStation;
				    RemoveOverlayview();
				}else if(overlayView.endleft< x && x<overlayView.endright && overlayView.endtop<y && y<overlayView.endbottom){
					SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
					myApplication.setmEndStation(mcontext,mSelectStation);//选为目的点
					addEndIcon(mSelectStation.posx,mSelectStation.posy);
					mSelectEnd=mSelectStation;
					RemoveOverlayview();
				}
			}
		} else{//如果未点击到站点，隐藏所有浮动层隐藏或执行出发点或目的点绘制
			// No station was hit. What happens depends on whether a popup is open and whether it
			// was opened for a located station.
			if (overlayView != null) {
				overlayView.setOverlayData();
			}
			// For a popup opened by location, a tap inside it restores the saved station, handles
			// its start or end button and notifies the listener. A tap outside it closes the
			// popup. Either way the location flag is cleared.
			if (showOverlayLayout&&mShowforlocation) {
				if(overlayLayoutStartx<x &&x<(overlayLayoutStartx+overlayLayoutWidth)
				&& overlayLayoutStarty < y && y< overlayLayoutStarty+overlayLayoutHeight){//如果隐藏了浮动层又在浮动层上操作则取得上次的值
					if(mSelectStationBk!=null){
						mSelectStation = mSelectStationBk;
						String cityno=SharedPreferencesHelper.GetCityNo(mcontext);//当前城市编号
						String control=((SubwayApplication) mcontext.getApplicationContext()).dbhelper.Getisstartstation(String.valueOf(mSelectStation.stationid),cityno);//是否能作为起始站
						if(overlayView.startleft< x && x<overlayView.startright && overlayView.starttop<y && y<overlayView.startbottom){
							SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
							myApplication.setmStartStation(mcontext, mSelectStation,control);//选为出发点
							mSelectStart = mSelectStation;
							addStartIcon(mSelectStation.posx,mSelectStation.posy);
							RemoveOverlayview();
						}else if(overlayView.endleft< x && x<overlayView.endright && overlayView.endtop<y && y<overlayView.endbottom){
							SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
							myApplication.setmEndStation(mcontext, mSelectStation);//选为目的点
							addEndIcon(mSelectStation.posx,mSelectStation.posy);
							mSelectEnd = mSelectStation;
							RemoveOverlayview();
						}
					}
					if(mListener!=null)
					    mListener.changeButtombar();
				}else {//删除所有的浮动层
					RemoveOverlayview();
				}
				mShowforlocation=false;
			} else if(showOverlayLayout){//如果隐藏了浮动层又在浮动层上操作则取得上次的值
				// For a popup opened by tapping, a tap inside it restores the saved station and
				// handles its buttons; a tap outside it closes the popup.
				if(overlayLayoutStartx<x &&x<(overlayLayoutStartx+overlayLayoutWidth)
				&& overlayLayoutStarty < y && y< overlayLayoutStarty+overlayLayoutHeight){
					if(mSelectStationBk!=null){
						mSelectStation = mSelectStationBk;
					}
					if(overlayView.startleft< x && x<overlayView.startright && overlayView.starttop<y && y<overlayView.startbottom){
						SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
						String cityno=SharedPreferencesHelper.GetCityNo(mcontext);//当前城市编号
						String control=((SubwayApplication) mcontext.getApplicationContext()).dbhelper.Getisstartstation(String.valueOf(mSelectStation.stationid),cityno);//是否能作为起始站
						myApplication.setmStartStation(mcontext, mSelectStation,control);//选为出发点
						addStartIcon(mSelectStation.posx,mSelectStation.posy);
						mSelectStart=mSelectStation;
					    RemoveOverlayview();
					}else if(overlayView.endleft< x && x<overlayView.endright && overlayView.endtop<y && y<overlayView.endbottom){
						SubwayApplication myApplication=(SubwayApplication)mcontext.getApplicationContext();
						myApplication.setmEndStation(mcontext, mSelectStation);//选为目的点
						addEndIcon(mSelectStation.posx,mSelectStation.posy);
						mSelectEnd=mSelectStation;
						RemoveOverlayview();
					}
				}else {
					RemoveOverlayview();
				}
			} else {//删除所有的浮动层
				RemoveOverlayview();
			}
		}
		LogUtil.d("wh", "TileMapView.ZoomViewOnClick end ====");
	}

	/**
	 *添加浮动层
	 */
	public void AddOverlayview(boolean showforlocation,changeButtombarListener listener, StationInfo selectStation) {
		// The image is first panned to the station: moveTo is used for location requests and
		// moveTo2 for taps. The popup's screen position is then taken from the resulting ratio and
		// translation.
		if(showforlocation){
			zoomImageView.moveTo(selectStation, overlayLayoutWidth, overlayLayoutHeight);
		}else{
			zoomImageView.moveTo2(selectStation, overlayLayoutWidth, overlayLayoutHeight);
		}
		// Only the first non-null listener is kept; later ones are ignored.
		if(mListener==null&&listener!=null){
			mListener=listener;//获取changeButtombarListener过程
		}
		int tempOverlayLayoutStartx;//overlay开始x坐标
		int tempOverlayLayoutStarty;//overlay开始y坐标
		// The popup is centred horizontally on the station. For location, its bottom sits 10 px
		// below the station. Example: posx 400, posy 500, ratio 1, no translation, popup 200×120
		// gives startx 300 and starty 500−120+10 = 390.
		if(showforlocation){
			tempOverlayLayoutStartx=(int)(selectStation.posx*zoomImageView.getTotalRatio())-overlayLayoutWidth/2+(int)zoomImageView.getTotalTranslateX();
		    tempOverlayLayoutStarty=(int)(selectStation.posy*zoomImageView.getTotalRatio())-overlayLayoutHeight+10+(int)zoomImageView.getTotalTranslateY();
		    if(tempOverlayLayoutStartx>=0 && tempOverlayLayoutStartx+overlayLayoutWidth<=mapLayoutWidth
			&& tempOverlayLayoutStarty>=0 && tempOverlayLayoutStarty+overlayLayoutHeight<=mapLayoutHeight){
			    overlayLayoutStartx=tempOverlayLayoutStartx;
			    overlayLayoutStarty=tempOverlayLayoutStarty;
		    }else{
			    overlayLayoutStartx=tempOverlayLayoutStartx;
			    overlayLayoutStarty=tempOverlayLayoutStarty;
		    }
		}else{
			// For taps, the popup's bottom sits 10 px above the station; the same example gives
			// starty 370.
			overlayLayoutStartx=(int)(selectStation.posx*zoomImageView.getTotalRatio())-overlayLayoutWidth/2+(int)zoomImageView.getTotalTranslateX();
			overlayLayoutStarty=(int)(selectStation.posy*zoomImageView.getTotalRatio())-overlayLayoutHeight-10+(int)zoomImageView.getTotalTranslateY();
		}
		// RemoveOverlayview clears mSelectStation, so the selection is set after it and before
		// initOverlayview, which reads mSelectStation.
		RemoveOverlayview();
		if(mListener!=null)
		    mListener.changeButtombar();
		mSelectStation = selectStation;
		initOverlayview(selectStation);
		showOverlayLayout=true;
		mShowforlocation=showforlocation;
	}
	
	/**
	 * 初始化文字信息
	 */
	private void initOverlayview(StationInfo station) {
		 // A fresh popup view is inflated for each selection.
		 ShowView =LayoutInflater.from(mcontext).inflate(R.layout.layout_popupwindow_mapoverlay, null);
		 mTxtLineNum =(TextView)ShowView.findViewById(R.id.popupwindow_txt_linenum);
		 mTxtLineName =(TextView)ShowView.findViewById(R.id.popupwindow_txt_linename);
		 String cityno=SharedPreferencesHelper.GetCityNo(mcontext);//当前城市编号
		 // Stations that cannot be a start ("N") show the start button in the title text colour.
		 if(((SubwayApplication) mcontext.getApplicationContext()).dbhelper.Getisstartstation(String.valueOf(station.stationid),cityno).equals("N")){
			 Button bt_start=(Button)ShowView.findViewById(R.id.popupwindow_btn_start);
			 bt_start.setTextColor(getResources().getColor(R.color.title_text));
		 }
		 // Type 1 stations show only the turn background with no line number.
		 int type=mSelectStation.stationtype;
		 if(type==1){//如果为拐点显示
			 mTxtLineNum.setBackgroundResource(R.drawable.icon_mapoverly_lineturn_bg);
		 }else{
			 int line=mSelectStation.lineid;
			 mTxtLineNum.setText(String.valueOf(line));
		     if(line==1){//设置地铁线路序号显示
			     mTxtLineNum.setBackgroundResource(R.drawable.icon_mapoverly_linenumone_bg);
		     }else if(line==2){
			     mTxtLineNum.setBackgroundResource(R.drawable.icon_mapoverly_linenumtwo_bg);
		     }
		 }
		 mTxtLineName.setText(mSelectStation.stationname);//设置地铁站点名称
		 overlayView = new DrawOverlay(getContext(),mSelectStation, zoomImageView,ShowView);//绘制浮动层
		 overlayLayout.addView(overlayView);//将浮动层添加到画布中
	}
	
	/**
	 * 得到当前地图的尺寸
	 */
	public void getMapSize(){
		// Uses the same path rule as addZoomImageView.
		String mapname=SharedPreferencesHelper.GetMapName(mcontext);//得到当前地图名称
    	String cityalias=SharedPreferencesHelper.GetCityalias(mcontext);//得到当前城市别名
    	String imageSDCardPath = null;
    	if(mapname.equals("1410.png")){
    		imageSDCardPath = SDPATH+"suzhousubway"
        			+ File.separator + "map" + File.separator + mapname;
    	}else{
    		imageSDCardPath = SDPATH+"suzhousubway"
        			+ File.separator + "map" + File.separator +cityalias+ File.separator + mapname;
    	}
    	
		File f = new File(imageSDCardPath);//当前地图文件
		// Decodes bounds only, so no pixels are allocated. If the file is absent, the previous
		// totals are kept.
		if(f.exists()){
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			//解析器获取bitmap大小
			bmpOptions.inJustDecodeBounds = true;//让解析器解析图片大小
			BitmapFactory.decodeFile(imageSDCardPath, bmpOptions);//文件地址
			//图片高度和宽度
			mapViewTotalHeight = bmpOptions.outHeight;
			mapViewTotalWidth = bmpOptions.outWidth;
		}
	}
	
	/**
	 * 得到浮动层显示的尺寸
	 */
	public void getOverlaySize(){
		// Measures the popup layout once so that popup placement and hit tests know its size
		// before any popup is shown.
		View view =LayoutInflater.from(mcontext).inflate(R.layout.layout_popupwindow_mapoverlay, null);
		mTxtLineNum =(TextView)view.findViewById(R.id.popupwindow_txt_linenum);
		mTxtLineName =(TextView)view.findViewById(R.id.popupwindow_txt_linename);
		
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		// Unspecified specs let the view take its natural size; the layout call that follows makes
		// getWidth and getHeight return it.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// 按测量的尺寸布局该View
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// 使用 drawCache 必须先调用 buildDrawingCache，然后调用getDrawingCache
		view.buildDrawingCache();// 构建绘图缓存

		// mTxtLineNum and mTxtLineName point into this measuring view until initOverlayview
		// reassigns them.
		overlayLayoutWidth=view.getWidth();
		overlayLayoutHeight=view.getHeight();
		
		LogUtil.d("wh", "overlayLayoutHeight=="+view.getHeight());
		LogUtil.d("wh", "overlayLayoutWidth=="+view.getWidth());
		
	}
	
	/**
	 * 得到地图画布尺寸
	 */
	public void getmapLayoutSize() {
		// Reads the static SubwayMapFragment.layoutMessages, which must already be set before this
		// runs.
		int screenWidth = ((SubwayApplication)mcontext.getApplicationContext()).getScreenWidth();
		int screenHeight = ((SubwayApplication)mcontext.getApplicationContext()).getScreenHeigh();
		int statusbarHeigh = ((SubwayApplication)mcontext.getApplicationContext()).getStatusbarHeigh();
		View action_bar = SubwayMapFragment.layoutMessages;
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        action_bar.measure(w, h);
        int actionbarHeight = action_bar.getMeasuredHeight();
        
        // Canvas height = screen − action bar − 60 − status bar. Example: 1280 − 96 − 60 − 50 =
        // 1074, and the canvas top is 50 + 96 = 146.
        mapLayoutHeight = screenHeight - actionbarHeight-60-statusbarHeigh;
        mapLayoutWidth = screenWidth;
        mapLayoutStarty=statusbarHeigh+actionbarHeight;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) { //发生onTouch事件时
    	// Claims every touch delivered to this layout, so it is not passed to views behind it.
    	return true;
    }

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the gesture detector go on to report scrolls and taps.
		downtimes++;	
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Pans the map layer's first child and clamps its start so an edge can go at most scale×50
		// past the canvas edge.
		int lastmapViewStartx=mapViewStartx;
		int lastmapViewStarty=mapViewStarty;
		// Example: scale 1, start 30, distanceX −40 gives 70, which is above 50, so start is
		// clamped to 50.
		if(mapViewStartx - distanceX > scale*50)
		{
			mapViewStartx= (int) (scale*50);
		}else if(mapViewStartx - distanceX < mapLayoutWidth-mapViewTotalWidth*scale-scale*50){
			mapViewStartx= (int) (mapLayoutWidth-mapViewTotalWidth*scale-scale*50);
		}
		else{
			mapViewStartx=mapViewStartx - (int)distanceX;
		}
		// The vertical bounds include mapLayoutStarty, the canvas's top offset.
		if(mapViewStarty - distanceY > scale*50+mapLayoutStarty)
		{
			mapViewStarty= (int) (scale*50+mapLayoutStarty);
		}else if(mapViewStarty - distanceY < mapLayoutHeight-mapViewTotalHeight*scale-scale*50-mapLayoutStarty){
			mapViewStarty= (int) (mapLayoutHeight-mapViewTotalHeight*scale-scale*50-mapLayoutStarty);
		}
		else{
			mapViewStarty= mapViewStarty - (int)distanceY;
		}
		// A zero-length translate from the old to the new start, held by setFillAfter, moves the
		// view instantly.
		Animation translateAnimation = new TranslateAnimation(lastmapViewStartx,mapViewStartx,lastmapViewStarty,mapViewStarty);
		translateAnimation.setDuration(0);
		translateAnimation.setFillAfter(true);
		// The first child of mapLayout is the view that was added first, which is the
		// ZoomImageView from addZoomImageView.
		mapLayout.getChildAt(0).startAnimation(translateAnimation);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	/**
	 * Implemented by the host to refresh its bottom bar when a popup opens and after buttons are
	 * used on a location popup.
	 */
	public interface changeButtombarListener{
		public void changeButtombar();//修改buttombar方法
	}

	@Override
	public void zoomImageViewMove(int x, int y) {
		// The drag delta is added to the popup origin, so later hit tests in ZoomViewOnClick and
		// ClickOnStation use the moved rectangle.
		overlayLayoutStartx+=x;
		overlayLayoutStarty+=y;
		overlayLayout.invalidate();
		// Hidden markers are not moved.
		if(ishideStartendicon==false) {
			if(drawStartView!=null)
			drawStartView.move(x, y);
			if(drawEndView!=null)
			drawEndView.move(x, y);
		}
		// The popup view follows the map only while a station is selected.
		if(mSelectStation!=null){
			overlayView.move(x,y);
		}
	}
	
	/**
	 * 隐藏出发点和目的点图标
	 */
	public void  hideStartendicon(){
		// Setting the flag also stops zoomImageViewMove from moving the markers while they are
		// hidden.
		ishideStartendicon=true;
		if(drawStartView!=null)
		drawStartView.setVisibility(View.INVISIBLE);
		if(drawEndView!=null)
		drawEndView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示出发点和目的点图标
	 */
	public void  unhideStartendicon(){
		// Markers move with the map again once shown.
		ishideStartendicon=false;
		if(drawStartView!=null)
		drawStartView.setVisibility(View.VISIBLE);
		if(drawEndView!=null)
		drawEndView.setVisibility(View.VISIBLE);
	}
}
