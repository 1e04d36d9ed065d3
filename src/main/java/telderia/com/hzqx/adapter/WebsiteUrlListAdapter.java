/*
 * Feeds a list view with website entries, each row showing a name and an icon chosen by the
 * entry's type code. The adapter holds one list: setItems replaces it, and addItems swaps in
 * whatever CommonUtils builds from the new items and the current list. Both then call
 * notifyDataSetChanged so the view asks for counts and rows again. getView keeps a ViewHolder in
 * each row's tag, so inflation and view lookups happen only for rows that have no holder yet.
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

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.WebsiteUrlList;
import telderia.com.hzqx.uitl.CommonUtils;

public class WebsiteUrlListAdapter extends BaseAdapter {
    private ArrayList<WebsiteUrlList> data = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public ArrayList<WebsiteUrlList> getData() {
        return data;
    }


    /**
     * The stored list becomes whatever CommonUtils.addToArrayList returns for the new items and
     * the current list.
     */
    public void addItems(ArrayList<WebsiteUrlList> items){
        data = CommonUtils.addToArrayList(items,data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show on the next refresh; a
     * null list makes getCount report zero.
     */
    public void setItems(ArrayList<WebsiteUrlList> newData) {
        this.data = newData;
        notifyDataSetChanged();
    }

    public WebsiteUrlListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        if (data != null && data.size() != 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (data != null && data.size() > position) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled view with no holder tag is handled like a missing view and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_websitechannel, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_home_channel_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WebsiteUrlList item = data.get(position);
        String name = "";
        if (item.getName() != null) {
            name = item.getName();
        }
        viewHolder.name.setText(name);
        // Type codes "1" to "7" each pick one icon; any other code sets no image, so the view
        // keeps the image it already had.
        if (item.getType().equals("1")) {
            viewHolder.img.setImageResource(R.mipmap.icon_website1);
        } else if (item.getType().equals("2")) {
            viewHolder.img.setImageResource(R.mipmap.icon_website2);
        } else if (item.getType().equals("3")) {
            viewHolder.img.setImageResource(R.mipmap.icon_website3);
        }   else if (item.getType().equals("4")) {
            viewHolder.img.setImageResource(R.mipmap.icon_website4);
        }   else if (item.getType().equals("5")) {
            viewHolder.img.setImageResource(R.mipmap.icon_website5);
        } else if (item.getType().equals("6")) {
            viewHolder.img.setImageResource(R.mipmap.icon_website7);
        } else if (item.getType().equals("7")) {
            viewHolder.img.setImageResource(R.mipmap.icon_website6);
        }
        return convertView;
    }
    /**
     * Caches a row's two child views so reuse skips findViewById.
     */
    class ViewHolder {
        ImageView img;
        TextView name;
    }
}
