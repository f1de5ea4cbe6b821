/*
 * Robolectric tests that drive the sign-up, login and profile screens while talking to the server
 * at API. Users are prepared and checked directly through post, which queues a
 * MyPostRequestWithString on the app's request queue and waits for the JSON answer; code reads
 * verification codes from target/sms-outbox.txt. Each test gets its own random phone, and
 * MyApplication.appConfig, being static, is replaced before and cleared after every test.
 * registered asks for a code before registering, and newUser builds on registered.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.common.AppConfig;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.utils.MD5;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.widget.wheel.ChangeAddressDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Random;

/** Sign-up, login, the own profile (the "me" tab, editing it) and other users' profiles, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String API = "http://api.fanclub.example/bvbfans/";
	/**
	 * 11 digits: 139 followed by a number from 10000000 to 99999998. JUnit makes a new instance
	 * for every test, so each test signs up with its own number.
	 */
	private final String phone = "139" + (10000000 + new Random().nextInt(89999999));

	/** MyApplication keeps its AppConfig in a static field, which outlives a test's app: start and leave logged out. */
	@Before
	public void freshInstall() {
		MyApplication.appConfig = new AppConfig(RuntimeEnvironment.getApplication(), "UserInfo");
	}

	@After
	public void forget() {
		MyApplication.appConfig = null;
	}

	@Test
	public void signUpSendsACodeAndOpensTheProfileForm() {
		Activity reg = signUp(phone, true);
		Button send = reg.findViewById(R.id.btn_sendauth);
		// Right after sending, the button is disabled and its label counts down in seconds.
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().endsWith("秒"));
		assertEquals("com.torverex.duomeng.activity.RegistInfoActivity", Ui.started(reg).getComponent().getClassName());
		Ui.sentOverHttps("user/register");
		// Running the main looper 61 seconds ahead lets the countdown finish without waiting,
		// after which the button offers to send again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", send.getText().toString());
	}

	@Test
	public void signUpShowsAWrongCodeAndAKnownPhone() {
		signUp(phone, false);
		Ui.toast("验证码错误");
		// A phone the server already knows is refused even with a correct code.
		signUp("13800000001", true);
		Ui.toast("该账号已存在");
	}

	@Test
	public void completingTheProfileUploadsTheAvatarAndLogsIn() throws Exception {
		Activity reg = signUp(phone, true);
		Activity info = Ui.open(Ui.started(reg));
		((EditText) info.findViewById(R.id.edt_nickname)).setText("黄黑小蜜蜂");
		// Confirming the address wheel without turning it picks the first province and its first
		// city.
		info.findViewById(R.id.edt_city).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		wheel.findViewById(R.id.wheel_ok).performClick();
		assertEquals("北京市东城区", ((TextView) info.findViewById(R.id.edt_city)).getText().toString());
		info.findViewById(R.id.btn_female).performClick();
		Ui.find(info.getWindow().getDecorView(), "完成").performClick();
		// The popular nickname is refused, and the form stays open for another try.
		Ui.toast("这昵称太受欢迎了，请换一个");
		// Unique per phone: substring(4) keeps the last 7 of its 11 digits.
		String nick = "新球迷" + phone.substring(4);
		((EditText) info.findViewById(R.id.edt_nickname)).setText(nick);
		info.findViewById(R.id.img_head).performClick();
		takePhoto(info);
		Ui.find(info.getWindow().getDecorView(), "完成").performClick();
		assertEquals("com.torverex.duomeng.activity.MainActivity", Ui.started(info).getComponent().getClassName());
		assertTrue(MyApplication.isLogin());
		// Read back from the server with uid 0 rather than the new user's credentials; btn_female
		// is expected to be stored as gender 2.
		JSONObject user = post("user/get_info", "uid", "0", "dest_uid", MyApplication.appConfig.getUserId()).getJSONObject("user");
		assertEquals(nick + " 北京市东城区 2", user.getString("nick_name") + " " + user.getString("city") + " " + user.getString("gender"));
		assertTrue(user.getString("avatar").startsWith("http://img.fanclub.example/"));
	}

	@Test
	public void loginFromTheMeTabShowsTheOwnProfile() {
		Activity main = meTab();
		main.findViewById(R.id.btn_login).performClick();
		Activity login = Ui.open(Ui.started(main));
		((EditText) login.findViewById(R.id.edt_phone)).setText("13800000002");
		((EditText) login.findViewById(R.id.edt_pwd)).setText("wrong99");
		login.findViewById(R.id.btn_login).performClick();
		Ui.toast("手机号或密码错误");
		((EditText) login.findViewById(R.id.edt_pwd)).setText("bvb2015");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen closes once the correct password is accepted.
		Ui.until(login::isFinishing);
		Ui.sentOverHttps("user/login");
		// The account behind this phone has id 2.
		assertEquals("2", MyApplication.appConfig.getUserId());
		// Switching tabs away and back makes the me tab show the logged-in profile with its
		// nickname and club.
		main.findViewById(R.id.tab_shouye).performClick();
		main.findViewById(R.id.tab_me).performClick();
		Ui.find(main.findViewById(R.id.me_listview), "威斯特法伦");
		Ui.find(main.findViewById(R.id.me_listview), "北京多特蒙德球迷会");
	}

	@Test
	public void aSignUpLeftUnfinishedIsFinishedAtLogin() throws Exception {
		// An account that exists but has no profile yet; logging in with it opens the profile form
		// instead of the home screen.
		String uid = registered()[0];
		Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edt_pwd)).setText("bvb2016");
		login.findViewById(R.id.btn_login).performClick();
		Activity info = Ui.open(Ui.started(login));
		((EditText) info.findViewById(R.id.edt_nickname)).setText("补资料" + uid);
		info.findViewById(R.id.edt_city).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_ok).performClick();
		Ui.find(info.getWindow().getDecorView(), "完成").performClick();
		Ui.started(info);
		// Finishing the form logs in as the account that was registered, not as a new one.
		assertEquals(uid, MyApplication.appConfig.getUserId());
		assertTrue(MyApplication.isLogin());
	}

	@Test
	public void aRejectedTokenLeadsToTheLoginScreen() {
		// Logged in with a token the server refuses; opening the me tab must lead to the login
		// screen and store token 0.
		Ui.login("2", "威斯特法伦", "expired-token");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		assertEquals("com.torverex.duomeng.Login1Activity", Ui.started(main).getComponent().getClassName());
		assertEquals("0", MyApplication.instace().getToken());
	}

	@Test
	public void theMeTabShowsOwnFeedsWithLikeCommentShareDeleteAndEntries() throws Exception {
		String[] me = newUser();
		// The feed is created directly, so the me tab has a row of the user's own to act on.
		post("feed/create", "uid", me[0], "token", me[1], "txt_content", "我的第一条动态" + me[0], "type", "0");
		Activity main = meTab();
		ListView lv = main.findViewById(R.id.me_listview);
		View row = row(lv, "我的第一条动态" + me[0]);
		row.findViewById(R.id.rl_zan).performClick();
		// Liking raises the shown count to 1.
		Ui.find(row, "赞  1");
		row.findViewById(R.id.rl_pl).performClick();
		assertEquals("com.torverex.duomeng.activity.CommentListActivity", Ui.started(main).getComponent().getClassName());
		row.findViewById(R.id.rl_share).performClick();
		// Sharing shows a popup window.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Ui.find(lv, "暂未加入球迷会"); // the profile has answered: 我的球迷会 needs it
		// entries[i] must open screens[i]; matching on "." plus the simple class name ignores the
		// package.
		int[] entries = { R.id.me_comment_msg, R.id.me_like_msg, R.id.me_activity_msg, R.id.me_msg_set, R.id.rl_my_org };
		String[] screens = { "CommentMsgActivity", "MsgLikeActivity", "ActivityMsg", "MsgSetActivity", "MyOrgActivity" };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertTrue(Ui.started(main).getComponent().getClassName().endsWith("." + screens[i]));
		}
		// Deleting through the row's options popup removes the row, after which the server lists
		// no feeds for this user.
		row.findViewById(R.id.txt_opt).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_del).performClick();
		Ui.until(() -> !Ui.texts(lv).contains("我的第一条动态" + me[0]));
		assertEquals(0, post("feed/my_list", "uid", "0", "dest_uid", me[0]).getJSONArray("feed_list").length());
	}

	@Test
	public void editingTheProfileShowsOnTheMeTab() throws Exception {
		String[] me = newUser();
		Activity main = meTab();
		Ui.find(main.findViewById(R.id.me_listview), "球迷" + me[0]);
		main.findViewById(R.id.img_edit).performClick();
		Activity edit = Ui.open(Ui.started(main));
		((EditText) edit.findViewById(R.id.edt_name)).setText("改名" + me[0]);
		// The shipping address and the profile city each use their own address wheel; the indices
		// follow the order of ChangeAddressDialog's arrays.
		edit.findViewById(R.id.rl_shipping_address).performClick();
		pickAddress(6, 1); // 江苏省苏州市
		edit.findViewById(R.id.rl_city).performClick();
		pickAddress(8, 0); // 湖北省武汉市
		((EditText) edit.findViewById(R.id.edt_detail_addre)).setText("工体北路1号");
		((View) edit.findViewById(R.id.txt_gender).getParent()).performClick();
		// Gender is chosen in a row opened from the parent of txt_gender; female is expected to be
		// stored as 2.
		edit.findViewById(R.id.ll_female).performClick();
		((View) edit.findViewById(R.id.img_head).getParent()).performClick();
		takePhoto(edit);
		Ui.find(edit.getWindow().getDecorView(), "保存").performClick();
		Ui.toast("编辑成功");
		assertTrue(edit.isFinishing());
		main.findViewById(R.id.tab_shouye).performClick();
		main.findViewById(R.id.tab_me).performClick();
		Ui.find(main.findViewById(R.id.me_listview), "改名" + me[0]);
		JSONObject info = post("user/get_info", "uid", me[0], "token", me[1]);
		// One string checks the gender, the profile city and the shipping address together, so the
		// two wheels must not mix up their values.
		assertEquals("2 湖北省武汉市 江苏省苏州市 工体北路1号", info.getJSONObject("user").getString("gender") + " " + info.getJSONObject("user").getString("city") + " "
				+ info.getJSONObject("expressInfo").getString("province_name") + info.getJSONObject("expressInfo").getString("city_name") + " "
				+ info.getJSONObject("expressInfo").getString("express_address"));
		assertTrue(info.getJSONObject("user").getString("avatar").startsWith("http://img.fanclub.example/"));
	}

	@Test
	public void aRefusedNicknameIsNotSentAgainWithTheNextSave() throws Exception {
		String[] me = newUser();
		Activity main = meTab();
		Ui.find(main.findViewById(R.id.me_listview), "球迷" + me[0]);
		main.findViewById(R.id.img_edit).performClick();
		Activity edit = Ui.open(Ui.started(main));
		EditText name = edit.findViewById(R.id.edt_name);
		name.setText("黄黑小蜜蜂");
		Ui.find(edit.getWindow().getDecorView(), "保存").performClick();
		Ui.toast("这昵称太受欢迎了，请换一个");
		// The next save, with the old nickname put back and a remark added, has to succeed and
		// store the remark.
		name.setText("球迷" + me[0]);
		((EditText) edit.findViewById(R.id.edt_remark)).setText("周末送货");
		Ui.find(edit.getWindow().getDecorView(), "保存").performClick();
		Ui.toast("编辑成功");
		assertEquals("周末送货", post("user/get_info", "uid", me[0], "token", me[1]).getJSONObject("expressInfo").getString("remarks"));
	}

	@Test
	public void anotherUsersProfileShowsFeedsActivitiesAndClubs() {
		// The viewer is logged in as user 4; tapping the feed author's name opens that user's
		// profile.
		Ui.login("4", "南看台之声", "token-user-4");
		Activity feedScreen = Ui.open(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("feedId", "6"));
		Ui.find(feedScreen.findViewById(R.id.feed_txt_name), "威斯特法伦").performClick();
		MyApplication.instace().getRequestQueue().stop(); // a slow network: her info has not come when the avatar is tapped
		Activity other = Ui.open(Ui.started(feedScreen));
		other.findViewById(R.id.img_head).performClick();
		// Tapping the avatar before the profile has loaded starts nothing.
		assertNull(shadowOf(other).getNextStartedActivity());
		// Restarting the queue lets the held requests go out.
		MyApplication.instace().getRequestQueue().start();
		ListView lv = other.findViewById(R.id.fans_info_listview);
		Ui.find(lv, "她的动态");
		View feed = row(lv, "穿上新赛季主场球衣");
		// The row is found by its text, so its position comes from getPositionForView to simulate
		// a tap on the item.
		lv.performItemClick(feed, lv.getPositionForView(feed), lv.getItemIdAtPosition(lv.getPositionForView(feed)));
		assertEquals("com.torverex.duomeng.activity.DynamicActivity", Ui.started(other).getComponent().getClassName());
		other.findViewById(R.id.btn_my_activity).performClick();
		View act = row(lv, "北京三里屯黄黑酒吧");
		lv.performItemClick(act, lv.getPositionForView(act), lv.getItemIdAtPosition(lv.getPositionForView(act)));
		assertEquals("com.torverex.duomeng.activity.ActivityDetail", Ui.started(other).getComponent().getClassName());
		// With the profile loaded, the avatar now opens the photo viewer.
		other.findViewById(R.id.img_head).performClick();
		assertEquals("com.torverex.duomeng.activity.PhotoActivity", Ui.started(other).getComponent().getClassName());
		// The club name opens the list of this user's clubs, and a club row opens that club's
		// detail screen.
		Ui.find(lv, "北京多特蒙德球迷会").performClick();
		Activity orgs = Ui.open(Ui.started(other));
		ListView clubs = orgs.findViewById(R.id.activity_join_listview);
		Ui.find(orgs.getWindow().getDecorView(), "她的球迷会");
		View club = row(clubs, "北京多特蒙德球迷会");
		clubs.performItemClick(club, clubs.getPositionForView(club), clubs.getItemIdAtPosition(clubs.getPositionForView(club)));
		assertEquals("com.torverex.duomeng.OrgDetail2Activity", Ui.started(orgs).getComponent().getClassName());
	}

	@Test
	public void aFanWithoutAClubShowsNoClub() throws Exception {
		String[] fan = newUser();
		Activity other = Ui.open(new Intent(RuntimeEnvironment.getApplication(), OtherFansActivity.class).putExtra("userId", fan[0]));
		// A new user has joined no club, so the profile says so.
		Ui.find(other.findViewById(R.id.fans_info_listview), "暂未加入球迷会");
	}

	@Test
	public void aProfileOpenedWithoutAUserShowsNoOne() {
		Activity other = Ui.open(new Intent(RuntimeEnvironment.getApplication(), OtherFansActivity.class));
		// Without a userId extra, nothing is loaded into the list.
		assertEquals("", Ui.texts(other.findViewById(R.id.fans_info_listview)));
	}

	@Test
	public void aRefreshOfAProfileThatIsRefusedEnds() {
		// The refused token makes both the profile request and the feed request fail, each with
		// its own toast.
		Ui.login("4", "南看台之声", "token-expired");
		Activity other = Ui.open(new Intent(RuntimeEnvironment.getApplication(), OtherFansActivity.class).putExtra("userId", "2"));
		Ui.until(() -> ShadowToast.showedToast("获取异常") && ShadowToast.showedToast("获取动态异常"));
		ListView lv = other.findViewById(R.id.fans_info_listview);
		int toasts = ShadowToast.shownToastCount();
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			// Down at y 10, then move and up at y 600: the pull is (600 - 10) / 2 = 295 px, past
			// the header height at the default density, so AutoListView goes to RELEASE and, on
			// up, to REFRESHING.
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0)); // pulled down and let go
		}
		assertTrue(Ui.texts(lv).contains("正在刷新"));
		// A new toast marks the refused refresh; after it, the header must have left the
		// refreshing state.
		Ui.until(() -> ShadowToast.shownToastCount() > toasts);
		assertFalse(Ui.texts(lv).contains("正在刷新"));
	}

	/** Login screen → its sign-up link → phone, 获取验证码, the code from the SMS outbox (or a wrong one), password → 注册. */
	private static Activity signUp(String phone, boolean rightCode) {
		Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		login.findViewById(R.id.txt_register).performClick();
		Activity reg = Ui.open(Ui.started(login));
		// The push registration id must be present before the form is used.
		Ui.until(() -> !MyApplication.instace().getJushReistID().isEmpty());
		EditText edt = reg.findViewById(R.id.edt_phone);
		// Ten digits keep the send button disabled; the full eleven enable it.
		edt.setText(phone.substring(1));
		assertFalse(reg.findViewById(R.id.btn_sendauth).isEnabled());
		edt.setText(phone);
		assertTrue(reg.findViewById(R.id.btn_sendauth).isEnabled());
		boolean[] answered = new boolean[1];
		// Set when any finished request's URL ends in get_verify_code.
		MyApplication.instace().getRequestQueue().addRequestFinishedListener(r -> answered[0] |= r.getUrl().endsWith("get_verify_code"));
		reg.findViewById(R.id.btn_sendauth).performClick();
		Ui.until(() -> answered[0]); // 注册 refuses the code until the app has the answer to 获取验证码
		// The wrong code is 000000, or 111111 when the real code happens to be 000000, so it never
		// matches.
		String code = code(phone);
		((EditText) reg.findViewById(R.id.edt_auth)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
		((EditText) reg.findViewById(R.id.edt_pwd)).setText("bvb2016");
		reg.findViewById(R.id.goNext).performClick();
		return reg;
	}

	/** The last code the SMS stand-in sent to the phone. */
	private static String code(String phone) {
		String[] code = new String[1];
		Ui.until(() -> {
			try {
				// Every line is scanned and the last one for this phone wins, so a code sent later
				// replaces an earlier one; a missing or unreadable file returns false and the wait
				// goes on.
				for (String l : Files.readAllLines(Paths.get("target", "sms-outbox.txt"))) {
					if (l.startsWith(phone + " ")) {
						// Skips the 11-digit phone and the space after it.
						code[0] = l.substring(12);
					}
				}
			} catch (Exception e) {
				return false;
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** Turns the open address wheel to a province (its listener is told, as a turn by hand does) and a city, and confirms. */
	private static void pickAddress(int province, int city) {
		ChangeAddressDialog wheel = (ChangeAddressDialog) ShadowDialog.getLatestDialog();
		NumberPicker first = wheel.findViewById(R.id.wheel_first);
		first.setValue(province);
		// NumberPicker.setValue does not call the value listener, so the dialog is told directly;
		// it does not read oldVal, hence 0.
		wheel.onValueChange(first, 0, province);
		((NumberPicker) wheel.findViewById(R.id.wheel_second)).setValue(city);
		wheel.findViewById(R.id.wheel_ok).performClick();
	}

	/** Taps 拍照上传 in the avatar list, answers the camera with a picture and confirms ImageCropActivity. */
	private static void takePhoto(Activity a) throws Exception {
		((View) Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照上传").getParent()).performClick();
		// The first started intent is the camera request, which names the file the picture must be
		// written to.
		Intent camera = Ui.started(a);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs under Robolectric, so a 300×300 JPEG is written to that path before the
		// result is delivered.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result makes the form start the crop screen; its title button confirms, and
		// its result is handed back to the form.
		Intent cropIntent = Ui.started(a);
		Activity crop = Ui.open(cropIntent);
		crop.findViewById(R.id.title_right).performClick();
		shadowOf(a).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** A fresh user with a complete profile (registered through the stand-in), logged in; {uid, token}. */
	private String[] newUser() throws Exception {
		String[] r = registered();
		String uid = r[0], token = r[1];
		// Fills the profile directly, so the me tab can be found by the nickname 球迷 plus uid.
		post("user/edit_info", "uid", uid, "token", token, "nick_name", "球迷" + uid, "city", "北京市", "gender", "1");
		Ui.login(uid, "球迷" + uid, token);
		return new String[] { uid, token };
	}

	/** A fresh user registered through the stand-in (password bvb2016), whose profile is still empty; {uid, token}. */
	private String[] registered() throws Exception {
		// The code must be requested before registering, so that code() finds it in the outbox.
		post("user/get_verify_code", "phone", phone);
		JSONObject r = post("user/register", "phone", phone, "authcode", code(phone), "passwd_md5", MD5.getStringHash("bvb2016"));
		return new String[] { r.getJSONObject("user").getString("user_id"), r.getString("token") };
	}

	private static JSONObject post(String path, String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		// kv holds key, value pairs; an odd count fails on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		JSONObject[] answer = new JSONObject[1];
		// Any error answer is turned into an AssertionError.
		MyApplication.instace().addToRequestQueue(new MyPostRequestWithString(API + path, r -> answer[0] = r, e -> {
			throw new AssertionError(e);
		}, map));
		// The condition holds once the success callback has stored the JSON.
		Ui.until(() -> answer[0] != null);
		return answer[0];
	}

	/** The home screen's 我的 tab. */
	private static Activity meTab() {
		Activity main = Launch.startFromLauncher();
		main.findViewById(R.id.tab_me).performClick();
		return main;
	}

	/** The list row that shows the text. */
	private static View row(ListView lv, String text) {
		View v = Ui.find(lv, text);
		// Climbs from the matching view to the row that is a direct child of lv; the text must be
		// inside lv.
		while (v.getParent() != lv) {
			v = (View) v.getParent();
		}
		return v;
	}
}
