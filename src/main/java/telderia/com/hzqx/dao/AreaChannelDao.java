/*
 * Stores and reads rows of the area table through SQLHelper, mapping AreaChannelItem fields to the
 * areaname, areaid, areaorderId and areaselected columns. Each public method opens the database
 * itself, closes it in finally and swallows any exception, so a failure shows up only as false or
 * an empty result and never as a thrown error. Reads return column values as strings keyed by
 * column name, with SQL NULL turned into empty text.
 */
package telderia.com.hzqx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telderia.com.hzqx.bean.AreaChannelItem;
import telderia.com.hzqx.db.SQLHelper;

/**
 * 频道区域数据库操作类
 */
public class AreaChannelDao implements AreaChannelDaoInface {
	private SQLHelper helper = null;

	public AreaChannelDao(Context context) {
		this.helper = new SQLHelper(context);
	}

	/**
	 * Returns true only when insert reports a new row id: a failed insert gives -1, and any
	 * exception also leaves false.
	 */
	@Override
	public boolean addCache(AreaChannelItem bean) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			
			ContentValues cv = new ContentValues();  
	        cv.put("areaname", bean.getName());
	        cv.put("areaid", bean.getId());  
	        cv.put("areaorderId", bean.getOrderId());
	        cv.put("areaselected", bean.getSelected());
	        
	        long row = db.insert("area", null, cv);
			if (row != -1) {
				flag = true;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Returns true only when at least one row changed. A null where clause lets
	 * SQLiteDatabase.update touch every row, and whereValue fills the ? placeholders of where in
	 * order.
	 */
	@Override
	public boolean updateCache(ContentValues cv, String where, String[] whereValue) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			
			int row = db.update("area", cv, where,  
		            whereValue);
			if (row > 0) {
				flag = true;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Merges every matching row into one map, so when a column appears in several rows the last
	 * row read wins: rows named "North" then "South" leave areaname mapped to "South". No match or
	 * an error gives an empty map.
	 */
	@Override
	public Map<String, String> viewCache(String where, String[] whereValue) {
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// The leading true asks for DISTINCT rows.
			Cursor cur = db.query(true, "area", null, where,
					whereValue, null, null, null, null);
			int colsLen = cur.getColumnCount();
			String cols_name = "";
			String cols_value = "";

			while (cur.moveToNext()) {
				for (int i = 0; i < colsLen; i++) {
					cols_name = cur.getColumnName(i);
					cols_value = cur.getString(cur.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					map.put(cols_name, cols_value);
				}
			}
			cur.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return map;
	}

	
	/**
	 * Builds one map per row in the order the cursor returns them. No ORDER BY is given, so the
	 * order is whatever SQLite returns; it is empty when nothing matches or the query throws.
	 */
	@Override
	public List<Map<String, String>> listCache(String where, String[] whereValue) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cur = db.query(false, "area", null, where, whereValue, null,
					null, null, null);
			int colsLen = cur.getColumnCount();
			String cols_name = "";
			String cols_value = "";

			while (cur.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < colsLen; i++) {
					cols_name = cur.getColumnName(i);
					cols_value = cur.getString(cur.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					map.put(cols_name, cols_value);
				}
				list.add(map);
			}
			cur.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	private void revertSeq() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sequenceSql = "update sqlite_sequence set seq=0 where areaname='area'";
		db.execSQL(sequenceSql);
	}
}
