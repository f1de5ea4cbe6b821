/*
 * Composes a text feed entry and posts it to the server, with a path for attaching an image
 * through Qiniu cloud storage. onSend checks that the text is non-empty and picks feedType from
 * the app-wide selfie and home-tab flags and from whether a "publish" bundle arrived. It then
 * calls submit, which posts uid, token, text, picUrl and type, plus activity_id for activity
 * feeds, through Volley. getUpLoadToken fetches an upload token, and loadToQiNiu uploads imgbytes
 * on a new thread; on success it sets picUrl and calls submit. onActivityResult fills imgbytes and
 * the thumbnail list from camera, gallery or crop results, and the menu built in onSelectPic
 * starts the first two.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.GridViewPublishAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.model.UpLoadTokenResponse;
import com.torverex.duomeng.utils.FileUtils;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.MyListDialog;
import com.torverex.duomeng.widget.ShowWaitingView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 发布
 *
 */
public class PublishContentActivity extends BaseActivity{
	private static final String TAG = "PublishContentActivity";
	private GridViewPublishAdapter adapter ;
	private GridView gv;
	/**
	 * Thumbnails added by startPhotoZoom and setPicToView, shown through adapter.
	 */
	private List<Bitmap> list;
	private TextView send;
	/**
	 * Non-null only when the launch intent carried a "publish" bundle; its presence makes onSend
	 * choose the activity feed type, and submit reads "activityId" from it.
	 */
	private Bundle args;
	/**
	 * These flags are only ever set to true, in onSend, and never reset while the activity lives.
	 */
	private boolean isSelfie;
	private boolean isCommon;
	private boolean isActivityFeed;
 
	private ShowWaitingView showWaitingView = new ShowWaitingView();
	/**
	 * Raw bytes of the chosen image, filled in onActivityResult and uploaded by loadToQiNiu.
	 */
	private byte[] imgbytes;

	private String feedType = "0";// 0：普通图片类型，1：自拍类型，2：活动feed类型

	/**
	 * Empty unless a Qiniu upload succeeded; submit sends whatever it holds.
	 */
	private String picUrl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_content);
		initIntent();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking, started here and ended in onPause with the same page name.
		MobclickAgent.onPageStart("发布内容");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布内容");
		MobclickAgent.onPause(this);
	}
	
	private void initIntent() {
		Intent intent = getIntent();
		if(intent.hasExtra("publish")){
			args = intent.getBundleExtra("publish");
		}
	}

	private EditText et_write;

	/**
	 * 初始化界面
	 */
	private void initView(){
		list = new ArrayList<Bitmap>();
		et_write=(EditText) findViewById(R.id.et_write);
		gv = (GridView) findViewById(R.id.publish_gridView);
		adapter=new GridViewPublishAdapter(this, list);
		send = (TextView) findViewById(R.id.txt_setting);
		gv.setVisibility(View.GONE);
	}
	/**
	 * Kept in a field so submit, which can also be reached from the upload callback, posts the
	 * text captured in onSend.
	 */
	String sendContent = "";

	public void onSend(View v) {
		// Disabling first blocks double taps from posting twice; the empty-text branch below
		// re-enables it at once.
		send.setEnabled(false);
		sendContent = et_write.getText().toString();
		if (TextUtils.isEmpty(sendContent)) {
			ToastMgr.showShort(PublishContentActivity.this, "发送内容不能为空");
			send.setEnabled(true);
		} else {
			// Selfie (type "1") only when both app flags are true; otherwise the "publish" bundle
			// picks activity ("2") over common ("0"). Example: selfie true, home tab false, bundle
			// present gives type "2".
			if (MyApplication.instace().isSelfie() && MyApplication.instace().isTabShouye()) {
				isSelfie = true;
				feedType = "1";
			} else {
				if(args!=null){
					isActivityFeed = true;
					feedType = "2";
				} else {
					isCommon = true;
					feedType = "0";
				}
			}
			Log.d(TAG, "是否是自拍 " + MyApplication.instace().isSelfie + "---"
					+ MyApplication.instace().isTabShouye);
			submit();
		}
	}
	
	/*************************获取七牛云上的token*******************************/
	private void getUpLoadToken() {
		showWaitingView.showRefreshingView(this);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub-host.example/bvbfans/qiniu/get_upload_token", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							Log.d(TAG, "获取七牛token" + arg0.toString());
							UpLoadTokenResponse resp = JSON.parseObject(arg0.toString(),
									UpLoadTokenResponse.class);
							// Only state "0" with a non-empty token continues to the upload. Any
							// other state, an empty token or a parse error hides the indicator and
							// shows a network toast.
							if (resp.state.equals("0")) {
								if (!TextUtils.isEmpty(resp.getUpload_token())) {
									loadToQiNiu(resp.getUpload_token());
								} else {
									showWaitingView.hideRefreshingView();
									ToastMgr.showShort(PublishContentActivity.this, "网络异常");
								}
							} else {
								showWaitingView.hideRefreshingView();
								ToastMgr.showShort(PublishContentActivity.this, "网络异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showWaitingView.hideRefreshingView();
							ToastMgr.showShort(PublishContentActivity.this, "网络异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showWaitingView.hideRefreshingView();
						try {
							ToastMgr.showShort(PublishContentActivity.this, "网络异常");
							Log.d(TAG, "网络异常" + arg0.getMessage());
						} catch (Exception e) {
						}
					}
				}, null);
		MyApplication._instance.addToRequestQueue(request);
	}

	private void loadToQiNiu(final String upLoadToken) {
		// A random UUID key gives every upload a fresh object name, and the same key later forms
		// picUrl.
		final String key = UUID.randomUUID() + ".jpg";
		try {
			// The upload runs on its own thread; the outer catch only covers creating and starting
			// that thread, while upload errors arrive in complete.
			new Thread(new Runnable() {	
				@Override
				public void run() {
					UploadManager uploadManager = new UploadManager();
					uploadManager.put(imgbytes, key, upLoadToken, new UpCompletionHandler() {
						@Override
						public void complete(String arg0, ResponseInfo arg1, JSONObject arg2) {
							try {
								if (arg1.isOK()) {
									Log.d(TAG, "上传七牛成功arg2 " + arg2.toString());
									// The public address is a fixed host plus the upload key, so
									// it points at the object just stored.
									picUrl = "http://images.fanclub-host.example/" + key;// 七牛云地址 
									submit();
								} else {
									showWaitingView.hideRefreshingView();
									Log.d(TAG, "上传七牛error arg1 " + arg1.toString());
									ToastMgr.showShort(PublishContentActivity.this, "网络异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								showWaitingView.hideRefreshingView();
								ToastMgr.showShort(PublishContentActivity.this, "网络异常");
							}
						}
					}, null);
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
			ToastMgr.showShort(this, "网络异常");
		}
	}
	/*********************************end********************************/
	
	private void submit() {
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication._instance.getToken());
		map.put("txt_content", sendContent);// 心里话内容
		map.put("pic_url", picUrl);// 图片存入图片服务器返回的图片url
		map.put("type", feedType);// feed类型（用于区分普通，自拍心里话，活动feed）
		// args is non-null here because isActivityFeed is set only in onSend's branch where args
		// != null.
		if (isActivityFeed) {
			map.put("activity_id", args.getString("activityId"));// 活动id
		} 
		Log.d(TAG, "发布feed参数 type=" + feedType + " pic=" + picUrl
				+ " 文字" + sendContent);
		showWaitingView.showRefreshingView(this);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub-host.example/bvbfans/feed/create",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							showWaitingView.hideRefreshingView();
							Log.d(TAG, "发布活动 " + arg0.toString());
							StateResponse resp = JSON.parseObject(arg0.toString(), StateResponse.class);
							// State "0" opens MainActivity and finishes; "2" hands off to
							// GetToken.go and finishes; any other state shows a failure toast and
							// re-enables sending.
							if (resp.getState().equals("0")) {
								// 发表成功
								ToastMgr.showShort(PublishContentActivity.this, "发送成功");
								Intent intent = new Intent(PublishContentActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
							} else if (resp.getState().equals("2")) {
								GetToken.go(PublishContentActivity.this);
								send.setEnabled(true);
								finish();
							} else {
								ToastMgr.showShort(PublishContentActivity.this, "发布失败");
								send.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showWaitingView.hideRefreshingView();
							ToastMgr.showShort(PublishContentActivity.this, "发布失败");
							send.setEnabled(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							showWaitingView.hideRefreshingView();
							ToastMgr.showShort(PublishContentActivity.this, "网络异常");
							send.setEnabled(true);
							// networkResponse can be null, for instance on a timeout, and reading
							// it throws; the catch below still hides the indicator and re-enables
							// the button.
							Log.i(TAG, "网络异常" + arg0.networkResponse.statusCode
									+ "-----" + arg0.networkResponse.toString());
						} catch (Exception e) {
							e.printStackTrace();
							showWaitingView.hideRefreshingView();
							send.setEnabled(true);
						}
					}
				}, map);
		MyApplication._instance.addToRequestQueue(request);
	}
	
	
	/*********************************拍照或者选图片*******************************/
	private AdapterView.OnItemClickListener onSelectPic() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only a tap on the position one past the last thumbnail opens the picker menu;
				// taps on existing thumbnails do nothing.
				if (arg2 == list.size()) {
					final MyListDialog dialog = new MyListDialog(
							PublishContentActivity.this, R.style.MyDialogStyleBottom);
					dialog.setData(data, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// The cases follow the order of the data array: 0 camera, 1 gallery, 2
							// dismiss.
							switch (msg.what) {
							case 0:
								// The camera writes its full image to tempFile through
								// EXTRA_OUTPUT, and onActivityResult reads it back through the
								// same field.
								tempFile = FileUtils
										.getTempFile();
								Intent cameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								Uri mUri = Uri.fromFile(tempFile);
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										mUri);
								try {
									cameraIntent.putExtra(
											"return-data", true);
									startActivityForResult(cameraIntent,
											PUT_PIC_WITH_ALBUM_CODE);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 1:
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent,
										GET_PIC_WITH_TEQUEST_CODE);
								break;
							case 2:
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					});

					dialog.show();
				}
			}
		};
	}
	
	private static final int PUT_PIC_WITH_ALBUM_CODE = 101;
	private static final int GET_PIC_WITH_TEQUEST_CODE = 100;
	String[] data = { "拍照上传", "本地选取", "取消" };
	File tempFile;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera (101) and gallery (100) results are handled only when OK, so a cancelled pick
		// leaves imgbytes and the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PUT_PIC_WITH_ALBUM_CODE:
				// The thumbnail is decoded for a 400 by 400 target, while imgbytes takes the whole
				// captured file.
				startPhotoZoom(Uri.fromFile(tempFile), 400);
				imgbytes = FileUtils.toByteArray(tempFile);
				break;
			case GET_PIC_WITH_TEQUEST_CODE:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						imgbytes = FileUtils.getBytes(this, uri);
						startPhotoZoom(uri, 400);
					}
				}
				break;

			default:
				break;
			}
		}

		// Crop results use request code 3 and are checked whatever the result code; a null data
		// intent is ignored.
		if (requestCode == 3) {
			if (data != null) {
				setPicToView(data);
			}
		}
	}

	/**
	 * 将返回路径中的图片加入列表
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		String imgPath = picdata.getStringExtra(ImageCropActivity.IMG_PATH);
		if (!TextUtils.isEmpty(imgPath)) {
            Bitmap photo = BitmapFactory.decodeFile(imgPath);
            // Any photo wider than 200 pixels is scaled to 100 by 100 without keeping its aspect
            // ratio, e.g. 640x480 becomes 100x100; one exactly 200 wide is kept as is.
            if(photo.getWidth()>200){
               photo =Bitmap.createScaledBitmap(photo, 100, 100, true);
            }
			list.add(photo);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按尺寸解码图片并加入列表
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int size) {
		if (uri == null) {
			return;
		}
		try {
			// A decode failure is printed and leaves the list and adapter unchanged.
			Bitmap selectedPicBitmap = ImageUtils.decodeSampledBitmapFromUri(getApplicationContext(), uri, size, size);
			list.add(selectedPicBitmap);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*******************************end*********************************/
}
