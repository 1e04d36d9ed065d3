/*
 * Declares the area table operations: insert an AreaChannelItem, update rows matched by a where
 * clause and its arguments, and read matches merged into one map or as one map per row.
 */
package telderia.com.hzqx.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import telderia.com.hzqx.bean.AreaChannelItem;

/**
 * 频道区域数据库操作接口类
 */
public interface AreaChannelDaoInface {
	public boolean addCache(AreaChannelItem bean);

	public boolean updateCache(ContentValues cv,  String where,
			String[] whereValue);

	public Map<String, String> viewCache(String where, String[] whereValue);

	public List<Map<String, String>> listCache(String where, String[] whereValue);
}
