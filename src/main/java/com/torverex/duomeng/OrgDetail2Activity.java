/*
 * Shows one club's header (logo, name, join button) above a tabbed ViewPager of scrolling lists,
 * and moves the header as the current list scrolls. The club arrives in one of three ways: a
 * serialized entity, a user-info response, or just an id that triggers a detail request. The join
 * button checks login, fetches any earlier application, then opens JoinOrgActivity for a result
 * that updates the button. The header moves through a translation, or below Honeycomb through a
 * re-layout posted to the view. Switching tabs asks the new page to align its list with the
 * header's current offset.
 */
package com.torverex.duomeng;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.activity.BaseActivity;
import com.torverex.duomeng.activity.JoinOrgActivity;
import com.torverex.duomeng.adapter.SlidingPagerAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.fragment.ScrollTabHolder;
import com.torverex.duomeng.model.ApplyJoinClubRequest;
import com.torverex.duomeng.model.ClubDetailResponse;
import com.torverex.duomeng.model.JoinOrgInfoResponse;
import com.torverex.duomeng.model.OrganizationEntity;
import com.torverex.duomeng.model.UserInfoResponse;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

import refreash.PagerSlidingTabStrip;

public class OrgDetail2Activity extends BaseActivity implements ViewPager.OnPageChangeListener,ScrollTabHolder{
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private TextView txt_org_name;
	private ImageView img_org_icon;
	private Button btn_org_join;
	/**
	 * Static, so the last opened club id stays visible to other classes after this screen changes
	 * it.
	 */
	public static String orgId = "";
	private SlidingPagerAdapter adapter;
	private OrganizationEntity org;
	private  DisplayImageOptions options1 = ImageOptionsUtil.getOption(1);
	private LinearLayout header;
	/**
	 * Build.VERSION.SDK is a string and is parsed here; when true, the header is moved with
	 * layout() instead of a translation.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
	/**
	 * Set on every page switch and cleared by the next onScroll, which skips moving the header
	 * when no header scroll is pending.
	 */
	private boolean reLocation = false;
	private int headerHeight;
	/**
	 * Last value passed to onHeaderScroll; getScrollY adds it when the first row is visible.
	 */
	private int headerScrollSize = 0;
	/**
	 * Header offset used only in re-layout mode, read later by onPageSelected.
	 */
	private int headerTop = 0;
	/**
	 * Negative limit on how far up the header may move.
	 */
	private int headerTranslationDis;
	private ImageView show_event_detail_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_orgdetail2);
		// Views must be found before initIntent, because setHeadInfo writes to them; the
		// dimensions are read before the pager attaches so that onScroll never sees them unset.
		findViews();
		initIntent();
		getHeaderHeight();
        setupPager();
        setupTabs();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		if(intent.hasExtra("clubID")){
			// The extra is a Bundle that holds the entity under "org", as MyOrgActivity builds it.
			org = (OrganizationEntity) intent.getBundleExtra("clubID").getSerializable("org");
			orgId = org.getOrganization_id();
			setHeadInfo();
		}else if(intent.hasExtra("UserInfo") ){
			UserInfoResponse resp =(UserInfoResponse) intent.getBundleExtra("UserInfo").getSerializable("UserInfo");
			org = resp.getMy_org();
			orgId = org.getOrganization_id();
			// The user-info path marks the club as joined, which hides the join button, and
			// attaches that response's member list.
			org.setJoin_status("1");
			org.setMember_list(resp.getMember_list());
			setHeadInfo();
		}else
			if(intent.hasExtra("JoinActivities")){
				// Only the id is known here, so the header stays empty until getHeadInfo's
				// response arrives.
				orgId = intent.getStringExtra("JoinActivities");
				getHeadInfo();
			}
		
		
	}

	private void findViews() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.show_tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        header = (LinearLayout) findViewById(R.id.header);
        
        txt_org_name = (TextView) findViewById(R.id.txt_org_name);
        img_org_icon = (ImageView) findViewById(R.id.img_org_icon);
        btn_org_join = (Button) findViewById(R.id.btn_org_join);
        show_event_detail_bg= (ImageView) findViewById(R.id.show_event_detail_bg);
	}
	private void setHeadInfo(){
		if (org != null) {
			initJoinButton();
			show_event_detail_bg.setBackgroundDrawable(ImageUtils.creatBitmapDrawable(OrgDetail2Activity.this,  R.drawable.img_me_bg));
			ImageLoader.getInstance().displayImage(org.getLogo(), img_org_icon, options1);
			txt_org_name.setText(org.getName());
		}
	}
	
	private void initJoinButton() {
		String status = org.getJoin_status();
//		0:待审核，1:已加入，null:未加入
		if ("0".equals(status)) {
			btn_org_join.setText("待审核");
			btn_org_join.setVisibility(View.VISIBLE);
		} else if ("1".equals(status)) {
			btn_org_join.setVisibility(View.GONE);
		} else {
			btn_org_join.setText("+加入");
			btn_org_join.setVisibility(View.VISIBLE);
		}
		// The listener is attached even when the button is hidden.
		btn_org_join.setOnClickListener(joinClub());
	}
	private View.OnClickListener joinClub() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) { 
					// The check reads the button label, so once onActivityResult sets the pending
					// label, further clicks do nothing.
					if (!btn_org_join.getText().toString().equals("待审核")) {
						getPreJoinInfo();
					}
				} else {
					Intent goLoginIntent = new Intent(OrgDetail2Activity.this, Login1Activity.class);
					startActivity(goLoginIntent);
				}
			}
		};
	}

	private void getPreJoinInfo() {
		// The intent is built first so that every outcome (success, another state, a parse error
		// or a network error) opens JoinOrgActivity with request code 100; only state "0" adds the
		// earlier application info.
		final Intent intent = new Intent(OrgDetail2Activity.this, JoinOrgActivity.class);
    	intent.putExtra("clubId", org.getOrganization_id());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/club/apply_history_info", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("JOININFO", "arg0= " + response.toString());
						Bundle bundle = new Bundle();
						try {
							JoinOrgInfoResponse resp = JSON.parseObject(
									response.toString(),
									JoinOrgInfoResponse.class);
							if (resp.getState().equals("0")) {
								
								ApplyJoinClubRequest info = resp.getInfo();
								bundle.putSerializable(JoinOrgActivity.JOININFO, info);
								intent.putExtra(JoinOrgActivity.JOININFO, bundle);
								startActivityForResult(intent, 100);
							} else {
								startActivityForResult(intent, 100);
							}
						} catch (Exception e) {
							startActivityForResult(intent, 100);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						startActivityForResult(intent, 100);
					}

				}, map);
		MyApplication.instace().addToRequestQueue(request);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("组织详情");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组织详情");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(resultCode, resultCode, data);
		// Acts only on result code 100 with data: isOk true shows the pending label, and otherwise
		// the button is just made visible.
		if (resultCode == 100 && data != null) {
			boolean isOK = data.getBooleanExtra("isOk", false);
			if (isOK) {
				
				btn_org_join.setVisibility(View.VISIBLE);
				btn_org_join.setText("待审核");
				
			} else {
				btn_org_join.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getHeaderHeight() {
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
		// Stored negated so it can serve as the lower bound in Math.max within onScroll.
		headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
	}

	private void setupPager() {
		adapter = new SlidingPagerAdapter(getSupportFragmentManager(),OrgDetail2Activity.this,viewPager);
        adapter.setTabHolderScrollingListener(this);
        // The offscreen limit equals the adapter's cache count, so those pages are kept alive
        // along with their scroll holders.
        viewPager.setOffscreenPageLimit(adapter.getCacheCount());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }
    
      
    private void setupTabs() {
    	tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.bg_title);
        tabs.setUnderlineColorResource(R.color.comon_gray);
        tabs.setCheckedTextColorResource(R.color.bg_title);
        tabs.setDividerColorResource(R.color.comon_gray);   
        tabs.setViewPager(viewPager);
    }
	@Override
	public void adjustScroll(int scrollHeight) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page currently shown drives the header; scroll events from other cached pages
		// are ignored.
		if (viewPager.getCurrentItem() == pagePosition) {
            if(headerScrollSize == 0 && reLocation) {
                reLocation = false;
            } else {
                reLocation = false;
                // List scroll is turned into a header offset and clamped: for example, scrolled
                // 300 with a limit of -200 gives max(-300, -200) = -200, so the header stops after
                // 200 pixels.
                int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
                if (NEED_RELAYOUT) {
                    headerTop = scrollY;
                    // The layout runs in a posted Runnable and reads headerTop when it runs, so it
                    // uses the latest value.
                    header.post(new Runnable() {
                        public void run() {
                        	Log.e("Main", "scorry1=" + headerTop);
                            // 在这个范围值里，控件执行layout方法重新定位
                            header.layout(0, headerTop, header.getWidth(), headerTop + header.getHeight());
                        }
                    });
                } else {
                	  ViewHelper.setTranslationY(header, scrollY);
                }
            }
        }
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, final int value,
			int pagePosition) {
		if (viewPager.getCurrentItem() == pagePosition) {
			// Kept for getScrollY and the re-layout Runnable; the header is moved by the negated
			// value.
			headerScrollSize = value;
            if (NEED_RELAYOUT) {
                header.post(new Runnable() {
                    public void run() {
                    	
                    	Log.e("Main", "scorry=" + -headerScrollSize);
                    	header.layout(0, -headerScrollSize, header.getWidth(), -headerScrollSize + header.getHeight());
                    }
                });                
            } else {
            	 ViewHelper.setTranslationY(header, -value);
            }
        }
	}
	


	@Override
	public void onPageScrollStateChanged(int state) {
		tabs.onPageScrollStateChanged(state);
	}


	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);

	}
	@Override
	public void onPageSelected(int position){
		tabs.onPageSelected(position);
		// Makes the next onScroll skip moving the header once, so the scroll that adjustScroll
		// causes does not pull the header back.
		reLocation = true;
		
		 SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter.getScrollTabHolders();
		 // valueAt takes an index, so this relies on the holders being stored in page order.
		 ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		 if (NEED_RELAYOUT) {
            // The new page is told how much header is still showing, e.g. height 400 moved by -150
            // gives 250, so it can scroll its list to match.
            currentHolder.adjustScroll(header.getHeight() + headerTop);
         } else {
            currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
         }
	}
	// Estimated scroll offset of the list, taking the leading header rows into account
	public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        // Row 0 adds the pending header scroll, and row 1 counts only its own top. Deeper rows
        // assume every row is as tall as the first child and add headerHeight: for example,
        // position 5, top -30, height 100 and header 400 gives 30 + 300 + 400 = 730.
        if (firstVisiblePosition == 0) {
            return -top + headerScrollSize;
        } else if(firstVisiblePosition == 1){
        	return -top;
        }

        return -top + (firstVisiblePosition - 2) * c.getHeight() + headerHeight;
    }
    public void toShareOrg(View v)
    {
		if(org!=null)
		{
			String city = org.getCity();
			// Drops the last character of the city before putting it into both share texts.
			String _city = org.getCity().substring(0, city.length() - 1);
			CustomShareBoard shareBoard = new CustomShareBoard(
					this,
					org.getLogo(),
					_city+"多迷快来加入组织，天下多迷是一家，一起为多特加油助威",
					"快来加入"+_city+"多特球迷会",  
					org.getShare_url());
			// Anchored to the window's decor view so the board opens at the bottom of the screen.
			shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM , 0, 0); 
		}
    }
    private void getHeadInfo() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		// Uses the id taken from the "JoinActivities" extra in initIntent.
		map.put("club_id", orgId);

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/club/detail", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							ClubDetailResponse resp = JSON.parseObject(
									response.toString(),
									ClubDetailResponse.class);
							// Only state "0" fills the header; other states, parse failures and
							// network errors leave it empty.
							if (resp.getState().equals("0")) {
								org = resp.getClub();
								setHeadInfo();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}, map);

		MyApplication.instace().addToRequestQueue(request);
	}
}
