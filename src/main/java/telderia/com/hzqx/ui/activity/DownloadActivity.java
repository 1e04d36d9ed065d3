/*
 * Loads a project's attachment from the server and lets the user open or download it. onCreate
 * takes the project id from the intent and, if a login token is stored, verifies it with
 * CheckTokenThread. checktokenHandler then calls getData, whose FileListThread answers through
 * handler1, which builds fileBean from the first returned entry and only then calls initView. From
 * there a click leads to loadFile and a FileDownloadThread whose messages reach handler. That
 * handler updates the progress view and, on completion, passes URL, extension and size to
 * saveDownloadHistory when the bean's type is not 0. Requests are "@|@"-joined key=value strings,
 * encrypted by EncryptAsDoNet and wrapped by HttpClient.generateBaseData.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.bean.FileList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.CheckTokenThread;
import telderia.com.hzqx.thread.FileDownloadThread;
import telderia.com.hzqx.thread.FileListThread;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.FileUtils;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.LinearPrograssView;

/**
 * 文件下载
 *
 */
public class DownloadActivity extends SuperActivity {

    private FileBean fileBean;

    private LinearPrograssView prograssView;

    private FileDownloadThread downloader;

    private TextView name, sizeTv;

    private ImageView imageFlag;

    private HashMap<String, Integer> icons;

    private int filehashCode;

    private String attchUrl = "";
    String last = "";
    int downloadType = 0;

    /**
     * The project id from the intent, substituted into the biddingdetail request in getData.
     */
    private String pid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        TAG = "DownloadActivity";
        pid = getIntent().getStringExtra("pid");
        setActivityTitle("附件下载");
        findView();
        // An empty stored token sends the user to LoginActivity with isFirst 1. This activity is
        // not finished, and since no request is sent, initView never runs here.
        String guid = sp.getString(ApplicationGlobal.GUID, "");
        if (guid.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFirst", 1);
            startActivity(intent);
        } else {
            // Placeholders are replaced as plain text, so account "u1" and token "t9" give
            // "type=checktoken@|@userid=u1@|@tokenid=t9" before encryption.
            String data = "type=checktoken@|@userid={userid}@|@tokenid={tokenid}";
            data = data.replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, ""));
            data = data.replace("{tokenid}", guid);
            // "&apptype=android" is appended after wrapping, so it is sent outside the encrypted
            // part.
            data = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(data)) + "&apptype=android";
            CheckTokenThread thread = new CheckTokenThread(checktokenHandler, data);
            thread.start();
        }
    }

    private void findView() {

        imageFlag = (ImageView) findViewById(R.id.download_image);
        name = (TextView) findViewById(R.id.download_name);
        sizeTv = (TextView) findViewById(R.id.download_size);
        prograssView = (LinearPrograssView) findViewById(R.id.download_prograss);
    }

    /**
     * what 1 means the token is accepted and the file info is requested; any other code sends the
     * user to LoginActivity.
     */
    Handler checktokenHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getData();
            } else {
                Intent intent = new Intent(DownloadActivity.this, LoginActivity.class);
                intent.putExtra("isFirst", 1);
                startActivity(intent);
            }
        }
    };

    /**
     * Runs only from handler1 once fileBean is set. An existing local copy shows as finished, with
     * progress 100, state 4 and its size read from disk.
     */
    private void initView() {

        if (FileUtils.isDownloadFileExist(fileBean.getFileName())) {
            prograssView.setProgress(100);
            prograssView.setState(4);
            File file = new File(ApplicationGlobal.downloadPath + fileBean.getFileName());
            String filesize = "";
            try {
                filesize = FileUtils.FormetFileSize(FileUtils.getFileSizes(file));
                sizeTv.setText("文件大小:" + filesize);
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sizeTv.setText("文件大小:未知");
        }

        // 图片显示
        initIconMap();

        if (!TextUtils.isEmpty(fileBean.getFastName())) {
            // With no dot lastIndexOf gives -1 and the whole name is taken; "X.PDF" yields "PDF",
            // looked up lower-cased.
            last = fileBean.getFastName().substring(fileBean.getFastName().lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(last)) {
                int flagId = 0;
                try {
                    // An unlisted extension returns null, and unboxing it throws
                    // NullPointerException, caught here, so flagId stays 0 and no icon is set.
                    flagId = icons.get(last.toLowerCase());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if (flagId > 0) {
                    imageFlag.setBackgroundResource(flagId);
                }
            }
        }

        name.setText(fileBean.getFileName());
        prograssView.setMax(100);
        // Opens an existing local copy. Otherwise it stops with a toast when offline, and off
        // Wi-Fi it asks first: "否" resets the view to state 0 and "是" calls loadFile(1).
        prograssView.setBeginClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FileUtils.isDownloadFileExist(fileBean.getFileName())) {
                    FileUtils.openFile(DownloadActivity.this, new File(ApplicationGlobal.downloadPath + fileBean.getFileName()));
                } else {
                    if (!commonUtil.checkNetWork(DownloadActivity.this)) {
                        ToastUtil.showLongToast(DownloadActivity.this, "网络未连接!");
                        return;
                    }
                    if (!commonUtil.isWifi(DownloadActivity.this)) {
                        ProgressDialogUtil.showAlertDialog(DownloadActivity.this, "网络提示", "WIFI已断开,是否继续使用2G/3G/4G网络下载附件?", "否", "是", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ProgressDialogUtil.dismiss();
                                prograssView.setState(0);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ProgressDialogUtil.dismiss();
                                loadFile(1);
                            }
                        });
                    } else {
                        loadFile(0);
                    }

                }

            }
        });
    }
    /**
     * Receives the FileListThread result: what 1 carries "succ_data", while what 2 only closes the
     * progress dialog, leaving fileBean null and initView uncalled.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<FileList> succ_data = data.getParcelableArrayList("succ_data");
                    // Only the first entry is used, so a non-null list must hold at least one
                    // item.
                    if (succ_data != null) {
                        String filename = succ_data.get(0).getFilename();
                        String downloadurl = succ_data.get(0).getDownloadurl();
                        String fastName = downloadurl.substring(downloadurl.lastIndexOf("/") + 1, downloadurl.length());
                        FileBean fileBean = new FileBean();
                        fileBean.setFileName(baseName(filename));
                        String suffix = "";
                        // endsWith is case-sensitive, so ".PDF" falls to "other". ".jpg" and
                        // ".png" both map to "png", and text, Office and pdf files map to "txt".
                        if(downloadurl.endsWith(".jpg") || downloadurl.endsWith(".png")) {
                            suffix = "png";
                        } else if(downloadurl.endsWith(".txt") || downloadurl.endsWith(".docx") || downloadurl.endsWith(".doc") || downloadurl.endsWith(".xlsx") || downloadurl.endsWith(".xls") || downloadurl.endsWith(".pdf")) {
                            suffix = "txt";
                        } else {
                            suffix = "other";
                        }
                        fileBean.setFileType(suffix);
                        fileBean.setFastName(fastName);
                        fileBean.setFileUrl(downloadurl);
                        // Type 1 makes handler call saveDownloadHistory when the download
                        // finishes.
                        fileBean.setType(1);
                        // Assigns the local bean to the field it shadows; initView, loadFile and
                        // handler all read the field, so it must be set before initView runs.
                        DownloadActivity.this.fileBean = fileBean;
                        initView();
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();

                    break;
            }
            super.handleMessage(msg);
        }
    };
    private static String baseName(String fileName) {
        return fileName == null ? null : new File(fileName).getName();
    }

    /**
     * Builds the biddingdetail request from pid and the stored token, encrypted and wrapped like
     * the token check, and hands it to FileListThread, which answers through handler1.
     */
    private void getData() {
        String data = "type=biddingdetail@|@projectid={projectid}@|@tokenid={tokenid}";
        data = data.replace("{projectid}", pid);
        data = data.replace("{tokenid}", sp.getString(ApplicationGlobal.GUID, ""));
        data = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(data)) + "&apptype=android";
        FileListThread fileListThread = new FileListThread(handler1, data);
        fileListThread.start();
    }
    public void loadFile(int item) {
        // item 1 comes from the mobile-data confirmation and skips canDownload; item 0 downloads
        // only when the view allows it.
        if (prograssView.canDownload() || item == 1) {
            if (!DeviceUtil.checkSDCardReady()) {
                ToastUtil.showLongToast(DownloadActivity.this, "您的手机没有sd卡，无法完成文件下载...");
                return;
            }
            // Backslashes become slashes, so "up\a b.pdf" becomes "up/a b.pdf".
            String str = fileBean.getFileUrl().replaceAll("\\\\", "/");
            // downloadType is not assigned anywhere else in this class, so it keeps its initial 0
            // unless other code changes it.
            if (downloadType == 0) {
                try {
                    // Encoding and then decoding yields the input again: "a b.pdf" goes to
                    // "a+b.pdf", then "a%20b.pdf", and back to "a b.pdf".
                    str = URLEncoder.encode(str, "utf-8").replaceAll("\\+", "%20");
                    str = URLDecoder.decode(str, "utf-8");
                    attchUrl = str;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    str = URLEncoder.encode(str, "utf-8").replaceAll("\\+", "%20");
                    // 保留URL中的分隔符
                    str = str.replaceAll("%3A", ":");
                    str = str.replaceAll("%2F", "/");
                    str = str.replaceAll("%3F", "?");
                    str = str.replaceAll("%3D", "=");
                    str = str.replaceAll("%26", "&");
                    attchUrl = str;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // The thread reports through handler; each call starts a new thread, and downloader
            // keeps only the latest.
            downloader = new FileDownloadThread(handler, str, fileBean.getFileName(), "");
            downloader.start();
        }
    }

    /**
     * Created with the activity on the main thread, so download messages update the views on the
     * UI thread: what 0 starts, 1 reports bytes, 2 fails (state 3) and 3 finishes (state 4).
     */
    private Handler handler = new Handler() {
        // Set by what 0 and read by what 1, so the size must arrive first; a size of 0 would make
        // the progress division throw ArithmeticException.
        private long fileSize;

        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // 如果下载失败
            if (msg.what == 2) {
                prograssView.setState(3);
            } else if (msg.what == 0) {
                // 读取文件的大小
                fileSize = data.getInt("fileSize");
                prograssView.setState(2);
                prograssView.setProgress(0);
            } else if (msg.what == 1) { // 读取获取已经下载的文件大小
                int downLoadFileSize = data.getInt("downLoadFileSize");
                // The long product avoids int overflow: max 100 with 512000 of 2048000 bytes gives
                // 25.
                int progress = (int) ((long) prograssView.getMax() * downLoadFileSize / fileSize);
                prograssView.setProgress(progress);

            } else if (msg.what == 3) { // 下载完毕
                prograssView.setState(4);
                String filePath = data.getString("FilePath");
                prograssView.setTag(filePath);
                File file = new File(filePath);
                filehashCode = file.hashCode();
                String filesize = "";
                try {
                    filesize = FileUtils.FormetFileSize(FileUtils.getFileSizes(file));
                    sizeTv.setText("文件大小:" + filesize);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // Beans built by handler1 have type 1, so this step runs for them. filesize stays
                // empty if reading the size threw.
                if (fileBean.getType() != 0) {
                    try {
                        // Decoding turns "%20" back into a space and also turns "+" into a space,
                        // so "a%20b+c" is saved as "a b c".
                        attchUrl = URLDecoder.decode(attchUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    saveDownloadHistory(attchUrl, last, filesize);
                }

            }
            super.handleMessage(msg);
        }
    };

    public void saveDownloadHistory(String url, String extension, String size) {
        // 仅读取登录账号，不上传下载历史
        sp.getString(ApplicationGlobal.LOGINACCOUNT, "");
    }

    /**
     * what 20 and 21 both close the progress dialog and differ only in the debug log text.
     */
    private Handler Puthandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    ProgressDialogUtil.dismiss();
                    DebugUtil.d("上传下载历史", "上传下载历史成功");
                    break;
                case 21:
                    ProgressDialogUtil.dismiss();
                    DebugUtil.d("上传下载历史", "上传下载历史失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initIconMap() {
        // Keys are lower-case extensions, matched after initView lowercases. Several share one
        // drawable, and the map is rebuilt on each initView call.
        icons = new HashMap<String, Integer>();
        icons.put("jpg", R.drawable.favoritespic_pic);
        icons.put("bmp", R.drawable.favoritespic_pic);
        icons.put("jepg", R.drawable.favoritespic_pic);
        icons.put("png", R.drawable.favoritespic_pic);
        icons.put("gif", R.drawable.favoritespic_pic);

        icons.put("doc", R.drawable.favoritesdoc_pic);
        icons.put("docx", R.drawable.favoritesdoc_pic);
        icons.put("xls", R.drawable.favoritesxls_pic);
        icons.put("xlsx", R.drawable.favoritesxls_pic);
        icons.put("pdf", R.drawable.favoritespdf_pic);
        icons.put("zip", R.drawable.favoriteszip_pic);
        icons.put("rar", R.drawable.favoriteszip_pic);
        icons.put("txt", R.drawable.favoritesnote_pic);
        icons.put("html", R.drawable.favoritesnote_pic);
        icons.put("ppt", R.drawable.favoritesppt_pic);
        icons.put("pptx", R.drawable.favoritesppt_pic);

        icons.put("mp3", R.drawable.favoritesmusic_pic);
        icons.put("wma", R.drawable.favoritesmusic_pic);
        icons.put("mp4", R.drawable.favoritesvideo_pic);
        icons.put("avi", R.drawable.favoritesvideo_pic);
        icons.put("rm", R.drawable.favoritesvideo_pic);
        icons.put("rmvb", R.drawable.favoritesvideo_pic);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
