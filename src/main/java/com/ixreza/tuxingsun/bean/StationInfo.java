/*
 * Plain data holder for one station, built either empty (numbers 0, name null) or from the six map
 * fields. The touch-box fields are set separately afterwards.
 */
package com.ixreza.tuxingsun.bean;

import java.io.Serializable;

/**
 * A station on the map: id, map position (already scaled to the map image), name, type and line.
 * startx/starty/endx/endy hold the station's touch box, filled by SQLiteHelper.initStationTouchRegion.
 * Passed between screens as an Intent extra ("startstation", "endstation").
 */
public class StationInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized extras readable after compatible changes such as
	 * added fields.
	 */
	private static final long serialVersionUID = 1L;

	public int stationid;
	public int posx;
	public int posy;
	public String stationname;
	public int stationtype;
	public int lineid;

	public int startx;
	public int starty;
	public int endx;
	public int endy;

	public StationInfo() {
	}

	public StationInfo(int stationid, int posx, int posy, String stationname, int stationtype, int lineid) {
		this.stationid = stationid;
		this.posx = posx;
		this.posy = posy;
		this.stationname = stationname;
		this.stationtype = stationtype;
		this.lineid = lineid;
	}

	@Override
	public String toString() {
		// Leaves out the touch-box fields.
		return "StationInfo[stationid=" + stationid + ",stationname=" + stationname + ",posx=" + posx + ",posy=" + posy
				+ ",stationtype=" + stationtype + ",lineid=" + lineid + "]";
	}
}
