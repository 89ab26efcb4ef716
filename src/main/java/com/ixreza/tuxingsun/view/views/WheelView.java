/*
 * Draws a vertical list picker and moves its selection by drag or tap. The current index is the
 * only selection state. setCurrentItem clamps it to the adapter's range and calls the changing
 * listeners synchronously, while setAdapter clamps it silently. During a drag, dragTo turns the
 * distance since the press into whole item steps and keeps the leftover as a drawing offset, which
 * finishScrolling clears when the gesture ends. onMeasure sizes the view from the visible row
 * count and the adapter's longest item.
 */
package com.ixreza.tuxingsun.view.views;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滚轮控件: shows the visible items around the current one, the current one highlighted in the
 * middle row. A vertical drag moves the current item by the dragged distance / item height
 * (rounded to the nearest item, clamped to the adapter's range); a tap on a row selects it.
 */
public class WheelView extends View {
	/** Item row height in dp */
	private static final int ITEM_HEIGHT_DP = 40;
	/** Item text size in sp */
	private static final int TEXT_SIZE_SP = 18;
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int itemHeight;
	private int touchSlop;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint bandPaint;
	private Paint bgPaint;

	// touch state
	private float downY;
	private int downItem;
	private boolean isScrollingPerformed;
	private float scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounded to whole pixels, e.g. 40dp at density 3.0 is 120 pixels.
		itemHeight = (int) (ITEM_HEIGHT_DP * density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		bandPaint = new Paint();
		bandPaint.setColor(0xFFBBDEFB);

		bgPaint = new Paint();
		bgPaint.setColor(Color.WHITE);
	}

	/**
	 * Sets wheel adapter. The current item is kept, clamped to the new item count (no change
	 * event is sent for the clamp).
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			// An empty adapter leaves index 0.
			currentItem = count > 0 ? count - 1 : 0;
		}
		if (currentItem < 0) {
			currentItem = 0;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the count of visible items (rows drawn; the measured height is count * item height)
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * Height of one item row in pixels; a drag of this many pixels moves one item.
	 */
	public int getItemHeight() {
		return itemHeight;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item; out-of-range indexes are clamped. Changing listeners are told when
	 * the value actually changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items the call does nothing and no listener is called.
		if (count == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run before the redraw and may change this wheel's own adapter or other
			// wheels, as the dialogs in this package do.
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** View height used for the rows; before layout it is the height the wheel asks for. */
	private int getWheelHeight() {
		int h = getHeight();
		return h > 0 ? h : visibleItems * itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			// Without items or lengths, the width is sized for 4 characters.
			maxLength = 4;
		}
		// Width is the digit "0" width times (maxLength + 2), leaving about one character of
		// margin on each side.
		int width = (int) (itemPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getWheelHeight();
		canvas.drawRect(0, 0, width, height, bgPaint);
		float centerTop = height / 2f - itemHeight / 2f;
		canvas.drawRect(0, centerTop, width, centerTop + itemHeight, bandPaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// One extra row above and below the visible ones, so rows sliding in during a drag are
		// drawn. Example: 5 visible items draw rows -3..+3 around the current one.
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Shifts the baseline so the text's glyph box is centred vertically in its row.
		float textOffset = itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			float top = centerTop + (i - currentItem) * itemHeight + scrollingOffset;
			canvas.drawText(text, width / 2f, top + textOffset, i == currentItem ? valuePaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			isScrollingPerformed = false;
			scrollingOffset = 0;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragTo(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (isScrollingPerformed) {
				dragTo(event.getY());
				finishScrolling();
			} else {
				int item = getItemAt(event.getY());
				if (item >= 0) {
					setCurrentItem(item);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed) {
				finishScrolling();
			}
			break;
		}
		return true;
	}

	/** Follows the finger: finger up = later items. */
	private void dragTo(float y) {
		// Positive when the finger has moved up. Example with a 120-pixel row: a 200-pixel upward
		// drag gives round(1.67) = 2 steps and offset -(200 - 240) = 40, so the rows sit 40 pixels
		// short of the full two steps.
		float delta = downY - y;
		if (!isScrollingPerformed) {
			if (Math.abs(delta) <= touchSlop) {
				return;
			}
			isScrollingPerformed = true;
		}
		int steps = Math.round(delta / itemHeight);
		setCurrentItem(downItem + steps);
		// remaining part of the drag, for drawing between rows
		scrollingOffset = -(delta - (currentItem - downItem) * itemHeight);
		// When clamping at an end left the index short of the steps, the leftover can exceed a
		// row, and it is dropped instead of drawing rows off their places.
		if (Math.abs(scrollingOffset) > itemHeight) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	private void finishScrolling() {
		isScrollingPerformed = false;
		scrollingOffset = 0;
		invalidate();
	}

	/** Index of the row at y (the middle row is the current item), or -1 if no item is there. */
	private int getItemAt(float y) {
		float centerTop = getWheelHeight() / 2f - itemHeight / 2f;
		// Example: height 600 and 120-pixel rows give centerTop 240; a tap at y 100 gives
		// floor(-140/120) = -2, the item two rows above the current one.
		int row = (int) Math.floor((y - centerTop) / itemHeight);
		int item = currentItem + row;
		if (item < 0 || item >= getItemsCount()) {
			return -1;
		}
		return item;
	}
}
