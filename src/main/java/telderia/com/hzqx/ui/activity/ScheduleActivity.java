/*
 * Each loadData call shows the current date and starts two background requests built from it, one
 * for the day and one for its month. Their replies arrive on dayHandler and monthHandler, which
 * flatten the nodeInfo of every entry into one list for the matching ProjectAdapter. date is the
 * only state the two requests share, and only the year-picker result changes it. The replies can
 * arrive in either order because each updates its own list.
 */
package telderia.com.hzqx.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.ProjectAdapter;
import telderia.com.hzqx.bean.AgendaDayList;
import telderia.com.hzqx.bean.NodeList;
import telderia.com.hzqx.bean.ScheduleList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.AgendaDayListThread;
import telderia.com.hzqx.thread.ScheduleListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

/**
 * 项目提醒: the nodes of one day's agenda (agendabytime) and of the user's projects in that month
 * (schedule), each listed through ProjectAdapter. It opens on today; tapping the date opens
 * ShowYearActivity, whose picked month is shown with the same day of the month.
 */
public class ScheduleActivity extends SuperActivity {
    private static final int YEAR_REQUEST = 1;
    private TextView dateTv;
    private ProjectAdapter dayAdapter, monthAdapter;
    /**
     * Starts as the current moment; only the year, month and day feed the requests, so the time of
     * day is never sent.
     */
    private Calendar date = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        TAG = "ScheduleActivity";
        setActivityTitle("项目提醒");
        dateTv = (TextView) findViewById(R.id.schedule_date);
        dayAdapter = new ProjectAdapter(this);
        monthAdapter = new ProjectAdapter(this);
        ((ListView) findViewById(R.id.schedule_day_list)).setAdapter(dayAdapter);
        ((ListView) findViewById(R.id.schedule_month_list)).setAdapter(monthAdapter);
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleActivity.this, ShowYearActivity.class);
                intent.putExtra("year", date.get(Calendar.YEAR) + "");
                // Calendar counts months from 0, so 1 is added; for March the extra is "3".
                intent.putExtra("month", date.get(Calendar.MONTH) + 1 + "");
                startActivityForResult(intent, YEAR_REQUEST);
            }
        });
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves date and both lists as they were.
        if (requestCode == YEAR_REQUEST && resultCode == RESULT_OK) {
            // The returned day is today's; it is cut to the length of the picked month.
            date.set(Integer.parseInt(data.getStringExtra("year")), Integer.parseInt(data.getStringExtra("month")) - 1, 1);
            // Example: with today being the 31st and February 2023 picked, the day becomes 28,
            // since that month's maximum is 28.
            date.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(data.getStringExtra("day")), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            loadData();
        }
    }

    private void loadData() {
        // Formatted in the default time zone, for example 2024-03-05; its first seven characters,
        // 2024-03, name the month.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
        dateTv.setText(day);
        new AgendaDayListThread(dayHandler, request("type=agendabytime@|@time=" + day)).start();
        // The day request sends the full date, while the month request sends the account and only
        // yyyy-MM, so it is the same for every day of a month.
        new ScheduleListThread(monthHandler, request("type=schedule@|@userid="
                + sp.getString(ApplicationGlobal.LOGINACCOUNT, "") + "@|@time=" + day.substring(0, 7))).start();
    }

    /**
     * Every request follows the same steps: encrypt the plain text, wrap it with generateBaseData,
     * then append apptype outside the encrypted part.
     */
    private static String request(String plain) {
        return HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(plain)) + "&apptype=android";
    }

    /**
     * what 1 replaces the list with the nodes (an empty reply carries no "succ_data", so the list
     * empties); what 2 shows the server's text.
     */
    private void show(ProjectAdapter adapter, Message msg, List<NodeList> nodes) {
        // The adapter's list is replaced, not merged, so each reply shows only its own nodes.
        if (msg.what == 1) {
            adapter.channelList = nodes;
            adapter.notifyDataSetChanged();
        } else {
            CommonUtils.showErrMessageToast(this, msg.getData(), "加载日程失败!");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler dayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh list for every message, so an empty reply hands show an empty list rather
            // than null.
            List<NodeList> nodes = new ArrayList<>();
            ArrayList<AgendaDayList> list = msg.getData().getParcelableArrayList("succ_data");
            if (list != null) {
                for (AgendaDayList item : list) {
                    // The nodes of all entries are joined in reply order; for example, entries
                    // with 2 and 3 nodes give 5 rows.
                    nodes.addAll(item.getNodeInfo());
                }
            }
            show(dayAdapter, msg, nodes);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler monthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<NodeList> nodes = new ArrayList<>();
            ArrayList<ScheduleList> list = msg.getData().getParcelableArrayList("succ_data");
            if (list != null) {
                for (ScheduleList item : list) {
                    // The same flattening as the day list, over ScheduleList entries.
                    nodes.addAll(item.getNodeInfo());
                }
            }
            show(monthAdapter, msg, nodes);
        }
    };
}
