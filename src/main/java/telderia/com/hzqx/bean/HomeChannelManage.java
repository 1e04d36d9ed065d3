/*
 * Stores the home screen's channel layout in a database table through a shared HomeChannelDao.
 * Rows with homeselected 1 are the shown channels and rows with 0 are the hidden ones. getManage
 * hands out one shared instance. getUserChannel should run before getOtherChannel, because it sets
 * the userExist flag, which decides whether an empty hidden list comes back empty or as the
 * built-in defaults. When no shown rows exist, getUserChannel clears the table and writes both
 * static default lists back, renumbering their items in place.
 */
package telderia.com.hzqx.bean;

import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telderia.com.hzqx.dao.HomeChannelDao;
import telderia.com.hzqx.db.SQLHelper;

public class HomeChannelManage
{
	/**
	 * Created in the constructor from the helper's context; every read, write and clear in this
	 * class goes through it.
	 */
	private HomeChannelDao homechannelDao;
	// 静态成员属性
	public static HomeChannelManage channelManage;

	/*已显示频道的列表*/
	public static List<HomeChannelItem> defaultUserChannels = new ArrayList();

	/*未显示频道的列表*/
	public static List<HomeChannelItem> defaultOtherChannels = new ArrayList();
	/**
	 * Set to true once getUserChannel has read at least one shown row, and never set back to false
	 * for this instance.
	 */
	private boolean userExist = false;
	private HomeChannelManage(SQLHelper paramDBHelper) throws SQLException
	{
		if (homechannelDao == null)
			homechannelDao = new HomeChannelDao(
					paramDBHelper.getContext());
		return;
	}

	/*
	 * 获取单例
	 */
	public static HomeChannelManage getManage(SQLHelper paramDBHelper)
			throws SQLException
	{
		// Creates the instance lazily on the first call; later calls ignore their helper argument
		// and return the existing instance.
		if (HomeChannelManage.channelManage == null)
			HomeChannelManage.channelManage = new HomeChannelManage(paramDBHelper);
		return HomeChannelManage.channelManage;
	}
	
	// 清除所有数据
	public void deleteAllChannel()
	{
		homechannelDao.clearFeedTable();
	}

	// 获取频道数据，没有时写入默认频道
	@SuppressWarnings("unchecked")
	public List<HomeChannelItem> getUserChannel()
	{
		// The selection value is passed as the string "1" because query arguments are strings.
		List<Map<String, String>> cacheList = homechannelDao.listCache(
				"homeselected= ?", new String[]
				{ 1 + "" });
		if ((cacheList != null) && (!cacheList.isEmpty()))
		{
			int size = cacheList.size();
			List<HomeChannelItem> list = new ArrayList<HomeChannelItem>();
			for (int i = 0; i < size; i++)
			{
				userExist = true;
				HomeChannelItem item = new HomeChannelItem();
				// Each numeric column goes through Integer.valueOf, so a row with a missing or
				// non-numeric id, order, selected or new value throws NumberFormatException.
				item.setId(Integer.valueOf(cacheList.get(i)
						.get("homeid")));
				item.setName(cacheList.get(i)
						.get("homename"));
				item.setOrderId(Integer
						.valueOf(cacheList.get(i)
								.get("homeorderId")));
				item.setSelected(Integer
						.valueOf(cacheList.get(i)
								.get("homeselected")));
				item.setIsNew(Integer.valueOf(cacheList
						.get(i).get("homeisnew")));
				list.add(item);
			}
			return list;
		}
		// Reached when no shown rows exist: the table is reset to the defaults and the static list
		// itself is returned, so any change a caller makes to it also changes the defaults.
		initDefaultChannel();
		return HomeChannelManage.defaultUserChannels;
	}

	// 获取其他频道
	@SuppressWarnings("unchecked")
	public List<HomeChannelItem> getOtherChannel()
	{
		List<Map<String, String>> cacheList = homechannelDao.listCache(
				"homeselected= ?", new String[]
				{ 0 + "" });
		List<HomeChannelItem> list = new ArrayList<HomeChannelItem>();
		if ((cacheList != null) && (!cacheList.isEmpty()))
		{
			int size = cacheList.size();
			for (int i = 0; i < size; i++)
			{
				HomeChannelItem item = new HomeChannelItem();
				item.setId(Integer.valueOf(cacheList.get(i)
						.get("homeid")));
				item.setName(cacheList.get(i)
						.get("homename"));
				item.setOrderId(Integer
						.valueOf(cacheList.get(i)
								.get("homeorderId")));
				item.setSelected(Integer
						.valueOf(cacheList.get(i)
								.get("homeselected")));
				item.setIsNew(Integer.valueOf(cacheList
						.get(i).get("homeisnew")));
				list.add(item);
			}
			return list;
		}
		// Example: if getUserChannel found shown rows and no hidden rows exist, this returns an
		// empty list; if it has not run yet, or found no rows, the static hidden defaults come
		// back instead.
		if(userExist){
			return list;
		}else{
			return HomeChannelManage.defaultOtherChannels;
		}
	}
	// 保存用户频道到数据库
	public void saveUserChannel(List<HomeChannelItem> paramList, int acturl,
			int homeId)
	{
		for (int i = 0; i < paramList.size(); i++)
		{
			HomeChannelItem item = paramList.get(i);
			// The order is the position in the list. Saving items A (id 3) and B (id 5) with
			// acturl 0 and homeId 5 gives A order 0, and gives B order 1 with its new flag
			// cleared.
			item.setOrderId(i);
			item.setSelected(1);
			if (acturl == 0 && item.getId() == homeId)
				item.setIsNew(0);
			// Each item is changed in place before it is written, so the caller's list holds the
			// new order and flags afterwards.
			homechannelDao.addCache(item);
		}
		return;
	}
	
	// 保存其他频道数据到数据库
	public void saveOtherChannel(List<HomeChannelItem> paramList, int acturl,
			int homeId)
	{
		for (int i = 0; i < paramList.size(); i++)
		{
			HomeChannelItem item = paramList.get(i);
			item.setOrderId(i);
			// Same steps as saveUserChannel, except that selected is set to 0, which marks these
			// items as hidden.
			item.setSelected(0);
			if (acturl == 0 && item.getId() == homeId)
				item.setIsNew(0);
			homechannelDao.addCache(item);
		}
		return;
	}
	
	// 清空后写入默认频道
	private void initDefaultChannel()
	{
		Log.d("deleteAll","deleteAll");
		// Clearing first keeps the default rows from mixing with any hidden rows left in the
		// table; passing acturl 1 leaves every default item's new flag as it was.
		deleteAllChannel();
		saveUserChannel(defaultUserChannels, 1, 0);
		saveOtherChannel(defaultOtherChannels, 1, 0);
	}
	
	/**
	 * Runs when the class loads, before any instance exists, filling the shown defaults with seven
	 * channels and the hidden defaults with three.
	 */
	static
	{
		HomeChannelManage.defaultUserChannels.add(new HomeChannelItem(1,
				"招标公告", 1, 1, 0));
		HomeChannelManage.defaultUserChannels.add(new HomeChannelItem(2,
				"华招报告", 2, 1, 0));
		HomeChannelManage.defaultUserChannels.add(new HomeChannelItem(3,
				"项目提醒", 3, 1, 0));
		HomeChannelManage.defaultUserChannels.add(new HomeChannelItem(4,
				"我的文件", 4, 0, 0));
		HomeChannelManage.defaultUserChannels.add(new HomeChannelItem(5,
				"我的关注", 5, 0, 0));
		HomeChannelManage.defaultUserChannels.add(new HomeChannelItem(6,
				"我的收藏", 6, 0, 0));
		HomeChannelManage.defaultUserChannels.add(new HomeChannelItem(7,
				"联系客服", 7, 0, 0));

		HomeChannelManage.defaultOtherChannels.add(new HomeChannelItem(8,
				"二维码分享", 8, 0, 0));
		HomeChannelManage.defaultOtherChannels.add(new HomeChannelItem(9,
				"我的浏览", 9, 0, 0));
		HomeChannelManage.defaultOtherChannels.add(new HomeChannelItem(10,
				"网址大全", 10, 0, 0));
	}
}
