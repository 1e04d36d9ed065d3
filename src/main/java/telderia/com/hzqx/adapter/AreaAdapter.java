/*
 * Feeds the area popup: each cell inflates area_item and shows the AreaChannelItem's name. The
 * list is held by reference, so changes the caller makes to it appear once the caller calls
 * notifyDataSetChanged.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.AreaChannelItem;

/**
 * The areas of the report tab's area popup, one name a cell.
 */
public class AreaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AreaChannelItem> channelList;

    public AreaAdapter(Context context, List<AreaChannelItem> channelList) {
        this.inflater = LayoutInflater.from(context);
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of throwing.
        return (channelList == null) ? 0 : channelList.size();
    }

    @Override
    public AreaChannelItem getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is kept as it is; only its name text is rebound, and the TextView is
        // looked up again on each call because no holder is cached.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the cell the parent's layout params
            // without adding it to the parent.
            convertView = inflater.inflate(R.layout.area_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.area_province)).setText(getItem(position).getName());
        return convertView;
    }
}
