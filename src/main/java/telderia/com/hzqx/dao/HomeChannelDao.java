/*
 * Stores and reads rows of the homechannel table through SQLHelper, mapping HomeChannelItem fields
 * to homename, homeid, homeorderId, homeselected and homeisnew. The insert, delete, update and
 * read methods each open the database, close it in finally and swallow exceptions, so failure
 * shows only as false or an empty result. clearFeedTable instead lets exceptions propagate. Reads
 * turn each column into a string keyed by its name, with SQL NULL as empty text.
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

import telderia.com.hzqx.bean.HomeChannelItem;
import telderia.com.hzqx.db.SQLHelper;

/**
 * 首页频道数据库操作类
 */
public class HomeChannelDao implements HomeChannelDaoInface {
	private SQLHelper helper = null;

	public HomeChannelDao(Context context) {
		this.helper = new SQLHelper(context);
	}

	/**
	 * Returns true only when insert returns a row id other than -1.
	 */
	@Override
	public boolean addCache(HomeChannelItem bean) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			
			ContentValues cv = new ContentValues();  
	        cv.put("homename", bean.getName());
	        cv.put("homeid", bean.getId());  
	        cv.put("homeorderId", bean.getOrderId());
	        cv.put("homeselected", bean.getSelected());
	        cv.put("homeisnew", bean.getIsNew());
	        
	        long row = db.insert("homechannel", null, cv);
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
	 * Returns true when at least one row was removed; with a null where clause,
	 * SQLiteDatabase.delete removes every row.
	 */
	@Override
	public boolean deleteCache(String where, String[] whereValue) {
			boolean flag = false;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				
				int row = db.delete("homechannel", where, whereValue);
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
	 * Returns true only when the update changed one or more rows; whereValue fills the ?
	 * placeholders of where in order.
	 */
	@Override
	public boolean updateCache(ContentValues cv, String where, String[] whereValue) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			
			int row = db.update("homechannel", cv, where,  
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
	 * All matching distinct rows are merged into one map, so later rows overwrite earlier values
	 * for the same column. With two rows whose homeid is 1 and then 2, the map ends with homeid
	 * "2".
	 */
	@Override
	public Map<String, String> viewCache(String where, String[] whereValue) {
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cur = db.query(true, "homechannel", null, where,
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
	 * Returns one map per row in cursor order, since no ORDER BY is given; the list is empty when
	 * nothing matches or the query throws.
	 */
	@Override
	public List<Map<String, String>> listCache(String where,
			String[] whereValue) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cur = db.query(false, "homechannel", null, where, whereValue, null,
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

	/**
	 * Empties the table with a plain DELETE, then resets the table's row in sqlite_sequence. If
	 * the table declares an AUTOINCREMENT key, the next insert starts again from 1.
	 */
	@Override
	public void clearFeedTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "DELETE FROM homechannel;";
		db.execSQL(sql);
		revertSeq();
	}

	private void revertSeq() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sequenceSql = "update sqlite_sequence set seq=0 where name='homechannel'";
		db.execSQL(sequenceSql);
	}

}
