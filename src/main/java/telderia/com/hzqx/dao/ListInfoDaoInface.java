package telderia.com.hzqx.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.hzqx.bean.ListInfoStateItem;

/**
 * Operations on the cached list table. Each boolean result reports whether a row was inserted,
 * removed, found or changed.
 */
public interface ListInfoDaoInface {

	/**
	 * 插入列表缓存
	 * 
	 * @param bean
	 * @return boolean
	 */
	public boolean addCache(ListInfoStateItem bean);

	/**
	 * 删除列表缓存
	 * 
	 * @param where
	 * @param value
	 * @return boolean
	 */
	public boolean deleteCache(String where, String[] value);

	/**
	 * 查询列表缓存是否存在
	 * 
	 * @param where
	 * @param value
	 * @return boolean
	 */
	public boolean queryCache(String where, String[] value);

	/**
	 * 修改列表缓存
	 * 
	 * @param cv
	 * @param where
	 * @param whereValue
	 * @return boolean
	 */
	public boolean updateCache(ContentValues cv, String where, String[] whereValue);

	/**
	 * 查询详细信息缓存
	 * 
	 * @param where
	 * @param whereValue
	 * @return Map<String, String>
	 */
	public Map<String, String> viewCache(String where, String[] whereValue);

	/**
	 * 列表查询
	 * 
	 * @param where
	 * @param whereValue
	 * @return List<Map<String, String>>
	 */
	public List<Map<String, String>> listCache(String where, String[] whereValue);

	/**
	 * Removes every row and restarts id numbering from 1.
	 */
	public void clearFeedTable();

	/**
	 * Returns one page of ten rows, skipping the first offset rows.
	 */
	public List<Map<String, String>> listCache1(String where, String[] whereValue, int offset);

	/**
	 * Number of rows currently in the table.
	 */
	public int queryCount();

}
