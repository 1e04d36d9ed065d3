/*
 * Shows the user's files and keeps the rows of running downloads current. The constructor starts a
 * one-second poll on the caller's handler. Each pass queries the DownloadManager for every row
 * below 100 %, posts a message with the percentage and row index, and reschedules itself while any
 * download is unfinished. The adapter never writes progress into Files, so the handler's owner
 * must store it and refresh the list for the bars to move. getView binds the icon, the highlighted
 * name and the progress, and sets the tap action.
 */
package telderia.com.hzqx.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.Files;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.FileUtil;

/**
 * 我的文件: one row per file, the search text marked in red. Rows still downloading show a
 * progress bar, read from the DownloadManager every second and sent to the handler as
 * "progress" and "position"; a finished row opens its file when tapped.
 */
public class DownLoadingAdapter extends BaseAdapter {

    private Context context;
    private List<Files> data;
    private Handler handler;
    private String key;
    private LayoutInflater inflater;

    class ViewHolder {
        ImageView icon;
        TextView name;
        ProgressBar bar;
        TextView percent;
    }

    public DownLoadingAdapter(Context context, List<Files> data, Handler handler, String key) {
        this.context = context;
        this.data = data;
        this.handler = handler;
        this.key = key;
        this.inflater = LayoutInflater.from(context);
        // poll is a field initializer, which Java runs before this constructor body, so it is
        // already set here. The first pass comes one second later on the handler's thread. Rows
        // added after polling has stopped are not queried again.
        handler.postDelayed(poll, 1000);
    }

    /** Reads the progress of the rows still downloading; stops once none is running. */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            boolean running = false;
            for (int i = 0; i < data.size(); i++) {
                Files file = data.get(i);
                // Rows at 100 % are skipped without a query; because progress comes only from
                // Files, a row stays skipped once its stored value reaches 100.
                if (file.getProgress() >= 100) {
                    continue;
                }
                // getDownloadid must be the id returned when the download was enqueued. An unknown
                // id gives an empty cursor, so the row sends nothing and does not keep the poll
                // alive.
                Cursor c = dm.query(new DownloadManager.Query().setFilterById(file.getDownloadid()));
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // When the total is not yet known (0 or -1), nothing is sent, which also
                    // avoids dividing by zero; 2,500 of 10,000 bytes sends progress 25.
                    if (total > 0) {
                        Message msg = Message.obtain();
                        Bundle b = new Bundle();
                        // done * 100 is computed as a long, so large files cannot overflow an int
                        // before the division. The result is truncated, so 999 of 1000 bytes sends
                        // 99.
                        b.putInt("progress", (int) (done * 100 / total));
                        b.putInt("position", i);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                    // Pending, running and paused all count as unfinished and keep the poll going;
                    // only success or failure ends it for a row. Even so, a row that succeeded
                    // still sends its last percentage in this pass.
                    running |= status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
                }
                // Closed whether or not a row was found, so no cursor stays open between passes.
                c.close();
            }
            // When no row is still unfinished, the runnable is not posted again and polling ends;
            // nothing in this class restarts it.
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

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
        ViewHolder holder;
        // A recycled view without a holder tag is treated like a new one.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_myfile, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.myfile_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.myfile_item_name);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.myfile_item_progress);
            holder.percent = (TextView) convertView.findViewById(R.id.myfile_item_percent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Files file = data.get(position);
        String name = file.getFilename();
        int kind = FileUtil.GetPostfix(name);
        // Codes 1 and 2 from GetPostfix pick the text and picture icons; any other value picks the
        // archive icon.
        holder.icon.setImageResource(kind == 1 ? R.drawable.icon_txt : kind == 2 ? R.drawable.icon_pic : R.drawable.icon_zip);
        SpannableString text = new SpannableString(name);
        // Only the first match is found, ignoring case; a null or empty key marks nothing. For
        // example, key "pdf" in "Report.PDF" gives at 7, so characters 7 to 9 turn red.
        int at = key == null || key.equals("") ? -1 : name.toLowerCase().indexOf(key.toLowerCase());
        if (at >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.RED), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.name.setText(text);
        // This uses the same 100 threshold as the poll, so a row hides its bar exactly when
        // polling stops querying it.
        boolean loading = file.getProgress() < 100;
        holder.bar.setVisibility(loading ? View.VISIBLE : View.GONE);
        holder.percent.setVisibility(loading ? View.VISIBLE : View.GONE);
        holder.bar.setProgress(file.getProgress());
        holder.percent.setText(file.getProgress() + "%");
        // A new listener is set on every bind, replacing the one left from the recycled row's
        // earlier item. Progress is read at tap time, so a row whose stored progress has reached
        // 100 opens even before it is rebound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.getProgress() >= 100) {
                    // The file is looked up by its name under Constants.ROOT_FILE_PATH, so the
                    // download must have been saved there under the same filename.
                    FileUtil.openFile(context, new File(Constants.ROOT_FILE_PATH + "/" + file.getFilename()));
                }
            }
        });
        return convertView;
    }
}
