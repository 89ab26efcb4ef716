/*
 * Serializable record of one line's id, name, end station names and ids, and station count, all
 * held as strings.
 */
package com.ixreza.tuxingsun.bean;

import java.io.Serializable;

public class LineInfo implements Serializable{
 
	private static final long serialVersionUID = 1L;
	
	public String lineid;
	public String linename;
	
	public String fromstationname;
	public String tostationname;
	public String fromstationid;
	public String tostationid;
	
	public String stationsnum;

	


}
