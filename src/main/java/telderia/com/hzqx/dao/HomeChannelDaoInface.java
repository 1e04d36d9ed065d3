/*
 * Declares home channel record operations: insert a HomeChannelItem; update or delete rows chosen
 * by a where clause and its arguments; read matches as one merged map or one map per row; and
 * clear the table.
 */
package telderia.com.hzqx.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.hzqx.bean.HomeChannelItem;

/**
 * 首页频道数据库操作接口类
 */
public interface HomeChannelDaoInface {
	public boolean addCache(HomeChannelItem bean);

	public boolean updateCache(ContentValues cv,  String where,
			String[] whereValue);

	public boolean deleteCache(String where, String[] whereValue);

	public Map<String, String> viewCache(String where, String[] whereValue);

	public List<Map<String, String>> listCache(String where, String[] whereValue);

	public void clearFeedTable();
}
