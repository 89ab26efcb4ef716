/*
 * Serializable summary of a route between two stations: totals for time, fare, stops and line
 * changes, plus a list of per-station entries, which stays null until filled.
 */
package com.ixreza.tuxingsun.view.map;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferDetailData implements Serializable{

	
	/**
	 * 转换细节数据
	 */

	private static final long serialVersionUID = 1L;

	public int startStation;
	/** 目的站 */
	public int endStation;

	/** 折算的总时间 */
	public int totalTime = 0;
	/** 总共价格 */
	public float totalMoney = 0;
	/** 总共停靠站数，中间站数 */
	public int stationsNum = 0;

	/** 换乘次数（换乘时，换至线路的次数） */
	public int changes = 0;

	/** 收集的站点信息数组 */
	public ArrayList<TransferStationData> detailArrayList = null;

}
