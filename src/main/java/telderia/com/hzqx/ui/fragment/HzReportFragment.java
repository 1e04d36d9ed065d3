/*
 * Tabbed report screen with a search box. The fixed clums names become ChannelItems with ids 1 to
 * 6. Each item gets a TextView tab in a horizontal strip and a TenderInfoFragment page in a
 * ViewPager, and both share the same index. A tab click moves the pager and sets clumId and
 * clumName, while a swipe goes through pageListener to selectTab, which records columnSelectIndex
 * and centres the tab. Every search path calls searchData with type 2 on the fragment at
 * columnSelectIndex, passing the current clumId and clumName. These paths are keyboard send or
 * Enter, the search button, and an area pick in the popup.
 */
package telderia.com.hzqx.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.AreaAdapter;
import telderia.com.hzqx.adapter.NewsDataFragmentPagerAdapter;
import telderia.com.hzqx.bean.AreaChannelItem;
import telderia.com.hzqx.bean.AreaChannelManage;
import telderia.com.hzqx.bean.ChannelItem;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.view.ClearEditText;
import telderia.com.hzqx.view.ColumnHorizontalScrollView;
import telderia.com.hzqx.view.MyGridView;

public class HzReportFragment extends SuperFragment implements OnClickListener{
	public static final int CHANNELREQUEST = 1;
	public static final int SEARCHREQUEST = 2;
	public static final int CHANNELRESULT = 10;
    ClearEditText searchEdit;
    Button searchBtn;
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/** 自定义控件->0带滚动条的横向滑动列表 包含item */
	LinearLayout mRadioGroup_content;
	/** 栏目左右两侧阴影 */
	public ImageView shade_left;
	public ImageView shade_right;
	/** 右侧加号 */
	LinearLayout ll_more_columns;
	/** 外部容器 */
	RelativeLayout rl_column;
	/** 右侧加号 */
	private ImageView button_more_columns;
	/** ViewPager内容 */
	private ViewPager mViewPager;
	NewsDataFragmentPagerAdapter  mAdapetr;
	/** 我的频道列表 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/**
	 * Screen size in pixels. The width sets the tab width and the centring in selectTab, and the
	 * height sets the area popup's height.
	 */
	private int mScreenWidth = 0;
	private int mScreenHight = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	/**
	 * Pages are kept in the same order as userChannelList, so an index here is both the tab index
	 * and the pager position.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	// 表示频道内容
	private  String clums[] = {"招标培训","项目分析","行业政策","时事热点","资讯周刊","月季年度"};
	/**
	 * This channel is sent with every search. It starts as id 1 with an empty name and changes
	 * only when a tab is clicked, not on a swipe.
	 */
	private  int clumId = 1;
	private  String clumName = "";
	
	/**
	 * The area list is read from the database in initColumnData. Positions in the popup grid index
	 * straight into this list.
	 */
	List<AreaChannelItem> channelList;
	PopupWindow pw;
	TenderInfoFragment infoListFragment;
    MyGridView gridview;
    AreaAdapter areaAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.newsdata, null);
		mScreenWidth = DeviceUtil.getWindowW(getActivity());
	    mScreenHight= DeviceUtil.getWindowH(getActivity());
		// For example, a 1080 px wide screen gives 360 px tabs, so three tabs are visible at a
		// time.
		mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕的1/3
        searchEdit=(ClearEditText)rootView.findViewById(R.id.search_et);
   	    searchBtn=(Button) rootView.findViewById(R.id.searchBtn);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)rootView.findViewById(R.id.mColumnHorizontalScrollView1);
		mRadioGroup_content = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content1);
		ll_more_columns = (LinearLayout) rootView.findViewById(R.id.ll_more_columns1);
		rl_column = (RelativeLayout) rootView.findViewById(R.id.rl_column1);
		button_more_columns = (ImageView) rootView.findViewById(R.id.button_more_columns1);
		mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager1);
		shade_left = (ImageView) rootView.findViewById(R.id.shade_left1);
		shade_right = (ImageView) rootView.findViewById(R.id.shade_right1);
        // These calls must come after the views above are bound, because they dereference
        // searchBtn, button_more_columns and the strip views.
        findView();
        // initColumnData must run before initTabColumn and initFragment, since both read
        // userChannelList.
        setChangelView();
        
        //设置软件盘搜索事件
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

 		        @Override
 		        public boolean onEditorAction(TextView v, int actionId,
 		                                      KeyEvent event) {

 		            // Either the IME send action or a hardware Enter key event counts. Event is
 		            // null for IME actions, hence the null check.
 		            if ((actionId == EditorInfo.IME_ACTION_SEND)
 		                    || (event != null 
 		                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
 		                String searchWord = searchEdit.getText().toString().trim();
 		                // Only the page currently selected through columnSelectIndex is searched;
 		                // other pages keep their results.
 		                TenderInfoFragment fragment =(TenderInfoFragment)fragments.get(columnSelectIndex); 	
				  		 fragment.searchData(searchWord, ""+clumId, clumName, 2);
 		                return true;
 		            } 
 		            return false;
		        }
 		   });

		return rootView;
	}

	public void findView() {
		button_more_columns.setVisibility(View.GONE);
		searchBtn.setOnClickListener(this);
	}
	/** 首次要加载的数据 */
	public void setChangelView() {
		initColumnData();
		initTabColumn();
		initFragment();
		
	}
	/**初始化栏目数据 */
	private void initColumnData() {		
		// Clearing first lets a repeated call rebuild the list without duplicating channels.
		userChannelList.clear();
		for(int i = 0; i < clums.length; i++) {
			ChannelItem item = new ChannelItem(i + 1, clums[i], 0, 0);
			userChannelList.add(item);
		}

		 channelList= AreaChannelManage.getManage(
				  ((MyApplication) MyApplication.getAppInstance())
				  .getSQLHelper()).getUserChannel();
	}
	
	private void initFragment() {
		if (fragments != null) {
			fragments.clear();
		}
		// The list is replaced outright, so the pager adapter created below holds the new list.
		fragments = new ArrayList<Fragment>();

		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			int id = userChannelList.get(i).getId();
			String text = userChannelList.get(i).getName();
			infoListFragment= new TenderInfoFragment();
			Bundle data = new Bundle();
			// Each page receives its channel id as a string, its name as text, an empty title and
			// type 2.
			data.putString("id", id+"");
			data.putString("text", text + "");
			data.putString("title", "");
			data.putInt("type", 2);
			infoListFragment.setArguments(data);
			fragments.add(infoListFragment);
		}
		mAdapetr = new NewsDataFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // ViewPager raises limits below 1 to 1, so the neighbouring pages are still created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
    }
	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Existing tabs are removed so a rebuild does not append a second set.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
		for(int i = 0; i< count; i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth , LayoutParams.WRAP_CONTENT);
			params.height = LayoutParams.MATCH_PARENT;
 			TextView localTextView = new TextView(getActivity());
 			localTextView.setGravity(Gravity.CENTER);
 			// The view id equals the list index, which the click handler uses to look up its
 			// channel in userChannelList.
 			localTextView.setId(i);
			localTextView.setText(userChannelList.get(i).getName());
			localTextView.setTextAppearance(getActivity(), R.style.sendrecive_tab_text);
			localTextView.setBackgroundResource(R.drawable.group_menu_pressed);
			localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex starts out selected.
			if (columnSelectIndex == i) {
				localTextView.setSelected(true);
			}
			localTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View param) {
					// Child i was added at index i, so the clicked child's loop index is also its
					// pager position.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != param){
							localView.setSelected(false);
						}else{
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
                    // For example, clicking the third tab gives id 2, so clumId becomes 3 and
                    // clumName becomes "行业政策".
                    clumId= userChannelList.get(param.getId()).getId();
                    clumName= userChannelList.get(param.getId()).getName();
				}
			});
            mRadioGroup_content.addView(localTextView, i ,params); 
        }
		 
	}
	 
	/** 
	 * 选择的Column里面的Tab 
	 */  
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion); 
			int width = checkView.getMeasuredWidth();  
			int left = checkView.getLeft();
			// This centres the tab on screen. A tab at left 720 with width 360 on a 1080 px screen
			// gives 720 + 180 − 540 = 360.
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		//判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j); 
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			} 
			checkView.setSelected(ischeck);
		}	
	}
	
	public OnPageChangeListener pageListener= new OnPageChangeListener() {
		
		@Override  
        public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
        	selectTab(position);
        }
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
	};

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {	      
	        case R.id.searchBtn:
	        	 // The search button follows the same path as the keyboard action.
	        	 String searchWord =  searchEdit.getText().toString().trim();
	        	 TenderInfoFragment fragment =(TenderInfoFragment)fragments.get(columnSelectIndex); 	
		  		 fragment.searchData(searchWord, ""+clumId, clumName, 2);
	        	 break;
	        default:
	            break;
	 	  
		 }
	}
	
	/*******************************************地区筛选*******************************************/
    private void initTypeAreaPopup() {
    	
		// The popup spans the full width and three quarters of the screen height, for example 1440
		// px on a 1920 px screen. Passing true makes it focusable.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.areapopup_layout, null);
		pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
	                mScreenHight*3/4  , true);
		gridview = (MyGridView) contentView.findViewById(R.id.pop_gridview);
	    areaAdapter = new AreaAdapter(getActivity(),channelList);
		    gridview.setAdapter(areaAdapter);
		    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position,
		                long id) {

		        	 String title = "";
		        	 // Picking an area writes its name into the search box, searches the current
		        	 // page with that name as the keyword, then closes the popup.
		        	 AreaChannelItem channelItem = channelList.get(position);
		        	 String areaId = channelItem.getId();
		        	 title=channelItem.getName();
		        	 searchEdit.setText(title);
				        String searchWord = searchEdit.getText().toString().trim();
				  		TenderInfoFragment fragment =(TenderInfoFragment)fragments.get(columnSelectIndex); 	
				  		fragment.searchData(searchWord, ""+clumId, clumName, 2);
		         	pw.dismiss();
		        }

		    });
			pw.setContentView(contentView);
			// A fully transparent colour drawable is set as the popup's background.
			pw.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
			pw.setFocusable(true); 
		    pw.setOnDismissListener(new OnDismissListener() {
				 
                  @Override
                  public void onDismiss() {
                  }
		    });
            // The popup drops down below the view with id rl_column1, looked up in the host
            // activity rather than in this fragment's view.
            pw.showAsDropDown(getActivity().findViewById(R.id.rl_column1));
            
	}

 

	/**
	 * This sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque), not
	 * just this fragment.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	     WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
	     lp.alpha = bgAlpha; 
	     getActivity().getWindow().setAttributes(lp);
	}

}
