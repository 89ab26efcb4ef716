/*
 * Sets up the app's content-provider database only when external storage is mounted. It makes sure
 * the suzhousubway/db directory under SDPATH exists, then builds a DBConfig with the database file
 * name, version 1, the authority and seven table classes, and hands it to IssDBFactory.init. If
 * storage is not mounted, init does nothing, and any exception is printed and swallowed.
 */
package com.ixreza.tuxingsun.db;

import android.os.Environment;

import com.ixreza.tuxingsun.bean.Station;
import com.ixreza.tuxingsun.db.data.Line;
import com.ixreza.tuxingsun.db.data.LineStation;
import com.ixreza.tuxingsun.db.data.Price;
import com.ixreza.tuxingsun.db.data.SearchLine;
import com.ixreza.tuxingsun.db.data.SearchStation;
import com.ixreza.tuxingsun.db.data.TableVersion;
import com.ixreza.tuxingsun.interfaces.Constans;

import java.io.File;

public class SuZhouMetroProvider extends IssContentProvider implements Constans{

	private boolean ExistSDCard() { 
	     return Environment.getExternalStorageState().equals( 
	      Environment.MEDIA_MOUNTED); 
	     } 
	
	@Override
	public void init() {
		if(ExistSDCard()){
		   try{
			   File DBPath = new File(SDPATH+"suzhousubway"+ File.separator+"db");
		       if(!DBPath.exists()){
		    	  DBPath.mkdirs();
		       }
		       DBConfig config=new DBConfig.Builder()
		       .setName("tuxingsun_p_1.db")
		       .setVersion(1)
		       .setAuthority("com.subway")
		       .addTatble(TableVersion.class)
		       .addTatble(Line.class)
		       .addTatble(Station.class)
		       .addTatble(LineStation.class)
		       .addTatble(Price.class)
		       .addTatble(SearchLine.class)
		       .addTatble(SearchStation.class)
		       .build();
		       IssDBFactory.init(getContext(),config);
		   }catch(Exception e){
			   e.printStackTrace();
		   }
	}
	}

	
	
}
