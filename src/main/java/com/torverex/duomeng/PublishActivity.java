/*
 * Builds and sends a post made of text and the pictures gathered in the shared static list
 * Bimp.tempSelectBitmap. The grid shows that list plus a trailing add cell. That cell opens a
 * bottom popup for the camera or the album, and onRestart rebuilds the grid from the list. Tapping
 * send runs batchUpload, which picks the feed type and sends one upload-token request per picture.
 * Each token leads to a background upload under a random key, and each success fills the picture's
 * slot in allPic. When the success count reaches the list size, submit posts the feed. onDestroy
 * clears the shared list, and the activity registers in PhotoActivitiesUtil.activityList so the
 * back handlers can finish every registered screen together.
 */
package com.torverex.duomeng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.torverex.duomeng.activity.BaseActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ImageItem;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.model.UpLoadTokenResponse;
import com.torverex.duomeng.photoutils.Bimp;
import com.torverex.duomeng.publishadapter.GridAdapter;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.FileUtils;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.PhotoActivitiesUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.ShowWaitingViewBg;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PublishActivity extends BaseActivity {
	private final String TAG = "PublishActivity";
	private View rootView;// 根布局
	// 底部弹框
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Request code for the camera intent; onActivityResult acts only on this code.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Decoded afresh from the add-picture icon on every onCreate.
	 */
	public static Bitmap bimap;
	private TextView send;
	/**
	 * Stays null when the intent has no "publish" extra, and batchUpload then never chooses the
	 * activity feed type.
	 */
	private Bundle args;// 接收 activity传过来的intent
	private EditText edt_publishcontent;
	/**
	 * Set by batchUpload and never cleared; only isActivityFeed is read later, by submit, to add
	 * activity_id.
	 */
	private boolean isSelfie, isActivityFeed, isCommon;
	/**
	 * Sent as the "type" value; batchUpload overwrites it on every send.
	 */
	private String feedType = "0";
	private ShowWaitingViewBg showWaitingView = new ShowWaitingViewBg();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntent();
		// Registering here lets onBack and onBackPressed finish this screen together with the
		// other registered photo screens.
		PhotoActivitiesUtil.activityList.add(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		// Kept as a field because the popup is anchored to it in showAtLocation.
		rootView = getLayoutInflater().inflate(R.layout.activity_publish, null);
		setContentView(rootView);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发布动态"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布动态");
		MobclickAgent.onPause(this);
	}

	/**
	 * 接收 activity传过来的intent
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("publish"))
			args=	intent.getBundleExtra ("publish");
	}

	/**
	 * 初始化布局
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// The popup is built once and reused; its content holds the camera, album and cancel
		// buttons, and a tap on its background closes it too.
		pop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		send = (TextView) findViewById(R.id.activity_selectimg_send);
		edt_publishcontent = (EditText) findViewById(R.id.edt_publishcontent);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				// Clears the slide-in animation started when the popup was opened, so the next
				// open plays it from the start.
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// photo() launches the camera first; the popup is closed afterwards in the same
				// click.
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PublishActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 防止用户多次点击
				batchUpload();
			}
		});

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter gets mhandler so it can ask for a refresh by sending a message with what 1.
		adapter = new GridAdapter(this, mhandler);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,
					long id) {
				Log.i(TAG, "position " + position);
				// 点击最后的添加按钮时弹出选择框
				if (position == Bimp.tempSelectBitmap.size()) {
					CommonMethods.showAndDideSoftInput(PublishActivity.this);
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							PublishActivity.this,
							R.anim.activity_translate_in));
					pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	/**
	 * Holds the camera's output file between photo() and onActivityResult, and startPhotoZoom
	 * reads it again.
	 */
	File tempFile;

	public void photo() {
		tempFile = FileUtils.getTempFile();
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// With EXTRA_OUTPUT the camera writes the full picture into tempFile, so the result
		// intent's data is never read.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:

			// A cancelled capture, or a list that already has 9 pictures, adds nothing.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				if (tempFile != null) {

					// Only the file written by the camera is used; the data intent plays no part.
					startPhotoZoom(Uri.fromFile(tempFile), 400);
				}
			}
			break;
		}
	}

	/**
	 * 按800x800采样解码拍摄的照片，按拍摄角度旋转后加入已选图片
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		if (uri != null) {
			try {
				Bitmap selectedPicBitmap = ImageUtils
						.decodeSampledBitmapFromUri(getApplicationContext(),
								uri, 800, 800);
				// The rotation is read from tempFile's path rather than from uri, so this method
				// assumes uri points at tempFile.
				int d = ImageUtils.readPictureDegree(tempFile.toString());
				Bitmap bm = ImageUtils.adjustPhotoRotation(selectedPicBitmap, d);
				Log.d(TAG, "=====d" + d);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(tempFile.toString());
				// The picture is appended to the shared list that the grid and batchUpload both
				// read.
				Bimp.tempSelectBitmap.add(takePhoto);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestart() {
		// Rebuilds the grid from the shared list when the user returns from another screen, such
		// as the album.
		adapter.update();
		super.onRestart();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so messages are handled on that
	 * thread, where touching the adapter is allowed.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		Log.i(TAG, "destory");
		adapter = null;
		// Resets the shared selection and Bimp.max so the next publish screen starts with no
		// pictures.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		PhotoActivitiesUtil.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onBack(View v) {
		int photoActivities = PhotoActivitiesUtil.activityList.size();
		// Each registered screen is finished, including this one.
		for (int i = 0; i < photoActivities; ++i) {
			PhotoActivitiesUtil.activityList.get(i).finish();
		}
		super.onBack(v);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i(TAG, "onbac");
		int t = Bimp.tempSelectBitmap.size();
		for (int i = 0; i < t; ++i) {
			String imagePath = Bimp.tempSelectBitmap.get(i).imagePath;
			Log.i(TAG, imagePath);
		}
		int photoActivities = PhotoActivitiesUtil.activityList.size();
		for (int i = 0; i < photoActivities; ++i) {
			PhotoActivitiesUtil.activityList.get(i).finish();
		}
	}

	@SuppressLint("NewApi")
	private void recycle() {
		int t = adapter.getCount();
		for (int i = 0; i < t; i++) {
			ImageItem imageItem = (ImageItem) adapter.getItem(i);
			Bitmap bmp = imageItem.getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
			}
		}
	}

	/**
	 * Counts the uploads that succeeded in the current batch; submit fires when it reaches the
	 * number of selected pictures.
	 */
	int succeedTimes = 0;
	/**
	 * Captured when send is tapped, so later edits to the text box do not change the post.
	 */
	String sendContent = "";

	private void batchUpload() {
		send.setEnabled(false);
		// The button is disabled before any check, so every early exit and failure path must
		// enable it again.
		int pics = Bimp.tempSelectBitmap.size();
		if (pics == 0) {
			ToastMgr.showShort(PublishActivity.this, "你还未选择图片");
			send.setEnabled(true);
			return;
		}
		succeedTimes = 0;
		// There is one slot per picture, and slot i belongs to picture i, so the order of the URLs
		// matches the grid however the uploads finish. The new array also marks a new batch for
		// the callbacks.
		allPic = new String[pics];
		sendContent = edt_publishcontent.getText().toString();
		// feed类型：1 自拍，2 活动内，0 普通
		if (MyApplication.instace().isSelfie() && MyApplication.instace().isTabShouye()) {
			isSelfie = true;
			feedType = "1";
		} else if (args!=null) {
			isActivityFeed = true;
			feedType = "2";
		} else {
			isCommon = true;
			feedType = "0";
		}
		Log.d(TAG, "是否是自拍 " + MyApplication.instace().isSelfie + "---"
				+ MyApplication.instace().isTabShouye);
		// Every picture is turned into bytes here, and its token request is sent at once, so all
		// token requests run side by side.
		for (int i = 0; i < pics; ++i) {

			byte[] imgbytes = ImageUtils.bmpToByteArray(
					Bimp.tempSelectBitmap.get(i).getBitmap(), false);
			getUpLoadToken(imgbytes, i);
			Log.d(TAG, "路径 " + Bimp.tempSelectBitmap.get(i).getImagePath());
		}
	}

	private void getUpLoadToken(final byte[] imgbytes, final int position) {
		// The slots of the batch this picture belongs to. A later tap on send starts a new batch
		// with a new allPic, and the answers of the earlier batch are then dropped.
		final String[] batch = allPic;
		// The waiting view is shown once per picture; any single failure hides it and enables send
		// again.
		showWaitingView.showRefreshingView(this);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/qiniu/get_upload_token",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (batch != allPic) {
							return;
						}
						try {
							Log.i(TAG, "=====获取七牛token");
							UpLoadTokenResponse resp = JSON.parseObject(
									response.toString(),
									UpLoadTokenResponse.class);
							// A state of "0" means the token call succeeded. An empty token then
							// ends this picture without an upload, and without a message.
							if (resp.state.equals("0")) {
								if (!TextUtils.isEmpty(resp.getUpload_token()))
									upLoadPicToQiNiu(resp.getUpload_token(),
											imgbytes, position);
								else {
									showWaitingView.hideRefreshingView();
									send.setEnabled(true);
								}

							} else {
								showWaitingView.hideRefreshingView();
								send.setEnabled(true);
								Log.i(TAG, "获取七牛token失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							send.setEnabled(true);
							showWaitingView.hideRefreshingView();
							Log.i(TAG, "获取七牛token失败 catch");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showWaitingView.hideRefreshingView();
						ToastMgr.showShort(PublishActivity.this, "网络异常");
						send.setEnabled(true);
						try {
							Log.d(TAG, "网络异常" + error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, null);
		MyApplication._instance.addToRequestQueue(request);

	}

	private void upLoadPicToQiNiu(final String upLoadToken,
			final byte[] imgbytes, final int position) {
		// A random key per upload keeps names from colliding; the public URL stored in allPic is
		// built from the same key.
		final String key = UUID.randomUUID() + ".jpg";
		final String[] batch = allPic;
		Log.d(TAG, "imgbytes " + imgbytes.length);

		try {
			// The upload is started from a new thread, and its result arrives through the
			// completion handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					UploadManager uploadManager = new UploadManager();
					uploadManager.put(imgbytes, key, upLoadToken,
							new UpCompletionHandler() {
								@Override
								public void complete(String responseKey,
										ResponseInfo info, JSONObject res) {
									if (batch != allPic) {
										return;
									}
									try {
										if (info.isOK()) {
											Log.d(TAG, "上传七牛成功 "
													+ res.toString());
											// succeedTimes is reset to 0 in batchUpload before any
											// upload starts, and the uploads of an earlier batch
											// return above, so this counts successes for the
											// current batch only.
											succeedTimes++;
											// The URL goes into the slot of this picture's index;
											// for example, the third picture fills allPic[2].
											allPic[position] = "http://cdn.fanclub.example/"
													+ key;
											Log.i(TAG, "postion_" + position);
											Log.i(TAG, "size() "
													+ Bimp.tempSelectBitmap
															.size());
											// 全部图片上传完成后发布
											if (succeedTimes == Bimp.tempSelectBitmap
													.size()) {
												submit();
											}
										} else {
											// A failed upload hides the waiting view and enables
											// send, but succeedTimes is left as it is for this
											// batch.
											showWaitingView.hideRefreshingView();
											send.setEnabled(true);

										}
									} catch (Exception e) {
										e.printStackTrace();
										send.setEnabled(true);
										showWaitingView.hideRefreshingView();
									}

								}
							}, null);

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			send.setEnabled(true);
			showWaitingView.hideRefreshingView();
		}

	}

	/**
	 * The CDN URLs of the current batch, indexed like Bimp.tempSelectBitmap; batchUpload replaces
	 * it on every send.
	 */
	String[] allPic;

	/**
	 * Serialises the post as one JSON string under "feed_info", with "version" set to "1", and
	 * sends it to the feed-create endpoint.
	 */
	private void submit() {
		Map<String, String> params = null;

		Map<String, Object> m = new HashMap<String, Object>();
		m.put("uid", MyApplication.appConfig.getUserId());
		m.put("token", MyApplication._instance.getToken());
		m.put("txt_content", sendContent + "");
		// The whole URL array goes in as the "pics" value, so the JSON holds the URLs in picture
		// order.
		m.put("pics", allPic);
		m.put("type", feedType);
		if (isActivityFeed)
			m.put("activity_id", args.getString("activityId"));
		try {
			String feedInfo = JSON.toJSONString(m);
			params = new HashMap<String, String>();
			params.put("feed_info", feedInfo);
			params.put("version", "1");
			Log.i(TAG, "map3 " + params.keySet());
		} catch (Exception e1) {
			e1.printStackTrace();
			send.setEnabled(true);
		}
		Log.d(TAG, "发布feed参数 type=" + feedType + " pic=" + allPic.toString()
				+ " 文字" + sendContent);
		showWaitingView.showRefreshingView(this);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/feed/create",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							showWaitingView.hideRefreshingView();
							Log.d(TAG, "发布活动 " + response.toString());
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);
							// State "0" shows success and closes the screen. State "2" hands over
							// to GetToken.go and closes the screen. Any other state shows a
							// failure and enables send again.
							if (resp.getState().equals("0")) {
								ToastMgr.showShort(PublishActivity.this, "发送成功");
								finish();
							} else if (resp.getState().equals("2")) {
								GetToken.go(PublishActivity.this);
								send.setEnabled(true);
								finish();
							} else {
								ToastMgr.showShort(PublishActivity.this, "发布失败");
								send.setEnabled(true);
							}

						} catch (Exception e) {
							e.printStackTrace();
							showWaitingView.hideRefreshingView();
							ToastMgr.showShort(PublishActivity.this, "发布失败");
							send.setEnabled(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							// The error message is logged before the waiting view is hidden. If
							// that logging throws, the catch below still hides the view and
							// enables send.
							Log.i(TAG, error.getMessage());
							showWaitingView.hideRefreshingView();
							ToastMgr.showShort(PublishActivity.this, "网络异常");
							send.setEnabled(true);
							Log.i(TAG, "网络异常" + error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							showWaitingView.hideRefreshingView();
							send.setEnabled(true);
						}
					}
				}, params);
		MyApplication._instance.addToRequestQueue(request);
	}
}
