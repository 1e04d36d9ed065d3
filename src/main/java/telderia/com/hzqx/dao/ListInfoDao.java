/*
 * Caches list items in the SQLite table listinfostate, reached through one shared SQLHelper. Most
 * methods open a database from the helper, run one statement, and close it in a finally block.
 * Caught exceptions turn into a false result, an empty map or list, or 0. Read methods return each
 * row as a map from column name to string, with null columns turned into "". listCache and
 * listCache1 page through rows newest first by liststateTime, ten at a time, and clearFeedTable
 * empties the table and then resets its id sequence.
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

import telderia.com.hzqx.bean.ListInfoStateItem;
import telderia.com.hzqx.db.SQLHelper;

public class ListInfoDao implements ListInfoDaoInface {

	/**
	 * Shared by every method; each call takes a fresh database from it rather than keeping one
	 * open.
	 */
	private SQLHelper helper = null;

	public ListInfoDao(Context context) {
		helper = new SQLHelper(context);
	}

	/**
	 * 插入列表缓存
	 * 
	 * @param bean
	 * @return boolean
	 */
	@Override
	public boolean addCache(ListInfoStateItem bean) {
		// Stays false when insert reports failure or when anything in the try block throws, so
		// callers cannot tell the two apart.
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("liststatePkid", bean.getPkid());
			cv.put("liststateName", bean.getName());
			cv.put("liststateTime", bean.getTime());
			cv.put("liststateClum", bean.getClum());
			cv.put("liststateSourceurl", bean.getSourceurl());
			cv.put("liststateSourcename", bean.getSourcename());
			cv.put("liststatePublishtime", bean.getPublishtime());
			cv.put("liststatePkidinfo", bean.getPkidInfo());
			cv.put("liststateInfotype", bean.getInfoType());
			// SQLiteDatabase.insert returns -1 on failure and otherwise the new row id, so any
			// non-negative id counts as success.
			if (db.insert("listinfostate", null, cv) != -1) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			// db is still null if getWritableDatabase itself threw, hence the check before
			// closing.
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 删除列表缓存
	 * 
	 * @param where
	 * @param whereValue
	 * @return boolean
	 */
	@Override
	public boolean deleteCache(String where, String[] whereValue) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Returns true only if at least one row was removed. whereValue fills the ?
			// placeholders in where, and a null where removes every row.
			if (db.delete("listinfostate", where, whereValue) > 0) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 查询列表缓存是否存在
	 * 
	 * @param where
	 * @param value
	 * @return boolean
	 */
	@Override
	public boolean queryCache(String where, String[] value) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// The query is distinct, and the loop below stops at the first row, so the result is
			// true as soon as any row matches.
			Cursor ct = db.query(true, "listinfostate", null, where, value, null, null, null, null);
			while (ct.moveToNext()) {
				result = true;
				break;
			}
			ct.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 修改列表缓存
	 * 
	 * @param cv
	 * @param where
	 * @param whereValue
	 * @return boolean
	 */
	@Override
	public boolean updateCache(ContentValues cv, String where, String[] whereValue) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Returns true only if at least one row was changed. A where that matches nothing
			// gives false, the same as an error.
			if (db.update("listinfostate", cv, where, whereValue) > 0) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 查询详细信息缓存
	 * 
	 * @param where
	 * @param whereValue
	 * @return Map<String, String>
	 */
	@Override
	public Map<String, String> viewCache(String where, String[] whereValue) {
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor = db.query(true, "listinfostate", null, where, whereValue, null, null, null,
					null);
			int cursorCount = cursor.getColumnCount();
			// One map is reused for all rows, so when several rows match, later rows overwrite the
			// same keys and the map holds the last row. No match gives an empty map.
			while (cursor.moveToNext()) {
				for (int i = 0; i < cursorCount; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor.getColumnIndex(cols_name));
					// Callers always get a string, never null, for a column stored as NULL.
					if (cols_value == null)
						cols_value = "";
					map.put(cols_name, cols_value);
				}
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return map;
	}

	/**
	 * 列表查询
	 * 
	 * @param where
	 * @param whereValue
	 * @return List<Map<String, String>>
	 */
	@Override
	public List<Map<String, String>> listCache(String where, String[] whereValue) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Newest first by liststateTime, capped at 10 rows. For example, 25 matching rows
			// return the 10 with the highest liststateTime.
			Cursor cursor = db.query(false, "listinfostate", null, where, whereValue, null, null,
					"liststateTime desc", "10");
			int cursorCount = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursorCount; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor.getColumnIndex(cols_name));
					if (cols_value == null)
						cols_value = "";
					map.put(cols_name, cols_value);
				}
				list.add(map);
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	@Override
	public void clearFeedTable() {
		// Unlike the methods above, this has no try block and no close, so SQL errors reach the
		// caller.
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "DELETE FROM listinfostate;";
		db.execSQL(sql);

		// 恢复id序号从1开始
		this.revertSeq();
	}

	@Override
	public List<Map<String, String>> listCache1(String where, String[] whereValue, int offset) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Builds SQLite's "offset,count" limit form. For example, offset 20 gives "20,10",
			// which skips 20 rows and returns up to the next 10, so page n uses offset 10n.
			Cursor cursor = db.query(false, "listinfostate", null, where, whereValue, null, null,
					"liststateTime desc", offset + ",10");

			int cursorCount = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursorCount; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor.getColumnIndex(cols_name));
					if (cols_value == null)
						cols_value = "";
					map.put(cols_name, cols_value);
				}
				list.add(map);
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	@Override
	public int queryCount() {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select count(*) from listinfostate", null);

			// count(*) always yields exactly one row, so moveToFirst lands on it. The long is then
			// cast to int.
			cursor.moveToFirst();
			count = (int) cursor.getLong(0);
			cursor.close();

		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * Setting seq to 0 makes SQLite restart AUTOINCREMENT ids at 1. This works only once the table
	 * is empty, because SQLite takes the larger of seq and the highest rowid still present, so it
	 * must run after the DELETE.
	 */
	private void revertSeq() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// 恢复id序号从1开始
		String sql = "update sqlite_sequence set seq=0 where name='listinfostate'";
		db.execSQL(sql);
	}
}
