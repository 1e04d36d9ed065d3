/*
 * Binds news-style list rows from HomeInfoList beans and reuses row views through a ViewHolder
 * kept in each view's tag. For each row it looks up read state by pkid through a
 * ListInfoStateManage built on the application's SQL helper, compares the publish day with today,
 * and styles the title to match. Unread items published today go through StringUtil.setNew, and
 * read titles turn grey. It also fills in source, time and a count field, and opens the bean's
 * original URL when the source text is tapped.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import telderia.com.hzqx.bean.HomeInfoList;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DateUtils;
import telderia.com.hzqx.uitl.StringUtil;
import telderia.com.hzqx.uitl.ToastUtil;

/**
 * 首页列表信息
 */
public class HomeInfoListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so that getCount and getView work before any data arrives; setItems can still
     * set it to null, which getCount treats as zero.
     */
    private ArrayList<HomeInfoList> data = new ArrayList<>();
    private LayoutInflater inflater;

    class ViewHolder {
        ImageView new_icon;
        TextView name;
        TextView area;
        TextView time;
        TextView pl;
    }

    public ArrayList<HomeInfoList> getData() {
        return data;
    }

    public HomeInfoListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addItems(ArrayList<HomeInfoList> data) {
        // The list returned by CommonUtils.addToArrayList replaces the field, and then the rows
        // are redrawn.
        this.data = CommonUtils.addToArrayList(data, this.data);
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<HomeInfoList> data) {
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
        // A view without a holder tag is treated as new, so a holder is always present before the
        // cast below.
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
        final HomeInfoList bean = data.get(position);
        String pkid = bean.getPkid();
        MyApplication app = (MyApplication) MyApplication.getAppInstance();
        // Read state comes from storage behind the application's SQL helper, keyed by pkid, so it
        // does not depend on this adapter's data.
        ListInfoStateManage manage = ListInfoStateManage.getManage(app.getSQLHelper());
        boolean isRead = manage.isInfoExists(pkid);

        String title = "";
        // A null title stays as the empty string and is never passed to the helper.
        if (bean.getTitle() != null) {
            title = StringUtil.StringToStringAtStringFlag("", bean.getTitle(), "<em>");
            title = StringUtil.StringToStringAtStringFlag("", title, "</em>");
        }
        holder.name.setText(Html.fromHtml(title));

        // Formatting today and parsing it back drops the time of day, so equal getTime values mean
        // the same calendar day. DateFormat.parse reads from the start of the string and ignores
        // any trailing text, so a begintime with a time after the date still parses to its day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sysStr = sdf.format(new Date());  //系统当前时间
        Date sysDate = null;//系统当前时间
        Date nowDate = null;//新闻发布时间

        try {
            sysDate = sdf.parse(sysStr);
            nowDate = sdf.parse(bean.getBegintime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (sysDate != null && nowDate != null) {
            if (sysDate.getTime() == nowDate.getTime()) {
                if (!isRead) {
                    StringUtil.setNew(context, holder.name, title);
                } else {
                    holder.name.setTextColor(Color.parseColor("#999999"));
                    holder.name.setText(title + "");
                }
            } else {
                holder.name.setText(title + "");
            }
        } else {
            holder.name.setText(title + "");
        }

        //已读的标题置灰
        if (isRead) {
            // This block runs after the day check and overrides it: read rows are reset to grey
            // plain text, while unread rows only change colour, so a new marker set above stays.
            // The colour is set on every bind because a recycled view keeps the colour of the row
            // it showed last.
            holder.name.setTextColor(Color.parseColor("#999999"));
            holder.name.setText(title + "");
        } else {
            holder.name.setTextColor(Color.parseColor("#333333"));
        }
        // A null or empty source hides the field and frees its space in the layout.
        if (bean.getSource() != null && !bean.getSource().equals("")) {
            holder.area.setText(bean.getSource() + "");
            holder.area.setVisibility(View.VISIBLE);
        } else {
            holder.area.setVisibility(View.GONE);
        }
        //时间
        String mTime = DateUtils.ConverToString1(nowDate);
        holder.time.setText(mTime + "");
        // The count column shows getPay.
        holder.pl.setText(bean.getPay() + "");

        //来源地址打开网页
        holder.area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so a recycled view opens the URL of its
                // current bean, which the final local captures. A null or empty URL shows a toast
                // instead of starting an activity.
                if (bean.getOriginalurl() != null && !bean.getOriginalurl().equals("")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(bean.getOriginalurl());
                    intent.setData(content_url);
                    context.startActivity(intent);
                } else {
                    ToastUtil.showLongToast(context, "来源地址无效");
                }
            }
        });
        return convertView;
    }
}
