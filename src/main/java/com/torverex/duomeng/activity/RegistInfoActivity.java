/*
 * Collects the profile a newly registered user must fill in (nickname, city, gender and an
 * optional avatar picture) and sends it to the server. The avatar comes either from the camera,
 * where the photo is rotated upright and cropped in ImageCropActivity, or from the gallery, where
 * a system crop activity is used; both routes end with the picture's bytes in imgbytes. onSave
 * checks the fields, then either submits at once or first fetches a Qiniu upload token, uploads
 * the bytes under a random key and submits with that key. The waiting view shown by onSave is
 * hidden on every failure branch and when the edit-info response arrives; on success the app
 * config is updated and MainActivity replaces this screen.
 */
package com.torverex.duomeng.activity;

import android.content.ComponentName;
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
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.UpLoadTokenResponse;
import com.torverex.duomeng.model.UserInfoResponse;
import com.torverex.duomeng.utils.FileUtils;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageUtils;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.StringUtils;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.MyListDialog;
import com.torverex.duomeng.widget.RoundPhoto;
import com.torverex.duomeng.widget.ShowWaitingViewBg;
import com.torverex.duomeng.widget.wheel.ChangeAddressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RegistInfoActivity extends BaseActivity {
    private static final String TAG = "RegistInfoActivity";
    private RoundPhoto img_head;
    private Button btn_female, btn_male;
    /**
     * Bytes of the last cropped avatar; null or empty means the profile is submitted without one.
     * Both crop paths overwrite it, so the most recent picture wins.
     */
    private byte[] imgbytes;

    private ShowWaitingViewBg showWaitingView = new ShowWaitingViewBg();
    private EditText edt_nickname, edt_city;
    /**
     * Sent to the server as is: "1" for male, "2" for female, set by the gender buttons; the
     * default matches btn_male being preselected in initView.
     */
    private String gender = "1";
    /**
     * Order matters: the handler in selectHeadIcon treats msg.what 0, 1 and 2 as camera, gallery
     * and cancel, matching these entries by index.
     */
    String[] data = {"拍照上传", "本地选取", "取消"};
    MyListDialog dialog;
    /**
     * File the camera app writes into; set when the camera entry is chosen and read back in
     * onActivityResult and startPhotoZoom.
     */
    File tempFile;
    /**
     * Created on the first tap of the city field and reused afterwards.
     */
    ChangeAddressDialog mChangeAddressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so the analytics page
        // duration covers only the time this screen is visible.
        MobclickAgent.onPageStart("完善个人信息"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("完善个人信息");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        edt_nickname = (EditText) findViewById(R.id.edt_nickname);
        edt_city = (EditText) findViewById(R.id.edt_city);
        img_head = (RoundPhoto) findViewById(R.id.img_head);
        btn_female = (Button) findViewById(R.id.btn_female);
        btn_male = (Button) findViewById(R.id.btn_male);
        // Matches the initial gender value "1", so an untouched form submits as male.
        btn_male.setSelected(true); //默认男
        img_head.setOnClickListener(selectHeadIcon());
        edt_city.setOnClickListener(selectCity());
        btn_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_female.setSelected(true);
                btn_male.setSelected(false);
                gender = "2";
                // Only the background changes, giving the round head view a gender default
                // picture.
                img_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_female));
            }
        });

        btn_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_male.setSelected(true);
                btn_female.setSelected(false);
                gender = "1";
                img_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_defaultmale));
            }
        });
    }

    private View.OnClickListener selectCity() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default address is set only when the dialog is first built, not on later
                // opens.
                if (mChangeAddressDialog == null) {

                    mChangeAddressDialog = new ChangeAddressDialog(RegistInfoActivity.this);
                    mChangeAddressDialog.setAddress("北京", "东城区");
                }
                mChangeAddressDialog.show();

                // A new listener is set on every tap, replacing the previous one; province and
                // city are joined with no separator into the text field.
                mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city) {
                        edt_city.setText(province + city);
                    }
                });

            }
        };
    }

    private View.OnClickListener selectHeadIcon() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new MyListDialog(RegistInfoActivity.this, R.style.MyDialogStyleBottom);
                }
                // The options and a fresh Handler are passed on every tap, even when the dialog
                // instance is reused.
                dialog.setData(data, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                // A new temp file per capture; EXTRA_OUTPUT makes the camera write
                                // the full image there, so the result is later read from tempFile
                                // rather than from the returned Intent.
                                tempFile = FileUtils.getTempFile();
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri mUri = Uri.fromFile(tempFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                                try {
                                    // Failure to start the camera is only printed, leaving the
                                    // dialog and avatar as they were.
                                    startActivityForResult(cameraIntent, ZHAO_PIAN);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, PHO_FROM_LOC);
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                dialog.show();
            }
        };
    }

    /**
     * Request codes routing results in onActivityResult: 101 and 100 start the two picking routes,
     * 3 and 4 come back from the two crop screens.
     */
    private static final int ZHAO_PIAN = 101;
    private static final int PHO_FROM_LOC = 100;
    private static final int CUT_PHO_RESULT = 3;
    private static final int SYSCROP = 4;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two picking requests check RESULT_OK; the crop results below are handled
        // whenever they carry data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHO_FROM_LOC:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            doCrop(uri);

                        }
                    }
                    break;
                case ZHAO_PIAN:
                    if (tempFile != null) {
                        // The Uri is built for the call, but startPhotoZoom decodes tempFile
                        // directly.
                        startPhotoZoom(Uri.fromFile(tempFile));
                    }
                    break;
            }
        }
        // CUT_PHO_RESULT returns a file path from ImageCropActivity, while SYSCROP returns the
        // bitmap itself in the extras, hence the two handlers.
        if (requestCode == CUT_PHO_RESULT) {
            if (data != null)
                setPicToView(data);
        } else if (requestCode == SYSCROP) {
            if (data != null)
                setCropImg(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the gallery image to the first activity that answers the crop action, asking for a
     * square 300 by 300 scaled result returned inside the Intent, which setCropImg then reads.
     */
    private void doCrop(Uri imgUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        if (size == 0) {// 这里一定要判断size 否则系统会挂掉 闪退
            // With no crop activity the pick is dropped and the avatar stays unchanged.
            return;
        }
        intent.setData(imgUri);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        Intent i = new Intent(intent);
        // The first match is used and targeted explicitly, so no chooser is shown.
        ResolveInfo res = list.get(0);
        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        startActivityForResult(i, SYSCROP);
    }


    /**
     * Decodes the captured file, turns it by the rotation degree read from the file, and hands the
     * bitmap to ImageCropActivity through its static temp field rather than the Intent; the crop
     * screen opens only if a bitmap was obtained.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent();
        intent.setClass(RegistInfoActivity.this, ImageCropActivity.class);
        Bitmap bm = BitmapFactory.decodeFile(tempFile.toString());
        int degree = ImageUtils.readPictureDegree(tempFile.toString());
        bm = ImageUtils.adjustPhotoRotation(bm, degree);
        ImageCropActivity.temp = bm;
        if (ImageCropActivity.temp != null) {
            Log.d(TAG, "bm1 " + bm.getByteCount());
            startActivityForResult(intent, CUT_PHO_RESULT);
        }
    }

    private void setCropImg(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        // "data" is where the crop activity puts the bitmap because doCrop asked for return-data.
        if (bundle != null && bundle.getParcelable("data") != null) {
            Bitmap mBitmap = bundle.getParcelable("data");
            img_head.setImageBitmap(mBitmap);

            imgbytes = ImageUtils.bmpToByteArray(mBitmap, false);
            Log.d(TAG, "imgbytes " + imgbytes.length);
        }
    }

    /**
     * Loads the path returned by ImageCropActivity; only width is checked and both sides are then
     * set to 400, so an 800 by 800 crop becomes 400 by 400 while a 400 by 900 one is left
     * unchanged.
     */
    private void setPicToView(Intent picdata) {
        String imgPath = picdata.getStringExtra(ImageCropActivity.IMG_PATH);
        if (!TextUtils.isEmpty(imgPath)) {
            Bitmap photo = BitmapFactory.decodeFile(imgPath);

            if (photo.getWidth() > 400) {
                photo = Bitmap.createScaledBitmap(photo, 400, 400, true);
            }

            // The bytes are taken from the scaled bitmap, so the upload matches what the head view
            // shows.
            imgbytes = ImageUtils.bmpToByteArray(photo, false);
            img_head.setImageBitmap(photo);
        }
    }


    /**
     * Steps must run in this order: fields are checked, the waiting view is shown, then the path
     * is chosen by whether an avatar exists.
     */
    public void onSave(View v) {
        if (TextUtils.isEmpty(edt_nickname.getText()) || TextUtils.isEmpty(edt_city.getText()) || TextUtils.isEmpty(gender)) {

            ToastMgr.showShort(this, "请填写完整个人信息");
            return;
        }

        showWaitingView.showRefreshingView(this);
        // Without a picture the upload steps are skipped and submitAllInfo sends an empty avatar.
        if (imgbytes == null || imgbytes.length == 0) {
            submitAllInfo("");
        } else {
            getUpLoadToken();
        }

    }


    /**
     * 获取七牛上传的token
     */
    private void getUpLoadToken() {
        // On success with state "0" and a non-empty token the upload follows; every other outcome
        // hides the waiting view and shows a toast, ending the save.
        showWaitingView.showRefreshingView(this);
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/qiniu/get_upload_token",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i(TAG, "=====获取七牛token");
                            UpLoadTokenResponse resp = JSON.parseObject(response.toString(), UpLoadTokenResponse.class);
                            if (resp.state.equals("0")) {
                                if (!TextUtils.isEmpty(resp.getUpload_token())) {
                                    upLoadPicToQiNiu( resp.getUpload_token());
                                } else {
                                    showWaitingView.hideRefreshingView();
                                    ToastMgr.showShort(RegistInfoActivity.this, "获取token失败");
                                }

                            } else {
                                showWaitingView.hideRefreshingView();
                                ToastMgr.showShort(RegistInfoActivity.this, "网络异常");
                                Log.i(TAG, "获取七牛token失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showWaitingView.hideRefreshingView();
                            ToastMgr.showShort(RegistInfoActivity.this, "网络异常");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showWaitingView.hideRefreshingView();
                ToastMgr.showShort(RegistInfoActivity.this, "网络异常");
                try {

                    Log.d(TAG, "网络异常" + error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null);


        // Queued on the app-wide Volley queue, whose listeners are delivered on the main thread.
        MyApplication._instance.addToRequestQueue(request);
    }

    /**
     * 上传头像到七牛
     */
    private void upLoadPicToQiNiu(final String upLoadToken) {
        // The same random key names the uploaded object and builds the avatar URL in
        // submitAllInfo, so the two always refer to one file.
        final String key = UUID.randomUUID() + ".jpg";

        try {
            // The upload runs on a new thread; the surrounding try only catches failures in
            // starting that thread, while upload failures arrive in complete() as a non-OK info.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UploadManager uploadManager = new UploadManager();
                    uploadManager.put(imgbytes, key, upLoadToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String uploadedKey, ResponseInfo info,
                                                     JSONObject body) {
                                    try {
                                        // Only a successful upload moves on to submitting, passing
                                        // the key so the avatar URL can be formed.
                                        if (info.isOK()) {
                                            Log.d(TAG, "上传七牛成功 " + body.toString());
                                            submitAllInfo( key);
                                        } else {
                                            showWaitingView.hideRefreshingView();
                                            ToastMgr.showShort(RegistInfoActivity.this, "网络异常");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showWaitingView.hideRefreshingView();
                                        ToastMgr.showShort(RegistInfoActivity.this, "网络异常");
                                    }
                                }
                            }, null);
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            showWaitingView.hideRefreshingView();
            ToastMgr.showShort(this, "网络异常");
        }
    }

    /**
     * 提交到后台
     *
     * @param key 七牛上传的文件名，为空时不设置头像
     */
    private void submitAllInfo(String key) {
        // Builds the edit-info form and posts it; the nickname format is checked here, after any
        // upload, so a rejected nickname is reported only once the picture has already been sent.
        final HashMap<String, String> map = new HashMap<>();
        //判断格式
        final String nickName = edt_nickname.getText().toString().trim();
        if (!StringUtils.isNickName(nickName)) {
            showWaitingView.hideRefreshingView();
            ToastMgr.showShort(RegistInfoActivity.this, "用户名由中文、数字和字母组成且长度2~10位");
            return;
        }
        // The registration id is preferred as uid; the stored user id is used only when it is
        // empty.
        map.put("uid", TextUtils.isEmpty(MyApplication.appConfig.getRegistid())?MyApplication.appConfig.getUserId():MyApplication.appConfig.getRegistid());
        map.put("token", MyApplication.appConfig.getRegisttoken());
        // The avatar field is always present: a full URL built from the key, or an empty string
        // when no picture was chosen.
        if (!TextUtils.isEmpty(key))
            map.put("avatar", "http://img.fanclub.example/" + key);
        else
            map.put("avatar", "");
        map.put("city", edt_city.getText().toString());
        map.put("gender", gender);
        map.put("nick_name", nickName);

        // The token is dropped from a copy, so the logged map never contains it while the sent map
        // keeps it.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i(TAG, "完善信息" + logMap.toString());
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.fanclub.example/bvbfans/user/edit_info",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing so the waiting view goes away whatever the state
                        // turns out to be.
                        showWaitingView.hideRefreshingView();
                        try {
                            Log.d(TAG, "用户注册信息 " + response.toString());
                            UserInfoResponse resp = JSON.parseObject(response.toString(), UserInfoResponse.class);
                            // State "0" stores the returned name and id, adopts the registration
                            // token as the session token and opens MainActivity, finishing this
                            // screen so Back does not return here; "2" is handed to GetToken.go,
                            // "1111" and "1112" reject the nickname, anything else shows a generic
                            // failure.
                            if (resp.getState().equals("0")) {
                                MyApplication.appConfig.setUserName(resp.getUser().getNick_name());
                                MyApplication.appConfig.setUserId(resp.getUser().getUser_id());
                                MyApplication.instace().setToken(MyApplication.appConfig.getRegisttoken());
                                startActivity(new Intent(RegistInfoActivity.this, MainActivity.class));
                                finish();
                            } else if (resp.getState().equals("2")) {
                                GetToken.go(RegistInfoActivity.this);
                            }else if (resp.getState().equals("1111")) {
                                ToastMgr.showShort(RegistInfoActivity.this, "这昵称真调皮，请换一个");
                            }else if (resp.getState().equals("1112")) {
                                ToastMgr.showShort(RegistInfoActivity.this, "这昵称太受欢迎了，请换一个");
                            }else {
                                ToastMgr.showShort(RegistInfoActivity.this, "编辑失败");
                            }
                        } catch (Exception e) {
                            showWaitingView.hideRefreshingView();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showWaitingView.hideRefreshingView();
                try {
                    ToastMgr.showShort(RegistInfoActivity.this, "网络异常");
                    // With no network response at all, reading its status throws and the empty
                    // catch absorbs it, after the toast has already been shown.
                    Log.i(TAG, "网络异常" + error.networkResponse.statusCode + "-----" + error.networkResponse.toString());
                } catch (Exception e) {

                }
            }
        }, map);

        MyApplication._instance.addToRequestQueue(request);
    }



}
