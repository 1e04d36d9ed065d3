/*
 * Displays a list of channels, blue with a visible icon when selected and grey otherwise.
 * channelList is public and can be set through the second constructor or setListDate and extended
 * with addItem. isVisible and remove_position blank the text of one row, either the last row or
 * the row at remove_position.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.ChannelItem;

public class NewsTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared fields overwritten by every getView call; they only refer to the most recently built
     * row.
     */
    private TextView item_text;
    private ImageView item_img;
    public List<ChannelItem> channelList;
    boolean isVisible = true;
    /**
     * Position whose text is blanked in getView; -1 matches no row.
     */
    public int remove_position = -1;

    public NewsTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    /**
     * 返回指定位置的频道item数据
     */
    @Override
    public ChannelItem getItem(int position) {

        // Returns null only for a null or empty list; otherwise position goes straight to
        // channelList.get.
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This constructor leaves inflater unset; getView does not depend on it because it calls
     * LayoutInflater.from itself.
     */
    public NewsTypeAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
        notifyDataSetChanged();
    }

    /**
     * 列表数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and convertView is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_type_list, null);
        item_text = (TextView) view.findViewById(R.id.item_type_name);
        item_img = (ImageView) view.findViewById(R.id.item_type_img);
        ChannelItem channel = getItem(position);
        item_text.setText(channel.getName());
        // A non-zero selected value shows the icon and the blue text colour.
        if (channel.getSelected() != 0) {
            item_img.setVisibility(View.VISIBLE);
            item_text.setTextColor(Color.parseColor("#1e82d2"));
        } else {
            item_img.setVisibility(View.GONE);
            item_text.setTextColor(Color.parseColor("#4a4a4a"));
        }
        // 这个地方不好，直接获取的position，还得 -1
        if ((!isVisible) && (position == channelList.size() - 1)) {
            item_text.setText("");
        }
        if (remove_position == position) {
            item_text.setText("");
        }
        return view;
    }

    /**
     * 获取频道列表
     */
    public List<ChannelItem> getChannnelLst() {
        return channelList;
    }

    /**
     * 添加频道
     */
    public void addItem(ChannelItem channel) {
        // Requires channelList to be non-null and to support add.
        channelList.add(channel);
        notifyDataSetChanged();
    }

    //设置频道列表
    public void setListDate(List<ChannelItem> channelList) {
        // Does not call notifyDataSetChanged, so the caller must do so before the list redraws.
        this.channelList = channelList;
    }


    /**
     * 获取是否可见
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置是否可见
     */
    public void setVisible(boolean visible) {
        // Only changes the flag; the last row is blanked at the next redraw.
        isVisible = visible;
    }


}
