/*
 * Draws one marker bitmap whose bottom-centre sits on a station's map coordinates. Each onDraw
 * converts those coordinates to screen pixels using the ZoomImageView's current scale and
 * translation, so move only needs an invalidate.
 */
package com.ixreza.tuxingsun.view.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.ixreza.tuxingsun.SubwayApplication;

@SuppressLint("DrawAllocation")
public class DrawStartEnd extends View {

	final public static int STATUS_INIT = 1;

	public Canvas mCanvas;

	TransferDetailData mTransferDetailData;

	
	private Bitmap mBitmap = null;
	private int iconWidth, iconHeight;
	private int positionx,positiony;
	ZoomImageView mBackgroundMapView;

	/**
	 * width and height give the on-screen marker size; the bitmap is stretched to fit it whatever
	 * its own dimensions.
	 */
	public DrawStartEnd(Context context,Bitmap bitmap,int width,int height, int posx,int posy,ZoomImageView BackgroundMapView) {
		super(context);

		this.mBackgroundMapView = BackgroundMapView;
		this.iconWidth = width;
		this.iconHeight = height;
		
		SubwayApplication myApplication = (SubwayApplication) context.getApplicationContext();
		

		myApplication.getMapImageScale();

		this.positionx = posx;
		this.positiony = posy;
		
		this.mBitmap = bitmap;

	}

	/**
	 * 开始绘画
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float ratio = mBackgroundMapView.getTotalRatio();
		float translationX = mBackgroundMapView.getTotalTranslateX();
		float translationY = mBackgroundMapView.getTotalTranslateY();

		
		
		
		// For example, posx 200, ratio 0.5 and translateX 30 give anchorX 130. A 40 by 60 marker
		// then spans x 110 to 150 and ends exactly at anchorY.
		int anchorX = (int) (positionx * ratio + translationX);
		int anchorY = (int) (positiony * ratio + translationY);

		if (mBitmap != null) {
			Rect recta = new Rect(anchorX - iconWidth / 2, anchorY
					- iconHeight, anchorX + iconWidth / 2,
					anchorY);
			canvas.drawBitmap(mBitmap, null, recta, null);
		}

		
	}

	
	public void move(int x, int y) {
		
		this.invalidate();
		
	}

	
}
