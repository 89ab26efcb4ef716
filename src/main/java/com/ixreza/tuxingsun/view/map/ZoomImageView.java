/*
 * Draws the map bitmap under a uniform scale and translation and handles drag and tap. It zooms in
 * three fixed steps about the canvas centre and pans so that a chosen station and its popup are in
 * view. Scale and translation are the shared state: onDraw applies them, the owning TileMapView
 * reads them through the getters, and each change is reported as a pixel shift through
 * zoomImageViewMove or followed by redrawing the owner's other map children. Zoom buttons hear the
 * new level later, through a posted Runnable.
 */
package com.ixreza.tuxingsun.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.interfaces.IZoomImageViewBigSmallListener;
import com.ixreza.tuxingsun.interfaces.IZoomImageViewListener;

/**
 * 地图画布: draws the map bitmap scaled by totalRatio and shifted by totalTranslateX/Y, so a bitmap
 * pixel (x, y) lands on view pixel (x*ratio+translateX, y*ratio+translateY). Station positions
 * (StationInfo.posx/posy) are bitmap pixels: the database value times the 0.5 map image scale.
 * The view sits at (0,0) of the owner's map layout, so its coordinates are the owner's.
 */
public class ZoomImageView extends ImageView {

	/**
	 * The three zoom levels, also used as indexes that pick minRatio, midleRatio or maxRatio in
	 * setZoomLevel.
	 */
	private final int ZOOM_MIN = 0;//最小(整图)
	private final int ZOOM_MIDLE = 1;//中等
	private final int ZOOM_MAX = 2;//最大

	private TileMapView owner;
	private IZoomImageViewListener listener;
	private IZoomImageViewBigSmallListener mZoomListener;
	private int mapLayoutHeight;//地图画布高度
	private int mapLayoutWidth;//地图画布宽度
	private int mapLayoutStarty;//地图画布开始点Y坐标(屏幕)

	private Bitmap mBitmap;
	/**
	 * -1 means no bitmap yet, so the first bitmap always counts as a new size.
	 */
	private int bitmapWidth = -1, bitmapHeight = -1;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private float totalRatio = 1;
	private float totalTranslateX = 0;
	private float totalTranslateY = 0;
	private float minRatio = 1, midleRatio = 1, maxRatio = 1;
	/**
	 * totalRatio always equals the ratio of zoomLevel; only setImageBitmap and setZoomLevel change
	 * either of them.
	 */
	private int zoomLevel = ZOOM_MIN;

	private float downX, downY, lastX, lastY;
	private boolean dragging = false;
	private int touchSlop;
	private Handler handler = new Handler();

	public ZoomImageView(TileMapView owner, Context context, AttributeSet attrs, IZoomImageViewListener listener,
			int mapLayoutHeight, int mapLayoutWidth, int mapLayoutStarty) {
		super(context, attrs);
		this.owner = owner;
		this.listener = listener;
		this.mapLayoutHeight = mapLayoutHeight;
		this.mapLayoutWidth = mapLayoutWidth;
		this.mapLayoutStarty = mapLayoutStarty;
		// Used in onTouchEvent: a movement within this many pixels of the press still counts as a
		// tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LogUtil.d("wh", "ZoomImageView mapLayoutWidth=" + mapLayoutWidth + " mapLayoutHeight=" + mapLayoutHeight + " mapLayoutStarty=" + mapLayoutStarty);
	}

	public float getTotalRatio() {
		return totalRatio;
	}

	public float getTotalTranslateX() {
		return totalTranslateX;
	}

	public float getTotalTranslateY() {
		return totalTranslateY;
	}

	public void setmZoomListener(IZoomImageViewBigSmallListener listener) {
		this.mZoomListener = listener;
	}

	/**
	 * A bitmap of a new size starts at the least scale, centred. Reloading a bitmap of the same
	 * size (setMap after a pause) keeps the current zoom and position.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		if (bm != null && (bm.getWidth() != bitmapWidth || bm.getHeight() != bitmapHeight)) {
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
			// Example: a 1080x1200 canvas and a 2000x1500 bitmap give minRatio = min(0.54, 0.8) =
			// 0.54, maxRatio = max(2, 2.16) = 2.16, and midleRatio = sqrt(0.54 * 2.16) = 1.08, the
			// geometric middle. At minRatio the whole map fits, with translate (0, 195) centring
			// its 810-pixel height.
			minRatio = Math.min((float) viewWidth() / bitmapWidth, (float) viewHeight() / bitmapHeight);
			maxRatio = Math.max(2f, minRatio * 4);
			midleRatio = (float) Math.sqrt(minRatio * maxRatio);
			zoomLevel = ZOOM_MIN;
			totalRatio = minRatio;
			totalTranslateX = Math.round((viewWidth() - bitmapWidth * totalRatio) / 2);
			totalTranslateY = Math.round((viewHeight() - bitmapHeight * totalRatio) / 2);
			LogUtil.d("wh", "ZoomImageView ratios " + minRatio + " / " + midleRatio + " / " + maxRatio);
		}
		invalidate();
	}

	/** Visible canvas width: the size the owner computed, else the bitmap's. */
	private int viewWidth() {
		// Falls back to 1 when neither size is known, so the ratio divisions in setImageBitmap
		// never divide by zero.
		return mapLayoutWidth > 0 ? mapLayoutWidth : (bitmapWidth > 0 ? bitmapWidth : 1);
	}

	private int viewHeight() {
		return mapLayoutHeight > 0 ? mapLayoutHeight : (bitmapHeight > 0 ? bitmapHeight : 1);
	}

	/**
	 * The owner sizes this view to the bitmap; it is measured as the visible canvas instead, so the
	 * zoomed map and the touches cover the whole canvas.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When the owner passed no size, the bitmap size measured by ImageView is kept.
		setMeasuredDimension(mapLayoutWidth > 0 ? mapLayoutWidth : getMeasuredWidth(),
				mapLayoutHeight > 0 ? mapLayoutHeight : getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mBitmap.isRecycled())
			return;
		canvas.save();
		// Translating before scaling keeps the translation in view pixels, matching the mapping
		// x*ratio+translateX.
		canvas.translate(totalTranslateX, totalTranslateY);
		canvas.scale(totalRatio, totalRatio);
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			listener.zoomImageViewDown((int) x, (int) y);
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture becomes a drag once it leaves the touchSlop square; until then the map
			// does not move.
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop))
				dragging = true;
			if (dragging) {
				float oldX = totalTranslateX, oldY = totalTranslateY;
				// Moves are rounded to whole pixels. last is advanced by the rounded amount, so
				// the dropped fraction carries into the next event instead of being lost.
				int mx = Math.round(x - lastX), my = Math.round(y - lastY);
				totalTranslateX = clamp(totalTranslateX + mx, totalTranslateX, bitmapWidth, viewWidth(), true);
				totalTranslateY = clamp(totalTranslateY + my, totalTranslateY, bitmapHeight, viewHeight(), true);
				lastX += mx;
				lastY += my;
				if (oldX != totalTranslateX || oldY != totalTranslateY) {
					invalidate();
					// The owner is told the shift actually applied after clamping, and only when
					// there was one.
					listener.zoomImageViewMove((int) (totalTranslateX - oldX), (int) (totalTranslateY - oldY));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			listener.zoomImageViewUp((int) x, (int) y);
			if (!dragging)
				listener.ZoomViewOnClick((int) x, (int) y);
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			listener.zoomImageViewUp((int) x, (int) y);
			dragging = false;
			break;
		}
		// Every event is consumed, so this view receives the whole gesture.
		return true;
	}

	/**
	 * Keeps the map in view: a map larger than the canvas covers it, a smaller one stays inside it.
	 * With keepCurrent a position already outside that range (set by moveTo for the popup) may stay
	 * there, so a drag does not make the map jump.
	 */
	private float clamp(float translate, float current, int bitmapSize, int viewSize, boolean keepCurrent) {
		if (bitmapSize <= 0)
			return translate;
		// Example at ratio 1.08: a 2000-pixel-wide map is 2160 on a 1080 canvas, so range = -1080
		// and translateX stays in [-1080, 0]. At 0.54 the map is 810 high on a 1200 canvas, so
		// range = 390 and translateY stays in [0, 390].
		float range = viewSize - bitmapSize * totalRatio;
		float low = Math.min(0, range), high = Math.max(0, range);
		if (keepCurrent) {
			low = Math.min(low, current);
			high = Math.max(high, current);
		}
		return Math.round(Math.max(low, Math.min(high, translate)));
	}

	/**
	 * 放大一级 (least, middle, greatest), about the canvas centre.
	 */
	public void getZoomBig(IZoomImageViewBigSmallListener listener) {
		if (zoomLevel < ZOOM_MAX)
			setZoomLevel(zoomLevel + 1);
		notifyZoom(listener);
	}

	/**
	 * 缩小一级.
	 */
	public void getZoomSmall(IZoomImageViewBigSmallListener listener) {
		if (zoomLevel > ZOOM_MIN)
			setZoomLevel(zoomLevel - 1);
		notifyZoom(listener);
	}

	private void setZoomLevel(int level) {
		float oldRatio = totalRatio, oldX = totalTranslateX, oldY = totalTranslateY;
		zoomLevel = level;
		totalRatio = level == ZOOM_MIN ? minRatio : (level == ZOOM_MIDLE ? midleRatio : maxRatio);
		float cx = viewWidth() / 2f, cy = viewHeight() / 2f;
		// Keeps the map point under the canvas centre fixed. Example: cx = 540, oldX = 0, ratio
		// 0.54 to 1.08 gives tx = 540 - 540 * 2 = -540, which lies inside [-1080, 0].
		float tx = cx - (cx - oldX) * totalRatio / oldRatio;
		float ty = cy - (cy - oldY) * totalRatio / oldRatio;
		totalTranslateX = clamp(tx, oldX, bitmapWidth, viewWidth(), false);
		totalTranslateY = clamp(ty, oldY, bitmapHeight, viewHeight(), false);
		LogUtil.d("wh", "ZoomImageView zoom level=" + level + " ratio=" + totalRatio);
		invalidate();
		// The owner keeps the popup's screen origin for its hit tests: it is moved by the
		// selected station's shift, and the start/end icons and popup are redrawn.
		StationInfo s = owner != null ? owner.mSelectStation : null;
		int dx, dy;
		if (s != null) {
			// The shift of the selected station's screen point is its new position
			// x*ratio+translate minus its old one; without a selection, the map's own shift is
			// reported.
			dx = (int) (s.posx * totalRatio) + (int) totalTranslateX - (int) (s.posx * oldRatio) - (int) oldX;
			dy = (int) (s.posy * totalRatio) + (int) totalTranslateY - (int) (s.posy * oldRatio) - (int) oldY;
		} else {
			dx = (int) (totalTranslateX - oldX);
			dy = (int) (totalTranslateY - oldY);
		}
		listener.zoomImageViewMove(dx, dy);
	}

	/**
	 * The zoom buttons are told the new state after the click has been handled (the fragment
	 * disables the zoom-in button right after calling getZoomBig).
	 */
	private void notifyZoom(IZoomImageViewBigSmallListener l) {
		final IZoomImageViewBigSmallListener target = l != null ? l : mZoomListener;
		if (target == null)
			return;
		final int level = zoomLevel;
		// Posted so the buttons are updated after the current click has finished. The level is
		// captured now, so a later zoom does not change what this post reports.
		handler.post(new Runnable() {
			public void run() {
				if (level == ZOOM_MIN)
					target.zoomMin();
				else if (level == ZOOM_MIDLE)
					target.zoomMidle();
				else
					target.zoomMax();
			}
		});
	}

	/**
	 * 定位: centres the station together with its popup (drawn above it) in the canvas.
	 */
	public void moveTo(StationInfo s, int overlayWidth, int overlayHeight) {
		float ax = s.posx * totalRatio + totalTranslateX;
		float ay = s.posy * totalRatio + totalTranslateY;
		// The station is placed at (viewHeight + overlayHeight)/2 because the popup sits above it,
		// which centres the two together. Example: height 1200 and popup 300 put the station at y
		// 750, with the popup spanning 450..750.
		pan(s, viewWidth() / 2f - ax, (viewHeight() + overlayHeight) / 2f - ay, overlayWidth, overlayHeight);
	}

	/**
	 * 点击: moves the map only as far as needed to show the station and its popup.
	 */
	public void moveTo2(StationInfo s, int overlayWidth, int overlayHeight) {
		pan(s, 0, 0, overlayWidth, overlayHeight);
	}

	private void pan(StationInfo s, float dx, float dy, int overlayWidth, int overlayHeight) {
		// Map edges are applied first; the inView shifts below then override them so the popup is
		// fully visible.
		totalTranslateX = clamp(totalTranslateX + dx, totalTranslateX, bitmapWidth, viewWidth(), false);
		totalTranslateY = clamp(totalTranslateY + dy, totalTranslateY, bitmapHeight, viewHeight(), false);
		// The popup takes priority over the map edges.
		float ax = s.posx * totalRatio + totalTranslateX;
		float ay = s.posy * totalRatio + totalTranslateY;
		totalTranslateX += Math.round(inView(ax - overlayWidth / 2f, ax + overlayWidth / 2f, viewWidth()));
		// Vertical extent: from the popup top, overlayHeight plus 10 scaled pixels above the
		// station, down to 10 pixels below it.
		totalTranslateY += Math.round(inView(ay - overlayHeight - 10 * totalRatio, ay + 10, viewHeight()));
		LogUtil.d("wh", "ZoomImageView moveTo translate=" + totalTranslateX + "," + totalTranslateY);
		invalidate();
		// The owner places its popup from the new values; the start/end icons are redrawn here.
		if (owner != null && owner.mapLayout != null) {
			for (int i = 0; i < owner.mapLayout.getChildCount(); i++) {
				View child = owner.mapLayout.getChildAt(i);
				if (child != this)
					child.invalidate();
			}
		}
	}

	/** Shift that brings [start, end] inside [0, size]; the start wins when it does not fit. */
	private float inView(float start, float end, int size) {
		// Example with size 1080: span 900..1200 gives max(-120, -900) = -120. Span 100..1300 is
		// too wide, so max(-220, -100) = -100 puts the start at 0.
		if (start < 0)
			return -start;
		if (end > size)
			return Math.max(size - end, -start);
		return 0;
	}
}
