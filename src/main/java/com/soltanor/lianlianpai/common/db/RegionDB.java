/*
 * Copies a bundled SQLite region database out of the app's assets into its private data directory
 * on first use, then opens it and answers lookups against the CountryRegion table. newInstance
 * must run before the constructor, because it sets the static filePath that the constructor opens.
 * The database handle and path are static, so every instance shares them, and a single cached
 * instance is handed back after the first call. Query methods turn each result row into a
 * RegionInfo through one of two row mappers.
 */
package com.soltanor.lianlianpai.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.soltanor.lianlianpai.model.RegionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 城市的数据库存储
 */
public class RegionDB {



    /**
     * Set by newInstance before the constructor runs; the constructor opens the database at this
     * path.
     */
    private static String filePath;

    /**
     * Static and shared by all instances; each constructor call replaces it with a newly opened
     * handle.
     */
    private static SQLiteDatabase db;
    private static final String REGION_TABLE_NAME = "CountryRegion";

    /**
     * Once set, newInstance returns it for any later context without touching the file again.
     */
    private static RegionDB instance;
    private Context context;

    /**
     * Precondition: filePath must already be set, which newInstance does before calling this.
     */
    public RegionDB(Context context){
        this.context = context;
        db = context.openOrCreateDatabase(filePath, Context.MODE_PRIVATE,
                null);
    }

    /**
     * Returns the cached instance when there is one; otherwise builds the path, copies the asset
     * if the file is absent, and only then constructs and caches the instance.
     */
    public static RegionDB  newInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // "<data directory>/data/<package>/Region.sqlite", the app's private directory.
        filePath = Environment.getDataDirectory().getAbsolutePath() + "/data" + File.separator
                + context.getPackageName() + File.separator+ REGION_DB_NAME  ;
        File dbFile = new File(filePath);
        // First run: copy the bundled database out of the assets
        if (!dbFile.exists()) {
            try {
                InputStream is = context.getAssets().open(REGION_DB_NAME);
                FileOutputStream fos = new FileOutputStream(dbFile);
                int len = -1;
                byte[] buffer = new byte[1024];
                // Copies in chunks of up to 1024 bytes until read returns -1, writing only len
                // bytes each time so the last short chunk is not padded; e.g. 2500 bytes are
                // written as 1024, 1024, 452.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // If the asset cannot be copied, the partial copy is removed, so the next start
                // copies it again, and the process ends here rather than opening an incomplete
                // database.
                dbFile.delete();
                System.exit(0);
            }
        }
        instance = new RegionDB(context);
        return instance;
    }


    /**
     * Fills only the id, name, code, parent, level and full name, id and code fields; the other
     * RegionInfo fields keep whatever the new object starts with. The cursor must already sit on a
     * row.
     */
    public RegionInfo createSimpleRegionByCursor(Cursor cursor) {
        RegionInfo city = new RegionInfo();
        city.setRegionId(cursor.getInt(cursor
                .getColumnIndex("regionId")));
        city.setRegionName(cursor.getString(cursor
                .getColumnIndex("regionName")));
        city.setRegionCode(cursor.getString(cursor
                .getColumnIndex("regionCode")));
        city.setParentId(cursor.getInt(cursor
                .getColumnIndex("parentId")));
        city.setLvl(cursor.getInt(cursor
                .getColumnIndex("lvl")));
        city.setFullName(cursor.getString(cursor
                .getColumnIndex("fullName")));
        city.setFullName2(cursor.getString(cursor
                .getColumnIndex("fullName2")));
        city.setFullId(cursor.getString(cursor
                .getColumnIndex("fullId")));
        city.setFullCode(cursor.getString(cursor
                .getColumnIndex("fullCode")));
        return city;
    }
    /**
     * Like the simple mapper but also reads the short code, order, pinyin names and subFullName,
     * so the row must carry all fourteen columns.
     */
    public RegionInfo createRegionByCursor(Cursor cursor) {
        RegionInfo city = new RegionInfo();
        city.setRegionId(cursor.getInt(cursor
                .getColumnIndex("regionId")));
        city.setRegionName(cursor.getString(cursor
                .getColumnIndex("regionName")));
        city.setRegionCode(cursor.getString(cursor
                .getColumnIndex("regionCode")));
        city.setRegionShortCode(cursor.getString(cursor
                .getColumnIndex("regionShortCode")));
        city.setRegionOrder(cursor.getInt(cursor
                .getColumnIndex("regionOrder")));
        city.setParentId(cursor.getInt(cursor
                .getColumnIndex("parentId")));
        city.setLvl(cursor.getInt(cursor
                .getColumnIndex("lvl")));
        city.setRegionNamePY(cursor.getString(cursor
                .getColumnIndex("regionNamePY")));
        city.setRegionShortNamePY(cursor.getString(cursor
                .getColumnIndex("regionShortNamePY")));
        city.setFullName(cursor.getString(cursor
                .getColumnIndex("fullName")));
        city.setFullName2(cursor.getString(cursor
                .getColumnIndex("fullName2")));
        city.setSubFullName(cursor.getString(cursor
                .getColumnIndex("subFullName")));
        city.setFullCode(cursor.getString(cursor
                .getColumnIndex("fullCode")));
        city.setFullId(cursor.getString(cursor
                .getColumnIndex("fullId")));
        return city;
    }

    // Cuts the name at the first "市" or, failing that, the first "县"
    private String parseName(String name) {
        String[]  subStr;
        // For example "广州市" splits into "广州" and the name becomes "广州"; a name with neither
        // character comes back unchanged.
        if (name.contains("市")) {
            subStr = name.split("市");
            name = subStr[0];

        } else if (name.contains("县")) {
            subStr = name.split("县");
            name = subStr[0];

        }
        return name;
    }



    public ArrayList<RegionInfo> getRegionsByParentId(int parentId) {
        ArrayList<RegionInfo> list = new ArrayList<RegionInfo>();
        try{
            // The id is bound as a string parameter. Every matching row is added through the
            // simple mapper; on an exception the trace is printed and the rows gathered so far are
            // returned, so the list may be empty.
            Cursor cursor = db.rawQuery("SELECT * from " + REGION_TABLE_NAME + " where parentid=?",
                    new String[] { ""+parentId });
            while (cursor.moveToNext()) {
                list.add(createSimpleRegionByCursor(cursor));
            }
            cursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    public RegionInfo getRegionsByCode(int regionCode) {
        try{
            Cursor cursor = db.rawQuery("SELECT * from " + REGION_TABLE_NAME + " where regionCode=?",
                    new String[] { ""+regionCode });
            // Returns the first matching row, or null when no row matches or the query throws; the
            // finally block closes the cursor even when returning from inside the loop.
            try {
                while (cursor.moveToNext()) {
                    return createSimpleRegionByCursor(cursor);
                }
            } finally {
                cursor.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Used both as the asset name to copy and as the file name under the data directory.
     */
    public static final String REGION_DB_NAME = "Region.sqlite";

}
