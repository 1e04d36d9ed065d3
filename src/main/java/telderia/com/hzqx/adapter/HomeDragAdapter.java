/*
 * Backs a grid or list of home tabs that the user can reorder, add to and remove from. Each
 * getView call builds a row from channelList, picks an icon from the channel id, and applies the
 * edit-mode, drag and pending-removal states held in the adapter's fields. exchange, addItem and
 * remove change channelList in place and set isListChanged, so a caller can later tell that the
 * tabs were edited. setRemove must come before remove, because remove deletes the index that
 * setRemove stored.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.HomeChannelItem;

/**
 * 描述：用户编辑tab的标签
 */
public class HomeDragAdapter extends BaseAdapter {
    private static final String TAG = "HomeDragAdapter";

    /**
     * 是否显示拖动项
     */
    private boolean isItemShow = false;
    /**
     * 是否改变
     */
    private boolean isChanged = false;
    /**
     * 是否Tab数据发生变化
     */
    private boolean isListChanged = false;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 是否拥有删除能力
     */
    private boolean isEdit = false;
    /**
     * 是否可见
     */
    boolean isVisible = true;
    /**
     * 移动位置
     */
    private int holdPosition;
    /**
     * 移除的位置
     */
    public int remove_position = -1;
    /**
     * 所有标签项
     */
    public List<HomeChannelItem> channelList;
    /**
     * The row views are fields rather than locals, so they always point at the row built by the
     * latest getView call.
     */
    private ImageView item_img1;//删除设置图标按钮
    private ImageView item_img;//icon
    private ImageView item_img2;//new
    private RelativeLayout item_layout;
    private TextView item_text;//标题

    public HomeDragAdapter(Context context, List<HomeChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as an empty adapter instead of throwing.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public HomeChannelItem getItem(int position) {
        // Returns null only for a null or empty list; a position past the end still reaches
        // List.get and throws IndexOutOfBoundsException.
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so each row starts from the layout's defaults and
        // keeps no state from a position it showed before.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_list_homechannel, null);
        item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
        item_text = (TextView) convertView.findViewById(R.id.text_item);
        item_img = (ImageView) convertView.findViewById(R.id.item_home_channel_img);
        item_img1 = (ImageView) convertView.findViewById(R.id.item_home_channel_img1);
        item_img2 = (ImageView) convertView.findViewById(R.id.item_home_channel_img2);
        HomeChannelItem channel = getItem(position);
        item_text.setText(channel.getName() + "");

        // The "new" badge shows only when isNew is exactly 1, and edit mode hides it again below.
        if (channel.getIsNew() == 1) {
            //显示new
            item_img2.setVisibility(View.VISIBLE);
        } else {
            //不显示new
            item_img2.setVisibility(View.GONE);
        }

        // Outside edit mode the delete icon is hidden; in edit mode it shows, the new badge is
        // forced off and the row uses the second selector background.
        if (!isEdit) {
            item_img1.setVisibility(View.GONE);
            item_layout.setBackgroundResource(R.drawable.selector_listview);
        } else {
            item_img1.setVisibility(View.VISIBLE);
            item_img2.setVisibility(View.GONE);
            item_layout.setBackgroundResource(R.drawable.selector_listview2);
        }
        item_img1.setImageResource(R.mipmap.icon_edit_del);

        //初始化image
        if (channel.getId() == 1) {
            // Ids 1 to 7 use the icon with the same number, while ids 8, 9 and 10 use icons 9, 10
            // and 11; any other id keeps the layout's default image.
            item_img.setImageResource(R.mipmap.ic_home_tool_1);
        } else if (channel.getId() == 2) {
            item_img.setImageResource(R.mipmap.ic_home_tool_2);
        } else if (channel.getId() == 3) {
            item_img.setImageResource(R.mipmap.ic_home_tool_3);
        } else if (channel.getId() == 4) {
            item_img.setImageResource(R.mipmap.ic_home_tool_4);
        } else if (channel.getId() == 5) {
            item_img.setImageResource(R.mipmap.ic_home_tool_5);
        } else if (channel.getId() == 6) {
            item_img.setImageResource(R.mipmap.ic_home_tool_6);
        } else if (channel.getId() == 7) {
            item_img.setImageResource(R.mipmap.ic_home_tool_7);
        } else if (channel.getId() == 8) {
            item_img.setImageResource(R.mipmap.ic_home_tool_9);
        } else if (channel.getId() == 9) {
            item_img.setImageResource(R.mipmap.ic_home_tool_10);
        } else if (channel.getId() == 10) {
            item_img.setImageResource(R.mipmap.ic_home_tool_11);
        }

        // The last tab's text is disabled, and the isVisible check below can enable it again.
        if (position == channelList.size() - 1) {
            item_text.setEnabled(false);
        }
        // After exchange, the row at the drop position is drawn with blank, selected and enabled
        // text, unless the drop item is being shown. isChanged is cleared here, so only the first
        // render after a swap is blanked.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }
        // While isVisible is false, the last row is blanked the same way on every render.
        if (!isVisible && (position == -1 + channelList.size())) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        // The row marked by setRemove shows empty text until remove deletes it; the default of -1
        // matches no position.
        if (remove_position == position) {
            item_text.setText("");
        }
        return convertView;
    }

    /**
     * 添加Tab项
     */
    public void addItem(HomeChannelItem channel) {
        // Appends to the list passed to the constructor, so whoever holds that list sees the new
        // item.
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 拖动变更频道排序
     */
    public void exchange(int dragPostion, int dropPostion) {
        // holdPosition stores the drop index for the one-time blank render in getView.
        holdPosition = dropPostion;
        HomeChannelItem dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
        // Moving forward, the item is inserted at drop+1 and then the lower drag index is removed:
        // [A,B,C,D] with drag 0 and drop 2 becomes [A,B,C,A,D] and then [B,C,A,D]. Moving
        // backward, inserting at drop shifts the original up by one, so drag+1 is removed: drag 3
        // and drop 1 gives [A,D,B,C,D] and then [A,D,B,C].
        if (dragPostion < dropPostion) {
            channelList.add(dropPostion + 1, dragItem);
            channelList.remove(dragPostion);
        } else {
            channelList.add(dropPostion, dragItem);
            channelList.remove(dragPostion + 1);
        }
        isChanged = true;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 获取频道列表
     */
    public List<HomeChannelItem> getChannnelLst() {
        // Returns the live list, so edits made through it bypass the change flags and the refresh.
        return channelList;
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        // Only marks the index and redraws; the list itself stays unchanged until remove is
        // called.
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        // Uses the index stored by setRemove; with the default of -1, List.remove throws
        // IndexOutOfBoundsException. The index is then reset to -1 so that no row stays blank.
        channelList.remove(remove_position);
        remove_position = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<HomeChannelItem> list) {
        // Replaces the list without calling notifyDataSetChanged, so the view keeps showing the
        // old rows until the next refresh.
        channelList = list;
    }

    /**
     * 获取是否可见
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 获取数据是否改变
     */
    public boolean isListChanged() {
        return isListChanged;
    }

    /**
     * 设置是否可见
     */
    public void setVisible(boolean visible) {
        // Neither this setter nor setShowDropItem redraws; the new value is read on the next
        // getView call.
        isVisible = visible;
    }

    /**
     * 设置是否显示拖动项
     */
    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }
}
