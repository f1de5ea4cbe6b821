/*
 * Lets a signed-in user edit their profile and shipping details, and sends only the fields that
 * differ from the values passed in by the launching Intent. onCreate reads the serialized user,
 * finds the views and fills the form. Gender, city and avatar are picked through dialogs and
 * activity results. onSaveInfo compares each field with the stored value, collects the differences
 * in a shared map and checks the nickname and phone. If a new avatar image exists, it first gets
 * an upload token, uploads the bytes to Qiniu and adds the resulting URL to the map. submitAllInfo
 * then posts the map with the user id and token.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ExpressInfoEntity;
import com.torverex.duomeng.model.UpLoadTokenResponse;
import com.torverex.duomeng.model.UserEntity;
import com.torverex.duomeng.model.UserInfoResponse;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.FileUtils;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.StringUtils;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.DialogSexSelected;
import com.torverex.duomeng.widget.MyListDialog;
import com.torverex.duomeng.widget.ShowWaitingView;
import com.torverex.duomeng.widget.wheel.ChangeAddressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One screen owns all of its state in fields: the form views, the baseline values it compares
 * against, the pending image bytes and the request map.
 */
public class EditPerInfoActivity extends BaseActivity {

	private ShowWaitingView showWaitingView = new ShowWaitingView();
	private ImageView img_head;
	private TextView txt_city;
	private TextView txt_gender;
	private EditText edt_name;
	private TextView txt_shipping_address;
	private EditText edt_detail_addre;
	private EditText edt_consignee;
	private EditText edt_consignee_phone;
	private EditText edt_remark;
	
	/**
	 * Baseline shipping info that the shipping fields are compared with on save; fillInfo leaves
	 * it non-null, using an empty entity if none was supplied.
	 */
	private ExpressInfoEntity expressInfoEntity;
	/**
	 * Holds "1" or "2" once a gender is known, or "" when no user was supplied; onSaveInfo
	 * compares it with user.getGender().
	 */
	private String sex_state;
	/**
	 * Set by setPicToView or setCropImg; a non-empty array is what routes a save through the
	 * upload path.
	 */
	private byte[] imgbytes;
	
	private UserInfoResponse userReponse;
	private UserEntity user;
	
	private DialogSexSelected dialogSexSelected;
	String strcity="";
	String provinceName="",cityName="";
	
	/**
	 * The index of each entry matches msg.what in the onSelectIcon handler: 0 opens the camera, 1
	 * opens the gallery and 2 closes the dialog.
	 */
	String[] data = { "拍照上传", "本地选取", "取消" };
	/**
	 * Request parameters for edit_info. onSaveInfo clears and refills it, the upload callback adds
	 * "avatar", and submitAllInfo adds "uid" and "token" before posting it.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	
	private static final String TAG="EditPerInfoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_per_info);
		
		// The order matters: fillInfo writes into views found by initView and reads the user that
		// initIntent extracted.
		initIntent();
		initView();
		fillInfo();
		
	}

	private void initIntent() {
		
		// The UserInfoResponse is nested inside a Bundle under "user", which is itself stored
		// under the extra "user"; both keys must match the sender.
		if (this.getIntent().hasExtra("user")) {
			userReponse = (UserInfoResponse) this.getIntent()
					.getBundleExtra("user").getSerializable("user");
			
			user=userReponse.getUser();
			
		}
	}

	private void fillInfo() {
		
		// Without a "user" extra (or without a user in it), the form is left blank and its blank
		// values stand for the stored ones, so a save sends only what was filled in.
		if(null!=user){
			String gender;
			// Only "2" counts as female; any other stored value shows as male and sets sex_state
			// to "1".
			if (user.getGender().equals("2")) {
				gender = "女";
				sex_state="2";
			} else {
				gender = "男";
				sex_state="1";
			}
			
			txt_gender.setText(gender);
			txt_city.setText(user.getCity());
			edt_name.setText(user.getNick_name());
			String headUrl=user.getAvatar();
			// With no avatar URL, a default drawable matching the gender is shown instead of
			// loading an image.
			if(TextUtils.isEmpty(headUrl)){
				if(sex_state.equals("1")){
					img_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_defaultmale));
				}else{
					img_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_female));
				}
			}else{
				ImageLoader.getInstance().displayImage(user.getAvatar(), img_head);
			}
			
			
			// Shipping info is read only when a user was supplied; otherwise the empty entity
			// created below is used.
			expressInfoEntity=userReponse.getExpressInfo();
			
			if(null!=expressInfoEntity){
				txt_shipping_address.setText("收件地址："+expressInfoEntity.getProvince_name()+expressInfoEntity.getCity_name());
				edt_detail_addre.setText(expressInfoEntity.getExpress_address());
				edt_consignee.setText(expressInfoEntity.getExpress_user());
				edt_consignee_phone.setText(expressInfoEntity.getExpress_phone());
				edt_remark.setText(expressInfoEntity.getRemarks());
							
			}
			
		}else{
			// A placeholder with empty strings lets the equals() comparisons in onSaveInfo run
			// against "" instead of null.
			user=new UserEntity();
			user.setCity("");
			user.setNick_name("");
			user.setGender("");
			sex_state="";
		}
		// With no saved shipping info yet, an empty one stands for it, so onSaveInfo can compare
		// the fields with it.
		if(null==expressInfoEntity){
			expressInfoEntity=new ExpressInfoEntity();
		}
	}

	private void initView() {
	
		img_head=(ImageView) findViewById(R.id.img_head);
		txt_city=(TextView) findViewById(R.id.txt_city);
		txt_gender=(TextView) findViewById(R.id.txt_gender);
		edt_name=(EditText) findViewById(R.id.edt_name);
		txt_shipping_address=(TextView) findViewById(R.id.txt_shipping_address);
		edt_detail_addre=(EditText) findViewById(R.id.edt_detail_addre);
		edt_consignee=(EditText) findViewById(R.id.edt_consignee);
		edt_consignee_phone=(EditText) findViewById(R.id.edt_consignee_phone);
		edt_remark=(EditText) findViewById(R.id.edt_remark);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人信息编辑"); 
		MobclickAgent.onResume(this);       
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息编辑"); 
		MobclickAgent.onPause(this); 
	}

	public void onSelectGender(View v) {
		// The dialog and its handler are built only once and reused. Message 1 selects male and
		// message 2 female; any other what value is ignored.
		if (dialogSexSelected == null) {
			dialogSexSelected = new DialogSexSelected(this);
			dialogSexSelected.setHandler(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						sex_state="1";
						txt_gender.setText("男");
						break;

					case 2:
						sex_state="2";
						txt_gender.setText("女");
						break;
					}
				}
			});
			// The dialog view is added to the window only on first creation, so later calls just
			// show it again.
			CommonMethods.addViewInWindowTop(this, dialogSexSelected);
		}
		dialogSexSelected.show();

	}
	
	public void onSelectCity(View v){
		
		// The clicked row decides where the picked address goes: 1 for the profile city, 2 for the
		// shipping address.
		switch(v.getId()){
		case R.id.rl_city:
			setCityData(1);
			break;
		case R.id.rl_shipping_address:
			setCityData(2);
			break;
		}
		
	}
	
	private void setCityData(final int type) {
		// The default province and district are set only when the dialog is first built.
		if(mChangeAddressDialog==null){
			mChangeAddressDialog=new ChangeAddressDialog(this);
			mChangeAddressDialog.setAddress("北京", "东城区");
		}
		mChangeAddressDialog.show();
		
		// The listener is replaced on every call, so the type captured by the latest call decides
		// whether the pick updates only the city text or also stores provinceName and cityName for
		// onSaveInfo.
		mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
			@Override
			public void onClick(String province, String city) {
				
				switch(type){
				case 1:
					txt_city.setText(province+city);
					break;
				case 2:
					provinceName=province;
					cityName=city;
					txt_shipping_address.setText("收件地址："+province+city);
					break;
				}
				
			}
		});
	}
	ChangeAddressDialog mChangeAddressDialog;
	
	MyListDialog dialog;
	File tempFile;

	public void onSelectIcon(View v) {

		// A new temp file is taken on every open; it receives the camera output and the system
		// crop output.
		tempFile = FileUtils.getTempFile();// 图片输出存储位置

		if (dialog == null) {
			dialog = new MyListDialog(this, R.style.MyDialogStyleBottom);
		}
		dialog.setData(data, new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					// The camera writes its full-size photo to tempFile through EXTRA_OUTPUT and
					// returns with request 101. An exception from startActivityForResult, such as
					// ActivityNotFoundException, is caught here.
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri mUri = Uri.fromFile(tempFile);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
					try{
						startActivityForResult(cameraIntent, 101);
					}catch(Exception e){
						e.printStackTrace();
					}
					break;

				case 1:
					// Gallery picks return the image Uri in the result data under request 100.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 100);

					break;
				case 2:
					dialog.dismiss();
					break;
				default:
					break;
				}
			};
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// There are two pipelines. A gallery pick (100) goes to doCrop, then request 4, then
		// setCropImg. A camera shot (101) goes to startPhotoZoom, then request 3, then
		// setPicToView.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100://选取本地相册
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						doCrop(uri);
					}
				}
				break;
			case 101://拍照
					if(tempFile!=null){
						startPhotoZoom(Uri.fromFile(tempFile), 400);
					}
			}
		}
		// Crop results (3 and 4) are checked outside the RESULT_OK test, so they are handled
		// whenever result data is non-null.
		if (requestCode == 3) {
			if (data != null) {
				setPicToView(data);
			}
		} else if (requestCode == 4) {//剪裁图片
			if (data != null) {
				setCropImg(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doCrop(Uri imgUri) {
		// Asks for a square 300x300 JPEG crop written to tempFile with return-data false, so
		// setCropImg must read the file. If no activity handles the crop action, nothing is
		// launched and the picked image is not used.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
		int size = list.size();
		if (size != 0) {
			intent.putExtra("crop", "true");
			intent.setData(imgUri);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 4);

		} 
	}

	private void startPhotoZoom(Uri uri, int size) {
		Intent cropIntent = new Intent();
		cropIntent.setClass(EditPerInfoActivity.this, ImageCropActivity.class);
		// The photo is decoded, rotated by the angle ImageUtils reads from the file, and handed
		// over through the static ImageCropActivity.temp. The crop screen starts only if decoding
		// produced a bitmap.
		Bitmap temp = BitmapFactory.decodeFile(tempFile.toString());
		int digree = ImageUtils.readPictureDegree(tempFile.toString());
		temp = ImageUtils.adjustPhotoRotation(temp, digree);
		ImageCropActivity.temp = temp;
		if (ImageCropActivity.temp != null) {
			startActivityForResult(cropIntent, 3);
		}

	}

	private void setPicToView(Intent picdata) {
		String imgPath = picdata.getStringExtra(ImageCropActivity.IMG_PATH);	
		if (!TextUtils.isEmpty(imgPath)) {
			// Bitmaps wider than 400 px are scaled to exactly 400x400; for example, 800x600
			// becomes 400x400 and its aspect changes. A 400x300 image is kept as is.
			Bitmap photo = BitmapFactory.decodeFile(imgPath);
			Log.d(TAG, "photo w= "+photo.getWidth()+" h="+photo.getHeight());
			if (photo.getWidth() > 400) {
				photo=Bitmap.createScaledBitmap(photo, 400, 400, true);
			}
			// These bytes are what upLoadPicToQiNiu sends later; showing the bitmap alone would
			// not change the saved avatar.
			imgbytes = ImageUtils.bmpToByteArray(photo, false);
			Log.d(TAG, "img "+imgbytes.length);
			img_head.setImageBitmap(photo);
		}
	}

	private void setCropImg(Intent picdata) {
		// Extras must be present to proceed, but the bitmap itself is read back from tempFile,
		// where the crop wrote it.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			try {
				Bitmap mBitmap;
				mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(tempFile)));
				img_head.setImageBitmap(mBitmap);
				imgbytes = ImageUtils.bmpToByteArray(mBitmap, false);
				Log.d(TAG, "imgbytes "+imgbytes.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void onSaveInfo(View v){
		// Clearing here keeps fields from an earlier aborted save out of this request.
		map.clear();
		String city=txt_city.getText().toString().trim();
		String nickName=edt_name.getText().toString().trim();
		String shipping_address=txt_shipping_address.getText().toString().trim();
		String detail_addre=edt_detail_addre.getText().toString().trim();
		String consignee_phone=edt_consignee_phone.getText().toString().trim();
		String consignee=edt_consignee.getText().toString().trim();
		String remarks=edt_remark.getText().toString().trim();
		
		
		//信息没有做改变，直接关闭
		if((null==imgbytes||imgbytes.length==0)&&city.equals(user.getCity())&&sex_state.equals(user.getGender())&&
				nickName.equals(user.getNick_name())&&shipping_address.equals(expressInfoEntity.getProvince_name()+expressInfoEntity.getCity_name())
				&&detail_addre.equals(expressInfoEntity.getExpress_address())
				&&consignee.equals(expressInfoEntity.getExpress_user())
				&&consignee_phone.equals(expressInfoEntity.getExpress_phone())
				&&remarks.equals(expressInfoEntity.getRemarks())){
			
			finish();
			return;
		}
		
		
		// Each field is added only when it differs from the baseline, so the request carries only
		// changes.
		if(!city.equals(user.getCity())){
			map.put("city", city);
		}
		if(!nickName.equals(user.getNick_name())){
			// The nickname is validated only when it changed. On failure, the field is cleared and
			// the save stops before any request.
			if(!StringUtils.isNickName(nickName)){
				ToastMgr.showShort(this, "用户名由中文、数字和字母组成且长度2~10位");
				edt_name.setText("");
				edt_name.setFocusable(true);				
				return;
			}
			map.put("nick_name", nickName);
		}
		
		if(!sex_state.equals(user.getGender())){
			map.put("gender", sex_state);
		}
		
		// The text view holds the label prefix plus the names, so the baseline gets the same
		// prefix. An empty text is never sent.
		if(!shipping_address.equals("收件地址："+expressInfoEntity.getProvince_name()+expressInfoEntity.getCity_name())){
			if(!TextUtils.isEmpty(shipping_address)){
				// provinceName and cityName hold the shipping row's last pick.
				map.put("province_name", provinceName);
				map.put("city_name", cityName);				
			}
		}
		
		// Appending "" turns a null baseline into "null". For example, with a null stored address
		// and an empty field, "" differs from "null", but the isEmpty check keeps the empty value
		// from being sent.
		if(!detail_addre.equals(expressInfoEntity.getExpress_address()+"")){
			if(!TextUtils.isEmpty(detail_addre)){
				map.put("express_address", detail_addre);
			}
		}
		
		if(!consignee.equals(expressInfoEntity.getExpress_user()+"")){
			if(!TextUtils.isEmpty(consignee)){
				map.put("express_user", consignee);
			}
		}
		
		if(!consignee_phone.equals(expressInfoEntity.getExpress_phone()+"")){
			if(!TextUtils.isEmpty(consignee_phone)){
				// A non-empty changed phone must be exactly 11 characters. With 10 digits, a toast
				// shows and the whole save returns with nothing sent; with 11, the phone is added.
				if(consignee_phone.length()!=11){
					String phone1=expressInfoEntity.getExpress_phone()+"";
					Log.d(TAG, "phone1"+consignee_phone);
					Log.d(TAG, "phone2"+phone1);
					ToastMgr.showShort(this, "手机格式有误，请重新输入");
					return;
				}else{
					map.put("express_phone", consignee_phone);
				}
			}
		}
		// Unlike the other shipping fields, remarks are sent even when emptied.
		if(!remarks.equals(expressInfoEntity.getRemarks())){
			map.put("remarks", remarks);
		}
		
		
		// With a pending image, the map is sent only after the upload succeeds, by the upload
		// callback. Without one, an empty map just closes the screen.
		if(null!=imgbytes&&imgbytes.length!=0){
			getUpLoadToken();
		}else{
			if(map.size()==0){
				finish();
			}else{
				submitAllInfo();
			}
		}
		
	}
	
	private void getUpLoadToken(){
		
		// The waiting view stays up on success through the upload, and each failure branch here
		// hides it.
		showWaitingView.showRefreshingView(this);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/qiniu/get_upload_token",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						try {							
							// The flow continues only when state is "0" and the token is
							// non-empty; any other response or a parse exception shows a toast.
							UpLoadTokenResponse resp=JSON.parseObject(response.toString(), UpLoadTokenResponse.class);
							if(resp.state.equals("0")){
								
								if(!TextUtils.isEmpty(resp.getUpload_token())){
									upLoadPicToQiNiu(resp.getUpload_token());
								}else{
									showWaitingView.hideRefreshingView();
									ToastMgr.showShort(EditPerInfoActivity.this, "获取token失败");
								}
								
							}else{
								
								showWaitingView.hideRefreshingView();
								ToastMgr.showShort(EditPerInfoActivity.this, "网络异常");
								Log.i(TAG, "获取七牛token失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showWaitingView.hideRefreshingView();
							ToastMgr.showShort(EditPerInfoActivity.this, "网络异常");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showWaitingView.hideRefreshingView();
						ToastMgr.showShort(EditPerInfoActivity.this, "网络异常");
						try {
							Log.d(TAG, "网络异常"+error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
		
		// The request goes on the application-wide Volley queue; its listeners are the only
		// continuation of the save.
		MyApplication._instance.addToRequestQueue(request);

	
	}
	
	private void upLoadPicToQiNiu(final String upLoadToken){
		
		// A random UUID makes each upload key unique, and the same key forms the avatar URL stored
		// in the map.
		final String key= UUID.randomUUID()+".jpg";//图片上传唯一标识
		
		try{
			// UploadManager.put runs on a new thread with the bytes stored by the crop handlers.
			new Thread(new Runnable(){

				@Override
				public void run() {
					
					UploadManager uploadManager = new UploadManager();	
					
					
					uploadManager.put(imgbytes, key, upLoadToken, new UpCompletionHandler() {
						
								@Override
								public void complete(String fileKey, ResponseInfo info, JSONObject jsonResponse) {
																		
									try {
										// On success, the avatar URL joins the changed fields and
										// submitAllInfo posts them together. On failure, the
										// waiting view is hidden and nothing is posted.
										if (info.isOK()) {
									           // 上传成功
											Log.d(TAG, "上传七牛成功 "+jsonResponse.toString());
											
											map.put("avatar", "http://img.fanclub.example/" + key);
											submitAllInfo();
									        
									    } else {
									    	showWaitingView.hideRefreshingView();
									    	ToastMgr.showShort( EditPerInfoActivity.this, "网络异常");
									    }
									} catch (Exception e) {
										e.printStackTrace();
										showWaitingView.hideRefreshingView();
										ToastMgr.showShort( EditPerInfoActivity.this, "网络异常");
									}
									
								}
							}, null);
						}
			}).start();	
			
		}catch(Exception e){
			e.printStackTrace();
			showWaitingView.hideRefreshingView();
			ToastMgr.showShort( this, "网络异常");
		}
		
		
	}
	
	
	/**
	 * 提交完善信息
	 */
	private void submitAllInfo(){
		
		if(map.size()==0){
			this.finish();
			return;
		}
		
		// uid and token are added after the emptiness check, so they never count as changes.
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());		
		// 日志中不输出token
		HashMap<String, String> loggedMap = new HashMap<String, String>(map);
		loggedMap.remove("token");
		Log.i(TAG, "完善信息" + loggedMap.toString());
		
		showWaitingView.showRefreshingView(this);
		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.fanclub.example/bvbfans/user/edit_info",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {						
						
						showWaitingView.hideRefreshingView();
						try {
							Log.d(TAG, "用户注册信息 "+response.toString());
							UserInfoResponse resp = JSON.parseObject(response.toString(),UserInfoResponse.class);
							// "0" shows success and closes the screen, "2" hands off to
							// GetToken.go, "1111" and "1112" are nickname rejections, and any
							// other state shows a generic failure toast.
							if (resp.getState().equals("0")) {
								ToastMgr.showShort(EditPerInfoActivity.this,"编辑成功");
								finish();
							} else if(resp.getState().equals("2")){
								GetToken.go(EditPerInfoActivity.this);
							}else if (resp.getState().equals("1111")) {
									ToastMgr.showShort(EditPerInfoActivity.this, "这昵称真调皮，请换一个");
							}else if (resp.getState().equals("1112")) {
									ToastMgr.showShort(EditPerInfoActivity.this, "这昵称太受欢迎了，请换一个");
							}else{
								ToastMgr.showShort(EditPerInfoActivity.this,"编辑失败");
							}
						} catch (Exception e) {
							// The waiting view was already hidden at the start of onResponse; this
							// only covers parse errors.
							showWaitingView.hideRefreshingView();
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showWaitingView.hideRefreshingView();
						try {
							ToastMgr.showShort(EditPerInfoActivity.this, "网络异常");
							Log.i(TAG, "网络异常" + error.getMessage());
						} catch (Exception e) {
						}
					}
				}, map);
		// Both listeners are the only place the save ends; the screen stays open unless the state
		// is "0".
		MyApplication._instance.addToRequestQueue(request);

	}

}
