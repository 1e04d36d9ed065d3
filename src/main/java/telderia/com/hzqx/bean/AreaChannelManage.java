/*
 * Supplies the user's area channel list, reading it from the database through AreaChannelDao and
 * falling back to a built-in list of areas. getManage creates one shared instance on its first
 * call. getUserChannel loads the rows whose selected flag is "1" and turns each into an
 * AreaChannelItem. When there are none, it saves the default list through saveUserChannel and
 * returns that same static list.
 */
package telderia.com.hzqx.bean;

import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telderia.com.hzqx.dao.AreaChannelDao;
import telderia.com.hzqx.db.SQLHelper;

public class AreaChannelManage {

    /** 单例对象 */
    public static AreaChannelManage channelManage;

    /** 默认的用户选择频道列表 */
    public static List<AreaChannelItem> defaultUserChannels = new ArrayList<AreaChannelItem>();

    /** 判断数据库中是否存在用户数据 */
    private boolean userExist = false;

    private AreaChannelDao channelDao;

    static {
        defaultUserChannels.add(new AreaChannelItem("01", "新疆", 1, 1));
        defaultUserChannels.add(new AreaChannelItem("02", "西藏", 2, 1));
        defaultUserChannels.add(new AreaChannelItem("03", "青海", 3, 1));
        defaultUserChannels.add(new AreaChannelItem("04", "内蒙古", 4, 1));
        defaultUserChannels.add(new AreaChannelItem("05", "宁夏", 5, 1));
        defaultUserChannels.add(new AreaChannelItem("06", "甘肃", 6, 1));
        defaultUserChannels.add(new AreaChannelItem("07", "四川", 7, 1));
        defaultUserChannels.add(new AreaChannelItem("08", "云南", 8, 1));
        defaultUserChannels.add(new AreaChannelItem("09", "陕西", 9, 1));
        defaultUserChannels.add(new AreaChannelItem("10", "湖北", 10, 1));
        defaultUserChannels.add(new AreaChannelItem("11", "湖南", 11, 1));
        defaultUserChannels.add(new AreaChannelItem("12", "贵州", 12, 1));
        defaultUserChannels.add(new AreaChannelItem("13", "广西", 13, 1));
        defaultUserChannels.add(new AreaChannelItem("14", "河北", 14, 1));
        defaultUserChannels.add(new AreaChannelItem("15", "北京", 15, 1));
        defaultUserChannels.add(new AreaChannelItem("16", "河南", 16, 1));
        defaultUserChannels.add(new AreaChannelItem("17", "安徽", 17, 1));
        defaultUserChannels.add(new AreaChannelItem("18", "江西", 18, 1));
        defaultUserChannels.add(new AreaChannelItem("19", "黑龙江", 19, 1));
        defaultUserChannels.add(new AreaChannelItem("20", "吉林", 20, 1));
        defaultUserChannels.add(new AreaChannelItem("21", "辽宁", 21, 1));
        defaultUserChannels.add(new AreaChannelItem("22", "天津", 22, 1));
        defaultUserChannels.add(new AreaChannelItem("23", "山东", 23, 1));
        defaultUserChannels.add(new AreaChannelItem("24", "江苏", 24, 1));
        defaultUserChannels.add(new AreaChannelItem("25", "上海", 25, 1));
        defaultUserChannels.add(new AreaChannelItem("26", "浙江", 26, 1));
        defaultUserChannels.add(new AreaChannelItem("27", "福建", 27, 1));
        defaultUserChannels.add(new AreaChannelItem("28", "广东", 28, 1));
        defaultUserChannels.add(new AreaChannelItem("29", "海南", 29, 1));
        defaultUserChannels.add(new AreaChannelItem("30", "山西", 30, 1));
        // From this entry on the given order numbers repeat 26 to 30, and 30 appears three times,
        // so they give no unique order until saveUserChannel renumbers them.
        defaultUserChannels.add(new AreaChannelItem("31", "重庆", 26, 1));
        defaultUserChannels.add(new AreaChannelItem("32", "军区", 27, 1));
        defaultUserChannels.add(new AreaChannelItem("60", "香港", 28, 1));
        defaultUserChannels.add(new AreaChannelItem("70", "台湾", 29, 1));
        defaultUserChannels.add(new AreaChannelItem("80", "澳门", 30, 1));
        defaultUserChannels.add(new AreaChannelItem("98", "国家", 30, 1));
    }

    /**
     * Only the helper's context is used, to build the DAO.
     */
    private AreaChannelManage(SQLHelper paramSQLHelper) throws SQLException {
        if (channelDao == null) {
            channelDao = new AreaChannelDao(paramSQLHelper.getContext());
        }
    }

    /**
     * 初始化频道管理类
     *
     * @param paramSQLHelper
     * @throws SQLException
     */
    public static AreaChannelManage getManage(SQLHelper paramSQLHelper) throws SQLException {
        // Later calls return the first instance and ignore their argument.
        if (channelManage == null)
            channelManage = new AreaChannelManage(paramSQLHelper);
        return channelManage;
    }

    /**
     * 获取用户频道列表
     *
     * @return
     */
    public List<AreaChannelItem> getUserChannel() {
        // Each row comes back as a map keyed by column name; only rows whose areaselected equals
        // "1" match.
        List<Map<String, String>> maplist = channelDao.listCache("areaselected= ?", new String[] { "1" });
        if ((maplist != null) && (!maplist.isEmpty())) {
            userExist = true;
            int count = maplist.size();
            List<AreaChannelItem> userList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                AreaChannelItem channelItem = new AreaChannelItem();
                channelItem.setId(maplist.get(i).get("areaid"));
                channelItem.setName((maplist.get(i).get("areaname")));
                // A missing or non-numeric stored order or flag makes Integer.valueOf throw
                // NumberFormatException.
                channelItem.setOrderId(Integer.valueOf((maplist.get(i).get("areaorderId"))));
                channelItem.setSelected(Integer.valueOf((maplist.get(i).get("areaselected"))));
                userList.add(channelItem);
            }
            return userList;
        }
        // With no selected rows, the defaults are passed through saveUserChannel, then the shared
        // static list itself is returned, so a caller that edits it changes the defaults too.
        initDefaultChannel();
        return defaultUserChannels;
    }

    /**
     * 保存用户频道到数据库
     *
     * @param paramList
     */
    public void saveUserChannel(List<AreaChannelItem> paramList) {
        // Each item's order becomes its list index and its flag 1 before it goes to addCache, so
        // the caller's items change in place. For example, the third item gets order 2. An empty
        // list writes nothing.
        for (int i = 0; i < paramList.size(); i++) {
            AreaChannelItem localAreaChannelItem = paramList.get(i);
            localAreaChannelItem.setOrderId(i);
            localAreaChannelItem.setSelected(1);
            channelDao.addCache(localAreaChannelItem);
        }
    }


    /**
     * 初始化频道列表
     */
    private void initDefaultChannel() {
        // Saves the static defaults, renumbered to their list positions.
        Log.d("deleteAll", "deleteAll");
        saveUserChannel(defaultUserChannels);
    }


}
