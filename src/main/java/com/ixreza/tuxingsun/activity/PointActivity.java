/*
 * Shows three full-screen guide images in a ViewPager with a row of dots below, where the current
 * page's dot uses bluepoint and the others yellowpoint. onCreate builds each page view together
 * with its dot so that both share an index, and onPageSelected repaints the dots on every page
 * change.
 */
package com.ixreza.tuxingsun.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixreza.tuxingsun.R;

/**
 * 功能介绍：三张引导页，底部圆点指示当前页.
 */
public class PointActivity extends Activity implements ViewPager.OnPageChangeListener {

	private int[] pages = { R.drawable.point1, R.drawable.point2, R.drawable.point3 };
	private List<View> pageViews = new ArrayList<View>();
	private ImageView[] points;
	private ViewPager viewPager;
	private LinearLayout layouts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		layouts = (LinearLayout) findViewById(R.id.layouts);

		// One page and one dot per drawable, so adding a drawable to pages is enough to add both.
		points = new ImageView[pages.length];
		for (int i = 0; i < pages.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(pages[i]);
			pageViews.add(page);

			ImageView point = new ImageView(this);
			point.setPadding(10, 0, 10, 0);
			points[i] = point;
			layouts.addView(point);
		}
		// Paints the first dot before the adapter is set, matching the page that ViewPager shows
		// first.
		setPoint(0);

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Repaints every dot so exactly one shows as current; for example, current 2 marks only the
	 * third dot.
	 */
	private void setPoint(int current) {
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == current ? R.drawable.bluepoint : R.drawable.yellowpoint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setPoint(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Reuses the views built in onCreate. instantiateItem returns the view itself as the key, so
	 * isViewFromObject compares by identity, and destroyItem removes that same view so it can be
	 * added to the container again later.
	 */
	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}
	}
}
