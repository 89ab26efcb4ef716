/*
 * Supplies the items of a WheelView from a String array and reports the longest item's length,
 * which the wheel uses to size its width.
 */
package com.ixreza.tuxingsun.view.views;

/**
 * WheelAdapter over a String array.
 */
public class ArrayWheelAdapter implements WheelAdapter {
	private String[] items;
	private int length;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
		for (String item : items) {
			// null items are skipped; length stays 0 for an empty array, and WheelView then uses
			// its default width.
			if (item != null && item.length() > length) {
				length = item.length();
			}
		}
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null, which WheelView skips when drawing.
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
