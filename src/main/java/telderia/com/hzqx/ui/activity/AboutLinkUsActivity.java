/*
 * Shows the about screen: it sets the title through the SuperActivity helper and fills a label
 * with the app's version name from VersionUtil, prefixed by V.
 */
package telderia.com.hzqx.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import telderia.com.hzqx.R;
import telderia.com.hzqx.uitl.VersionUtil;

public class AboutLinkUsActivity extends SuperActivity {
    private TextView appversionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutlinkus);
        TAG = "AboutLinkUsActivity";
        setActivityTitle("关于华招");
        appversionTv = (TextView) findViewById(R.id.app_version);
        appversionTv.setText("系统版本:V" + VersionUtil.getVerName(this));
    }
}
