/*
 * Binds a list of CommentEntity rows to views showing each commenter's avatar, name, relative
 * time, text and like count. getView recycles rows through Holder tags and sets the like button's
 * selected and enabled state from is_liked. It then attaches two listeners. toZan posts a like for
 * the comment and, on success, writes the new state into the shared entity and into the row.
 * goUserInfo opens the commenter's page, or the login screen when not logged in. Because the
 * callback edits the entity itself, rows drawn later keep the liked state.
 */
package com.torverex.duomeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FeedDetailCommentAdapter extends BaseAdapter{

	/**
	 * Held by reference and shared with the caller. The like callback changes its entities in
	 * place. getCount treats null as empty, but getItem and getView expect a list.
	 */
	private List<CommentEntity> list;

	private LayoutInflater inflater;

	private Context context;

	private DisplayImageOptions option;

	private static final String TAG="CommentAdapter";

	public FeedDetailCommentAdapter(Context context, List<CommentEntity> list) {
		this.context = context;

		this.list = list;

		inflater = LayoutInflater.from(context);

		option = ImageOptionsUtil.getOption(0);
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		RoundPhoto img_head;
		TextView txt_name, txt_time, txt_content;
		TextView txt_good_num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder vh;

		// A view passed in without a Holder tag is treated like no view at all, and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {

			// With a null root, the layout's own root layout_* attributes are not applied to the
			// returned row.
			convertView = inflater.inflate(
					R.layout.item_framgnt_comment_detail_feed,
					null);

			vh = new Holder();

			findView(vh, convertView);

			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();

		}

		if (!vh.txt_good_num.isEnabled()) {
			vh.txt_good_num.setEnabled(true);
		}

        CommentEntity entity=list.get(position);

		// Only the exact string "1" counts as liked, and a null is_liked throws here. A liked row
		// is selected and disabled so it cannot send another like. The else branch re-enables a
		// recycled row that last showed a liked comment.
		boolean isLiked=entity.getIs_liked().equals("1")?true:false;
		if (isLiked) {
			vh.txt_good_num.setSelected(true);
			vh.txt_good_num.setEnabled(false);
		} else {
			vh.txt_good_num.setEnabled(true);
			vh.txt_good_num.setSelected(false);
		}

		vh.txt_content.setText(entity.getComment_content());

		// comment_time holds seconds as text and is scaled to milliseconds, so "60" becomes 60000.
		// Text that is not a long throws NumberFormatException.
		vh.txt_time.setText(TimeUtil.formatTimeString(Long
				.parseLong(entity.getComment_time()) * 1000));

		vh.txt_good_num
				.setText(entity.getComment_like_count());

		// The tag records which comment this recycled TextView currently shows. When the reply
		// arrives, the like callback checks it to tell whether the view still belongs to its
		// comment.
		vh.txt_good_num.setTag(entity.getComment_id());
		vh.txt_good_num.setOnClickListener(toZan(vh.txt_good_num, entity));

		vh.txt_name.setText(entity.getComment_subject_name());

		ImageLoader.getInstance().displayImage(
				entity.getComment_subject_avatar(),
				vh.img_head, option);

        vh.img_head.setOnClickListener(goUserInfo(entity.getComment_subject_id()));

		return convertView;
	}

	private void findView(Holder vh, View convertView) {

		vh.img_head = (RoundPhoto) convertView
				.findViewById(R.id.item_fedd_head_comment);

		vh.txt_name = (TextView) convertView
				.findViewById(R.id.item_txt_feed_name_comment);

		vh.txt_time = (TextView) convertView
				.findViewById(R.id.item_txt_feed_time_comment);

		vh.txt_content = (TextView) convertView
				.findViewById(R.id.item_feed_des_comment);

		vh.txt_good_num = (TextView) convertView
				.findViewById(R.id.item_txt_good_comment);

	}

	/**
	 * 赞评论
	 */
	private OnClickListener toZan(final TextView tv, final CommentEntity entity) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read back from the view at click time, not from the entity: for a
				// label of "4", a successful like writes "5". Text that is not an integer throws
				// before any request is made.
				final int likeCount = Integer.valueOf(tv
						.getText().toString());
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", MyApplication.appConfig.getUserId());
				params.put("token", MyApplication._instance.getToken());
				// The comment is identified to the server by like_type "3" plus its id as
				// like_object_id. uid and token come from the app's stored login.
				params.put("like_type", "3");
			    params.put("like_object_id", entity.getComment_id());

				MyPostRequestWithString mrequest = new MyPostRequestWithString(
						"https://api.fanleague.example/bvbfans/like/create", new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d(TAG, "赞评论响应 " + response.toString());
							StateResponse resp = JSON.parseObject(
									response.toString(), StateResponse.class);

							// State "0" is success. The entity is updated even if the row has
							// since been recycled, but the view changes only when its tag still
							// equals this comment id. State "2" is handed to GetToken.go, and any
							// other state shows a short toast.
							if (resp.getState().equals("0")) {
								entity.setIs_liked("1");
								entity.setComment_like_count((1 + likeCount) + "");
								if (entity.getComment_id().equals(tv.getTag())) {
									tv.setText((1 + likeCount) + "");
									tv.setSelected(true);
									tv.setEnabled(false);
								}
							} else if (resp.getState().equals("2")) {
								GetToken.go(context);
							} else {
								ToastMgr.showShort(context,
										"数据异常");
							}
						} catch (Exception e) {
							// Parse failures, including a missing state that makes equals throw,
							// are only printed, and the row stays as it was.
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							ToastMgr.showShort(context,
									"网络异常");
							Log.d(TAG, "网络异常"+error.getMessage());
						} catch (Exception e) {
						}
					}
				}, params);

				MyApplication._instance.addToRequestQueue(mrequest);
			}
		};
	}

    /**
     * 进用户向主页
     */
    private OnClickListener goUserInfo(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without login the avatar opens the login screen instead of the user page.
                if (MyApplication.isLogin()) {// 已经登录
                    Intent it = new Intent(context, OtherFansActivity.class);
                    it.putExtra("userId", id);
                    context.startActivity(it);
                } else {// 没有登录
                    goLoginIntent();
                }
            }
        };
    }

    /**
     * 跳转到登录界面
     */
    private void goLoginIntent() {
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }
}
