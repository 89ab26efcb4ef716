/*
 * LinearLayout that consumes every touch event reaching its own onTouchEvent, so taps on it stop
 * here instead of falling through to views beneath.
 */
package com.ixreza.tuxingsun.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 屏蔽事件的LinearLayout
 */
public class ShieldEventLinearLayout extends LinearLayout{

	public ShieldEventLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public ShieldEventLinearLayout(Context context){
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		return true;
	}

}
