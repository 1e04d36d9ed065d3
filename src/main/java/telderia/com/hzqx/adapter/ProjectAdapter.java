/*
 * Lists the nodes of a project, each row showing a node name with its start and end time.
 * channelList is public and is supplied through the second constructor, and getView builds each
 * row from it.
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
import telderia.com.hzqx.bean.NodeList;

public class ProjectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared fields reassigned on each getView call, pointing at the last row built.
     */
    private TextView item_text;
    private TextView stime_text;
    private TextView etime_text;
    public List<NodeList> channelList;
    boolean isVisible = true;
    public int remove_position = -1;

    public ProjectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    @Override
    public NodeList getItem(int position) {
        // Null only when the list is null or empty; any other position is passed to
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
     * This constructor does not set inflater; getView obtains its own inflater from context.
     */
    public ProjectAdapter(Context context, List<NodeList> channelList) {
        this.context = context;
        this.channelList = channelList;
        notifyDataSetChanged();
    }

    /**
     * 列表数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new item_project_detail view is inflated for every row, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_detail, null);
        item_text = (TextView) view.findViewById(R.id.item_pro_name);
        stime_text = (TextView) view.findViewById(R.id.item_pro_stime);
        etime_text = (TextView) view.findViewById(R.id.item_pro_etime);
        NodeList channel = getItem(position);
        item_text.setText(channel.getNodeName());
        stime_text.setText(channel.getStartTime());
        etime_text.setText(channel.getEndTime());

        return view;
    }


}
