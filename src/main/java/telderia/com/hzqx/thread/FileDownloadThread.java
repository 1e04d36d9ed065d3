/*
 * Downloads a URL to a file under ApplicationGlobal.downloadPath on a background thread and
 * streams progress to the caller's Handler. Messages use what 0 for the total size, 1 for bytes
 * written so far, 3 for the finished file path and 2 for failure. The path message carries the
 * caller's id under imageId, while the failure message has no bundle. stopDownload clears a flag
 * checked after each chunk, ending the copy early with no completion message.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.uitl.DebugUtil;

public class FileDownloadThread extends Thread {
    /**
     * Bundle keys shared with the receiving Handler: fileSize in what 0, downLoadFileSize in what
     * 1, FilePath in what 3.
     */
    public static final String FileSizeKey = "fileSize";
    public static final String DownLoadSizeKey = "downLoadFileSize";
    public static final String FilePathKey = "FilePath";
    private Handler mHandler;
    private String url;
    private String fileName;
    private String id;
    /**
     * Read after every chunk and once after the loop to choose between sending the completion
     * message and interrupting this thread.
     */
    private boolean startDownload = true;

    public FileDownloadThread(Handler mHandler, String url, String fileName,
                              String id) {
        this.mHandler = mHandler;
        this.url = url;
        this.fileName = fileName;
        this.id = id;
    }

    /**
     * Exceptions from downFile are only logged here; the Handler has already received what 2
     * before they are rethrown.
     */
    public void run() {
        try {
            downFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downFile() throws Exception {
        InputStream inputStream = null;
        try {
            int fileSize = 0;
            try {
                URLConnection con = new URL(url).openConnection();
                con.connect();
                inputStream = con.getInputStream();
                fileSize = con.getContentLength();
                // getContentLength returns -1 when the size is unknown, so a reply without a
                // length fails here before anything is written.
                if (fileSize <= 0) {
                    throw new RuntimeException("无法获知文件大小 ");
                } else {

                    if (inputStream == null) {
                        throw new RuntimeException("stream is null");
                    }

                    File file = new File(ApplicationGlobal.downloadPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File apkFile = new File(ApplicationGlobal.downloadPath
                            + fileName);
                    // An earlier file with the same name is deleted first, so a partial file from
                    // a stopped or failed run is replaced.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(
                            ApplicationGlobal.downloadPath + fileName);
                    byte[] buf = new byte[4096];
                    sendIntMsg(0, FileSizeKey, fileSize, "");
                    int ch = -1;
                    int process = 0;
                    // One progress message per read, carrying the running total; if each read
                    // fills the buffer, a 10000-byte body reports 4096, 8192, then 10000.
                    while ((ch = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                        process += ch;
                        sendIntMsg(1, DownLoadSizeKey, process, "");
                        if (!startDownload) {
                            break;
                        }
                    }
                    if (startDownload) {
                        sendStringMsg(3, FilePathKey, ApplicationGlobal.downloadPath
                                + fileName, id);
                    } else {
                        // A stopped download sends no what 3 message, and the partly written file
                        // stays on disk.
                        FileDownloadThread.this.interrupt();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendIntMsg(2, null, -1, id);
                throw e;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    DebugUtil.e("tag", "error: " + e.getMessage());
                }
            }
        }
    }
    /**
     * With a null key no bundle is attached, as in the failure message.
     */
    private void sendIntMsg(int what, String key, int value, String imageId) {
        Message msg = Message.obtain();
        msg.what = what;
        if (key != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(key, value);
            bundle.putString("imageId", imageId);
            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }

    private void sendStringMsg(int what, String key, String value, String imageId) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putString("imageId", imageId);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void stopDownload(){
        startDownload = false;
    }
}
