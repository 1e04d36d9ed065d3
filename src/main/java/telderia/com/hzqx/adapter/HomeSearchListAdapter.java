/*
 * Binds global search results to rows that reuse the home list layout, with a ViewHolder stored in
 * each view's tag. For each HomeSearchInfoList it removes semicolons from the title, renders the
 * title as HTML, and marks it new through StringUtil.setNew when its update day is today. The type
 * code picks a category label for the area field, and the time and comment count fill the
 * remaining fields.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.HomeSearchInfoList;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DateUtils;
import telderia.com.hzqx.uitl.StringUtil;

/**
 * 描述：全局搜索结果列表Adapter
 */
public class HomeSearchListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HomeSearchInfoList> data = new ArrayList<>();
    private LayoutInflater inflater;
    private String typeName = "";//搜索结果标签Type

    class ViewHolder {
        ImageView new_icon;
        TextView name;
        TextView area;
        TextView time;
        TextView pl;
    }

    public ArrayList<HomeSearchInfoList> getData() {
        return data;
    }

    public HomeSearchListAdapter(Context context, String typeName) {
        this.context = context;
        this.typeName = typeName;
        this.inflater = LayoutInflater.from(context);
    }

    public void addItems(ArrayList<HomeSearchInfoList> data, String typeName) {
        this.typeName = typeName;
        // The list returned by CommonUtils.addToArrayList replaces the field before the rows are
        // redrawn.
        this.data = CommonUtils.addToArrayList(data, this.data);
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<HomeSearchInfoList> data, String typeName) {
        this.typeName = typeName;
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null && data.size() != 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position out of range returns null instead of throwing.
        return data != null && data.size() > position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view without a holder tag gets a fresh inflate and a new holder, while a tagged view
        // is reused as it is.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_homelist, null);
            holder.new_icon = (ImageView) convertView.findViewById(R.id.new_icon);
            holder.name = (TextView) convertView.findViewById(R.id.title_txt);
            holder.area = (TextView) convertView.findViewById(R.id.area_txt);
            holder.time = (TextView) convertView.findViewById(R.id.time_txt);
            holder.pl = (TextView) convertView.findViewById(R.id.comment_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeSearchInfoList bean = data.get(position);


        // Today is formatted and parsed back to midnight, so equal getTime values mean updatetime
        // falls on the current day; DateFormat.parse ignores any time text after the date in
        // updatetime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sysStr = sdf.format(new Date());  //系统当前时间
        Date sysDate = null;//系统当前时间
        Date nowDate = null;//新闻发布时间

        try {
            sysDate = sdf.parse(sysStr);
            nowDate = sdf.parse(bean.getUpdatetime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (sysDate != null && nowDate != null) {
            if (sysDate.getTime() == nowDate.getTime()) {
                // The HTML is flattened to plain text for setNew, while the other branches pass
                // the Spanned result directly and so keep the markup styling.
                StringUtil.setNew(context, holder.name, Html.fromHtml(bean.getTitle().replace(";", "")).toString());
            } else {
                holder.name.setText(Html.fromHtml(bean.getTitle().replace(";", "")));
            }
        } else {
            holder.name.setText(Html.fromHtml(bean.getTitle().replace(";", "")));
        }

        // Type codes 33, 50, 59, 60, 61, 62 and 64 map to fixed Chinese labels, and a null or
        // empty type shows the announcement label.
        if (bean.getType() != null && !bean.getType().equals("")) {
            if (bean.getType().equals("33")) {
                holder.area.setText("动态");
            } else if (bean.getType().equals("50")) {
                holder.area.setText("设备招标");
            } else if (bean.getType().equals("59")) {
                holder.area.setText("医院招标");
            } else if (bean.getType().equals("60")) {
                holder.area.setText("血站招标");
            } else if (bean.getType().equals("61")) {
                holder.area.setText("疾控中心");
            } else if (bean.getType().equals("62")) {
                holder.area.setText("政府采购");
            } else if (bean.getType().equals("64")) {
                holder.area.setText("其它招标");
            }
        } else {
            holder.area.setText("公告");
        }
        //时间
        String mTime = DateUtils.ConverToString1(nowDate);
        holder.time.setText(mTime + "");
        // The count column shows getCommentnum.
        holder.pl.setText(bean.getCommentnum() + "");
        return convertView;
    }
}
