/*
 * Shows one attachment handed over in the intent and either opens it from the download folder or
 * downloads it there. onCreate reads the extras, cuts the file name down to its last path part,
 * binds the views and calls initView, which fills in size, icon and name and installs the click
 * listener on the progress view. A click leads to loadFile, which rewrites the URL according to
 * downloadType and starts a FileDownloadThread. That thread reports back through handler, whose
 * what codes drive the progress view's state and percentage.
 */
package telderia.com.hzqx.ui.activity;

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
import java.util.HashMap;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.FileDownloadThread;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.FileUtils;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.LinearPrograssView;

/**
 * 文件下载
 *
 */
public class Download1Activity extends SuperActivity {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		TAG = "DownloadActivity";
		// A missing extra gives 0, which makes loadFile take the encode-then-decode path; any
		// other value keeps the URL percent-encoded.
		downloadType = getIntent().getIntExtra("downloadType", 0);
		fileBean = getIntent().getParcelableExtra("item_data");
		if (fileBean != null) {
			// The name serves as both the existence-check key and the local file name under
			// downloadPath, so only its last path part is kept: "docs/x/report.pdf" becomes
			// "report.pdf".
			fileBean.setFileName(baseName(fileBean.getFileName()));
		}
		findView();
		initView();
	}

	private static String baseName(String fileName) {
		return fileName == null ? null : new File(fileName).getName();
	}

	private void findView() {

		imageFlag = (ImageView) findViewById(R.id.download_image);
		name = (TextView) findViewById(R.id.download_name);
		sizeTv = (TextView) findViewById(R.id.download_size);
		prograssView = (LinearPrograssView) findViewById(R.id.download_prograss);
	}

	private void initView() {
		setActivityTitle("附件下载");
		// An existing local copy shows as finished: progress 100 and state 4, the same state
		// handler sets on completion, with the size read from disk.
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

		if (!TextUtils.isEmpty(fileBean.getFileName())) {
			// The extension is the text after the last dot; with no dot lastIndexOf gives -1 and
			// the whole name is taken, so "README" finds no icon, while "a.PDF" gives "PDF",
			// looked up as "pdf".
			last = fileBean.getFileName().substring(fileBean.getFileName().lastIndexOf(".") + 1);
			if (!TextUtils.isEmpty(last)) {
				int flagId = 0;
				try {
					// An unlisted extension returns null, and unboxing it into int throws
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
		// Opens the local copy if it exists. Otherwise it stops with a toast when offline, and off
		// Wi-Fi it asks first: "否" resets the view to state 0 and "是" calls loadFile(1).
		prograssView.setBeginClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FileUtils.isDownloadFileExist(fileBean.getFileName())) {
					FileUtils.openFile(Download1Activity.this, new File(ApplicationGlobal.downloadPath + fileBean.getFileName()));
				} else {
					if (!commonUtil.checkNetWork(Download1Activity.this)) {
						ToastUtil.showLongToast(Download1Activity.this, "网络未连接!");
						return;
					}
					if (!commonUtil.isWifi(Download1Activity.this)) {
						ProgressDialogUtil.showAlertDialog(Download1Activity.this, "网络提示", "WIFI已断开,是否继续使用2G/3G/4G网络下载附件?", "否", "是", new View.OnClickListener() {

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
	 * item 1 comes from the mobile-data confirmation and skips the canDownload check; item 0
	 * downloads only when the view allows it.
	 */
	public void loadFile(int item) {
		if (prograssView.canDownload() || item == 1) {
			if (!DeviceUtil.checkSDCardReady()) {
				ToastUtil.showLongToast(Download1Activity.this, "您的手机没有sd卡，无法完成文件下载...");
				return;
			}
			// Backslashes become slashes first, so "files\a b.pdf" turns into "files/a b.pdf"
			// before encoding.
			String str = fileBean.getFileUrl().replaceAll("\\\\", "/");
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

			downloader = new FileDownloadThread(handler, str, fileBean.getFileName(), "");
			downloader.start();
		}
	}

	/**
	 * Created with the activity on the main thread, so download messages run on the UI thread:
	 * what 0 starts, 1 reports bytes, 2 fails (state 3) and 3 finishes (state 4).
	 */
	private Handler handler = new Handler() {
		// Set by what 0 and read by what 1, so the size message must arrive first; a size of 0
		// would make the progress division throw ArithmeticException.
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
				// Multiplying in long avoids int overflow: max 100 with 512000 of 2048000 bytes
				// gives 51200000 / 2048000 = 25.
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
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * what 20 and 21 both close the progress dialog and differ only in the debug log line.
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
		// Keys are lower-case extensions, matched after initView lowercases. Several extensions
		// share one drawable, and the map is rebuilt on every initView call.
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
