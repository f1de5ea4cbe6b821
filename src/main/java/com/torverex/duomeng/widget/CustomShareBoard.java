/*
 * A bottom popup of share buttons that hands one prepared message to the Umeng social service. The
 * constructor sets the message text and an optional image on the service once, so every button
 * shares the same content. Each tap calls postShare for its platform, and the callback reports the
 * outcome with a toast and closes the popup.
 */
package com.torverex.duomeng.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torverex.duomeng.R;
import com.torverex.duomeng.utils.ToastMgr;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

/**
 * 底部分享面板：微信、朋友圈、新浪微博、QQ、QQ空间，通过友盟分享。
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	/**
	 * The service is obtained from UMServiceFactory by this key; the content set on it below is
	 * what postShare sends.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Activity mActivity;

	public CustomShareBoard(Activity activity, String imageUrl, String text, String title, String targetUrl) {
		super(activity);
		mActivity = activity;
		View root = LayoutInflater.from(activity).inflate(R.layout.widget_share_board, null);
		root.findViewById(R.id.share_wechat).setOnClickListener(this);
		root.findViewById(R.id.share_circle).setOnClickListener(this);
		root.findViewById(R.id.share_sina).setOnClickListener(this);
		root.findViewById(R.id.share_qq).setOnClickListener(this);
		root.findViewById(R.id.share_qzone).setOnClickListener(this);
		root.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with the non-null background set next, let a
		// touch outside the popup or the back key close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 分享内容：标题、文字、链接；有图片时带上图片
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			content.append(title).append(" ");
		}
		if (!TextUtils.isEmpty(text)) {
			content.append(text).append(" ");
		}
		if (!TextUtils.isEmpty(targetUrl)) {
			content.append(targetUrl);
		}
		// The parts are joined by spaces and trimmed, so absent parts leave no stray spaces: title
		// A, no text and link u give "A u".
		mController.setShareContent(content.toString().trim());
		if (!TextUtils.isEmpty(imageUrl)) {
			mController.setShareMedia(new UMImage(activity, imageUrl));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_circle:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_sina:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.share_qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.share_qzone:
			performShare(SHARE_MEDIA.QZONE);
			break;
		// The cancel button, and any id not listed above, only closes the popup.
		default:
			dismiss();
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(mActivity, platform, new SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == StatusCode.ST_CODE_SUCCESSED) {
					ToastMgr.showShort(mActivity, "分享成功");
				} else if (eCode == StatusCode.ST_CODE_NO_CLIENT) {
					ToastMgr.showShort(mActivity, "分享失败：未安装客户端");
				} else {
					ToastMgr.showShort(mActivity, "分享失败 [" + eCode + "]");
				}
				// The popup closes after every result, success or failure; an unknown status code
				// is shown raw in the toast.
				dismiss();
			}
		});
	}
}
