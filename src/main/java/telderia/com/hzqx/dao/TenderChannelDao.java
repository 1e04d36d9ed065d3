/*
 * Stores channel entries (name, id, order id, selected flag) in the SQLite table tenderchannel,
 * using the same pattern as the list cache. Each call opens a database from the shared SQLHelper,
 * runs one statement, and closes it in finally, with caught exceptions giving false or empty
 * results. Rows come back as maps from column name to string, with NULL turned into "".
 * clearFeedTable deletes all rows and then resets the table's AUTOINCREMENT counter.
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

import telderia.com.hzqx.bean.TenderChannelItem;
import telderia.com.hzqx.db.SQLHelper;

public class TenderChannelDao implements TenderChannelDaoInface {

	/**
	 * Single helper shared by all methods; no database handle is kept between calls.
	 */
	private SQLHelper helper=null;
	public TenderChannelDao(Context context) {
		helper=new SQLHelper(context);
	}
	@Override
	public boolean addCache(TenderChannelItem bean) {
		boolean result = false;
	    SQLiteDatabase db=null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// Maps bean getters onto the *_data columns. Insert returns -1 on failure, which
			// leaves result false.
			cv.put("name_data", bean.getName());
			cv.put("id_data",bean.getId());
			cv.put("orderId_data",bean.getOrderId());
			cv.put("selected_data", bean.getSelected());
			if (db.insert("tenderchannel", null, cv) != -1) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if(db!=null){
				db.close();
			}
		}
		return result;
	}

	@Override
	public boolean deleteCache(String where, String[] whereValue) {
		boolean result = false;
		SQLiteDatabase db=null;
		try {
			db = helper.getWritableDatabase();
			// True only when at least one row was deleted; a null where deletes the whole table.
			if (db.delete("tenderchannel", where, whereValue) > 0) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if(db!=null){
				db.close();
			}
		}
		return result;
	}


	@Override
	public boolean updateCache(ContentValues cv, String where, String[] whereValue) {
		boolean result = false;
		SQLiteDatabase db=null;
		try {
			db = helper.getWritableDatabase();
			// True only if some row was changed, so no match and an exception both give false.
			if (db.update("tenderchannel", cv, where, whereValue) > 0) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if(db!=null){
				db.close();
			}
		}
		return result;
	}


	@Override
	public Map<String, String> viewCache(String where, String[] whereValue) {
		Map<String, String> map=new HashMap<String, String>();
		SQLiteDatabase db=null;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor = db.query(true, "tenderchannel", null, where, whereValue, null,null,null,null);
			int cursorCount=cursor.getColumnCount();
			// All matching rows write into one map, so the last row's values win. No match gives
			// an empty map.
			while(cursor.moveToNext()){
				for(int i=0;i<cursorCount;i++){
					String cols_name=cursor.getColumnName(i);
					String cols_value=cursor.getString(cursor.getColumnIndex(cols_name));
					if(cols_value==null){ cols_value="";}
					map.put(cols_name, cols_value);
				}
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if(db!=null){
				db.close();
			}
		}
		return map;
	}


	@Override
	public List<Map<String, String>> listCache(String where, String[] whereValue) {
		List<Map<String, String>> list=new ArrayList<Map<String, String>>();
		SQLiteDatabase db=null;
		try {
			db = helper.getReadableDatabase();
			// No ordering and no limit, so every matching row comes back in whatever order SQLite
			// returns.
			Cursor cursor = db.query(false,"tenderchannel", null, where, whereValue, null,null,null,null);
			int cursorCount=cursor.getColumnCount();
			while(cursor.moveToNext()){
				Map<String, String> map=new HashMap<String, String>();
				for(int i=0;i<cursorCount;i++){
					String cols_name=cursor.getColumnName(i);
					String cols_value=cursor.getString(cursor.getColumnIndex(cols_name));
					if(cols_value==null){ cols_value="";}
					map.put(cols_name, cols_value);
				}
				list.add(map);
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if(db!=null){
				db.close();
			}
		}
		return list;
	}


	@Override
	public void clearFeedTable() {
		// Has no try block or close, so errors propagate. The delete runs before revertSeq,
		// because SQLite would otherwise continue from the highest existing id.
		SQLiteDatabase db = helper.getWritableDatabase();

	    String sql = "DELETE FROM tenderchannel;";
	    db.execSQL(sql);
	    
	    // 恢复id序号从1开始
	    this.revertSeq();
	}
	
	/**
	 * 恢复id序号从1开始
	 */
	private void revertSeq() {
		SQLiteDatabase db = helper.getWritableDatabase();
	    
	    // Resets the AUTOINCREMENT counter so the next inserted row gets id 1. The update matches
	    // nothing if the table has no sqlite_sequence entry.
	    String sql = "update sqlite_sequence set seq=0 where name='tenderchannel'";
	    db.execSQL(sql);
	}
}
