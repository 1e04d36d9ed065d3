/*
 * Lists the user's collected items, each row showing a cleaned title, an optional type label, a
 * date and the getPOS value. addItems merges new pages into data through CommonUtils, while
 * setItems replaces the list. getView strips the em tags from the title and renders it as HTML. It
 * compares the item's update day with today, and on a match it sends the title through
 * StringUtil.setNew instead of setting it directly.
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
import telderia.com.hzqx.bean.MyCollectList;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DateUtils;
import telderia.com.hzqx.uitl.StringUtil;

public class MyCollectAdapter extends BaseAdapter {
	private ArrayList<MyCollectList> data = new ArrayList<MyCollectList>();
	private Context context;
	private LayoutInflater inflater;

	public MyCollectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<MyCollectList> getData() {
		return data;
	}

	/**
	 * Used to add a further page; the merged list returned by CommonUtils.addToArrayList becomes
	 * the new data.
	 */
	public void addItems(ArrayList<MyCollectList> list) {
		data = CommonUtils.addToArrayList(list, data);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list outright; null is accepted because getCount and getItem check for it.
	 */
	public void setItems(ArrayList<MyCollectList> list) {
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
		// Views are reused only when tagged with a ViewHolder; new_icon is looked up but not set
		// below.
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
		MyCollectList bean = data.get(position);
		String temp = "";

        // strip the <em> highlight tags from the title
        if (bean.getKeepTitle() != null) {
            temp = StringUtil.StringToStringAtStringFlag("", bean.getKeepTitle(), "<em>");
            temp = StringUtil.StringToStringAtStringFlag("", temp, "</em>");
        }

		// Today is formatted as yyyy-MM-dd and parsed back, so date1 is local midnight today.
		// updateTime is parsed with the same pattern, so equal getTime values mean the same
		// calendar day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String format = sdf.format(new Date());
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = sdf.parse(format);
			date2 = sdf.parse(bean.getUpdateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If either parse failed, the title is shown as plain HTML text without the setNew
		// treatment.
		if (date1 == null || date2 == null) {
			holder.name.setText(Html.fromHtml(temp));
		} else if (date1.getTime() == date2.getTime()) {
			StringUtil.setNew(context,holder.name,Html.fromHtml(temp).toString());
		} else {
			holder.name.setText(Html.fromHtml(temp));
		}

        // The type label is hidden when the type name is null or empty.
        if (bean.getTypeName() != null && !bean.getTypeName().equals("")) {
            holder.area.setText(bean.getTypeName() + "");
            holder.area.setVisibility(View.VISIBLE);
        } else {
            holder.area.setVisibility(View.GONE);
        }
		// date2 is the parsed update day, or null when parsing failed.
		String dateString = DateUtils.ConverToString1(date2);

		holder.time.setText(  ""+dateString);
		// Appending "" turns the value into a String whatever type getPOS returns.
		holder.pl.setText(bean.getPOS()+"");
		return convertView;
	}

    class ViewHolder {
		TextView time;
		TextView area;
		TextView pl;
		TextView name;
		ImageView new_icon;
	}
}
