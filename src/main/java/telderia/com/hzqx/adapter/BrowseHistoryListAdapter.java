/*
 * Feeds the browse history list. setItems replaces the backing list, addItems appends the next
 * batch to it, and getView binds four fields per row through a ViewHolder cached in the row's tag.
 * getData returns the live list, so whatever the caller does to it changes what is shown.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.ListInfoStateItem;

/**
 * 我的浏览: one row per history entry, with its title, module, source and publish time.
 */
public class BrowseHistoryListAdapter extends BaseAdapter {
    private List<ListInfoStateItem> data = new ArrayList<>();
    private LayoutInflater inflater;

    class ViewHolder {
        TextView name;
        TextView type;
        TextView source;
        TextView time;
    }

    public BrowseHistoryListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public List<ListInfoStateItem> getData() {
        return data;
    }

    /**
     * Stores the caller's list, not a copy, so later addItems calls append to that same list; data
     * must be non-null because getCount reads its size unguarded.
     */
    public void setItems(List<ListInfoStateItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to whichever list is current, including one handed to setItems; the
     * argument must be non-null for addAll.
     */
    public void addItems(List<ListInfoStateItem> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row view: inflate it and keep its four TextViews in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_browse_history, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.history_title);
            holder.type = (TextView) convertView.findViewById(R.id.history_type);
            holder.source = (TextView) convertView.findViewById(R.id.history_source);
            holder.time = (TextView) convertView.findViewById(R.id.history_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four texts are set on every bind, so a recycled row never shows text from the entry
        // it held before.
        ListInfoStateItem item = data.get(position);
        holder.name.setText(item.getName());
        holder.type.setText(item.getInfoType());
        holder.source.setText(item.getSourcename());
        holder.time.setText(item.getPublishtime());
        return convertView;
    }
}
