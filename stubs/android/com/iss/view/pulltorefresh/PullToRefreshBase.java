// Stand-in for the com.iss pull-to-refresh widget: wraps a refreshable view. A vertical drag
// downward that starts while the content is at its top calls onPullDownToRefresh, an upward
// drag while it is at its end calls onPullUpToRefresh, once released past the threshold
// (60dp, or 1/8 of the height if smaller, never less than the touch slop). No new pull
// starts until onRefreshComplete.
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * No loading header or footer is drawn here. A pull only shifts the wrapped view, and on release
 * the view snaps back at once. The pull-to-refresh library instead shows a loading layout and
 * keeps it open until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mPullingDown;
	private float mInitialX, mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is scrolled to its end. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Everything is reset at once with no animation, where the library scrolls the content back
	 * smoothly.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		mRefreshableView.setTranslationY(0);
	}

	private boolean pullDownAllowed() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean pullUpAllowed() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	private boolean pullEnabled() {
		return isEnabled() && !mRefreshing && (pullDownAllowed() || pullUpAllowed());
	}

	/**
	 * The release distance is computed here from density and height, where the library uses the
	 * size of its loading layout.
	 */
	private int threshold() {
		int t = (int) (60 * getResources().getDisplayMetrics().density);
		if (getHeight() > 0) {
			t = Math.min(t, getHeight() / 8);
		}
		return Math.max(t, mTouchSlop);
	}

	/** Starts a drag once the finger moved past the touch slop vertically, if the content is ready. */
	private boolean checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && pullDownAllowed() && isReadyForPullStart()) {
				mBeingDragged = true;
				mPullingDown = true;
			} else if (dy < 0 && pullUpAllowed() && isReadyForPullEnd()) {
				mBeingDragged = true;
				mPullingDown = false;
			}
		}
		return mBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && checkStartDrag(ev)) {
				drag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mBeingDragged || checkStartDrag(ev)) {
				drag(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged) {
				mBeingDragged = false;
				mRefreshableView.setTranslationY(0);
				float dy = ev.getY() - mInitialY;
				if (mPullingDown ? dy >= threshold() : -dy >= threshold()) {
					mRefreshing = true;
					if (mOnRefreshListener != null) {
						if (mPullingDown) {
							mOnRefreshListener.onPullDownToRefresh(this);
						} else {
							mOnRefreshListener.onPullUpToRefresh(this);
						}
					}
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			mRefreshableView.setTranslationY(0);
			return true;
		}
		return true;
	}

	/** Moves the content with the finger, at half speed, in the pull's direction only. */
	private void drag(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		if (mPullingDown) {
			dy = Math.max(0, dy);
		} else {
			dy = Math.min(0, dy);
		}
		mRefreshableView.setTranslationY(dy / FRICTION);
	}
}
