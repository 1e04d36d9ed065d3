/*
 * Queues a download with DownloadManager and later reads its status by the id it returned.
 * DownLoadFile creates the folder, names both the request and the destination after fileName, and
 * returns the id that GetFileState expects. GetFileState maps the system status to one of its four
 * strings.
 */
package telderia.com.hzqx.uitl;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import telderia.com.hzqx.consts.Constants;

/**
 * Downloads through the system's DownloadManager into Constants.ROOT_FILE_PATH, titled with the
 * file name (DownLoadReceiver finds the file by that title).
 */
public class DownLoadUtil {

	public static long DownLoadFile(Context context, String url, String fileName) {
		// mkdirs returns false when the folder already exists; that result is ignored, so an
		// existing folder does no harm.
		new File(Constants.ROOT_FILE_PATH).mkdirs();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName);
		request.setDestinationUri(Uri.fromFile(new File(Constants.ROOT_FILE_PATH, fileName)));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/** "downloading", "success", "failed", or "" when the id is unknown. */
	public static String GetFileState(Context context, long id) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
		try {
			if (!cursor.moveToFirst()) {
				return "";
			}
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				return "success";
			} else if (status == DownloadManager.STATUS_FAILED) {
				return "failed";
			}
			// Pending, running and paused downloads all report "downloading".
			return "downloading";
		} finally {
			// The finally block closes the cursor on every path, including the early return for an
			// unknown id.
			cursor.close();
		}
	}
}
