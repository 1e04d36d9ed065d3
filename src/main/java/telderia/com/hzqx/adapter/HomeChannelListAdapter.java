/*
 * Feeds the home channel grid. getCount reports one more cell than there are channels, getView
 * fills channel cells from the icon table and draws the extra last cell with the more icon, and
 * getItem returns null for that cell so click handling can tell it apart. setItems replaces the
 * channel list and the extra cell's badge flag together.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.HomeChannelItem;

/**
 * The channel grid of the home tab: the user's channels, then one more cell at position size that
 * opens channel management. showNew puts the new badge on that last cell.
 */
public class HomeChannelListAdapter extends BaseAdapter {
    /** Icon per channel id, as in HomeDragAdapter: ids 1 to 7 use tools 1 to 7, ids 8 to 10 use 9 to 11. */
    private static final int[] ICONS = {0, R.mipmap.ic_home_tool_1, R.mipmap.ic_home_tool_2, R.mipmap.ic_home_tool_3,
            R.mipmap.ic_home_tool_4, R.mipmap.ic_home_tool_5, R.mipmap.ic_home_tool_6, R.mipmap.ic_home_tool_7,
            R.mipmap.ic_home_tool_9, R.mipmap.ic_home_tool_10, R.mipmap.ic_home_tool_11};
    private Context context;
    private List<HomeChannelItem> data = new ArrayList<>();
    private int showNew = 0;

    public HomeChannelListAdapter(Context context) {
        this.context = context;
    }

    /**
     * items must be non-null, because getCount and getView read its size unguarded.
     */
    public void setItems(List<HomeChannelItem> items, int showNew) {
        this.data = items;
        this.showNew = showNew;
        notifyDataSetChanged();
    }

    public List<HomeChannelItem> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // With an empty channel list, the grid still shows the single extra cell.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position data.size() is the extra cell, which has no channel.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each cell is inflated fresh, so a channel whose id has no icon shows the layout's image
        // rather than one left from another cell.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_homechannel, parent, false);
        TextView text = (TextView) view.findViewById(R.id.text_item);
        ImageView img = (ImageView) view.findViewById(R.id.item_home_channel_img);
        // The cell starts from the adapter-wide flag, which only the extra cell keeps; channel
        // cells replace it with their own isNew.
        int isNew = showNew;
        if (position == data.size()) {
            text.setText("更多");
            img.setImageResource(R.mipmap.title_more);
        } else {
            HomeChannelItem channel = data.get(position);
            text.setText(channel.getName());
            // Other ids keep the image of the layout.
            if (channel.getId() > 0 && channel.getId() < ICONS.length) {
                // ICONS[0] is a filler so that an id indexes the table directly. Id 8 reads
                // ICONS[8], the tool 9 icon, while ids 0 and 11 fail the range test.
                img.setImageResource(ICONS[channel.getId()]);
            }
            isNew = channel.getIsNew();
        }
        // Only the value 1 shows the badge; 0 and any other value hide it.
        view.findViewById(R.id.item_home_channel_img2).setVisibility(isNew == 1 ? View.VISIBLE : View.GONE);
        return view;
    }
}
