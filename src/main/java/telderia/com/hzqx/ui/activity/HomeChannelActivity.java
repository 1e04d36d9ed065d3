/*
 * Lets the user choose which entries appear in the "my apps" grid, and opens the screen each entry
 * stands for. There are two grids, the user grid and the other grid, and onResume fills both from
 * the channel store. A mode flag decides whether a tap opens an entry or moves it to the other
 * grid. In edit mode a tap copies the cell to a bitmap, appends the channel to the target adapter
 * while that adapter's visible flag is off, and flies the copy to the target's last cell before
 * the source cell is removed. The back button, the back key and the right button write both lists
 * back by clearing the store and saving each adapter's list, and they refuse to do so while the
 * user list is empty.
 */
package telderia.com.hzqx.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.HomeDragAdapter;
import telderia.com.hzqx.bean.HomeChannelItem;
import telderia.com.hzqx.bean.HomeChannelManage;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.DragGrid2;
import telderia.com.hzqx.view.MyDialog;
import telderia.com.hzqx.view.OtherGridView;

/**
 * Acts as the item-click listener for both grids and as the long-click listener for the other grid
 * only; initData registers these listeners each time it runs.
 */
public class HomeChannelActivity extends SuperActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Holds the most recent phone dialog. It is static, so every instance of this activity shares
     * it. The dialog's icon handler dismisses the dialog through this field.
     */
    private static Dialog currentDialog = null;

    private DragGrid2 userGridView; // 用户栏目对应的 gridview
    private OtherGridView otherGridView; // 其它栏目对应的 gridview
    ImageButton back;

    TextView textView;
    TextView rightBtn;
    HomeDragAdapter userAdapter;
    HomeDragAdapter otherAdapter;
    List<HomeChannelItem> otherChannelList = new ArrayList<>(); //其它栏目对应的 list
    /**
     * Replaced on every initData call with the stored user channels, and handed to userAdapter
     * when that adapter is built; isValidata and the seven-entry limit both read its size.
     */
    List<HomeChannelItem> userChannelList = new ArrayList<>();   //用户栏目对应的 list
    /**
     * True only from onAnimationStart to onAnimationEnd of a move; onItemClick drops taps
     * meanwhile so a second move cannot start before the first has settled both adapters.
     */
    boolean isMove = false; // 是否移动
    /**
     * Edit-mode flag: 0 means taps open entries, 1 means taps move entries between grids. It
     * always changes together with rightBtn's label, which the right button's handler reads as its
     * own state.
     */
    private int isClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_channel);
        TAG = "HomeChannelActivity";
        // Views are bound before initView attaches listeners to them; the adapters those listeners
        // call are created later, by initData from onResume.
        findView();
        initView();
    }

    public void findView() {

        back = (ImageButton) findViewById(R.id.channel_leftbtn);
        textView = (TextView) findViewById(R.id.channel_title);
        rightBtn = (TextView) findViewById(R.id.channel_rightbtn);

        userGridView = (DragGrid2) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);

    }

    public void initView() {
        hiddenActionBar();

        textView.setText("我的应用");

        // In edit mode the back button only leaves edit mode and saves, and the screen stays open.
        // Otherwise it saves and closes, returning result code 32 when the user adapter reports a
        // changed list. While the user list is empty, isValidata shows a toast and nothing is
        // saved or closed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClick == 1) {

                    rightBtn.setText("管理");
                    userAdapter.setEdit(false);
                    otherAdapter.setEdit(false);
                    isClick = 0;

                    if (!isValidata()) {
                        saveChannel(1);
                    }
                } else {
                    if (!isValidata()) {
                        saveChannel(1);
                        // saveChannel runs before the change check, so the store is current
                        // whether or not code 32 is returned.
                        if (userAdapter.isListChanged()) {
                            Intent intent = new Intent();
                            HomeChannelActivity.this.setResult(32, intent);
                            finish();
                            Log.d(TAG, "数据发生改变");
                        } else {
                            finish();
                        }
                    }
                }
            }

        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label doubles as the state: 管理 enters edit mode and any other label leaves
                // it and saves. Both adapters are always switched together, so the two grids agree
                // on the mode.
                if (rightBtn.getText().equals("管理")) {
                    rightBtn.setText("完成");
                    userAdapter.setEdit(true);
                    otherAdapter.setEdit(true);
                    isClick = 1;
                } else {
                    rightBtn.setText("管理");
                    userAdapter.setEdit(false);
                    otherAdapter.setEdit(false);
                    isClick = 0;

                    if (!isValidata()) {
                        saveChannel(1);
                    }
                }
            }

        });

    }

    /**
     * Reloads both lists from the channel store and builds fresh adapters, so each resume discards
     * in-memory moves that were not saved. Item clicks are wired for both grids, long clicks only
     * for the other grid.
     */
    public void initData() {

        userChannelList = HomeChannelManage
                .getManage(((MyApplication) MyApplication.getAppInstance())
                        .getSQLHelper()).getUserChannel();

        otherChannelList = HomeChannelManage
                .getManage(((MyApplication) MyApplication.getAppInstance())
                        .getSQLHelper()).getOtherChannel();

        // Each adapter wraps the list just loaded; every save path writes out what getChannnelLst
        // returns from these two adapters.
        userAdapter = new HomeDragAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new HomeDragAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);

        // 设置GRIDVIEW的ITEM的点击监听
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
        otherGridView.setOnItemLongClickListener(this);
    }

    /**
     * GRIDVIEW对应的ITEM点击监听接口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position,
                            long id) {
        // 如果点击的时候，之前动画还没结束，那么就让点击事件无效
        if (isMove) {
            return;
        }

        // Both grids share this handler. parent.getId tells which grid was tapped, and isClick
        // chooses between opening the entry and moving it.
        switch (parent.getId()) {
            case R.id.userGridView:
                if (isClick == 0) {

                    HomeChannelItem item = ((HomeDragAdapter) parent
                            .getAdapter()).getItem(position);

                    // Before any navigation the current order of both grids is written back. The
                    // store is cleared, then each list is saved with 0 and the tapped item's id,
                    // whereas saveChannel passes its num and 0.
                    HomeChannelManage.getManage(
                            ((MyApplication) MyApplication.getAppInstance())
                                    .getSQLHelper()).deleteAllChannel();
                    HomeChannelManage.getManage(
                            ((MyApplication) MyApplication.getAppInstance())
                                    .getSQLHelper()).saveUserChannel(
                            userAdapter.getChannnelLst(), 0, item.getId());
                    HomeChannelManage.getManage(
                            ((MyApplication) MyApplication.getAppInstance())
                                    .getSQLHelper()).saveOtherChannel(
                            otherAdapter.getChannnelLst(), 0, item.getId());

                    // Ids 1 and 2 close this screen and hand result codes 34 and 33 to the caller.
                    // Every other id keeps this screen open and starts another screen, or, for id
                    // 7, shows the call dialog.
                    if (item.getId() == 1) {
                        Intent intent = new Intent();
                        HomeChannelActivity.this.setResult(34, intent);
                        this.finish();
                    } else if (item.getId() == 2) {
                        Intent intent = new Intent();
                        HomeChannelActivity.this.setResult(33, intent);
                        this.finish();
                    } else {

                        if (item.getId() == 3) {
                            Intent intent = new Intent();
                            // An empty stored user id sends the user to LoginActivity with isFirst
                            // 1 and CLEAR_TOP instead of the target. Ids 3 to 6 and the final
                            // fallback use this gate; ids 8 to 10 open their screens without it.
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.putExtra("index", 0);
                                intent.setClass(context, ScheduleActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 4) {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, MyFileActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 5) {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, MyAttentionActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 6) {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, MyCollectListActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 7) {
                            // The first string is the extension, the second the number,
                            // shown and dialed first.
                            showCallPhonePopup(this, "1234", "000-00000000");
                        } else if (item.getId() == 8) {

                            Intent intent = new Intent(context, QRShareActivity.class);
                            startActivity(intent);

                        } else if (item.getId() == 9) {
                            Intent intent = new Intent(context, BrowseHistoryActivity.class);

                            startActivity(intent);
                        } else if (item.getId() == 10) {

                            Intent intent = new Intent(context, WebSiteMenuActivity.class);

                            startActivity(intent);

                        } else {
                            // Any id not matched above falls through to TestActivity, behind the
                            // same login check.
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, TestActivity.class);
                            }

                            startActivity(intent);
                        }
                    }
                } else {
                    // Edit mode in the user grid moves the tapped entry to the other grid. getView
                    // copies the cell into a new ImageView, and that copy is what flies across the
                    // screen while the real cells change.
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view
                                .findViewById(R.id.text_item);
                        // The start point is the window position of the tapped cell's text view,
                        // read now, before the source adapter changes.
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);

                        final HomeChannelItem channel = ((HomeDragAdapter) parent
                                .getAdapter()).getItem(position);// 获取点击的频道内容
                        // The other adapter's visible flag is turned off before the channel is
                        // appended; onAnimationEnd turns it back on once the copy has landed.
                        otherAdapter.setVisible(false);
                        // 添加到最后一个
                        otherAdapter.addItem(channel);
                        // The end point is read 50 ms later from the child at the other grid's
                        // last visible position, after the appended cell has had a chance to be
                        // laid out. An exception here is caught, and then neither MoveAnim nor
                        // setRemove runs.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // 获取终点的坐标
                                    otherGridView
                                            .getChildAt(
                                                    otherGridView
                                                            .getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);

                                    MoveAnim(moveImageView, startLocation,
                                            endLocation, channel, userGridView);

                                    // The source index is handed to setRemove only after the
                                    // animation has started; the matching userAdapter.remove call
                                    // comes in onAnimationEnd.
                                    userAdapter.setRemove(position);
                                } catch (Exception e) {
                                }
                            }
                        }, 50L);
                    }
                }

                break;
            case R.id.otherGridView:
                // Same save-then-route path as the user grid, so a tap in either grid opens the
                // same screen for the same id.
                if (isClick == 0) {

                    HomeChannelItem item = ((HomeDragAdapter) parent
                            .getAdapter()).getItem(position);

                    HomeChannelManage.getManage(
                            ((MyApplication) MyApplication.getAppInstance())
                                    .getSQLHelper()).deleteAllChannel();
                    HomeChannelManage.getManage(
                            ((MyApplication) MyApplication.getAppInstance())
                                    .getSQLHelper()).saveUserChannel(
                            userAdapter.getChannnelLst(), 0, item.getId());
                    HomeChannelManage.getManage(
                            ((MyApplication) MyApplication.getAppInstance())
                                    .getSQLHelper()).saveOtherChannel(
                            otherAdapter.getChannnelLst(), 0, item.getId());

                    if (item.getId() == 1) {
                        Intent intent = new Intent();
                        HomeChannelActivity.this.setResult(34, intent);
                        this.finish();
                    } else if (item.getId() == 2) {
                        Intent intent = new Intent();
                        HomeChannelActivity.this.setResult(33, intent);
                        this.finish();
                    } else {

                        if (item.getId() == 3) {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.putExtra("index", 0);
                                intent.setClass(context, ScheduleActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 4) {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, MyFileActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 5) {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, MyAttentionActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 6) {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, MyCollectListActivity.class);
                            }

                            startActivity(intent);
                        } else if (item.getId() == 7) {
                            showCallPhonePopup(this, "1234", "000-00000000");
                        } else if (item.getId() == 8) {

                            Intent intent = new Intent(context, QRShareActivity.class);
                            startActivity(intent);

                        } else if (item.getId() == 9) {
                            Intent intent = new Intent(context, BrowseHistoryActivity.class);

                            startActivity(intent);
                        } else if (item.getId() == 10) {

                            Intent intent = new Intent(context, WebSiteMenuActivity.class);

                            startActivity(intent);

                        } else {
                            Intent intent = new Intent();
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                intent.setClass(context, LoginActivity.class);
                                intent.putExtra("isFirst", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(context, TestActivity.class);
                            }

                            startActivity(intent);
                        }
                    }
                } else {
                    // The user grid is capped at seven entries, checked against userChannelList as
                    // loaded by the last initData. At size 7 the check 7 >= 7 holds, so a toast is
                    // shown and nothing moves; at size 6 the move goes ahead.
                    if (userChannelList.size() >= 7) {
                        ToastUtil.showLongToast(context, "我的应用模块数不得多于7个");
                        return;
                    }
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view
                                .findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final HomeChannelItem channel = ((HomeDragAdapter) parent
                                .getAdapter()).getItem(position);
                        // Mirror of the user-grid move: the user adapter's visible flag is turned
                        // off and it receives the channel, and the other grid's cell is removed
                        // after the flight.
                        userAdapter.setVisible(false);
                        // 添加到最后一个
                        userAdapter.addItem(channel);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // 获取终点的坐标
                                    userGridView
                                            .getChildAt(
                                                    userGridView
                                                            .getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation,
                                            endLocation, channel, otherGridView);

                                    otherAdapter.setRemove(position);

                                } catch (Exception e) {
                                }
                            }
                        }, 50L);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击ITEM移动动画
     *
     * @param moveView      移动的VIEW
     * @param startLocation 开始的坐标
     * @param endLocation   结束的坐标
     * @param moveChannnel  移动的栏目
     * @param clickGridView 点击的GRIDVIEW
     */
    public void MoveAnim(View moveView, int[] startLocation,
                         int[] endLocation, final HomeChannelItem moveChannnel,
                         final GridView clickGridView) {
        // initLocation is where the copied view currently sits; getMoveView turns it into margins
        // inside a fresh overlay layer.
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView,
                initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // 后面的动画效果
        moveAnimationSet.setFillAfter(false);
        // 添加动画
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // onAnimationStart sets isMove, which makes onItemClick ignore taps until onAnimationEnd
        // clears it.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                moveViewGroup.removeView(mMoveView);

                // The source grid decides the cleanup. A DragGrid2 source means the user grid was
                // tapped, so the other adapter is made visible and redrawn and the user adapter
                // removes its cell. Otherwise the roles swap.
                if (clickGridView instanceof DragGrid2) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                // Cleared last, so taps stay blocked until both adapters have settled.
                isMove = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /*
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     *
     * @param viewGroup ViewGroup
     *
     * @param view 点击的VIEW
     */
    public View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // The view is attached to the overlay first and then offset by initLocation through
        // margins. LinearLayout params match the LinearLayout that getMoveViewGroup returns.
        viewGroup.addView(view);
        android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    public ViewGroup getMoveViewGroup() {
        // Each call adds a new full-window LinearLayout to the decor view, drawn above the
        // activity content, as the layer in which the copy moves.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View
     */
    public ImageView getView(View view) {
        // The old cache is destroyed so a stale image is not reused. Bitmap.createBitmap copies
        // the cache because turning the cache off again discards it.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 保存所选频道
     */
    public void saveChannel(int num) {
        // The store is emptied first and both lists are then saved from the adapters, so the
        // stored state matches the screen. Every caller in this class passes 1 as num.
        HomeChannelManage.getManage(((MyApplication) MyApplication.getAppInstance())
                .getSQLHelper()).deleteAllChannel();
        HomeChannelManage.getManage(
                ((MyApplication) MyApplication.getAppInstance())
                        .getSQLHelper()).saveUserChannel(
                userAdapter.getChannnelLst(), num, 0);

        HomeChannelManage.getManage(
                ((MyApplication) MyApplication.getAppInstance())
                        .getSQLHelper()).saveOtherChannel(
                otherAdapter.getChannnelLst(), num, 0);
    }

    /**
     * 检查频道是否合法
     */
    public boolean isValidata() {
        // Returns true, and shows a toast, when the state may not be saved, that is when the user
        // list is empty. Every caller saves or closes only when it returns false.
        if (userChannelList.size() < 1) {
            ToastUtil.showLongToast(context, "我的应用模块不得少于1个");
            return true;
        }
        return false;
    }

    /**
     * 系统按钮处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In edit mode any key leaves edit mode, saves if allowed and returns false without
        // calling the superclass or finishing here.
        if (isClick == 1) {

            rightBtn.setText("管理");
            userAdapter.setEdit(false);
            otherAdapter.setEdit(false);
            isClick = 0;

            if (!isValidata()) {
                saveChannel(1);
            }
        } else {
            // Outside edit mode isValidata runs for every key, so an empty user list shows the
            // toast and returns false whatever key was pressed. With a valid list, back saves and
            // then either finishes with code 32 or calls onBackPressed, and every key then reaches
            // the superclass.
            if (!isValidata()) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    saveChannel(1);
                    if (userAdapter.isListChanged()) {
                        Intent intent = new Intent();
                        this.setResult(32, intent);
                        finish();
                        Log.d(TAG, "数据发生改变");
                    } else {
                        super.onBackPressed();
                    }

                }
                return super.onKeyDown(keyCode, event);
            }
        }


        return false;

    }

    @Override
    public void showRightActionBarBtn(int iconId, String text, View.OnClickListener listener) {
        // When rightActionBarBtn is null this call does nothing; otherwise it shows the button
        // with the given icon, text and listener.
        if (rightActionBarBtn != null) {

            rightActionBarBtn.setVisibility(View.VISIBLE);
            rightActionBarBtn.setBackgroundResource(iconId);
            rightActionBarBtn.setText(text);
            rightActionBarBtn.setOnClickListener(listener);

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a long press in the other grid enters edit mode. It consumes the press, so no item
        // click follows it; elsewhere false leaves the event unconsumed.
        switch (parent.getId()) {
            case R.id.otherGridView:

                rightBtn.setText("完成");
                userAdapter.setEdit(true);
                otherAdapter.setEdit(true);
                isClick = 1;

                return true;
            default:
                break;
        }
        return false;
    }

    public Dialog showCallPhonePopup(Context mContext, final String no, final String title) {
        // Any progress dialog is dismissed before the call dialog opens.
        ProgressDialogUtil.dismiss();

        currentDialog = new MyDialog(mContext, R.style.update_dialog);

        currentDialog.setContentView(R.layout.phone_layout);

        WindowManager.LayoutParams p = currentDialog.getWindow().getAttributes();
        // 获取屏幕的宽和高
        int windowW = DeviceUtil.getWindowW(mContext);
        int windowH = DeviceUtil.getWindowH(mContext);
        // The width is 70% of the shorter screen side, so it does not change with orientation. For
        // 1080 by 1920, w is 1080 and the width is (int)(1080 * 0.7) = 756.
        int w = windowW < windowH ? windowW : windowH;
        // 设置对话框要显示的宽和高
        p.width = (int) (w * 0.7);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        currentDialog.setCancelable(true);


        TextView tv = (TextView) currentDialog.findViewById(R.id.tvPhone);
        ImageView iv = (ImageView) currentDialog.findViewById(R.id.ivPhone);

        // With an empty extension only the title is shown. Otherwise the extension goes on a
        // second line.
        if (no.equals("")) {
            tv.setText(title);
        } else {
            tv.setText(title + "\n" + "分机号"
                    + no);
        }


        // Tapping the phone icon closes the dialog through the static field before dialing.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                call(title, no);
            }
        });


        // The dialog is shown only while the activity is not finishing, but it is returned in
        // either case.
        if (!this.isFinishing()) {
            currentDialog.show();
        }

        return currentDialog;
    }

    private void call(String title, String no) {

        // ACTION_CALL places the call directly instead of only filling in the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The title is dialed first and the extension no follows after a comma, which dialers
        // treat as a pause before the extension. For title "A" and no "B" the URI is "tel:A,B". An
        // empty no leaves a trailing comma.
        intent.setData(Uri.parse("tel:" + title + "," + no));
        //用intent启动拨打电话
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // Without CALL_PHONE permission the method returns silently: no call is placed, and no
        // permission is requested here.
        if (ActivityCompat.checkSelfPermission(HomeChannelActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        // initData runs on every resume, before super.onResume, so returning from a launched
        // screen rebuilds both grids from the store; the saves done before navigating are what
        // keep the chosen order.
        initData();
        super.onResume();
    }


}
