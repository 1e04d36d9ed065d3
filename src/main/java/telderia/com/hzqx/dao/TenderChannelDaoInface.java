package telderia.com.hzqx.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.hzqx.bean.TenderChannelItem;

/**
 * Operations on the channel table. Boolean results report whether any row was inserted, removed or
 * changed.
 */
public interface TenderChannelDaoInface {
	
	/**
	 * 插入列表缓存
	 * @param bean
	 * @return boolean
	 */
	public boolean addCache(TenderChannelItem bean);
	
	/**
	 * 删除列表缓存
	 * @param where
	 * @param value
	 * @return boolean
	 */
	public boolean deleteCache(String where,String[] value);


	/**
	 * 修改列表缓存
	 * @param cv
	 * @param where
	 * @param whereValue
	 * @return boolean
	 */
	public boolean updateCache(ContentValues cv,String where,String[] whereValue);
	
	/**
	 * 查询详细信息缓存
	 * @param where
	 * @param whereValue
	 * @return Map<String, String>
	 */
	public Map<String, String> viewCache(String where,String[] whereValue);
	
	/**
	 * 列表查询
	 * @param where
	 * @param whereValue
	 * @return List<Map<String, String>>
	 */
	public List<Map<String, String>> listCache(String where,String[] whereValue);
	
	
	/**
	 * Removes every channel row and restarts id numbering from 1.
	 */
	public void clearFeedTable();

}
