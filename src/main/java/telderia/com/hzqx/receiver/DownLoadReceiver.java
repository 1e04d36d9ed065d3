/*
 * Handles the system's download-complete broadcast. It looks up the finished download by id in
 * DownloadManager, reads its title, and shows a dialog whose open button opens the file of that
 * name under Constants.ROOT_FILE_PATH. The cursor is closed before the dialog appears, so only the
 * captured title reaches the click handlers.
 */
package telderia.com.hzqx.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import java.io.File;

import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.FileUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;

public class DownLoadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadId);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            // 下载被取消时也会收到此广播，此时查询结果为空
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            // The title is final so the anonymous click listener can still read it after the
            // cursor has been closed.
            final String title = cursor.getString(columnIndex);
            cursor.close();
            ProgressDialogUtil.showReciverAlertDialog(context, "下载完成", "文件：" + title + "下载成功。\n是否立即打开？", "取消", "打开",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgressDialogUtil.dismiss();
                            // The path is built from the download title, so the open step finds
                            // the file only if it was saved under ROOT_FILE_PATH with its title as
                            // the file name.
                            File file = new File(Constants.ROOT_FILE_PATH + "/" + title);
                            FileUtil.openFile(context, file);
                        }
                    });

        }
    }
}
