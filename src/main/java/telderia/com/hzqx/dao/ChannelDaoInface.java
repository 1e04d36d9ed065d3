/*
 * Declares cache operations for ChannelItem records: insert; update and delete by a where clause
 * with its arguments; read matches as one map or a list of maps; and clear the whole table.
 */
package telderia.com.hzqx.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.hzqx.bean.ChannelItem;

/**
 * 频道数据库操作接口类
 */
public interface ChannelDaoInface {
	public boolean addCache(ChannelItem bean);

	public boolean updateCache(ContentValues cv,  String where,
			String[] whereValue);

	public boolean deleteCache(String where, String[] whereValue);

	public Map<String, String> viewCache(String where, String[] whereValue);

	public List<Map<String, String>> listCache(String where, String[] whereValue);

	public void clearFeedTable();
}
