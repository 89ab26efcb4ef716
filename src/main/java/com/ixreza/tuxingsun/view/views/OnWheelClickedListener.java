package com.ixreza.tuxingsun.view.views;

/**
 * Receives click events from a WheelView; itemIndex identifies the clicked item.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
