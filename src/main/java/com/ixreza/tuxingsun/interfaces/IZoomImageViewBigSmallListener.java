/*
 * Three no-argument callbacks an implementer receives, one each for maximum, minimum and middle
 * zoom.
 */
package com.ixreza.tuxingsun.interfaces;

public interface IZoomImageViewBigSmallListener {
	public void zoomMax();
	public void zoomMin();
	public void zoomMidle();
}
