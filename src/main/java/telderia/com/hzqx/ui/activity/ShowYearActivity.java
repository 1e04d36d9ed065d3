/*
 * Year view for the schedule: a grid of twelve month cells for a year chosen by an offset from the
 * year passed in. The prev and next buttons move the offset by one year and rebuild the list and
 * the CalendarYearAdapter. Tapping a month returns year, month and day to the calling screen as
 * the activity result. The "year" and "month" extras must be numeric strings, because onCreate
 * parses them before anything else runs.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.CalendarYearAdapter;
import telderia.com.hzqx.bean.YearCalendar;
import telderia.com.hzqx.view.MyGridView;

/**
 * 日程安排年历界面
 *
 */
public class ShowYearActivity extends SuperActivity implements View.OnClickListener {

    private MyGridView yearGridView = null;

    private TextView topText = null;

    private CalendarYearAdapter yearAdapter = null;

    /**
     * Offset in years from year_c; it is static, so it is shared by all instances and is reset to
     * 0 in initDateData.
     */
    private static int jumpYear = 0;

    private LinearLayout leftMonth, RightMonth;// 点击向前或向后箭头
    private int year_c = 0, month_c = 0, day_c = 0;
    private String currentDate = "";
    ArrayList<YearCalendar> data1;
    /**
     * One grid cell per entry, in order, so index 0 is January and a tapped position maps directly
     * to a month.
     */
    private String[] names = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_list);

        currentYear = getIntent().getStringExtra("year");
        currentMonth = getIntent().getStringExtra("month");

        // A missing or non-numeric extra throws NumberFormatException here and the screen fails to
        // open.
        year_c = Integer.parseInt(currentYear);
        month_c = Integer.parseInt(currentMonth);

        setActivityTitle("年份");
        initView();
        initDateData();
    }

    public void initView() {
        topText = (TextView) findViewById(R.id.tv_month);
        leftMonth = (LinearLayout) findViewById(R.id.btn_prev_month);
        RightMonth = (LinearLayout) findViewById(R.id.btn_next_month);
        leftMonth.setOnClickListener(this);
        RightMonth.setOnClickListener(this);


    }

    // 初始化月份表格，点击月份后返回所选年月日
    private void addGridView() {
        // Each call looks up the grid again and attaches a new click listener, so it can run
        // before every adapter swap.
        yearGridView = (MyGridView) findViewById(R.id.gridview);
        yearGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Year and day come from the adapter, the month from the cell index: position 0
                // gives "1" and position 11 gives "12".
                currentYear = yearAdapter.getShowYear();
                currentMonth = position + 1 + "";
                currentDay =   yearAdapter.getShowDay();
                Intent intent = new Intent();
                intent.putExtra("year", currentYear);
                intent.putExtra("month", currentMonth);
                intent.putExtra("day", currentDay);
                setResult(RESULT_OK, intent);//将intent结果返回父页面
                finish();
            }
        });
    }

    private void initDateData() {
        Date date = new Date();
        // The "M" and "d" patterns have no leading zeros, and index 2 of the split is today's day
        // of the month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        currentDate = formatter.format(date);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        addGridView();

        data1 = new ArrayList<YearCalendar>();
        for (int i = 0; i < names.length; i++) {
            YearCalendar sc = new YearCalendar();
            sc.setMonthName(names[i]);
            // Every month starts with a count of "0"; nothing in this screen fills in real counts.
            sc.setQdNum("0");
            data1.add(sc);
        }

        jumpYear = 0;

        // The adapter receives the offset together with the base year, month and today's day, and
        // the title reads the shown year back from it.
        yearAdapter = new CalendarYearAdapter(ShowYearActivity.this, data1,
                jumpYear, year_c, month_c, day_c);

        yearGridView.setAdapter(yearAdapter);

        addTextToTopTextViewYear(topText);
    }

    /**
     * Shows the adapter's year followed by "年" in bold, so the title always matches the grid.
     */
    public void addTextToTopTextViewYear(TextView txt) {
        txt.setText(new StringBuffer().append(yearAdapter.getShowYear())
                .append("年").toString());
        txt.setTypeface(Typeface.DEFAULT_BOLD);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_month:
                addGridView();
                // The offset is changed before the new adapter is built, because the constructor
                // captures jumpYear; one click back from offset 0 gives -1, meaning one year
                // before year_c.
                jumpYear--;

                data1 = new ArrayList<YearCalendar>();
                for (int i = 0; i < names.length; i++) {
                    YearCalendar sc = new YearCalendar();
                    sc.setMonthName(names[i]);
                    sc.setQdNum("0");
                    data1.add(sc);
                }

                yearAdapter = new CalendarYearAdapter(ShowYearActivity.this, data1,
                        jumpYear, year_c, month_c, day_c);

                yearGridView.setAdapter(yearAdapter);

                addTextToTopTextViewYear(topText);
                break;
            case R.id.btn_next_month:
                addGridView();
                // Same rebuild as the previous-year case, except the offset goes up by one year.
                jumpYear++;

                data1 = new ArrayList<YearCalendar>();
                for (int i = 0; i < names.length; i++) {
                    YearCalendar sc = new YearCalendar();
                    sc.setMonthName(names[i]);
                    sc.setQdNum("0");
                    data1.add(sc);
                }

                yearAdapter = new CalendarYearAdapter(ShowYearActivity.this, data1,
                        jumpYear, year_c, month_c, day_c);

                yearGridView.setAdapter(yearAdapter);

                addTextToTopTextViewYear(topText);
                break;

        }

    }
}
