/*
 * Keeps records of list items in a database table through a shared ListInfoDao, with one instance
 * handed out by getManage. getUserChannel reads every row and getMoreChannel reads one page of
 * rows. Both turn the DAO's string maps into ListInfoStateItem objects with the same column
 * mapping, and return an empty list rather than null when no row is found. saveUserChannel writes
 * one item, isInfoExists checks for a row by pkid, and getCount returns the DAO's row count.
 */
package telderia.com.hzqx.bean;

import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telderia.com.hzqx.dao.ListInfoDao;
import telderia.com.hzqx.db.SQLHelper;

public class ListInfoStateManage {
    /**
     * Created in the constructor from the helper's context and used by every read, write and count
     * in this class.
     */
    private ListInfoDao channelDao;
    // 静态成员属性
    public static ListInfoStateManage channelManage;
    public static List<ListInfoStateItem> defaultUserChannels = new ArrayList();
    private boolean userExist = false;
    private ListInfoStateManage(SQLHelper paramDBHelper) throws SQLException
    {
        if (channelDao == null)
            channelDao = new ListInfoDao(
                    paramDBHelper.getContext());
        return;
    }

    /*
    * 获取单例
    */
    public static ListInfoStateManage getManage(SQLHelper paramDBHelper)
            throws SQLException
    {
        // The first call creates the instance; the helper passed to any later call is ignored.
        if (ListInfoStateManage.channelManage == null)
            ListInfoStateManage.channelManage = new ListInfoStateManage(paramDBHelper);
        return ListInfoStateManage.channelManage;
    }

    // 清除所有数据
    public void deleteAllChannel()
    {
        channelDao.clearFeedTable();
    }

    // 获取全部数据
    public List<ListInfoStateItem> getUserChannel()
    {
        // Passes no selection and no arguments, unlike the paged read, which also gives a page
        // number.
        List<Map<String, String>> cacheList = channelDao.listCache(
                null,null);
        if ((cacheList != null) && (!cacheList.isEmpty()))
        {
            int size = cacheList.size();
            List<ListInfoStateItem> list = new ArrayList<ListInfoStateItem>();
            for (int i = 0; i < size; i++)
            {
                userExist = true;
                ListInfoStateItem item = new ListInfoStateItem();
                // Every column is copied as a string without parsing, so a missing column leaves
                // that field null instead of throwing.
                item.setName(cacheList.get(i)
                        .get("liststateName"));
                item.setPkid(cacheList.get(i).get("liststatePkid"));
                item.setTime(cacheList.get(i).get("liststateTime"));
                item.setClum(cacheList.get(i).get("liststateClum"));
                item.setSourceurl(cacheList.get(i)
                        .get("liststateSourceurl"));
                item.setSourcename(cacheList.get(i)
                        .get("liststateSourcename"));
                item.setPublishtime(cacheList.get(i)
                        .get("liststatePublishtime"));
                item.setPkidInfo(cacheList.get(i)
                        .get("liststatePkidinfo"));
                item.setInfoType(cacheList.get(i)
                        .get("liststateInfotype"));
                list.add(item);
            }
            return list;
        }
        // A new empty list is returned on each call, so a caller can add to it without affecting
        // later results.
        return new ArrayList<>();
    }
    // 分页获取数据
    public List<ListInfoStateItem> getMoreChannel(int page)
    {
        // The page number goes unchanged to listCache1, which decides which rows make up that
        // page.
        List<Map<String, String>> cacheList = channelDao.listCache1(
                null,null,page);
        if ((cacheList != null) && (!cacheList.isEmpty()))
        {
            int size = cacheList.size();
            List<ListInfoStateItem> list = new ArrayList<ListInfoStateItem>();
            for (int i = 0; i < size; i++)
            {
                userExist = true;
                // The column mapping is the same as in getUserChannel; a renamed column must be
                // changed in both loops.
                ListInfoStateItem item = new ListInfoStateItem();
                item.setName(cacheList.get(i)
                        .get("liststateName"));
                item.setPkid(cacheList.get(i).get("liststatePkid"));
                item.setTime(cacheList.get(i).get("liststateTime"));
                item.setClum(cacheList.get(i).get("liststateClum"));
                item.setSourceurl(cacheList.get(i)
                        .get("liststateSourceurl"));
                item.setSourcename(cacheList.get(i)
                        .get("liststateSourcename"));
                item.setPublishtime(cacheList.get(i)
                        .get("liststatePublishtime"));
                item.setPkidInfo(cacheList.get(i)
                        .get("liststatePkidinfo"));
                item.setInfoType(cacheList.get(i)
                        .get("liststateInfotype"));

                list.add(item);
            }
            return list;
        }
        return new ArrayList<>();
    }


    // 保存到数据库
    public void saveUserChannel(ListInfoStateItem item)
    {
            channelDao.addCache(item);
    }
    // 判断该信息是否已存在
    public boolean isInfoExists(String itemPkid)
    {
       // A null or empty pkid returns true without any query, so such an item is always reported
       // as already existing.
       if(itemPkid==null||itemPkid.equals("")){
           return true;
       }
        // The DAO is asked for rows whose liststatePkid column equals the given pkid.
        return channelDao.queryCache(
                "liststatePkid= ?", new String[]
                        {itemPkid+""});
    }
    public int getCount()
    {
        // The count comes straight from the DAO, with no filter applied here.
        int count = channelDao.queryCount();
        return count;
    }
    private void initDefaultChannel()
    {
        Log.d("deleteAll", "deleteAll");
    }
}
