/*
 * Wraps an already-open SQLiteDatabase with the metro app's local reads and writes. Per-city
 * tables are named by appending the city number to a base name (station, line), while the shared
 * citylist table holds one row per city with its version columns. Readers return null on any
 * exception and writers print and swallow errors, so callers must check for null. priceSQL and
 * stationSQL run a batch of supplied SQL statements in one transaction and record the new version
 * inside it. initStationTouchRegion fills the detailArrayList cache that getStationInfos later
 * reads.
 */
package com.ixreza.tuxingsun.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.api.bean.CityList;
import com.ixreza.tuxingsun.api.bean.Station;
import com.ixreza.tuxingsun.bean.LineInfo;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.interfaces.Constans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteHelper implements Constans {

    private SQLiteDatabase mDB;
    /**
     * Station cache built by initStationTouchRegion, with coordinates already scaled and touch
     * boxes set; null until that method's query runs, and reused by getStationInfos while it holds
     * any entries.
     */
    public ArrayList<StationInfo> detailArrayList;

    /**
     * Set by initStationTouchRegion to 86 times the map scale (scale 0.5 gives 43); the box bounds
     * stored on each station are computed from MapTouchWidth instead.
     */
    public int updatedMapTouchWidth;// 更新后的可点击区域的宽
    public int updatedMapTouchHeight;// 更新后的可点击区域的高

    /**
     * Version of this object for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the database handle for every later call; the helper neither opens nor closes it.
     */
    public SQLiteHelper(SQLiteDatabase db) {
        this.detailArrayList = null;
        mDB = db;

    }

    /*
     * 获得站点的isstartstation 说明：根据传入的stationid, cityno查到所查站点的isstartstation。
     * 使用方法：返回字符串类型的isstartstation（Y或N），需要传入两个参数 stationid，cityno
     */
    public String Getisstartstation(String stationid, String cityno) {
        String isstartstation = null;
        try {
            LogUtil.d("wh", "Getisstartstation start ====");
            // The table name is station plus the city number, so cityno "12" reads station12,
            // while the station id is bound as an argument. The result is the first matching row's
            // value, or null when no row matches or the query throws, for example when that table
            // does not exist.
            Cursor cor = mDB.rawQuery("select * from station" + cityno
                    + " where stationid=?", new String[]{stationid});
            if (cor.moveToFirst()) {

                isstartstation = cor.getString(cor
                        .getColumnIndex("isstartstation"));
            }
            cor.close();
            LogUtil.d("wh", "Getisstartstation end ====");
        } catch (Exception ex) {
            LogUtil.d("wh", ex.getMessage());
            ex.printStackTrace();
            isstartstation = null;
        }
        return isstartstation;

    }

    /*
     * 保存地图版本 说明： 更新citylist表中该城市的地图版本号。 使用方法：需要传入四个参数
     * cityno，version，cityversion（城市版本号），mapversion（地图版本号）
     */

    public void SetMapVersion(String cityno, String version, String cityversion,
                              String mapversion) {
        // Overwrites version, cityversion and mapversion on the row whose cityno matches; the
        // affected-row count is ignored, so an unknown cityno changes nothing and reports nothing.
        try {
            LogUtil.d("wh", "地图版本写入 start ====");
            LogUtil.d("wh", "mapversion=" + mapversion);
            ContentValues cv = new ContentValues();
            cv.put("version", version);
            cv.put("cityversion", cityversion);// cityversion
            cv.put("mapversion", mapversion);
            String where = "cityno" + "=?";
            String[] whereValues = {cityno};
            mDB.update("citylist", cv, where, whereValues);
            LogUtil.d("wh", "地图版本写入 end ====");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * 保存票价版本 说明： 更新citylist表中该城市的票价版本号。 使用方法：需要传入四个参数
     * cityno,version,cityversion,priceversion（票价版本号）
     */

    public void SetPriceVersion(String cityno, String version,
                                String cityversion, String priceversion) {
        // Same pattern as SetMapVersion but for priceversion. When called from priceSQL this
        // update runs inside that transaction, and since it catches its own exceptions a failure
        // here does not stop the commit.
        try {
            LogUtil.d("wh", "票价表版本写入 start ====");

            LogUtil.d("wh", "priceversion=" + priceversion);
            ContentValues cv = new ContentValues();

            cv.put("version", version);
            cv.put("cityversion", cityversion);
            cv.put("priceversion", priceversion);// 新的价格表版本
            String where = "cityno" + "=?";
            String[] whereValues = {cityno};
            mDB.update("citylist", cv, where, whereValues);
            LogUtil.d("wh", "票价表版本写入====");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * 保存station版本 说明： 更新citylist表中该城市的station版本号。 使用方法：需要传入四个参数
     * cityno,version,cityversion,stationversion（station版本号）
     */

    public void SetStationVersion(String cityno, String version,
                                  String cityversion, String stationversion) {
        // Called by stationSQL inside its transaction, so the stationversion written here is kept
        // only if that transaction is committed.
        try {
            LogUtil.d("wh", "station版本写入" + "start ====");

            LogUtil.d("wh", "stationversion=" + stationversion);
            ContentValues cv = new ContentValues();

            cv.put("version", version);
            cv.put("cityversion", cityversion);
            cv.put("stationversion", stationversion);// 新的station版本
            String where = "cityno" + "=?";
            String[] whereValues = {cityno};
            mDB.update("citylist", cv, where, whereValues);
            LogUtil.d("wh", "station版本写入 end ====");
        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /*
     * 保存城市版本 说明： 更新citylist表中该城市的城市版本号。 使用方法：需要传入二个参数 cityno,cityversion
     */

    public void SetCityVersion(String cityno, String cityversion) {
        // Writes only cityversion, leaving version and the map, price and station versions as they
        // were.
        try {
            LogUtil.d("wh", "SQLiteHelper.SetCityVersion start ====");
            ContentValues cv = new ContentValues();
            cv.put("cityversion", cityversion);// 城市版本号
            String where = "cityno" + "=?";
            String[] whereValues = {cityno};
            mDB.update("citylist", cv, where, whereValues);
            LogUtil.d("wh", "SQLiteHelper.SetCityVersion end ====");
        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /*
     * 获取单个城市版本 说明：读取citylist表中已启用城市的cityversion，它是本地数据库中该城市目前的版本号。
     * 参数说明：只需要传入城市编号cityno 返回：String 类型的 cityversion，出错时返回null
     */
    public String GetCityVersion(String cityno) {
        // Starts as the empty string so a caller can tell "no active row for this city" (empty
        // string) apart from a failed query (null).
        String version = "";
        try {
            LogUtil.d("wh", "SQLiteHelper.GetCityVersion start ====");
            LogUtil.d("wh", String.format("单个城市版本输出开始 cityno=%s", cityno));
            // Only rows with active='Y' count, so an inactive city also yields the empty string.
            Cursor cor = mDB.rawQuery("select * from citylist where active='"
                    + "Y" + "' and cityno=?", new String[]{cityno});
            if (cor.moveToFirst()) {
                version = cor.getString(cor.getColumnIndex("cityversion"));
            }
            cor.close();
            LogUtil.d("wh", "version=" + version);
            LogUtil.d("wh", "SQLiteHelper.GetCityVersion end ====");
        } catch (Exception ex) {
            LogUtil.d("wh", ex.getMessage());
            ex.printStackTrace();
            version = null;
        }
        return version;
    }

    /*
     * 用来更新本地数据库中的citylist（城市列表） 说明：按cityno逐条更新城市名称、别名、地址、启用状态和城市版本。
     * 参数说明：List<Citylist> lt
     */
    public void SetCityList(List<CityList.Data.Citylist> lt) {
        // Each entry updates the existing row with the same cityno; nothing is inserted, so cities
        // absent from the table are ignored. No transaction is used, so an exception part way
        // through leaves earlier rows updated, and a null list ends in the catch.
        try {
            for (int i = 0; i < lt.size(); i++) {
                ContentValues cv = new ContentValues();

                cv.put("cityname", lt.get(i).cityname);
                cv.put("cityalias", lt.get(i).cityalias);
                cv.put("http", lt.get(i).http);
                cv.put("enable", lt.get(i).enable);
                cv.put("active", lt.get(i).active);
                cv.put("cityversion", lt.get(i).cityversion);
                mDB.update("citylist", cv, "cityno" + "=?",
                        new String[]{lt.get(i).cityno});
            }
            LogUtil.d("wh", "写入城市列表完成");
        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

    /*
     * 读取城市列表 说明：读取citylist表中active为Y的全部城市 使用方法：不需要传参数，直接调用，出错时返回null
     */
    public List<CityList.Data.Citylist> GetCityList() {
        List<CityList.Data.Citylist> lt;
        LogUtil.d("wh", "GetCityList Start");
        try {
            lt = new ArrayList<CityList.Data.Citylist>();
            SQLiteQueryBuilder squd = new SQLiteQueryBuilder();
            squd.setTables("citylist");
            String[] cols = new String[]{"http",
                    "cityalias", "cityno",
                    "cityname", "cityversion",
                    "enable", "version",
                    "mapversion",
                    "priceversion",
                    "stationversion"};

            Cursor cor;
            // The two appendWhere calls join into the fixed clause active='Y', which the builder
            // combines with the null selection passed to query.
            squd.appendWhere("active" + "=");
            squd.appendWhere("'" + "Y" + "'");
            cor = squd.query(mDB, cols, null, null, null, null, null);
            while (cor.moveToNext()) {
                // Citylist is an inner class of an inner class, so an outer CityList and Data
                // instance are created just to build each row object.
                CityList.Data.Citylist cl = new CityList().new Data().new Citylist();

                String cityname = cor.getString(cor.getColumnIndex("cityname"));
                LogUtil.d("wh", "getcitylsit  cityname=" + cityname);
                String cityno = cor.getString(cor.getColumnIndex("cityno"));
                String cityalias = cor.getString(cor.getColumnIndex("cityalias"));
                LogUtil.d("wh", "getcitylsit  cityalias=" + cityalias);
                String cityversion = cor.getString(cor
                        .getColumnIndex("cityversion"));
                String http = cor.getString(cor.getColumnIndex("http"));
                String enable = cor.getString(cor.getColumnIndex("enable"));
                String version = cor.getString(cor.getColumnIndex("version"));
                String mapversion = cor.getString(cor.getColumnIndex("mapversion"));
                String priceversion = cor.getString(cor.getColumnIndex("priceversion"));
                String stationversion = cor.getString(cor.getColumnIndex("stationversion"));
                LogUtil.d("wh", "cityname=" + cityname);

                cl.cityalias = cityalias;
                cl.cityname = cityname;
                cl.cityno = cityno;
                cl.cityversion = cityversion;
                cl.enable = enable;
                cl.http = http;
                cl.version = version;
                cl.mapversion = mapversion;
                cl.stationversion = stationversion;
                cl.priceversion = priceversion;

                lt.add(cl);
            }
            cor.close();
            LogUtil.d("wh", "GetCityList End");
        } catch (Exception ex) {
            LogUtil.d("wh", ex.getMessage());
            ex.getMessage();
            ex.printStackTrace();
            // An empty list means no active city; null means the query failed.
            lt = null;
        }
        return lt;
    }

    // 说明 对地铁票价表执行sql语句，全部成功后保存票价版本
    public void priceSQL(List<Station.Data.Stations> sqllist, String cityno,
                         String cityversion, String version, String priceversion) {
        LogUtil.d("wh", "SQLiteHelper.performsql start ====");
        LogUtil.d("wh", "sql count:" + String.valueOf(sqllist.size()));

        // Every statement and the version update share one transaction. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls all of them back, leaving
        // the old priceversion in place.
        mDB.beginTransaction();
        try {
            for (int i = 0; i < sqllist.size(); i++) {
                LogUtil.d("wh", "performsql sql=" + sqllist.get(i).sql);
                mDB.execSQL(sqllist.get(i).sql);
            }
            LogUtil.d("wh", "SQLiteHelper.performsql end ====");
            // Written before marking success so the new version becomes visible only together with
            // the data it describes.
            SetPriceVersion(cityno, version, cityversion, priceversion);
            mDB.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.d("wh", "performsql ex=" + ex.getMessage());
        } finally {
            mDB.endTransaction();
        }
    }

    /*
     * 函数 stationSQL 说明 执行传入的sql语句对地铁station表进行写入操作，全部成功后保存station版本
     */
    public void stationSQL(List<Station.Data.Stations> sqllist, String cityno,
                           String cityversion, String version, String stationeversion) {
        LogUtil.d("wh", "stationSQL start ====");
        LogUtil.d("wh", "sql count:" + String.valueOf(sqllist.size()));

        // Same transaction pattern as priceSQL: one failing statement discards the whole batch and
        // the station version is not advanced.
        mDB.beginTransaction();
        try {
            for (int i = 0; i < sqllist.size(); i++) {
                LogUtil.d("wh", "stationSQL sql=" + sqllist.get(i).sql);
                mDB.execSQL(sqllist.get(i).sql);
            }
            LogUtil.d("wh", "stationSQL end ====");
            SetStationVersion(cityno, version, cityversion, stationeversion);
            mDB.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.d("wh", "stationSQL ex=" + ex.getMessage());
        } finally {
            mDB.endTransaction();
        }
    }

    // 根据服务端返回的值去改写citylist
    public void citylistsql(CityList.Data.Citylist.Citysql sqllist) {
        try {
            LogUtil.d("wh", "SQLiteHelper.citylistsql start ====");
            LogUtil.d("wh", "performsql sql=" + sqllist.sql);
            // Runs the single statement outside any transaction; errors are only logged.
            mDB.execSQL(sqllist.sql);
            LogUtil.d("wh", "SQLiteHelper.citylistsql end ====");
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.d("wh", "performsql ex=" + ex.getMessage());
        }
    }

    /*
     * 获取线路信息 说明： 读取line表中该城市的地铁线路列表。 使用方法：传递一个参数 cityno，出错时返回null
     */
    public List<LineInfo> GetLine(String cityno) {
        List<LineInfo> line;

        try {
            line = new ArrayList<LineInfo>();
            LogUtil.d("wh", "GetLine start ====");
            // Reads every row of line plus the city number in table order; an empty table gives an
            // empty list and an error gives null. stationsnum is kept as a string.
            Cursor cor = mDB.rawQuery("select * from line" + cityno, null);
            while (cor.moveToNext()) {
                LineInfo lf = new LineInfo();
                String linename = cor.getString(cor
                        .getColumnIndex("linename"));
                String lineid = cor.getString(cor.getColumnIndex("lineid"));
                String fromstationid = cor.getString(cor
                        .getColumnIndex("fromstationid"));
                String tostationid = cor.getString(cor
                        .getColumnIndex("tostationid"));
                String stationsnum = cor.getString(cor
                        .getColumnIndex("stationsnum"));
                lf.lineid = lineid;
                lf.linename = linename;
                lf.fromstationid = fromstationid;
                lf.tostationid = tostationid;
                lf.stationsnum = stationsnum;
                LogUtil.d("wh", "地铁线路为：" + linename);
                line.add(lf);
            }
            cor.close();
            LogUtil.d("wh", "GetLine end ====");
        } catch (Exception e) {
            LogUtil.d("wh", e.getMessage());
            e.printStackTrace();
            line = null;
        }

        return line;
    }

    /**
     * 获得地图版本号
     *
     * @return citylist表第一行的mapversion
     */

    public String getMapVersion() {
        String mapversion = null;

        try {
            LogUtil.d("wh", "Getmapversion start ====");
            // Takes mapversion from whichever row the query returns first, without filtering by
            // city or active flag.
            Cursor cor = mDB.rawQuery("select * from citylist", null);
            if (cor.moveToFirst()) {
                mapversion = cor.getString(cor.getColumnIndex("mapversion"));
            }
            cor.close();
            LogUtil.d("wh", "Getmapversion end ====");
        } catch (Exception ex) {

            LogUtil.d("wh", ex.getMessage());
            ex.printStackTrace();
            mapversion = null;
        }

        return mapversion;
    }

    /**
     * 获取起始站
     *
     * @param cityno 城市
     * @param lineid 线路
     * @return
     */
    public List<String> GetStartStation(String cityno, String lineid) {
        List<String> line;

        try {
            line = new ArrayList<String>();
            LogUtil.d("wh", "station start ====");
            // Selects the stations on the line that are flagged as start stations, binding both
            // the line id and Y; names come back in table order.
            Cursor cor = mDB.rawQuery("select * from station" + cityno
                            + " where lineid=?and isstartstation = ?",
                    new String[]{lineid, "Y"});
            while (cor.moveToNext()) {
                String stationname = cor.getString(cor
                        .getColumnIndex("stationname"));
                line.add(stationname);
            }
            cor.close();
            LogUtil.d("wh", "station end ====");
        } catch (Exception e) {
            LogUtil.d("wh", e.getMessage());
            e.printStackTrace();
            line = null;
        }
        return line;
    }

    /**
     * Returns every station name on the line, not only the flagged ones, so the start stations
     * also appear in this list.
     */
    public List<String> GetEndStation(String cityno, String lineid) {
        List<String> line;

        try {
            line = new ArrayList<String>();
            LogUtil.d("wh", "station start ====");
            Cursor cor = mDB.rawQuery("select * from station" + cityno
                    + " where lineid=?", new String[]{lineid});
            while (cor.moveToNext()) {
                String stationname = cor.getString(cor
                        .getColumnIndex("stationname"));
                line.add(stationname);
            }
            cor.close();
            LogUtil.d("wh", "station end ====");
        } catch (Exception e) {
            LogUtil.d("wh", e.getMessage());
            e.printStackTrace();
            line = null;
        }
        return line;
    }

    /**
     * 获取站点，以站点名称为键
     *
     * @param cityno         城市
     * @param MapImageScale  地图缩放比例
     * @param MapTouchWidth  站点触发域的宽度
     * @param MapTouchHeight 站点触发域的高度
     * @return
     */

    public Map<String, StationInfo> getStationInfos(String cityno,
                                                    float MapImageScale, int MapTouchWidth,
                                                    int MapTouchHeight) {

        Map<String, StationInfo> maps = new HashMap<String, StationInfo>();
        int i;
        StationInfo stationInfo;
        // Builds the cache on first use; once it holds entries, later calls reuse it whatever
        // cityno, scale or box size they pass.
        if (detailArrayList == null || detailArrayList.size() == 0) {

            this.initStationTouchRegion(cityno, MapImageScale, MapTouchWidth,
                    MapTouchHeight);
        }

        for (i = 0; detailArrayList != null && i < detailArrayList.size(); i++) {
            stationInfo = detailArrayList.get(i);
            // Keyed by name, so when two stations share a name only the one later in the list is
            // kept.
            maps.put(stationInfo.stationname, stationInfo);

        }

        return maps;
    }

    /**
     * 获取站点的可触发区域
     *
     * @param cityno         城市
     * @param MapImageScale  地图缩放比例
     * @param MapTouchWidth  站点触发域的宽度
     * @param MapTouchHeight 站点触发域的高度
     */
    public void initStationTouchRegion(String cityno, float MapImageScale,
                                       int MapTouchWidth, int MapTouchHeight) {
        try {
            int diffx, diffy;
            int lastx = 0; // 最后一个站点的x坐标
            int lasty = 0; // 最后一个站点的y坐标
            // Each touch box is 4 pixels smaller than the requested size; for MapTouchWidth 40 the
            // box is 36 wide, with a half-width of 18.
            int i = 0, boxWidth = MapTouchWidth - 4, boxHeight = MapTouchHeight - 4;

            int diffw, diffh;
            LogUtil.d("wh", "initStationTouchRegion cityno=" + cityno);

            // Start values for the smallest gaps between consecutively added stations; only gaps
            // above 10 can lower them.
            diffw = 1000;
            diffh = 1000;
            SQLiteQueryBuilder squd = new SQLiteQueryBuilder();
            squd.setTables(("station" + cityno).trim());
            String[] cols = new String[]{"stationid", "stationname", "posx",
                    "posy", "stationtype", "lineid"};

            // Reads the six columns from the per-city station table; the table name is trimmed
            // before use.
            Cursor cor = squd.query(mDB, cols, null, null, null, null, null);
            LogUtil.d("wh", "cursor=" + cor);
            if (cor != null) {
                detailArrayList = new ArrayList<StationInfo>();
                while (cor.moveToNext()) {
                    int station_id = cor.getInt(cor
                            .getColumnIndex("stationid"));
                    // 跳过已加入的站点
                    boolean alreadyAdded = false;
                    // Linear scan over the stations already added, so a stationid appearing on
                    // several lines is kept once, with the first row's position and lineid; the
                    // cost grows with the square of the row count. When no match is found, the
                    // loop leaves i equal to the list size.
                    for (i = 0; i < detailArrayList.size(); i++) {
                        if (detailArrayList.get(i).stationid == station_id) {
                            alreadyAdded = true;
                            break;
                        }
                    }

                    if (alreadyAdded == false) {

                        int posx = cor.getInt(cor.getColumnIndex("posx"));
                        int posy = cor.getInt(cor.getColumnIndex("posy"));
                        // Database coordinates are scaled to the displayed map and truncated to
                        // int; posx 400 at scale 0.5 becomes 200.
                        posx = (int) (posx * MapImageScale);
                        posy = (int) (posy * MapImageScale);

                        String stationname = cor.getString(cor
                                .getColumnIndex("stationname"));
                        int stationtype = cor.getInt(cor
                                .getColumnIndex("stationtype"));
                        int lineid = cor.getInt(cor.getColumnIndex("lineid"));
                        StationInfo staInfo = new StationInfo(station_id, posx,
                                posy, stationname, stationtype, lineid);
                        this.detailArrayList.add(staInfo);
                        // i still holds the list size from before this add, so it is 0 only for
                        // the first station kept, which seeds lastx and lasty.
                        if (i == 0) { // 初始化lastx lasty/
                            lastx = staInfo.posx;
                            lasty = staInfo.posy;
                        } else {
                            diffx = Math.abs(lastx - staInfo.posx); // 差的绝对值
                            diffy = Math.abs(lasty - staInfo.posy);
                            lastx = staInfo.posx;
                            lasty = staInfo.posy;

                            // Keeps the smallest horizontal gap greater than 10; for positions 200
                            // then 230, diffx is 30, which lowers diffw from 1000 to 30.
                            if (diffw > diffx && diffx > 10) {
                                diffw = diffx;
                            }
                            if (diffh > diffy && diffy > 10) {
                                diffh = diffy;
                            }
                        }

                        i++;
                    }

                }
                cor.close();

                updatedMapTouchWidth = (int) (86 * MapImageScale);
                updatedMapTouchHeight = (int) (86 * MapImageScale);
                for (i = 0; i < detailArrayList.size(); i++) {

                    // Bounds are centred on the scaled position: with posx 200 and a box width of
                    // 36, startx is 182 and endx is 218.
                    detailArrayList.get(i).startx = detailArrayList.get(i).posx
                            - boxWidth / 2;
                    detailArrayList.get(i).starty = detailArrayList.get(i).posy
                            - boxHeight / 2;
                    detailArrayList.get(i).endx = detailArrayList.get(i).posx
                            + boxWidth / 2;
                    detailArrayList.get(i).endy = detailArrayList.get(i).posy
                            + boxHeight / 2;
                }

            }// end if cor!=null

        } catch (Exception e) {

            // On an error the cache keeps whatever stations were added before the failure.
            e.getMessage();
            e.printStackTrace();
        }
        return;
    }

}
