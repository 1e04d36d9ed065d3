/*
 * Lists the files kept under a root folder in five tabs, lets the user search them, delete them
 * and see downloads in progress, and can open or download a file named by the launching intent.
 * onCreate registers a receiver for download-complete broadcasts, InitView wires the tabs, search
 * box and swipe-to-delete menu, and InitData then opens, downloads or simply lists. Every refresh
 * goes through ClickTab, which records currentBtn and calls BindData to rebuild the adapter from
 * the folder and the static downloadfiles map of download ids. progressHandler changes rows only
 * while tab file_tab0 is showing, and CompleteReceiver drops finished ids and rebinds tab
 * file_tab1.
 */
package telderia.com.hzqx.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telderia.com.hzqx.JsInterface;
import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.DownLoadingAdapter;
import telderia.com.hzqx.bean.Files;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.DownLoadUtil;
import telderia.com.hzqx.uitl.FileUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.Tool;
import telderia.com.hzqx.view.ClearEditText;
import telderia.com.hzqx.view.swipelistview.SwipeMenu;
import telderia.com.hzqx.view.swipelistview.SwipeMenuCreator;
import telderia.com.hzqx.view.swipelistview.SwipeMenuItem;
import telderia.com.hzqx.view.swipelistview.SwipeMenuListView;

public class MyFileActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Id of the selected tab; the search watcher, the progress handler and delete all rebind
	 * whatever tab this holds.
	 */
	private int currentBtn=R.id.file_tab1;
	private TextView btn0;
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView btn4;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;
	private TextView headertextView;
	private TextView headerlasttime;
	private ImageView headerimageView;
	private ProgressBar headerprogressBar;
	private CompleteReceiver completeReceiver;
	private String path ;
	DownLoadingAdapter adapter;
	/**
	 * Static, so entries outlive the activity; keys are ids returned by DownLoadUtil.DownLoadFile,
	 * values carry the file name and progress. Entries are added in InitData and removed in
	 * CompleteReceiver.
	 */
	public static final HashMap<Long,Files> downloadfiles=new HashMap<Long,Files>();
	private ClearEditText txtsearch;
	private SwipeMenuListView list;
	private TextView tv_none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfile);
		setActivityTitle("我的文件");
		completeReceiver = new CompleteReceiver();
		// Registered before InitData so that a download started there can be reported here;
		// onDestroy unregisters it.
		ContextCompat.registerReceiver(this, completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
		InitView();
		InitData();
	}
	
	//查询绑定数据
		private void BindData(int index){
			String file=txtsearch.getText().toString();
			String filename =txtsearch.getText().toString();
			List<Files> files=new ArrayList<Files>();

			if (index==R.id.file_tab0) {
				btn0.setSelected(true);
				btn1.setSelected(false);
				btn2.setSelected(false);
				btn3.setSelected(false);
				btn4.setSelected(false);
				//先从下载队列中找有没有
				 for (Long k : downloadfiles.keySet()) { 
					 if (DownLoadUtil.GetFileState(this, k).equals("downloading")) {
						 files.add(new Files(k, "", downloadfiles.get(k).getFilename(),downloadfiles.get(k).getProgress()));
					 }
	             }
				
			}else {
				File ff = new File(path);
				// listFiles returns null when path is not a readable directory; the null check
				// then leaves the list empty.
				File[] f = ff.listFiles();
				if (f != null) {
					for (int i = f.length-1; i >= 0; i--) {
						Boolean isdown=false;
						for (Long k : downloadfiles.keySet()) { 
							if(DownLoadUtil.GetFileState(this, k).equals("downloading")){
								if (FileUtil.GetFileNameFromUrl(f[i].toString()).equals(downloadfiles.get(k).getFilename())) {
									isdown=true;
									break;
								}
							}
		                 }
						if (!isdown) {
							Boolean nofile=true;
							// Empty search text lets every file pass; otherwise the name must
							// contain it, compared in lower case, so "Rep" matches
							// "annual_report.pdf".
							if (!file.equals("")) {
								nofile=false;
								if(FileUtil.GetFileNameFromUrl(f[i].toString()).toLowerCase().contains(filename.toLowerCase())){
									nofile=true;
								}
							}
							switch (index) {
							case R.id.file_tab1:
								if (nofile) {
									// Files on disk get id 0, an empty url and progress 100.
									files.add(new Files(0, "", FileUtil.GetFileNameFromUrl(f[i].toString()),100));
								}
								// Selection is set inside the per-file loop, so with no listable
								// entries the buttons keep their earlier selected state.
								btn0.setSelected(false);
								btn1.setSelected(true);
								btn2.setSelected(false);
								btn3.setSelected(false);
								btn4.setSelected(false);
								break;
							case R.id.file_tab2:
								if (FileUtil.GetPostfix(f[i].toString())==1&&nofile) {
									files.add(new Files(0, "", FileUtil.GetFileNameFromUrl(f[i].toString()),100));
								}
								btn0.setSelected(false);
								btn1.setSelected(false);
								btn2.setSelected(true);
								btn3.setSelected(false);
								btn4.setSelected(false);
								break;
							case R.id.file_tab3:
								if (FileUtil.GetPostfix(f[i].toString())==2&&nofile) {
									files.add(new Files(0, "", FileUtil.GetFileNameFromUrl(f[i].toString()),100));
								}
								btn0.setSelected(false);
								btn1.setSelected(false);
								btn2.setSelected(false);
								btn3.setSelected(true);
								btn4.setSelected(false);
								break;
							case R.id.file_tab4:
								if (FileUtil.GetPostfix(f[i].toString())!=2&&FileUtil.GetPostfix(f[i].toString())!=1&&nofile) {
									files.add(new Files(0, "", FileUtil.GetFileNameFromUrl(f[i].toString()),100));
								}
								btn0.setSelected(false);
								btn1.setSelected(false);
								btn2.setSelected(false);
								btn3.setSelected(false);
								btn4.setSelected(true);
								
								break;
							}
						}
					}
				}
			}
			// The empty-state text shows whenever the filtered list has no rows, including after a
			// search that matches nothing.
			if (files.size()==0) {
				tv_none.setVisibility(View.VISIBLE);
			}else {
				tv_none.setVisibility(View.GONE);
			}
			 // A new adapter is made on each call; it is given progressHandler to post progress
			 // and the search text.
			 adapter = new DownLoadingAdapter(MyFileActivity.this, files, progressHandler,filename);
			list.setAdapter(adapter);
		}	
		/**
		 * Expects a Bundle with "progress" and "position", where position indexes the current
		 * adapter. Any exception while updating, such as a position outside the adapter, is
		 * dropped.
		 */
		private Handler progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (adapter==null||currentBtn!=R.id.file_tab0) {
					//如果当前适配器没有数据，或者不在下载中选项，不更新
					return;
				}
				try {
					Bundle b = msg.getData();
					int progress = b.getInt("progress");
					int position=b.getInt("position");
					Files file=(Files)adapter.getItem(position);
					file.setProgress(progress);
					 adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		};
		/**
		 * With no url the list is shown. Without an SD card the url goes to
		 * JsInterface.openBrowser and the activity closes. Otherwise an existing file is opened,
		 * or a download is queued and recorded with progress 0; every remaining path ends on tab
		 * file_tab1.
		 */
		private void InitData() {
			path =Constants.ROOT_FILE_PATH;
			String fileurl = getIntent().getStringExtra("url");
			String filename = getIntent().getStringExtra("filename");
			if (fileurl==null||fileurl.equals("")) {
				ClickTab(R.id.file_tab1);
			}else {
				if (!DeviceUtil.checkSDCardReady()) {
					JsInterface jsInterface=new JsInterface(this, null);
					jsInterface.openBrowser(fileurl);
					finish();
					return;
				}
				File file=new File(path+"/"+filename);
				// A name such as "../x" resolves outside path; such names only show the list and
				// are neither opened nor downloaded.
				if (!isInsideFolder(file)) {
					ClickTab(R.id.file_tab1);
					return;
				}
				if (file.exists()) {
					FileUtil.openFile(this, file);
					ClickTab(R.id.file_tab1);
				}else {
					//下载，打开下载目录
					long id=DownLoadUtil.DownLoadFile(this, fileurl, filename);
					downloadfiles.put(id, new Files(id, fileurl, filename, 0));
					ClickTab(R.id.file_tab1);
				}
			}
			
		}

		/**
		 * Compares canonical paths, which resolve "." and ".." segments. The trailing separator
		 * stops a sibling folder passing: with base "/data/files", "/data/files2/a" fails because
		 * it does not start with "/data/files/". An IOException yields false.
		 */
		private boolean isInsideFolder(File file) {
			try {
				String base = new File(path + "/").getCanonicalPath();
				String prefix = base.endsWith(File.separator) ? base : base + File.separator;
				return file.getCanonicalPath().startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}

		private void InitView() {
			
			list=(SwipeMenuListView)findViewById(R.id.file_list);
			txtsearch = (ClearEditText)findViewById(R.id.txtSearch);
			btn0=(TextView)findViewById(R.id.file_tab0);
			btn1=(TextView)findViewById(R.id.file_tab1);
			btn2=(TextView)findViewById(R.id.file_tab2);
			btn3=(TextView)findViewById(R.id.file_tab3);
			btn4=(TextView)findViewById(R.id.file_tab4);
			btn0.setOnClickListener(this);
			btn1.setOnClickListener(this);
			btn2.setOnClickListener(this);
			btn3.setOnClickListener(this);
			btn4.setOnClickListener(this);
			tv_none = (TextView) findViewById(R.id.tv_none);
			txtsearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Each edit rebinds the current tab, so filtering follows typing.
					BindData(currentBtn);
				}
			});
			// step 1. create a MenuCreator
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// set item width
					deleteItem.setWidth(dp2px(90));
					// set a icon
					deleteItem.setIcon(R.drawable.ic_delete);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			};
			// set creator
			list.setMenuCreator(creator);
			
			// step 2. listener item click event
			list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					// Index 0 is the only menu item, the delete button; the row is read from the
					// adapter currently set on the list.
					case 0:
						// delete
						final Files file=(Files)adapter.getItem(position);
						deleteFileData(file.getFilename());
						break;
					}
					// false : close the menu; true : not close the menu
					return false;
				}
			});

			// set SwipeListener
			list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

				@Override
				public void onSwipeStart(int position) {
					// swipe start
				}

				@Override
				public void onSwipeEnd(int position) {
					// swipe end
				}
			});

			// set MenuStateChangeListener
			list.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
				@Override
				public void onMenuOpen(int position) {
				}

				@Override
				public void onMenuClose(int position) {
				}
			});
			
			
			
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_tab0:
		case R.id.file_tab1:
		case R.id.file_tab2:
		case R.id.file_tab3:
		case R.id.file_tab4:
			ClickTab(v.getId());
			break;
		}
	}
	//切换tab
	private void ClickTab(int btnId){
		// Disabling the chosen button keeps it from being tapped again; all others are re-enabled
		// first.
		currentBtn = btnId;
		btn0.setEnabled(true);
		btn1.setEnabled(true);
		btn2.setEnabled(true);
		btn3.setEnabled(true);
		btn4.setEnabled(true);
		findViewById(btnId).setEnabled(false);
		BindData(btnId);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}
	
	class CompleteReceiver extends BroadcastReceiver { 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // The id is read from the broadcast, looked up in downloadfiles for the toast text,
	        // then removed before the list is rebuilt.
	        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1); 
	        Tool.initToast(MyFileActivity.this, downloadfiles.get(id).getFilename()+"下载成功！");
	        downloadfiles.remove(id);
	        ClickTab(R.id.file_tab1);
	    }
	}
	/** 
     * 把单位为dp的数值转换成px像素 
     *  
     * @param dp 
     * @return 
     */  
    private int dp2px(int dp) {
        // Scales by screen density: 90 dp at density 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,getResources().getDisplayMetrics());
    }
    /**删除文件记录*/
	public void deleteFileData(final String id) {
		String mMessage = "您确定删除该文件记录?";
		View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				ProgressDialogUtil.dismiss();
			}
		};

		View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				ProgressDialogUtil.dismiss();
				File file=new File(path+"/"+id);
				if (file.exists()&&file.isFile()) {
					//删除
					file.delete();
					ClickTab(currentBtn);
				}
			}
		};
		ProgressDialogUtil.showAlertDialog(MyFileActivity.this, "友情提示", mMessage, "取消", "确定",
				cancelOnClickListener, confirmOnClickListener);
	}
}
