/*
 * Lists a report's attachments. setItems swaps in a new list and refreshes, and each row inflates
 * item_report_attach once and afterwards only has its title reset.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.AttchUrlBean;

/**
 * 报告附件列表: one row per attachment of the report, showing its title.
 */
public class ReportInfoListAdapter extends BaseAdapter {
    private ArrayList<AttchUrlBean> data = new ArrayList<>();
    private LayoutInflater inflater;

    public ReportInfoListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list, not a copy; it must be non-null, because getCount reads its size
     * without a check.
     */
    public void setItems(ArrayList<AttchUrlBean> data) {
        this.data = data;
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
        // A recycled row keeps its view and only its title is rebound; the TextView is looked up
        // again on each bind because no holder is cached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_report_attach, null);
        }
        ((TextView) convertView.findViewById(R.id.attach_title)).setText(data.get(position).getTitle());
        return convertView;
    }
}
