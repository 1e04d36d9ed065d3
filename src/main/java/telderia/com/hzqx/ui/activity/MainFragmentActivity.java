/*
 * Hosts the main screen, with a five-item footer and one content area showing a HomeFragment per
 * tab. InitView builds the footer, fills the static menus list with each tab's title and URLs, and
 * obtains fragmentManager. InitData then creates one fragment per menu from its first URL, so
 * InitView must run first. Tab taps call setTabSelection, which puts that tab's fragment into the
 * content area.
 */
package telderia.com.hzqx.ui.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.MainMenu;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.fragment.HomeFragment;
import telderia.com.hzqx.ui.view.FooterView;

public class MainFragmentActivity extends FragmentActivity {

    public FragmentManager fragmentManager;



    private FragmentTransaction fragmentTransaction;

    /**
     * Static, so every instance shares it; InitView assigns a new list and InitData refills it,
     * one fragment per entry of menus.
     */
    public static List<HomeFragment> fragments;

    private LinearLayout viewpager;
    private FooterView footer;
    public static final long TWO_SECOND = 2000L;

    private String curFragmentTag;

    private SharedPreferences sp = MyApplication.getSharePre();

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        // Asks for both storage permissions when writing is not granted; setup continues at once
        // without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(MainFragmentActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainFragmentActivity.this, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }

        InitView();
        InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void InitData() {
        if (fragments != null) {
            fragments.clear();
        }

        // Fragment i matches menu i and footer item i, so the footer order and the menus order
        // must stay aligned; only each menu's first URL is passed on here.
        for (MainMenu m : menus) {
            fragments.add(HomeFragment.newInstance(m.getMenuname(), m.getMenuurl().get(0)));
        }

        ensureTransaction();
        for (Fragment f : fragments) {
            fragmentTransaction.add(R.id.main_content, f, f.getTag());
        }
        commitTransactions();
        setTabSelection(0);
    }


    /**
     * Static, and cleared in InitView before refilling, so a second instance rebuilds the list
     * rather than appending to it.
     */
    public static List<MainMenu> menus = new ArrayList<>();

    private void InitView() {

        viewpager = (LinearLayout) findViewById(R.id.main_content);
        footer = (FooterView) findViewById(R.id.mainfooter);

        fragments = new ArrayList<HomeFragment>();


        footer.initFooterView(5);
        footer.addItemWithTitleAndImages("首页", R.drawable.footeritem_home);
        footer.addItemWithTitleAndImages("招标信息", R.drawable.footeritem_announce);
        footer.addItemWithTitleAndImages("政策资讯", R.drawable.footeritem_report);
        footer.addItemWithTitleAndImages("华招报告", R.drawable.footeritem_message);
        footer.addItemWithTitleAndImages("我的华招", R.drawable.footeritem_mine);

        String baseUrl = Constants.BASE_URL;
        menus.clear();
        List<String> homeUrls = new ArrayList<>(); homeUrls.add(baseUrl + "/Main/Main");
        menus.add(new MainMenu("首页", homeUrls));
        List<String> pnoticeUrls = new ArrayList<>();pnoticeUrls.add(baseUrl + "/Notice/Dynamic");
        pnoticeUrls.add(baseUrl + "/Notice/Notice");
        menus.add(new MainMenu("招标信息", pnoticeUrls));
        List<String> policyUrls = new ArrayList<>();policyUrls.add(baseUrl + "/BidData/DiJiaYao");
        menus.add(new MainMenu("政策资讯", policyUrls));
        List<String> reportUrls = new ArrayList<>();reportUrls.add(baseUrl + "/Report/Project");
        menus.add(new MainMenu("华招报告", reportUrls));
        // The token is read once here and defaults to "1" when no GUID is saved, so a GUID stored
        // later by LoginActivity reaches this URL only when the activity is set up again.
        List<String> mineUrls = new ArrayList<>();mineUrls.add(baseUrl + "/Main/Information?tokenid="+MyApplication.getSharePre().getString(ApplicationGlobal.GUID, "1"));
        menus.add(new MainMenu("我的华招", mineUrls));

        footer.setOnFooterItemClickListener(new FooterView.OnFooterItemClickListener() {
            @Override
            public void onFooterItemClick(int position) {
                setTabSelection(position);
            }
        });

        footer.enableItemIndex(0);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * replace removes whatever sits in main_content and adds the chosen fragment; index must lie
     * within 0..4, the size of fragments, or get throws.
     */
    public void setTabSelection(int index) {
        ensureTransaction();
        attachFragment(fragments.get(index));
        commitTransactions();
        footer.enableItemIndex(index);
    }


    private void hideAllFragment() {
        for (Fragment f : fragments) {
            fragmentTransaction.hide(f);
        }
    }

    /**
     * Starts a new transaction on every call and keeps it in fragmentTransaction, which
     * attachFragment and commitTransactions then use.
     */
    private FragmentTransaction ensureTransaction() {
        fragmentTransaction = fragmentManager.beginTransaction();
        return fragmentTransaction;

    }

    /**
     * Skips the commit when nothing was queued, as when attachFragment gets null.
     */
    private void commitTransactions() {
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
        }
    }

    private void attachFragment(Fragment fragment){
        if(fragment != null ){
            fragmentTransaction.replace(R.id.main_content, fragment);
        }
    }

    long preTime;

    /**
     * preTime starts at 0, so the first press always shows the hint. A press at T shows it and
     * stores T; a press at T+1500 gives 1500, not over 2000, so the screen finishes. A press at
     * T+2500 instead shows the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Date nowDate = new Date();
            long nowTime = nowDate.getTime();
            final long timeout = nowTime - preTime;
            if (timeout > TWO_SECOND) {
                Toast.makeText(MainFragmentActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                preTime = nowTime;
                return true;
            }
            this.finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
