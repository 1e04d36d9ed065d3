/*
 * Shows a placeholder screen with the test layout and a fixed title.
 */
package telderia.com.hzqx.ui.activity;

import android.os.Bundle;

import telderia.com.hzqx.R;

public class TestActivity extends SuperActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        TAG = "AboutLinkUsActivity";
        setActivityTitle("暂无");
    }
}
