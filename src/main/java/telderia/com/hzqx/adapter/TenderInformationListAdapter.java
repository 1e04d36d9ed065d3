/*
 * Feeds the tender notice, tender information and report lists. Rows come in through setItems or
 * the paged addItems merge, and getView binds the title, source and begin time. The title colour
 * depends on whether the row's pkid is in the browse history table, checked through
 * ListInfoStateManage on the application's SQLHelper at every bind. Once an item is stored there,
 * notifyDataSetChanged is enough to grey its row.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.bean.TenderNoticeList;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.CommonUtils;

/**
 * 招标公告/招标信息/华招报告列表: title, source and time; rows already opened (in the browse
 * history) are grey.
 */
public class TenderInformationListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TenderNoticeList> data = new ArrayList<>();
    private LayoutInflater inflater;

    class ViewHolder {
        TextView title;
        TextView source;
        TextView time;
    }

    public TenderInformationListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<TenderNoticeList> getData() {
        return data;
    }

    public void addItems(ArrayList<TenderNoticeList> data) {
        // The adapter keeps the returned list as its data, so the order of old and new rows, and
        // the handling of a null page, are decided by addToArrayList.
        this.data = CommonUtils.addToArrayList(data, this.data);
        notifyDataSetChanged();
    }

    /** Accepts null; the list is then empty. */
    public void setItems(ArrayList<TenderNoticeList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which matches what setItems accepts.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position gives null instead of an exception; getView
        // indexes the list directly.
        return data != null && data.size() > position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like a new one.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_tender_info, null);
            holder.title = (TextView) convertView.findViewById(R.id.tender_item_title);
            holder.source = (TextView) convertView.findViewById(R.id.tender_item_source);
            holder.time = (TextView) convertView.findViewById(R.id.tender_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TenderNoticeList bean = data.get(position);
        // The history lookup runs on the calling (UI) thread for every row as it is bound; this
        // adapter keeps no cache of the results.
        boolean isRead = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper())
                .isInfoExists(bean.getPkid());
        holder.title.setText(bean.getTitle());
        // Both colours are set explicitly, so a recycled row that was grey turns dark again when
        // it shows an unread item.
        holder.title.setTextColor(Color.parseColor(isRead ? "#999999" : "#333333"));
        holder.source.setText(bean.getSource());
        // begintime is shown as the row's time exactly as stored, with no formatting.
        holder.time.setText(bean.getBegintime());
        return convertView;
    }
}
