/*
 * Runs a five-tab main screen in which a footer tap calls setTabSelection, and switchFragment then
 * hides the other tabs and shows, re-attaches or adds the chosen one in a single committed
 * transaction. onCreate asks for runtime permissions on Android M and later, builds the footer,
 * and keeps a cache start time in shared preferences, clearing the cache folder and the channel
 * table once seven days have passed. A receiver registered in initView and unregistered in
 * onDestroy turns "jumpPage" broadcasts into a switch to the report tab. Pressing back asks for
 * confirmation before an exit broadcast is sent.
 */
package telderia.com.hzqx.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.HomeChannelManage;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.fragment.HomeNewFragment;
import telderia.com.hzqx.ui.fragment.HzReportFragment;
import telderia.com.hzqx.ui.fragment.MineFragment;
import telderia.com.hzqx.ui.fragment.TenderInfoFragment;
import telderia.com.hzqx.ui.view.FooterView;
import telderia.com.hzqx.uitl.DateUtils;
import telderia.com.hzqx.uitl.FileUtils;
import telderia.com.hzqx.uitl.ProgressDialogUtil;

public class MainNewFragmentActivity extends SuperFragmentActivity{

    public static final int TAB_INDEX_HOME = 1;
    public static final int TAB_INDEX_DATA = 2;
    public static final int TAB_INDEX_PROJECT = 3;
    public static final int TAB_INDEX_GROUP = 4;
    public static final int TAB_INDEX_MINE = 5;
    /**
     * 86400 seconds; together with the next constant this sets the 7-day threshold (604800) that
     * onCreate compares with the parsed cache age.
     */
    private final static int seconds_of_1day   = 24 * 60 * 60;
    private final static int seconds_of_7days   = 7 * seconds_of_1day;
    ArrayList<HashMap<String, Integer>> data;

    /**
     * Request code passed with the permission request so its result can be told apart.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    /**
     * The whole array is requested at once, but only when WRITE_EXTERNAL_STORAGE is not yet
     * granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION","android.permission.READ_LOGS",
            "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.SET_DEBUG_APP","android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.GET_ACCOUNTS","android.permission.WRITE_APN_SETTINGS",
            "android.permission.RECEIVE_BOOT_COMPLETED","android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"
    };

    public  FooterView footer;

    /**
     * Tag of the tab last shown; switchFragment sets it after each switch.
     */
    private String curFragmentTag;
    /**
     * Tab tags in footer order, so tags[i] belongs to footer index i; detachFragment scans this
     * array to find the tabs to hide.
     */
    private String[] tags;
    private FragmentManager fragmentManager;
    /**
     * One transaction shared by setTabSelection, ensureTransaction, detachFragment, attachFragment
     * and commitTransactions; each tab switch starts a new one.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The tab fragments are created on first use and kept, so switching tabs reuses the same
     * instance.
     */
    private Fragment homeFragment;
    private Fragment mineFragment;
    private Fragment tenderFragment;
    private Fragment hzreportFragment;
    private Fragment tendernoticeFragment;
    private ArrayList<ImageView> skinsView;
    private long lastExitTouchTime;
    private UpMessageReceiver mUpMessageReceiver;
    /** A jump to the report tab that came while the screen was stopped: made when it resumes. */
    private boolean jumpReport;
    SharedPreferences sp = MyApplication.getSharePre();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmain);
        TAG = "MainFragmentActivity";
        sp = MyApplication.getSharePre();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);

            }
        }

        // findView must run first, because initView uses footer.
        findView();
        initView();
        String nowtime = DateUtils.getTime();
        // On first run the current time is stored, so the age computed below is zero.
        if(sp.getString(ApplicationGlobal.CACHETIME, "").equals("")){
            sp.edit().putString(ApplicationGlobal.CACHETIME, nowtime).commit();
        }

        // Integer.parseInt throws NumberFormatException if the comparison text is not a whole
        // number. For example, 604800 reaches the threshold and triggers the clearing below.
        int differ = Integer.parseInt(DateUtils.getComparisonTime(sp.getString(ApplicationGlobal.CACHETIME, ""), nowtime));

        // clear the cache once it is a week old
        if(differ>=seconds_of_7days){
            // Removing the start time makes the next launch store a fresh one, which restarts the
            // 7-day count.
            sp.edit().remove(ApplicationGlobal.CACHETIME).commit();
            FileUtils.clearCache(new File(ApplicationGlobal.cachePath));
            File cacheFile = new File(ApplicationGlobal.cachePath);

            HomeChannelManage homeChannelManage = HomeChannelManage
                    .getManage(((MyApplication) MyApplication.getAppInstance())
                            .getSQLHelper());
            // Stored home channels are dropped together with the file cache.
            homeChannelManage.deleteAllChannel();
        }
    }

     private void findView(){
        footer = findViewById(R.id.mainfooterview);
    }

    private void initView(){
        enableBackBtn();
        // The items are added in order, so their indices 0 to 4 match the cases of the click
        // switch and the order of tags.
        footer.initFooterView(5);
        footer.addItemWithTitleAndImages("首页", R.drawable.footeritem_home);
        footer.addItemWithTitleAndImages("招标公告",R.drawable.footeritem_announce);
        footer.addItemWithTitleAndImages("招标信息", R.drawable.footeritem_report);
        footer.addItemWithTitleAndImages("华招报告", R.drawable.footeritem_message);
        footer.addItemWithTitleAndImages("我的华招", R.drawable.footeritem_mine);
        footer.setOnFooterItemClickListener(new FooterView.OnFooterItemClickListener() {
            @Override
            public void onFooterItemClick(int index) {
                switch (index) {
                    case 0:
                        setTabSelection(getString(R.string.home_menu_main_string), 0);
                        break;
                    case 1:
                        setTabSelection(getString(R.string.home_menu_zbxx_string), 1);
                        break;
                    case 2:
                        setTabSelection(getString(R.string.home_menu_zczx_string), 2);
                        break;
                    case 3:
                        // The report tab opens only when a USERID is stored. Otherwise
                        // LoginActivity starts, setTabSelection is not called, and the footer
                        // highlight and the visible tab stay as they were.
                        if(!sp.getString(ApplicationGlobal.USERID, "").equals("")){
                            setTabSelection(getString(R.string.home_menu_hzreport_string), 3);
                        } else {
                            Intent intent = new Intent(MainNewFragmentActivity.this, LoginActivity.class);
                            intent.putExtra("isFirst",1);
                            intent.putExtra("isLogin",true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        setTabSelection(getString(R.string.home_menu_myhz_string), 4);
                        break;
                }
            }
        });
        footer.enableItemIndex(0);
        tags = new String[]{
                getString(R.string.home_menu_main_string),
                getString(R.string.home_menu_zbxx_string),
                getString(R.string.home_menu_zczx_string),
                getString(R.string.home_menu_hzreport_string),
                getString(R.string.home_menu_myhz_string)
        };
        // Must be set before setTabSelection, which begins transactions on it.
        fragmentManager = getSupportFragmentManager();
        setTabSelection(getString(R.string.home_menu_main_string), 0);
        curFragmentTag = getString(R.string.home_menu_main_string);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(homeFragment);
        //注册广播
        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jumpPage");
        // Registered once per onCreate and unregistered in onDestroy.
        registerReceiver(mUpMessageReceiver, intentFilter);
    }

    /**
     * tag should be one of tags and index its footer position. The method creates the matching
     * fragment if it is missing, highlights the footer item and switches to it.
     */
    public void setTabSelection(String tag,int index){
        // Replaces any earlier transaction; switchFragment commits this new one at the end of the
        // call.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (TextUtils.equals(tag,getString(R.string.home_menu_main_string))) {
            if (homeFragment == null) {
                homeFragment = new HomeNewFragment();
            }
        }

        if (TextUtils.equals(tag,getString(R.string.home_menu_zbxx_string))) {
            if (tendernoticeFragment == null) {
                tendernoticeFragment = tenderInfo(0);
            }
        }

        if (TextUtils.equals(tag,getString(R.string.home_menu_zczx_string))) {
            if (tenderFragment == null) {
                tenderFragment = tenderInfo(1);
            }
        }

        if (TextUtils.equals(tag,getString(R.string.home_menu_hzreport_string))) {
            if (hzreportFragment == null) {
                hzreportFragment = new HzReportFragment();
            }
        }

        if (TextUtils.equals(tag,getString(R.string.home_menu_myhz_string))) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
            }
        }

        footer.enableItemIndex(index);

        switchFragment(tag);

    }

    /**
     * Creates a transaction with the open transition only when none exists. After setTabSelection
     * one always exists, so the transition is not applied on that path.
     */
    private FragmentTransaction ensureTransaction(){
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        return fragmentTransaction;
    }

    private void commitTransactions() {
        // An empty transaction is not committed. For example, tapping home again when home is the
        // only added tab queues no hide, show or add.
        if (fragmentTransaction == null || fragmentTransaction.isEmpty()) return;
        fragmentTransaction.commit();
    }

    // hides every tab fragment except the one with the given tag
    private void detachFragment(String tag){
        ensureTransaction();
        for (int i = 0; i < tags.length; i++) {
            Fragment f = fragmentManager.findFragmentByTag(tags[i]);
            // Detached fragments are skipped; the selected tag itself is never hidden.
            if (f != null && !f.isDetached()) {
                if (!TextUtils.equals(tag, tags[i])) {
                    fragmentTransaction.hide(f);
                }
            }
        }
    }

    /**
     * All hides and the show or add go into one transaction with a single commit, so the old tab
     * disappears and the new one appears together.
     */
    private void switchFragment(String tag){
        detachFragment(tag);
        attachFragment(R.id.main_content, getFragment(tag), tag);
        curFragmentTag = tag;
        commitTransactions();
    }

    /**
     * Checks in order: a hidden fragment is shown, a detached one is attached, and one not yet
     * added is added under its tag so findFragmentByTag can find it later. A fragment that is
     * already visible, or a null one, gets no operation.
     */
    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            if (f.isHidden()) {
                fragmentTransaction.show(f);
            } else if (f.isDetached()) {
                fragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                fragmentTransaction.add(layout, f, tag);
            }
        }
    }

    /**
     * A fragment the manager already holds under this tag comes first, for example one restored
     * after recreation. Only when none is found is the cached field used or created. An unknown
     * tag returns null.
     */
    private Fragment getFragment(String tag){
       Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            if (TextUtils.equals(tag, getString(R.string.home_menu_main_string))) {
                if (homeFragment == null) {
                    homeFragment = new HomeNewFragment();
                }
                return homeFragment;
            }
            if (TextUtils.equals(tag, getString(R.string.home_menu_zbxx_string))) {
                if (tendernoticeFragment == null) {
                    tendernoticeFragment = tenderInfo(0);
                }
                return tendernoticeFragment;
            }

            if (TextUtils.equals(tag, getString(R.string.home_menu_zczx_string))) {
                if (tenderFragment == null) {
                    tenderFragment = tenderInfo(1);
                }
                return tenderFragment;
            }

            if (TextUtils.equals(tag, getString(R.string.home_menu_hzreport_string))) {
                if (hzreportFragment == null) {
                    hzreportFragment = new HzReportFragment();
                }
                return hzreportFragment;
            }

            if (TextUtils.equals(tag, getString(R.string.home_menu_myhz_string))) {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                return mineFragment;
            }
        }
        return fragment;
    }

    /**
     * The notice (type 0) and bidding (type 1) tabs: TenderInfoFragment over all modules (全部),
     * with no search text.
     */
    private Fragment tenderInfo(int type) {
        Bundle args = new Bundle();
        args.putString("text", "全部");
        args.putString("title", "");
        args.putInt("type", type);
        Fragment fragment = new TenderInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Index values follow the footer order; any value outside 0 to 4 still enables both action-bar
     * buttons but leaves the title unchanged.
     */
    private void changeHeader(int index){
        enableRightActionBarBtn();
        enableRightActionBarBtn2();
        if (index == 0) {
            setActivityTitle("首页");
        } else if (index == 1) {
            setActivityTitle("招标公告");
        } else if (index == 2) {
            setActivityTitle("招标信息");
        } else if (index == 3) {
            setActivityTitle("华招报告");
        } else if (index == 4) {
            setActivityTitle("我的华招");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is caught. It is not passed to super, so the default back
        // handling does not run and the dialog decides what happens.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下回退键
            ProgressDialogUtil.showAlertDialogThree(this, "您确定退出系统?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the superclass's EXIT_BROADCAST action; this method does not finish
                    // the activity itself.
                    Intent intent = new Intent(EXIT_BROADCAST);
                    MainNewFragmentActivity.this.sendBroadcast(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump that came while the state was saved, now that commits are allowed
        // again.
        if (jumpReport) {
            jumpReport = false;
            setTabSelection(getString(R.string.home_menu_hzreport_string), 3);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the null check covers the case where initView
        // never ran.
        if (mUpMessageReceiver != null) {
            unregisterReceiver(mUpMessageReceiver);
        }
    }

    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jumpPage")) {
                // Switches to the report tab after 500 ms on the thread that runs onReceive; a screen
                // stopped by then (its state saved, no commit allowed) switches when it resumes, and
                // one that is gone not at all. This path does not check USERID the way a footer tap
                // does.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        if (fragmentManager.isStateSaved()) {
                            jumpReport = true;
                        } else {
                            setTabSelection(getString(R.string.home_menu_hzreport_string), 3);
                        }
                    }
                }, 500);
            }
        }
    }
}
