/*
 * Feeds the tender file list page by page. setItems replaces the rows and accepts null, while
 * addItems merges the next page through CommonUtils.addToArrayList and keeps whatever list that
 * returns. getView binds four text fields through a ViewHolder cached in the row's tag, and
 * getData hands out the live list.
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
import telderia.com.hzqx.bean.TenderFileList;
import telderia.com.hzqx.uitl.CommonUtils;

/**
 * 招标文件列表: title, announcement type, status and date of each project.
 */
public class TenderFileListAdapter extends BaseAdapter {

    private ArrayList<TenderFileList> data = new ArrayList<>();
    private LayoutInflater inflater;

    class ViewHolder {
        TextView title;
        TextView type;
        TextView status;
        TextView time;
    }

    public TenderFileListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<TenderFileList> getData() {
        return data;
    }

    public void addItems(ArrayList<TenderFileList> data) {
        // The adapter keeps the returned list as its data, so the order of old and new rows, and
        // the handling of a null page, are decided by addToArrayList.
        this.data = CommonUtils.addToArrayList(data, this.data);
        notifyDataSetChanged();
    }

    /** Accepts null; the list is then empty. */
    public void setItems(ArrayList<TenderFileList> data) {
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
        // A null list or an out-of-range position gives null instead of an exception. getView
        // indexes the list directly and relies on being asked only for positions below getCount.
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
            convertView = inflater.inflate(R.layout.item_tender_file, null);
            holder.title = (TextView) convertView.findViewById(R.id.tenderfile_item_title);
            holder.type = (TextView) convertView.findViewById(R.id.tenderfile_item_type);
            holder.status = (TextView) convertView.findViewById(R.id.tenderfile_item_status);
            holder.time = (TextView) convertView.findViewById(R.id.tenderfile_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four fields, titlec, announcetypenew, status and createdate, are set on every bind,
        // so a recycled row shows nothing of its previous project.
        TenderFileList bean = data.get(position);
        holder.title.setText(bean.getTitlec());
        holder.type.setText(bean.getAnnouncetypenew());
        holder.status.setText(bean.getStatus());
        holder.time.setText(bean.getCreatedate());
        return convertView;
    }
}
