/*
 * Holds a station id with comma-separated destination-station and price strings, splitting each
 * into a list when built through the three-argument constructor; the no-argument constructor
 * leaves both lists null.
 */
package com.ixreza.tuxingsun.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PriceBean {
	
	public int stationid;
	public String tostationlist;
	public String pricelist;
	
	public List<String> prices;//价格集合
	public List<String>	stations;//对应的站点编号集合
	
	public PriceBean() {
		super();
	}
	
	public PriceBean(int stationid, String tostationlist, String pricelist) {
		super();
		this.stationid = stationid;
		this.tostationlist = tostationlist;
		this.pricelist = pricelist;
		
		getStationList();
		getPriceList();
	}

	//分离校验好之后 的站点和价格
	private void getStationList(){
		
		// A list is only built when the text contains a comma, so null, empty or single-value text
		// such as "7" leaves stations null; "12,15" gives ["12","15"].
		if((tostationlist != null) && (!"".equals(tostationlist)) && (tostationlist.contains(","))){
			String[] strs = tostationlist.split(",");
			stations = new ArrayList<String>();
			// Arrays.asList returns a fixed-size list backed by the split array, so adding to or
			// removing from stations throws.
			stations = Arrays.asList(strs);
		}
		
	}
	
	private void getPriceList(){
		
		// Same rule as the station list: "2,3" gives ["2","3"], while text with no comma leaves
		// prices null, so the two lists can differ in presence.
		if((pricelist != null) && (!"".equals(pricelist)) && (pricelist.contains(","))){
			String[] strs = pricelist.split(",");
			prices = new ArrayList<String>();
			prices = Arrays.asList(strs);
		}
	}
	

}
