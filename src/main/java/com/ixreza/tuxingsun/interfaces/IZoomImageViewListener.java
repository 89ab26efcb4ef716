/*
 * Four callbacks for up, down, click and move, each given integer x and y coordinates.
 */
package com.ixreza.tuxingsun.interfaces;

public interface IZoomImageViewListener {
	public void zoomImageViewUp(int x, int y);
	public void zoomImageViewDown(int x, int y);
	public void ZoomViewOnClick(int x, int y);
	public void zoomImageViewMove(int x, int y);
}
