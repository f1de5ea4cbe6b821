/*
 * Robolectric tests, with native graphics and a fixed phone screen, for the publish chooser, text
 * and photo posts, the nine-picture album limit, posting from an activity's page, a refused post
 * and the square crop. Before each test a Gallery content provider is registered under the
 * MediaStore authority; it backs the album with an in-memory SQLite table. Pictures are real JPEG
 * files of one solid colour, so thumbnails drawn later in the feed can be checked by their centre
 * pixel. Every text posted is recorded through mine and deleted after the test by direct HTTP
 * calls to the backend as user 4.
 */
package com.torverex.duomeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.ChoosegotoActivity;
import com.torverex.duomeng.activity.ImageCropActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.PublishContentActivity;
import com.torverex.duomeng.photoutils.Bimp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Publishing: the chooser, a text post, a photo post from the camera and the album, and the square crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {
	/** The texts this test posts: removed afterwards, so that the seeded posts stay on the home screen for the other tests. */
	private final List<String> posted = new ArrayList<>();

	/** Each test is a fresh start of the app on a device with a picture store. */
	@Before
	public void freshStart() {
		// The selection is static and shared between screens, so it is emptied to keep earlier
		// tests' pictures out.
		Bimp.tempSelectBitmap.clear();
		// A fresh provider for each test, so earlier pictures do not show in the album.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@After
	public void removeMyPosts() throws Exception {
		// Lists up to 100 posts of user 4; a missing list is skipped.
		JSONArray feeds = JSON.parseObject(api("feed/my_list", "dest_uid=4&p=0&c=100")).getJSONArray("feed_list");
		for (int i = 0; feeds != null && i < feeds.size(); i++) {
			// Posts are matched by text, which mine makes unique with a nanoTime suffix.
			if (posted.contains(feeds.getJSONObject(i).getString("txt_content"))) {
				api("feed/del", "feed_id=" + feeds.getJSONObject(i).getString("feed_id"));
			}
		}
	}

	@Test
	public void thePublishButtonsOpenTheChooserWhoseChoicesOpenTheEditors() {
		Ui.login("4", "南看台之声", "token-user-4");
		Activity chooser = publish(Launch.startFromLauncher());
		// Choosing an editor also finishes the chooser.
		assertEquals(PublishContentActivity.class.getName(), Ui.started(click(chooser, "发文字")).getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("activityId", "1");
		// The chooser opened from activity 1's page carries that activity's id into the photo
		// editor.
		Activity fromActivity = tap(activityPage(i, "周末五人制友谊赛"), "发布活动动态");
		Intent photo = Ui.started(click(fromActivity, "发图片"));
		assertEquals(PublishActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("1", photo.getBundleExtra("publish").getString("activityId"));
		// Opened bare, the chooser's close button finishes it.
		Activity closing = Ui.open(new Intent(RuntimeEnvironment.getApplication(), ChoosegotoActivity.class));
		assertTrue(click(closing, "关闭").isFinishing());
	}

	@Test
	public void aTextPostHeadsTheHomeFeedAndAnEmptyOneIsRefused() {
		Ui.login("4", "南看台之声", "token-user-4");
		Activity main = Launch.startFromLauncher();
		Activity editor = tap(publish(main), "发文字");
		// Sending an empty text is refused.
		click(editor, "发送");
		Ui.toast("发送内容不能为空");
		String text = mine("文字动态 ");
		((EditText) editor.findViewById(R.id.et_write)).setText(text);
		// A successful send starts the home screen.
		assertEquals(MainActivity.class.getName(), Ui.started(click(editor, "发送")).getComponent().getClassName());
		Ui.toast("发送成功");
		assertFirstPost(main, text);
	}

	@Test
	public void aPhotoPostUploadsCameraAndAlbumPicturesAndShowsThemInTheHomeFeed() throws Exception {
		Ui.login("4", "南看台之声", "token-user-4");
		// One blue picture in the album; the camera adds a red one.
		inGallery("blue.jpg", Color.BLUE);
		Activity main = Launch.startFromLauncher();
		Activity chooser = click(publish(main), "发图片");
		// A controller, so the screen's lifecycle can be driven around the camera and the album.
		ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class, Ui.started(chooser)).setup();
		PublishActivity pub = c.get();
		GridView grid = pub.findViewById(R.id.noScrollgridview);
		takePhoto(c, Color.RED);
		// album: the device's pictures
		addPicture(pub, grid, "从相册中选择");
		// Stops the publish screen while the album covers it and later restarts it, as a real
		// return would, so it reloads the selection.
		c.pause().stop();
		Activity album = Ui.open(Ui.started(pub));
		GridView pics = album.findViewById(R.id.gv_album);
		Ui.until(() -> pics.getChildCount() == 1);
		pics.performItemClick(pics.getChildAt(0), 0, 0);
		// The label counts the camera photo and the album picture: 2 of 9.
		click(album, "完成(2/9)");
		c.restart().resume();
		// Three cells: two pictures plus the add cell.
		Ui.until(() -> grid.getChildCount() == 3);
		String text = mine("图片动态 ");
		((EditText) pub.findViewById(R.id.edt_publishcontent)).setText(text);
		click(pub, "发送");
		Ui.toast("发送成功");
		assertTrue(pub.isFinishing());
		ListView feed = assertFirstPost(main, text);
		// The first post's child index is the header count minus the first visible position, e.g.
		// 1 header and position 0 give child 1.
		GridView shown = feed.getChildAt(feed.getHeaderViewsCount() - feed.getFirstVisiblePosition()).findViewById(R.id.grid_three_content);
		// Red first and blue second show the upload kept the order; the 200 bound leaves room for
		// JPEG loss.
		Ui.until(() -> shown.getChildCount() == 2 && Color.red(centre(shown.getChildAt(0))) > 200 && Color.blue(centre(shown.getChildAt(1))) > 200);
	}

	@Test
	public void theAlbumTakesNinePicturesAtMost() throws Exception {
		Ui.login("4", "南看台之声", "token-user-4");
		// Ten pictures, one more than the limit.
		for (int i = 0; i < 10; i++) {
			inGallery("p" + i + ".jpg", Color.GRAY);
		}
		PublishActivity pub = Ui.open(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class));
		addPicture(pub, pub.findViewById(R.id.noScrollgridview), "从相册中选择");
		GridView pics = Ui.open(Ui.started(pub)).findViewById(R.id.gv_album);
		Ui.until(() -> pics.getChildCount() == 10);
		for (int i = 0; i < 10; i++) {
			// The tenth tap is refused with a toast.
			pics.performItemClick(pics.getChildAt(i), i, i);
		}
		Ui.toast("最多只能选择9张图片");
		// The counter stops at nine.
		Ui.find(pics.getRootView(), "完成(9/9)");
	}

	@Test
	public void aTextPostFromAnActivityPageShowsOnThatPage() {
		Ui.login("4", "南看台之声", "token-user-4");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("activityId", "3");
		Activity editor = tap(tap(activityPage(page, "上海球迷会秋季聚会"), "发布活动动态"), "发文字");
		String text = mine("活动动态 ");
		((EditText) editor.findViewById(R.id.et_write)).setText(text);
		click(editor, "发送");
		Ui.toast("发送成功");
		ListView posts = Ui.open(page).findViewById(R.id.activity_detail_listview);
		Ui.until(() -> {
			posts.setSelection(posts.getHeaderViewsCount()); // scrolls past the activity's details to its posts
			return Ui.texts(posts).contains(text);
		});
	}

	@Test
	public void aRefusedPhotoPostKeepsItsPicturesForAnotherTry() throws Exception {
		Ui.login("4", "南看台之声", "token-user-4");
		Bundle gone = new Bundle();
		gone.putString("activityId", "999"); // an activity deleted meanwhile: the post is refused
		ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("publish", gone)).setup();
		takePhoto(c, Color.RED);
		click(c.get(), "发送");
		Ui.toast("发布失败");
		GridView grid = c.get().findViewById(R.id.noScrollgridview);
		// After the refusal the red photo is still in the grid.
		assertTrue(Color.red(centre(grid.getChildAt(0))) > 200);
		// Counts toasts, because the second failure shows the same text as the first.
		int toasts = ShadowToast.shownToastCount();
		click(c.get(), "发送");
		Ui.until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCropAnswersASquareOfThePictureItWasGiven() throws Exception {
		// A 400 by 200 red picture whose middle square, from x 100 to 300, is green.
		Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(wide).drawRect(100, 0, 300, 200, green); // the centre square
		// The crop screen reads its picture from this static field.
		ImageCropActivity.temp = wide;
		Activity crop = Ui.open(new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class));
		// Waits for layout: the crop area needs a size before confirming.
		Ui.until(() -> crop.findViewById(R.id.ci).getWidth() > 0);
		click(crop, "确定");
		// The test expects result code 3 from the crop.
		assertEquals(3, shadowOf(crop).getResultCode());
		Bitmap cut = BitmapFactory.decodeStream(new FileInputStream(shadowOf(crop).getResultIntent().getStringExtra("img_path")));
		// The square's side is the picture's shorter side, 200.
		assertEquals(200, cut.getWidth());
		assertEquals(200, cut.getHeight());
		// Low red at (3,3) and (196,196) and green at the centre show that the middle square was
		// cut, not the red left edge.
		assertTrue(Color.red(cut.getPixel(3, 3)) < 60 && Color.red(cut.getPixel(196, 196)) < 60 && Color.green(cut.getPixel(100, 100)) > 200);
	}

	@Test
	public void theCropKeepsItsPictureWhenTheScreenTurns() throws Exception {
		// A 300 by 200 picture, so the square must be 200 wide.
		ImageCropActivity.temp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		ActivityController<ImageCropActivity> c = Robolectric.buildActivity(ImageCropActivity.class).setup();
		// Turns the device to landscape before recreating the screen.
		RuntimeEnvironment.setQualifiers("+land");
		c.recreate();
		Ui.until(() -> c.get().findViewById(R.id.ci).getWidth() > 0);
		click(c.get(), "确定");
		Bitmap cut = BitmapFactory.decodeStream(new FileInputStream(shadowOf(c.get()).getResultIntent().getStringExtra("img_path")));
		// A 200-wide result shows the picture survived the recreation.
		assertEquals(200, cut.getWidth());
	}

	private String mine(String kind) {
		// The nanoTime suffix makes the text unique; recording it lets the cleanup find it.
		posted.add(kind + System.nanoTime());
		return posted.get(posted.size() - 1);
	}

	/** A request of user 4 to the backend, outside the app. */
	private static String api(String endpoint, String form) throws Exception {
		// Talks to the backend directly, not through the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.fanclub.example/bvbfans/" + endpoint).openConnection();
		c.setDoOutput(true);
		// The form always starts with user 4's uid and token.
		c.getOutputStream().write(("uid=4&token=token-user-4&" + form).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Taps the view with the text and returns the screen it opens. */
	private static Activity tap(Activity from, String text) {
		click(from, text);
		return Ui.open(Ui.started(from));
	}

	/** An activity's page once its detail has answered: 发布活动动态 does nothing before. */
	private static Activity activityPage(Intent page, String name) {
		Activity a = Ui.open(page);
		Ui.find(a.findViewById(R.id.txt_activity_title), name);
		return a;
	}

	/** The home screen's 发布 button. */
	private static Activity publish(Activity main) {
		main.findViewById(R.id.btn_publish).performClick();
		return Ui.open(Ui.started(main));
	}

	private static Activity click(Activity a, String text) {
		Ui.find(a.getWindow().getDecorView(), text).performClick();
		return a;
	}

	/** The camera: the app names the file, the camera writes it and answers; the grid then shows the photo. */
	private static void takePhoto(ActivityController<PublishActivity> c, int colour) throws Exception {
		GridView grid = c.get().findViewById(R.id.noScrollgridview);
		// Counts the cells before, so the wait below knows when the photo cell is added.
		int cells = grid.getChildCount();
		addPicture(c.get(), grid, "拍照");
		// The camera request names, in EXTRA_OUTPUT, the file the photo must go to.
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// The test writes the photo itself to that path, as the camera would.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), colour);
		// The publish screen is stopped and restarted before the answer, as when the camera app
		// covers it.
		c.pause().stop().restart();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		c.resume();
		// One more cell shows the photo was taken in.
		Ui.until(() -> grid.getChildCount() == cells + 1);
	}

	private static void addPicture(Activity pub, GridView grid, String choice) {
		// The last cell is the add button, which opens the choice popup.
		grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
		Ui.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice).performClick();
	}

	/** Back on the home screen, a tap on 首页 reloads the feed; the new post heads it. */
	private static ListView assertFirstPost(Activity main, String text) {
		main.findViewById(R.id.tab_shouye).performClick();
		ListView feed = main.findViewById(R.id.shouye_item_listview);
		Ui.until(() -> Ui.texts(feed.getChildAt(feed.getHeaderViewsCount() - feed.getFirstVisiblePosition())).contains(text));
		return feed;
	}

	private static File picture(File f, int colour) throws Exception {
		// A 600 by 400 picture of one colour, saved as JPEG at quality 90.
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		// Creates missing folders, e.g. for a path the camera request named.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** A picture on the device, as the media store lists it. */
	private static void inGallery(String name, int colour) throws Exception {
		ContentValues row = new ContentValues();
		// The DATA column holds the file's path, where the album reads the picture from.
		row.put(MediaStore.Images.Media.DATA, picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), colour).getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	private static int centre(View v) {
		// Draws the view into a bitmap of its own size; the centre pixel stays clear of borders
		// and padding.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	/** The device's picture store (MediaStore's images table), as the host keeps it. */
	public static class Gallery extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lives only as long as the provider.
			db = SQLiteDatabase.create(null);
			// date_added defaults to the current time in seconds.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER DEFAULT (strftime('%s','now')))");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored: every query goes to the one images table.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id, so the first insert answers the uri plus "/1".
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		/** The media scanner (scan_file of the camera's output file): answers the file's own address, where the camera writes. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method, answers a file uri of the given path.
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a JPEG image.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting and updating change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
