/*
 * Shows price-negotiation entries, each as a content line, a time range and a type. Pages are
 * appended through addItems or replaced through setItems, and rows are recycled through a
 * ViewHolder tag.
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
import telderia.com.hzqx.bean.PriceNegotiationInfoList;
import telderia.com.hzqx.uitl.CommonUtils;

public class PriceNegotiationListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PriceNegotiationInfoList> data = new ArrayList<PriceNegotiationInfoList>();

    public PriceNegotiationListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<PriceNegotiationInfoList> getData() {
        return data;
    }

    /**
     * CommonUtils.addToArrayList merges the new page with the existing data, and the result
     * replaces data.
     */
    public void addItems(ArrayList<PriceNegotiationInfoList> list) {
        data = CommonUtils.addToArrayList(list, data);
        notifyDataSetChanged();
    }

    /**
     * Accepts null, which getCount reports as zero rows.
     */
    public void setItems(ArrayList<PriceNegotiationInfoList> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (data != null && data.size() != 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (data != null && data.size() > position) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only views tagged with a ViewHolder are reused; others get a newly inflated
        // item_price_list.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_price_list, null);
            holder.name = (TextView) convertView.findViewById(R.id.item_price_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_price_starttime);
            holder.area = (TextView) convertView.findViewById(R.id.item_price_area);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PriceNegotiationInfoList bean = data.get(position);
        // The content line is prefixed with the area name in brackets, for example area A and
        // content B give "[A] B"; missing content clears the line.
        if (bean.getContents() != null) {
            holder.name.setText("[" + bean.getAreaname() + "] " + bean.getContents());
        } else {
            holder.name.setText("");
        }
        // Start and end times are joined with a tilde into one range string.
        holder.time.setText(bean.getStarttime() + "~" + bean.getEndtime());
        // A null type clears the label, so a recycled row does not keep a previous entry's text.
        if (bean.getType() != null) {
            holder.area.setText(bean.getType());
        } else {
            holder.area.setText("");
        }
        return convertView;
    }

    class ViewHolder  {
        TextView name;
        TextView time;
        TextView area;
    }
}
