/*
 * Draws a popup over a selected station on a zoomable map, plus a blinking blue dot on the station
 * itself. The popup is a bitmap snapshot of a supplied view, sized to that view and placed
 * horizontally centred above the station. Its left half holds the start icon and its right half
 * the end icon, each drawn only when enabled through setShowStart or setShowEnd. Every draw
 * recomputes screen positions from the ZoomImageView's current scale and translation, so after the
 * map pans or zooms, move only has to invalidate. A Handler flips the dot on and off once a
 * second. recycleBitmap frees the bitmaps and stops that callback.
 */
package com.ixreza.tuxingsun.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.interfaces.Constans;

public class DrawOverlay extends ViewGroup implements Constans {
	final public static int STATUS_INIT = 1;
	final public static int SHOW_YELLOW = 0;
	final public static int SHOW_BLUE = 1;
	/**
	 * SHOW_YELLOW draws no dot at all, so toggling between the two states makes the blue dot
	 * blink.
	 */
	private int show_anima = SHOW_BLUE;
	public Canvas mCanvas;
	private int positionx,positiony;
	public int startleft, starttop, startright, startbottom, endleft, endtop,
			endright, endbottom;
	public int bluepointx,bluepointy;
	private static final long serialVersionUID = 1L;
	private boolean showStart = false;
	private boolean showEnd = false;
	private StationInfo mSelectStation;
	TransferDetailData mTransferDetailData;

	private Bitmap  startPoint, endPoint,bluepoint;
	private Bitmap background;
	
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			
			if(show_anima==SHOW_BLUE){
				show_anima = SHOW_YELLOW;
			}else{
				show_anima = SHOW_BLUE;
			}
			DrawOverlay.this.invalidate();  
			// Dropping any pending copy before reposting keeps at most one tick queued, even after
			// move has also posted the runnable.
			handler.removeCallbacks(runnable);
			handler.postDelayed(this, 1*1000);
			
		}
	};
	
	private int backgroundWidth, backgroundHeight;
	private int bluepointWidth,bluepointHeight;
	ZoomImageView mBackgroundMapView;
	public DrawOverlay(Context context, StationInfo SelectStation,
			ZoomImageView BackgroundMapView,View view) {
		super(context);

		this.mBackgroundMapView = BackgroundMapView;
		this.mSelectStation = SelectStation;
		
		mBackgroundMapView = BackgroundMapView;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inDither = false;
		bfOptions.inJustDecodeBounds = false;
		// The snapshot is taken before the size is read because convertViewToBitmap measures and
		// lays out the view, so getWidth and getHeight then return its natural size.
		this.background = convertViewToBitmap(view);
		
		this.backgroundWidth = view.getWidth();
		this.backgroundHeight = view.getHeight();
		// The view must contain a RelativeLayout with id rt_top, or getHeight throws; its height
		// is only logged.
		RelativeLayout rt_top=(RelativeLayout) view.findViewById(R.id.rt_top);
		int bh=rt_top.getHeight();
		LogUtil.d("wh", "bh=="+bh);
		LogUtil.d("wh", "backgroundWidth=="+backgroundWidth);
		LogUtil.d("wh", "backgroundHeight=="+backgroundHeight);
	
		positionx = mSelectStation.posx;
		positiony = mSelectStation.posy;
		this.bluepoint =  BitmapFactory.decodeStream(this.getResources()
				.openRawResource(R.drawable.bluepoint), null, bfOptions);
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// A bounds-only decode reads the dot image's size without allocating pixels, and the dot
		// bitmap is stretched to exactly this size when drawn.
		decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bluepoint, decodeOptions);
		this.bluepointWidth = decodeOptions.outWidth;
		this.bluepointHeight = decodeOptions.outHeight;
		this.startPoint = BitmapFactory.decodeStream(this.getResources()
				.openRawResource(R.drawable.icon_start_point), null, bfOptions);
		this.endPoint = BitmapFactory.decodeStream(this.getResources()
				.openRawResource(R.drawable.icon_end_point), null, bfOptions);

		setOverlayData();

		// The flag starts as SHOW_BLUE, so the first toggle is scheduled 500 ms after
		// construction.
		if (show_anima==SHOW_BLUE) {
		handler.postDelayed(runnable, 500);
	}
	}

	public void setShowStart(boolean show) {
		this.showStart = show;
		this.invalidate();
	}

	public void setShowEnd(boolean show) {
		this.showEnd = show;
		this.invalidate();
	}

	/**
	 * Zeroes the horizontal bounds and the dot position; the next dispatchDraw recomputes every
	 * one of them.
	 */
	public void cleanOverlayData() {
		startleft = 0;
		startright = 0;
		endleft = 0;
		endright = 0;
		bluepointx =0 ;
		bluepointy = 0;
	}

	/**
	 * Fills the public bounds with the same geometry as dispatchDraw but with no vertical gap, so
	 * the fields hold values before the first draw. For example, posx 100, ratio 2 and translateX
	 * -50 give anchorX 150; with a popup 200 wide, left is 50, right 250 and the start/end split
	 * at 150.
	 */
	public void setOverlayData() {
		float ratio = mBackgroundMapView.getTotalRatio();
		float translationX = mBackgroundMapView.getTotalTranslateX();
		float translationY = mBackgroundMapView.getTotalTranslateY();

		int jiange = 0;
		
		int anchorX = (int) (positionx * ratio + translationX);
		int anchorY = (int) (positiony * ratio + translationY);

		int left = anchorX - backgroundWidth / 2;
		int top = anchorY - jiange - backgroundHeight;
		int right = left + backgroundWidth;//底部大图的left right top bottom
		int bottom = top + backgroundHeight;

		startleft = left;
		startright = right - (right-left) / 2;
		// top minus (top - bottom) * 0.4 is 40% of the popup height below its top; with top 0 and
		// bottom 100 the icons start at 40.
		starttop = (int) (top - (top - bottom) * 0.4f);
		startbottom = bottom;

		endleft = startright;
		endright = right;
		endtop = (int) (top - (top - bottom) * 0.4f);
		endbottom = bottom;

		bluepointx = anchorX - bluepointWidth / 2;
		bluepointy = anchorY - bluepointHeight / 2;
	}

	/**
	 * 回收资源
	 */
	public void recycleBitmap() {
		if (background != null) {
			background.recycle();
			background = null;
		}
		if (startPoint != null) {
			startPoint.recycle();
			startPoint = null;
		}
		if (endPoint != null) {
			endPoint.recycle();
			endPoint = null;
		}
		if (bluepoint != null) {
			bluepoint.recycle();
			bluepoint = null;
		}
		// Without this, the handler would keep invalidating a view whose bitmaps are gone.
		handler.removeCallbacks(runnable);
	}

	/**
	 * No children are placed, because everything is painted directly in dispatchDraw.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float ratio = mBackgroundMapView.getTotalRatio();
		float translationX = mBackgroundMapView.getTotalTranslateX();
		float translationY = mBackgroundMapView.getTotalTranslateY();

		// The gap between station and popup scales with zoom, for example 15 px at ratio 1.5.
		int jiange = (int) (10 * ratio);
		
		int anchorX = (int) (positionx * ratio + translationX);
		int anchorY = (int) (positiony * ratio + translationY);

		

		int left = anchorX - backgroundWidth / 2;
		int top = anchorY - jiange - backgroundHeight;
		int right = left + backgroundWidth;//底部大图的left right top bottom
		int bottom = top + backgroundHeight;

		bluepointx = anchorX - bluepointWidth / 2;
		bluepointy = anchorY - bluepointHeight / 2;
		
		startleft = left;
		startright = right - (right-left) / 2;
		starttop = (int) (top - (top - bottom) * 0.4f);
		startbottom = bottom;

		endleft = startright;
		endright = right;
		endtop = (int) (top - (top - bottom) * 0.4f);
		endbottom = bottom;
		
		if (background != null) {
			Rect recta = new Rect(left, top, right, bottom);
			canvas.drawBitmap(background, null, recta, null);  
		}
		if(show_anima == SHOW_BLUE){
			
			if (bluepoint != null) {//蓝色点
				Rect rectnH = new Rect(bluepointx, bluepointy, bluepointx
						+ bluepointWidth, bluepointy + bluepointHeight);
				canvas.drawBitmap(bluepoint, null, rectnH, null);
			}
		}
		if (showStart) {//起点
			if (startPoint != null) {
				// The icon stops 30 px above the popup's bottom edge, whatever the zoom.
				Rect rectf = new Rect(startleft, starttop, startright,
						startbottom - 30);
				canvas.drawBitmap(startPoint, null, rectf, null);
			}
		}
		if (showEnd) {//终点
			if (endPoint != null) {
				Rect rectf = new Rect(endleft, endtop, endright,
						endbottom - 30);
				canvas.drawBitmap(endPoint, null, rectf, null);
			}
		}
		
	}
	/**
	 * Redraws with the map's current transform and restarts the blink countdown at 500 ms.
	 */
	public void move(int x, int y) {
		
		this.invalidate();
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 500);
	}
	
	public static Bitmap convertViewToBitmap(View view){ 
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		// UNSPECIFIED specs let the view report its natural size, which then becomes the layout
		// bounds before the drawing cache is built.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),   
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));  
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
		view.buildDrawingCache();  
		return view.getDrawingCache();
	}
}
