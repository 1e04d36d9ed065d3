/*
 * Builds the month cells of one year page: the constructor fixes the shown year from year and
 * jumpYear, and getView draws each month name centred in a platform one-line row, highlighting at
 * most one cell. getShowYear and getShowDay return the shown year and the passed day as strings
 * for the caller's header.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.YearCalendar;

/**
 * The twelve months of the year shown by ShowYearActivity: year plus jumpYear. The month passed
 * in is drawn in blue while its year is shown.
 */
public class CalendarYearAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<YearCalendar> data;
    private int showYear, year, month, day;

    public CalendarYearAdapter(Context context, ArrayList<YearCalendar> data, int jumpYear, int year, int month, int day) {
        this.context = context;
        this.data = data;
        // jumpYear is an offset from year: 0 shows year itself, -1 the year before, 2 the year
        // after next.
        this.showYear = year + jumpYear;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowDay() {
        return String.valueOf(day);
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
        // A new view is inflated on every call and convertView is never reused, so the blue set
        // for one cell cannot stay on a recycled cell when the pages change.
        TextView view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setGravity(Gravity.CENTER);
        view.setText(data.get(position).getMonthName());
        // month is 1-based while positions are 0-based, so month 3 highlights position 2; this
        // relies on data listing the months in calendar order from position 0.
        if (showYear == year && position == month - 1) {
            view.setTextColor(context.getResources().getColor(R.color.new_blue));
        }
        return view;
    }
}
