/*
 * Describes a list of cities. Data holds a version, a city count string and a List of Citylist
 * entries. Each entry has naming, version, flag and message strings plus a Citysql record with a
 * sql string and an isdownload flag. Result carries a code and a message. Every class uses the
 * same reflective toString, so printing a CityList walks into data, then into each list element,
 * then into each Citysql.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CityList implements Serializable {

	public class Data  implements Serializable{

		public  String version  ;
		public  String citynum ;
	    /**
	     * Printed by the list's own toString; a standard List shows each Citylist's full toString
	     * inside [ and ], separated by commas.
	     */
	    public List<Citylist> citylist ;    

	
	    /**
	     * Inner class of Data, so each entry holds a reference to its enclosing Data; that
	     * reference is not a public field, so toString never prints it.
	     */
	    public class Citylist  implements Serializable{

		    public class Citysql  implements Serializable{

		    	public String sql  ;
		        public String isdownload;
		        
			    @Override
			    public String toString() {
			        String str = "";
			        Field[] arr = getClass().getFields();
			        for (Field field : getClass().getFields()) {
			            try {
			                str += field.getName() + "=" + field.get(this) + "\n,";
			            } catch (Exception e) {
			            }
			        }
			        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
			    }
		    }

	    	public String cityname  ;
	        public String cityno ;
	        public String cityalias ;
	        public String stationversion ;
	        public String priceversion ;
	        public String updatetime ;
	        public String cityversion ;
	        public String http ;
	        public String version ;
	        public String mapversion ;
	        public String enable  ;
	        public String active ;
	        public String msg ;
	        /**
	         * Printed through Citysql's toString, nesting its sql and isdownload values inside
	         * this entry's brackets.
	         */
	        public Citysql citysql;
	        
		    @Override
		    public String toString() {
		        String str = "";
		        Field[] arr = getClass().getFields();
		        for (Field field : getClass().getFields()) {
		            try {
		                str += field.getName() + "=" + field.get(this) + "\n,";
		            } catch (Exception e) {
		            }
		        }
		        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
		    }
	    }

	    
	    @Override
	    public String toString() {
	        String str = "";
	        Field[] arr = getClass().getFields();
	        for (Field field : getClass().getFields()) {
	            try {
	                str += field.getName() + "=" + field.get(this) + "\n,";
	            } catch (Exception e) {
	            }
	        }
	        // An empty citylist prints as [] and an unset one as null.
	        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
	    }
	}
	public class Result  implements Serializable{

		public String code;
		public String message;
		
		@Override
		public String toString() {
			String str = "";
			Field[] arr = getClass().getFields();
			for (Field field : getClass().getFields()) {
				try {
					str += field.getName() + "=" + field.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
		}
	}
	
	public Data data;
	public Result result; 
	
    /**
     * Output nests Data[...] and Result[...] inside CityList[...], so one call renders the whole
     * tree.
     */
    @Override
    public String toString() {
        String str = "";
        Field[] arr = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                str += field.getName() + "=" + field.get(this) + "\n,";
            } catch (Exception e) {
            }
        }
        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
    }
}
