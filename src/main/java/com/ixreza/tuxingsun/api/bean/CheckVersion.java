/*
 * Nests records four levels deep: the outer object holds data and result, Data holds version
 * strings and a City, and City holds a cityalias plus Sql and Img records. Every class has the
 * same reflective toString, so printing the outer object walks down this tree. Each child is
 * rendered inside its parent's brackets, and a child left unset shows as null.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

public class CheckVersion implements Serializable {

	public class Data  implements Serializable{

		/**
		 * City, Sql and Img are inner classes, so each Sql or Img instance is tied to a City and
		 * each City to a Data.
		 */
		public class City implements Serializable{

			 public class Sql implements Serializable{
				public String station_version ;
				public String prices_version;
				
			    @Override
			    public String toString() {
			        String str = "";
			        Field[] arr = getClass().getFields();
			        // getFields returns public fields only, including inherited ones; the loop
			        // calls it again instead of using arr, and both calls list the same fields.
			        for (Field field : getClass().getFields()) {
			            try {
			                str += field.getName() + "=" + field.get(this) + "\n,";
			            } catch (Exception e) {
			            }
			        }
			        // For example, station_version "3" and prices_version "4" print as
			        // Sql[station_version=3\n,prices_version=4\n], in whatever field order
			        // getFields returns.
			        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
			    }
			}
			
			 public class Img implements Serializable{
				 public String img_path ;
				 public String img_version ;
				 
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

			public String cityalias ;
			public Sql sql ;
			public  Img img ;
		    @Override
		    public String toString() {
		        String str = "";
		        Field[] arr = getClass().getFields();
		        // sql and img print through their own toString, so their brackets and newlines
		        // appear inside this City's text.
		        for (Field field : getClass().getFields()) {
		            try {
		                str += field.getName() + "=" + field.get(this) + "\n,";
		            } catch (Exception e) {
		            }
		        }
		        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
		    }
		}

		public String version;
		public City city;
		public String cityversion;
		public String citylistchange;
		
		@Override
		public String toString() {
			String str = "";
			Field[] arr = getClass().getFields();
			// A field whose read throws is left out silently, so the output can show fewer entries
			// than the class declares.
			for (Field field : getClass().getFields()) {
				try {
					str += field.getName() + "=" + field.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
		}
	}
	
	public class Result  implements Serializable{

		public String message;
		public String code;
		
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
     * The top level prints data and result, each of which in turn prints its own nested records.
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
