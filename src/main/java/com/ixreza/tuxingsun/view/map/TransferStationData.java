/*
 * Serializable record of one station on a transfer route: ids, line and next station, display
 * types, map coordinates, and stay, drive and accumulated times.
 */
package com.ixreza.tuxingsun.view.map;

import java.io.Serializable;

public class TransferStationData implements Serializable {

	/**
	 * 换乘中站点数据
	 */

	private static final long serialVersionUID = 1L;

	public int stationid;
	public String stationname;
	public int lineid;
	public int nextid;
	public String linetoname;
	public int stationtype;
	public int stationdrawtype;
	public int posx;// 坐标x
	public int posy;// 坐标y

	/** 停靠时间 */
	public int staytime;
	/** 行车时间 */
	public int drivetime;
	/** 累加的时间 */
	public int totalTime;
}
