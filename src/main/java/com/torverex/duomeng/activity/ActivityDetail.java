/*
 * Shows one activity's details above a paged feed of posts about it. onResume requests the
 * activity detail and the first feed page. The detail response becomes currentActivity and fills
 * the list header, and that in turn requests up to six signed-up users for the avatar row. The
 * join button's text doubles as its state: onJoinActivity reads it to choose between the precheck
 * path (then payment or direct sign-up) and the cancel path (a confirmation tip, then a handler
 * message). All network replies arrive as Volley listeners that update views directly, and most
 * actions need currentActivity to have been set by a detail reply first.
 */
package com.torverex.duomeng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OrgDetail2Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.ActivityDetailAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ActivitiesDetailResponse;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.model.ActivitySignUpResponse;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedListResponse;
import com.torverex.duomeng.model.SignUpUser;
import com.torverex.duomeng.model.SkuEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.mywebview.JavascriptInterface;
import com.torverex.duomeng.mywebview.MyWebViewClient;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.DialogShowtips;
import com.torverex.duomeng.widget.RoundPhoto;
import com.torverex.duomeng.widget.ShowWaitingViewBg;
import com.torverex.duomeng.widget.Tip;
import com.torverex.duomeng.widget.Tip2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * AutoListView's pull-to-refresh and load-more callbacks both go to loadData, with what set to 0
 * (replace the list) or 1 (append to it).
 */
public class ActivityDetail extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	private static final String TAG = "ActivityDetail";
	private AutoListView mLv;
	private ActivityDetailAdapter adapter;
	private View rootView;
	/**
	 * The adapter was built with this exact instance, so loadData must change it in place (clear
	 * and addAll) and then call notifyDataSetChanged, never reassign it.
	 */
	private List<FeedEntity1> list = new ArrayList<FeedEntity1>();
	private DisplayImageOptions option1 = ImageOptionsUtil.getOption(100);
	private TextView txt_activity_title, 
	 txt_addre, txt_time, 
	 txt_etime,  txt_member, 
	txt_rule, txt_vs, 
	txt_phone, txt_zan ,txt_take;
	private WebView txt_activity_des;
	private ImageView img_activty_content, img_match_type ;
	private RelativeLayout rl_rule, rl_vs,rl_phone;
	private RelativeLayout rl_activity_like;
	
	private Button btn_activity_like; 
	// 报名人员列表
	private View headView;
	private LinearLayout li_signup;
	private RoundPhoto head1, head2, head3, head4, head5, head6;
	/**
	 * Rebuilt on every fillSignUpList call so that slot i always shows the i-th user in the
	 * sign-up reply.
	 */
	private List<RoundPhoto> heads = new ArrayList<RoundPhoto>();
	/**
	 * Avatars whose gender is "2" use option2; every other gender value uses option3.
	 */
	private DisplayImageOptions option2 = ImageOptionsUtil.getOption(2);
	private DisplayImageOptions option3 = ImageOptionsUtil.getOption(3);
	private Button btn_join;
	private ShowWaitingViewBg showWaiting = new ShowWaitingViewBg();
	Drawable drawable = null;
	Spanned sp;
	/**
	 * Read from the intent in initIntent. A null value makes loadData show a toast and stop, and
	 * an empty value makes getHeadInfo skip its request.
	 */
	private String activityId;
	/**
	 * Stays null until the first successful detail reply; the join, share, publish and more-people
	 * actions check for it or rely on it being set.
	 */
	private ActivityEntity currentActivity;
	/**
	 * Set in fillHead from need_pay; it decides whether a confirmed precheck opens payment and
	 * whether a signed-up user may cancel.
	 */
	private boolean is_needPay;
	String total = "";
	private String msg;
	private boolean isFromMsg;
	/**
	 * These labels are compared against btn_join's text in onJoinActivity, so changing a label or
	 * setting other text changes what a tap does.
	 */
	private static final String SINGUP = "我要报名";
	private static final String SINGUPFULL = "报名人数已满";
	private static final String SINGOUT = "取消报名";
	private static final String FORBIDDENTOCANCEL = "本活动不支持取消及退票";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept because the adapter receives it as well as setContentView.
		rootView = LayoutInflater.from(ActivityDetail.this).inflate(R.layout.activity_activity_detail, null);
		setContentView(rootView);
		// Only sets fields here; the network loads wait for onResume, after initView has bound the
		// views.
		initIntent();
		initView();
	}


	private void initIntent() {
		Intent intent = this.getIntent();
		// A "fromMsg" bundle supplies both the id and the message text used for highlighting. A
		// plain "activityId" extra is checked second, so its id wins when both are present.
		if (intent.hasExtra("fromMsg")) {
			Bundle bundle = intent.getBundleExtra("fromMsg");
			activityId = bundle.getString("activityId");
			msg = bundle.getString("msg");
			isFromMsg = true;
		}
		if (intent.hasExtra("activityId")) {
			activityId = intent.getStringExtra("activityId");
		}
	}

	private void initView() {
		mLv = (AutoListView) findViewById(R.id.activity_detail_listview);
		mLv.setOnRefreshListener(this);
		mLv.setOnLoadListener(this);

		// The header scrolls with the feed because it is added to the list as a header view, and
		// it is added before setAdapter is called.
		headView = LayoutInflater.from(ActivityDetail.this).inflate(R.layout.head_activity_detail,
				null);
		txt_activity_title = (TextView) headView
				.findViewById(R.id.txt_activity_title);
		txt_zan = (TextView) headView.findViewById(R.id.txt_zan);
		txt_take = (TextView) headView.findViewById(R.id.txt_take);
		txt_addre = (TextView) headView.findViewById(R.id.txt_addre);
		txt_time = (TextView) headView.findViewById(R.id.txt_time);
		txt_etime = (TextView) headView.findViewById(R.id.txt_etime);
		// des视图，使用webview
		
		txt_activity_des = (WebView) headView.findViewById(R.id.txt_activity_des);
		
		txt_member = (TextView) headView.findViewById(R.id.txt_member);
		txt_rule = (TextView) headView.findViewById(R.id.txt_rule);
		txt_vs = (TextView) headView.findViewById(R.id.txt_vs);
		txt_phone = (TextView) headView.findViewById(R.id.txt_phone);
		btn_join = (Button) headView.findViewById(R.id.btn_join);
		img_activty_content = (ImageView) headView
				.findViewById(R.id.img_activty_content);
		img_match_type = (ImageView) headView.findViewById(R.id.img_match_type);
		rl_activity_like = (RelativeLayout) headView.findViewById(R.id.rl_activity_like);
		rl_vs = (RelativeLayout) headView.findViewById(R.id.rl_vs);
		rl_rule = (RelativeLayout) headView.findViewById(R.id.rl_rule);
		rl_phone = (RelativeLayout) headView.findViewById(R.id.rl_phone);
		btn_activity_like = (Button) headView.findViewById(R.id.btn_activity_like);
		// 报名人员
		li_signup = (LinearLayout) headView.findViewById(R.id.li_signup);
		head1 = (RoundPhoto) headView.findViewById(R.id.img_head1);
		head2 = (RoundPhoto) headView.findViewById(R.id.img_head2);
		head3 = (RoundPhoto) headView.findViewById(R.id.img_head3);
		head4 = (RoundPhoto) headView.findViewById(R.id.img_head4);
		head5 = (RoundPhoto) headView.findViewById(R.id.img_head5);
		head6 = (RoundPhoto) headView.findViewById(R.id.img_head6);

		mLv.addHeaderView(headView);
		adapter = new ActivityDetailAdapter(ActivityDetail.this, list, rootView);
		mLv.setAdapter(adapter);

		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

			}
		});

	}

	/**
	 * Fills the header from one detail reply. Server times are seconds, so they are multiplied by
	 * 1000 before formatting; for example 1500 becomes 1,500,000 ms. This call also starts the
	 * sign-up list request, whose reply may later override the button state set here.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void fillHead(ActivityEntity item) {
		if(item !=null){
			// Reset first so that reloading a free activity clears a flag left over from an
			// earlier paid one.
			is_needPay = false;
			if (item.getNeed_pay().equals("1")) {
				is_needPay = true;
			}
			// Runs after is_needPay is updated, so a signed-up user of a paid activity sees
			// FORBIDDENTOCANCEL rather than SINGOUT.
			initSignButton(item);
			getSignUpPeople(item.getActivity_id());	
	    Log.d(TAG, "活动详情头部信息 "+item.toString());
			txt_activity_title.setText(item.getName());
			txt_zan.setText("赞  "+item.getLike_count());
			txt_addre.setText(item.getPlace());
		
			  Log.d(TAG, "s "+item.getStart_time()+" e "+item.getEnd_time());
			txt_time.setText(TimeUtil.getActivitiesDate(Long.parseLong(item.getStart_time()) * 1000,
					Long.parseLong(item.getEnd_time()) * 1000));
			String etime = item.getSign_up_close_time();
			// A close time of "0" falls back to the activity end time for the sign-up deadline.
			if (etime.equals("0")) {
				txt_etime.setText(TimeUtil.getTimeMdHm(Long.parseLong(item
						.getEnd_time()) * 1000));
			} else {
				txt_etime.setText(TimeUtil.getTimeMdHm(Long.parseLong(item
						.getSign_up_close_time()) * 1000));
			}
			String phone = item.getAph_num();
			String name = item.getAuser_name();
			// The name and phone are joined with no separator, and the row is hidden only when
			// both are empty.
			String info = name+phone;
			if(TextUtils.isEmpty(info)){
				rl_phone.setVisibility(View.GONE);
			}else{
				rl_phone.setVisibility(View.VISIBLE);
				txt_phone.setText(info);
			}
			// Turns literal backslash-n pairs into <br> and then drops any other backslashes; for
			// example a\nb as typed characters becomes a<br>b. Reversing the two steps would leave
			// a bare n.
			String txt = item.getDescription();
			if (txt.contains("\\n")) {
				txt = txt.replace("\\n", "<br>");
			}
			if (txt.contains("\\")) {
				txt = txt.replace("\\", "");
			}
			
			
			ImageLoader.getInstance().displayImage(item.getImage(), img_activty_content,
					option1);
			initType(item);
			initCast(item);
			//改变消息所包含的改动项的颜色
			if(isFromMsg){
				// When opened from a message, each field whose keyword (fee, time, name, place)
				// appears in msg is recoloured with bg_title to mark the change.
				if(msg.contains("费用")){
					txt_take.setTextColor(getResources().getColor(R.color.bg_title));
				}
				if(msg.contains("时间")){
					txt_time.setTextColor(getResources().getColor(R.color.bg_title));
				}
				if(msg.contains("名称")){
					txt_activity_title.setTextColor(getResources().getColor(R.color.bg_title));
				}
				if(msg.contains("地点")){
					txt_addre.setTextColor(getResources().getColor(R.color.bg_title));
				}
			}
			
			//txt_activity_des is webview
			txt_activity_des.loadDataWithBaseURL(null, txt, "text/html", "utf-8", null);
			// 描述由组织者填写：不运行其中的脚本，也不向页面开放本地方法；点到图片时由本地打开大图
			txt_activity_des.getSettings().setJavaScriptEnabled(false);
			// Returns false so the WebView still scrolls and handles taps itself. On finger-up
			// over an image, the hit-test extra (the image address) is passed to openImage.
			txt_activity_des.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					WebView.HitTestResult hit = txt_activity_des.getHitTestResult();
					if (event.getAction() == MotionEvent.ACTION_UP && hit != null
							&& hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
						new JavascriptInterface(ActivityDetail.this).openImage(hit.getExtra());
					}
					return false;
				}
			});
			txt_activity_des.setWebViewClient(new MyWebViewClient());
		}

	}

	/**
	 * Types 1 and 2 show the rule and rival rows when they have data; types 3 to 6 and any other
	 * value hide them. Each type also picks its icon. A non-numeric type throws here, and the
	 * detail listener's catch stops the rest of the header fill.
	 */
	private void initType(ActivityEntity item) {
		int res;
		int type = Integer.valueOf(item.getType());
		Log.d(TAG, "type "+type);
		switch (type) {
		case 1:
			res = R.drawable.img_bisai;
			setVisibilityOnView(item);
			break;
		case 2:
			res = R.drawable.img_xunlian;
			setVisibilityOnView(item);
			break;
		case 3:
			res = R.drawable.img_kanqiu;
			setGongOnView();
			break;
		case 4:
			res = R.drawable.img_juhui;
			setGongOnView();
			break;
		case 5:
			res = R.drawable.img_lvxing;
			setGongOnView();
			break;
		case 6:
			res = R.drawable.img_gongyi;
			setGongOnView();
			break;
		default:
			res = R.drawable.img_qita;
			setGongOnView();
			break;
		}
		img_match_type.setBackgroundResource(res);

	}

	/**
	 * The rule row appears if any one of the three fields is set. Its text always joins rule,
	 * shoes and clothing with spaces, so empty parts leave stray spaces; for example "", "A", ""
	 * gives " A ".
	 */
	private void setVisibilityOnView(ActivityEntity item) {
		// 1.服饰 2.鞋子 3.性别 4.对手
		
		String shoes = item.getSneaker();
		String rule = item.getManRule();
		String clothe = item.getClothing();
		if (TextUtils.isEmpty(shoes) && TextUtils.isEmpty(rule) && TextUtils.isEmpty(clothe)) {
			rl_rule.setVisibility(View.GONE);
		} else {
			rl_rule.setVisibility(View.VISIBLE);
			String str = rule+" "+shoes+" "+clothe;
			txt_rule.setText(str);
		}

		String vs = item.getRival();
		if (TextUtils.isEmpty(vs)) {
			rl_vs.setVisibility(View.GONE);
		} else {
			rl_vs.setVisibility(View.VISIBLE);
			txt_vs.setText(vs);
		}
	}
	/**
	 * 非比赛、训练类活动：隐藏规则和对手
	 */
	private void setGongOnView() {
		rl_rule.setVisibility(View.GONE);
		rl_vs.setVisibility(View.GONE);
	}
	/**
	 * With no SKUs it shows the per-person charge. Otherwise it shows the lowest and highest SKU
	 * price parsed as floats; for example prices "50" and "80" give "￥50.0-￥80.0", and prices that
	 * are all "50" give "￥50.0".
	 */
	private void initCast(ActivityEntity item){
		List<SkuEntity> skus = item.getSkuInfo();
		if(skus.size() ==0){
				txt_take.setText("每人"+item.getCharge_amount()+"元");
				return ;
			}
		// Both start at the first price, so a one-item list yields min equal to max.
		Float max = Float.valueOf(skus.get(0).getSku_price());
		Float min = Float.valueOf(skus.get(0).getSku_price());
		for (int i = 0; i < skus.size(); i++) {
			if (max <Float.valueOf(skus.get(i).getSku_price())){ 
				max =Float.valueOf(skus.get(i).getSku_price());
			}
		}
		
		for (int i = 0; i < skus.size(); i++) {
			if (min >Float.valueOf(skus.get(i).getSku_price())){ 
				min =Float.valueOf(skus.get(i).getSku_price());
			}
		}
		Log.d(TAG, "min="+min+"max="+max);
		String str = "";
		// Compares the float text forms, which is how equal prices collapse to a single amount.
		if(String.valueOf(min).equals(String.valueOf(max))){			
			str="￥"+max;
			txt_take.setText(str);
		}else{
			str = "￥"+min+"-"+"￥"+max;
			txt_take.setText(str);
		}
	}

	/**
	 * An ended activity takes priority over the signed-up flag. An empty flag counts as "0", and a
	 * flag that is neither "0" nor "1" leaves the button as it was.
	 */
	private void initSignButton(ActivityEntity item) {
		String is_sign = item.getIs_signed_up();
		if (TextUtils.isEmpty(is_sign)) {
			is_sign = "0";
		}
			
			String etime = item.getEnd_time();
			// Milliseconds are divided by 1000 to match the server's end time in seconds.
			long cur = System.currentTimeMillis()/1000;
			if(cur > Long.parseLong(etime)){
				btn_join.setEnabled(false);
				btn_join.setText("活动已结束");
			}else if (is_sign.equals("0")) {
				btn_join.setText(SINGUP);
				btn_join.setEnabled(true);
			} else if (is_sign.equals("1")) {
				if (is_needPay) {
					btn_join.setEnabled(false);
					btn_join.setText(FORBIDDENTOCANCEL);
				} else {
					btn_join.setEnabled(true);
					btn_join.setText(SINGOUT);
				}
				
			}
		

	}

	/**
	 * A member limit above 0 means sign-ups are capped. A null or zero total hides the whole
	 * section. When the total reaches the limit the button shows SINGUPFULL and is disabled; for
	 * example limit 20 with total 20. Users are matched to avatar slots by index, which relies on
	 * the request asking for c=6.
	 */
	private void fillSignUpList(ActivitySignUpResponse resp) {
		List<SignUpUser> users = resp.getSign_up_list();
		boolean isLimited = false;
		int limits = Integer.valueOf(currentActivity.getMember_limit());
		if(limits>0){
			isLimited = true;
		}
		total = resp.getTotal();
		int signNum = Integer.valueOf(currentActivity.getMember_limit());
		if (total == null || Integer.valueOf(total) == 0) {
			li_signup.setVisibility(View.GONE);
			return;
		}
		// Hiding every slot first means a shorter list after a cancellation does not leave old
		// avatars on screen.
		head1.setVisibility(View.INVISIBLE);
		head2.setVisibility(View.INVISIBLE);
		head3.setVisibility(View.INVISIBLE);
		head4.setVisibility(View.INVISIBLE);
		head5.setVisibility(View.INVISIBLE);
		head6.setVisibility(View.INVISIBLE);
		// Cleared before re-adding so repeated replies do not grow the list past the six slots.
		heads.clear();
		heads.add(head1);
		heads.add(head2);
		heads.add(head3);
		heads.add(head4);
		heads.add(head5);
		heads.add(head6);
		if(isLimited){
			txt_member.setText("报名人数： （限" + signNum + "人/已报" + total + "人）");
			if(Integer.valueOf(total)>=signNum){
				btn_join.setText(SINGUPFULL);
				btn_join.setEnabled(false);
			}
		}else{
			txt_member.setText("报名人数：" + total + "人");
		}
		li_signup.setVisibility(View.VISIBLE);

		int m = users.size();
		for (int i = 0; i < m; i++) {
			if (users.get(i).getGender().equals("2")) {
				ImageLoader.getInstance().displayImage(users.get(i).getAvatar(),
						heads.get(i), option2);
			} else {
				ImageLoader.getInstance().displayImage(users.get(i).getAvatar(),
						heads.get(i), option3);
			}
			heads.get(i).setVisibility(View.VISIBLE);
			heads.get(i).setOnClickListener(goUserInfo(users.get(i).getUser_id()));

		}

		
	}

	/**
	 * Each avatar's listener captures its own user id. Login is checked at click time, not when
	 * the listener is built.
	 */
	private View.OnClickListener goUserInfo(final String id) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(ActivityDetail.this,
							OtherFansActivity.class);
					intent.putExtra("userId", id);
					startActivity(intent);
				} else {
					goLoginIntent();
				}
			}
		};
	}
	private void goLoginIntent() {
		Intent intent = new Intent(this, Login1Activity.class);
		startActivity(intent);
	}

	/**
	 * Passes feed type "2" and the activity id inside a bundle stored under "FEEDTYPE". It does
	 * nothing while the detail has not loaded.
	 */
	public void onPublish(View v) {
		if (MyApplication.isLogin()) {
			if (currentActivity != null) {

				Intent intent = new Intent(this, ChoosegotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("FEEDTYPE", "2");
				bundle.putString("activityId", currentActivity.getActivity_id());
				intent.putExtra("FEEDTYPE", bundle);
				startActivity(intent);
			}
		} else {
			goLoginIntent();
		}
	}

	/**
	 * Asks for page 0 with 6 items, matching the six avatar slots. A non-zero state or a network
	 * error is ignored, so the previous avatars and count stay on screen.
	 */
	private void getSignUpPeople(String activity_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("activity_id", activity_id);
		map.put("p", "0");
		map.put("c", "6");

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/activity/sign_up_list", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try{			
						Log.d(TAG, "报名人员信息 " + response.toString());
						ActivitySignUpResponse resp = JSON.parseObject(
								response.toString(),
								ActivitySignUpResponse.class);
						if(resp.getState().equals("0")){
							
							fillSignUpList(resp);	
						}
						}catch(Exception e){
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

	// 加入比赛活动
	public void onJoinActivity(View v) {
		// Disabled on entry to block repeat taps while a request or dialog is pending; the later
		// callbacks and handlers re-enable it.
		btn_join.setEnabled(false);
		if(currentActivity ==null){
			ToastMgr.showShort(this, "加载异常");
			return;
		}
		if (MyApplication.isLogin()) {
			// Only SINGUP and SINGOUT start an action; other labels such as SINGUPFULL or
			// FORBIDDENTOCANCEL match neither branch.
			String states = btn_join.getText().toString();
			if (states.equals(SINGUP)) {
				checkAbleSign();
			}
			if (states.equals(SINGOUT)) {
				cancelSignUp();
			}
		} else {
			goLoginIntent();
		}

	}
	
	/**
	 * Server-side precheck. State "9" shows the join-organiser tip, "0" continues to payment or a
	 * direct sign-up depending on is_needPay, and "2" hands off to GetToken.go. Any other state
	 * produces no reaction.
	 */
	private void checkAbleSign(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("activity_id", currentActivity.getActivity_id());
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/activity/sign_up_precheck", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "是否可以报名" + response.toString());
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);
							if (resp.getState().equals("9")) {
								//需要加入组织，报名，提示加入。
								showIsMemberTip(currentActivity.getOrganiser_name());
								btn_join.setText(SINGUP);
								
								
							} else if (resp.getState().equals("0")) {
								if (is_needPay) {
									Log.d(TAG, "需要支付");
									goPayActivity();
								} else {
									Log.d(TAG, "不需要支付");
									goSignUp();
								}
							}else if(resp.getState().equals("2")){
			    				GetToken.go(ActivityDetail.this);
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
	/**
	 * Created once and added to the top of the window. Its text is set only at creation, so later
	 * calls reuse the first organiser name.
	 */
	private Tip2 isMemmbersTip = null;
	private void showIsMemberTip(String orgName) {
		String content = "报名活动需要先加入"+orgName+"哦！";
		if (isMemmbersTip == null) {

			isMemmbersTip = new Tip2(this, mJoinHandler);
			isMemmbersTip.setContent(content);
			CommonMethods.addViewInWindowTop(this, isMemmbersTip);
		}
		isMemmbersTip.show();
	}
	/**
	 * Given to Tip2 in showIsMemberTip. What 0 opens the organiser page, passing the organiser id
	 * under "JoinActivities". What 1 re-enables the join button.
	 */
	private Handler mJoinHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(ActivityDetail.this,OrgDetail2Activity.class);
				intent.putExtra("JoinActivities", currentActivity.getOrganiser_id());
				startActivity(intent);
				break;
			case 1:
				btn_join.setEnabled(true);
			}
		};
	};

	/**
	 * On state "0" the button switches to SINGOUT and the sign-up list is reloaded, which updates
	 * the count and avatars. On "9" the text goes back to SINGUP. On any other state or a parse
	 * failure the button is reset and re-enabled.
	 */
	private void goSignUp() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("activity_id", currentActivity.getActivity_id());

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/activity/sign_up", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d(TAG, "报名" + response.toString());
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);
							if (resp.getState().equals("0")) {
								ToastMgr.showShort(ActivityDetail.this,
										"报名成功");
								
								// 改界面显示
								btn_join.setText(SINGOUT);
								btn_join.setEnabled(true);
								getSignUpPeople(currentActivity.getActivity_id());
							}else if (resp.getState().equals("9")) {
								//需要加入组织
								ToastMgr.showShort(ActivityDetail.this,
										"报名该活动需加入"+currentActivity.getOrganiser_name()+"组织");
								btn_join.setText(SINGUP);
							} else {
								ToastMgr.showShort(ActivityDetail.this,
										"报名失败");
								btn_join.setText(SINGUP);
								btn_join.setEnabled(true);
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastMgr
							.showShort(ActivityDetail.this,"报名异常");
							btn_join.setText(SINGUP);
							btn_join.setEnabled(true);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The reset comes before the log line, because networkResponse can be null
						// when no HTTP reply arrived, and the catch would otherwise skip the
						// reset.
						try {
							ToastMgr
							.showShort(ActivityDetail.this, "网络异常");
							btn_join.setText(SINGUP);
							btn_join.setEnabled(true);
							Log.i(TAG, "赞异常" + error.networkResponse.statusCode
									+ "-----"
									+ error.networkResponse.toString());
						} catch (Exception e) {

						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}
	/**
	 * Created lazily once and reused for every cancel request; its button result arrives through
	 * mHander.
	 */
	Tip tip;
	private void cancelSignUp() {
		if(tip==null){
			tip = new Tip(this, mHander);
			String content = "您确定取消报名吗？如需退款请联系会长。";
			tip.setContent(content);
			CommonMethods.addViewInWindowTop(this, tip);
		}
		tip.show();
		
	}
	/**
	 * What 0 confirms the cancellation: the button is disabled and the sign_out request is sent.
	 * What 1 dismisses it and re-enables the button.
	 */
	Handler mHander = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			// 改界面显示
				btn_join.setEnabled(false);
				confirmCancelSignUp();
				break;
			case 1:
				btn_join.setEnabled(true);
				break;
			}
		};
	};
	/**
	 * On success the label returns to SINGUP and the sign-up list is reloaded. On failure the
	 * button is re-enabled and keeps SINGOUT, so the user can try again.
	 */
	private void confirmCancelSignUp() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("activity_id", currentActivity.getActivity_id());
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/activity/sign_out", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d(TAG, "取消报名 " + response.toString());
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);
							if (!resp.getState().equals("0")) {
								ToastMgr.showShort(ActivityDetail.this,
										"取消报名失败");
								btn_join.setEnabled(true);
							} else {
								ToastMgr.showShort(ActivityDetail.this,
										"您已取消报名");
								btn_join.setText(SINGUP);
								btn_join.setEnabled(true);
								getSignUpPeople(currentActivity.getActivity_id());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							ToastMgr
									.showShort(ActivityDetail.this, "网络异常");
							btn_join.setEnabled(true);
							Log.i(TAG,
									"网络异常" + error.networkResponse.statusCode
											+ "-----"
											+ error.networkResponse.toString());
						} catch (Exception e) {

						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}

	public void onMorePeople(View v) {
		if (currentActivity != null) {
			// The activity id is passed under the "id" key.
			Intent intent = new Intent(this, MoreSignUpPeopleActivity.class);
			intent.putExtra("id", currentActivity.getActivity_id());
			startActivity(intent);
		} else {
			return;
		}

	}

	/**
	 * Sends the whole activity as a Serializable under "ACTIVITYINFO" with request code 100; the
	 * result comes back through onActivityResult.
	 */
	private void goPayActivity() {
		Intent intent = new Intent(this, PayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ACTIVITYINFO", currentActivity);
		Log.d(TAG, "currentActivity " + currentActivity);
		intent.putExtra("ACTIVITYINFO", bundle);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Success is recognised by PayActivity.PAYOK plus an "ok" extra. A success dialog is shown
		// for 2000 ms and the sign-up list is reloaded.
		if (resultCode == PayActivity.PAYOK && data.hasExtra("ok")) {

			DialogShowtips dialogShowtips = new DialogShowtips(this, 1, "报名成功");
			CommonMethods.addViewInWindowTop(this, dialogShowtips);
			dialogShowtips.show();
			dialogShowtips.hideRefreshViewAttime(2000L);
			// 重新获取报名人员
			getSignUpPeople(currentActivity.getActivity_id());

		}
		
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also offered to the social SDK's SSO handler for its request code, so
		// share-login callbacks still arrive.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example after payment or login, so the header,
		// the button state and the first feed page are always reloaded.
		getHeadInfo();
		loadData(0, mLv.getPageSize(), 0);
		MobclickAgent.onPageStart("活动详情");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoad() {
		// The next page index is the loaded item count divided by the page size; for example 20
		// items with a page size of 10 asks for p=2.
		loadData(1, mLv.getPageSize(), mLv.getCurrentSize() / mLv.getPageSize());
	}

	@Override
	public void onRefresh() {
		loadData(0, mLv.getPageSize(), 0);
	}

	/**
	 * what 0 replaces the list and what 1 appends to it; curPage and pageSize become the p and c
	 * parameters. A non-zero state or a network error reports failure to the list view with the
	 * same what value.
	 */
	public void loadData(final int what, final int pageSize, final int curPage) {

		if (activityId == null) {
			ToastMgr.showShort(this, "加载异常");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", MyApplication.appConfig.getUserId());
			map.put("token", MyApplication._instance.getToken());
			map.put("type", "2");
			map.put("activity_id", activityId);
			map.put("p", String.valueOf(curPage));
			map.put("c", String.valueOf(pageSize));

			MyPostRequestWithString request = new MyPostRequestWithString(
					"https://api.fanclub.example/bvbfans/feed/list", new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
							Log.d(TAG, "活动详情下方feed " + response.toString());
							FeedListResponse resp = JSON.parseObject(
									response.toString(), FeedListResponse.class);
							if (!resp.getState().equals("0")) {
								ToastMgr.showShort(ActivityDetail.this, "加"
										+ "载异常");
								mLv.onRequestFailed(what);
								return;
							}
							List<FeedEntity1> tmp = resp.getFeed_list();
							switch (what) {
							case 0:
								mLv.onRefreshComplete();
								// The size counter is reset along with the list so that later
								// onLoad pages count from zero.
								mLv.setCurrentSize(0);
								list.clear();
								if (tmp != null) {
									list.addAll(tmp);
								}

								break;

							case 1:
								mLv.onLoadComplete();
								if (tmp != null) {
									list.addAll(tmp);
								}

								break;
							}
							// Tells AutoListView how many items came back, with a null list
							// counting as 0.
							mLv.setResultSize(tmp == null ? 0 : tmp.size());
							adapter.notifyDataSetChanged();
							}catch(Exception e){
								e.printStackTrace();
								ToastMgr
								.showShort(ActivityDetail.this, "加" + "载异常");
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							try {
							mLv.onRequestFailed(what);
							ToastMgr
									.showShort(ActivityDetail.this, "网络异常");
							Log.i(TAG, "网络异常" + error.networkResponse.statusCode
									+ "-----"
									+ error.networkResponse.toString());
							}catch(Exception e){
								
							}

						}
					}, map);
			MyApplication._instance.addToRequestQueue(request);
		}

	}

	// 获得活动详情（头部）信息
			private void getHeadInfo() {
				// With no id, nothing is requested and the header stays empty.
				if (!TextUtils.isEmpty(activityId)) {
					HashMap<String, String> headMap = new HashMap<String, String>();
					headMap.put("uid", MyApplication.appConfig.getUserId());
					headMap.put("token", MyApplication.instace().getToken());
					headMap.put("activity_id", activityId);
					Log.d(TAG, "推送发起的请求参数" + activityId);
					MyPostRequestWithString headRequest = new MyPostRequestWithString(
							"https://api.fanclub.example/bvbfans/activity/detail",
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try{
										Log.d(TAG, "活动头部信息" + response.toString());
										ActivitiesDetailResponse resp = JSON.parseObject(
												response.toString(),
												ActivitiesDetailResponse.class);
										if(resp.getState().equals("0")){											
											ActivityEntity item = resp.getActivity();
											// This first call uses is_needPay from any earlier
											// reply; fillHead recomputes the flag and then calls
											// initSignButton again.
											initSignButton(item);
											currentActivity = null;
											// Assigned before fillHead because the sign-up reply
											// that fillHead triggers reads currentActivity's
											// member limit.
											currentActivity = item;
											fillHead(item);
									
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									try{
										Log.d(TAG,"网络异常 "+ arg0.getMessage());
									}catch(Exception e){
										
									}
								}
							}, headMap);
					MyApplication.instace().addToRequestQueue(headRequest);
				}
		
			}
			/**
			 * Shares the activity's image, abstract, name and share link through a board anchored
			 * to the bottom of the window; it does nothing before the detail loads.
			 */
			public void toShareActivity(View v){
				if (currentActivity !=null) {
					CustomShareBoard shareBoard = new CustomShareBoard(this,
							currentActivity.getImage(),
							currentActivity.getActivity_abstract(),
							currentActivity.getName(),
							currentActivity.getShare_url());
					shareBoard.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM, 0, 0);
				}
			}
			
			/**
			 * Sends like_type "4" for this activity. On success the like row switches to its
			 * pressed look and is disabled, so it cannot be liked twice. State "2" hands off to
			 * GetToken.go, and any other state shows an error toast.
			 */
			public void onactivityRlLike(View v) {
				if (MyApplication.isLogin()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", MyApplication.appConfig.getUserId());
					map.put("token", MyApplication._instance.getToken());
					map.put("like_type", "4");
					map.put("like_object_id", activityId);
					MyPostRequestWithString request = new MyPostRequestWithString(
							"https://api.fanclub.example/bvbfans/like/create",
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										Log.i(TAG, "赞活动 " + response.toString());
										StateResponse resp = JSON.parseObject(
												response.toString(),
												StateResponse.class);
										if (resp.getState().equals("0")) {
											btn_activity_like
													.setBackgroundDrawable(getApplication()
															.getResources()
															.getDrawable(
																	R.drawable.like_white));
											rl_activity_like.setBackgroundDrawable(getApplication()
															.getResources()
															.getDrawable(
																	R.drawable.like_shape_press));
											rl_activity_like.setEnabled(false);
										}else if(resp.getState().equals("2")){
											btn_activity_like.setSelected(false);
											rl_activity_like.setSelected(false);
											GetToken.go(ActivityDetail.this);
										}else {
											btn_activity_like.setSelected(false);
											rl_activity_like.setSelected(false);
											ToastMgr.showShort(ActivityDetail.this, "赞异常");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									try {
										ToastMgr.showShort(
												ActivityDetail.this, "网络异常");
										Log.i(TAG,
												"赞异常"
														+ error.networkResponse.statusCode
														+ "-----"
														+ error.networkResponse
																.toString());
									} catch (Exception e) {

									}

								}
							}, map);
					MyApplication._instance.addToRequestQueue(request);
				} else {
					goLoginIntent();
				}
			}
	
	}
