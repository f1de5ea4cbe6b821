/*
 * Binds comments to list rows and lets the user like a comment. getView fills a reused Holder with
 * the commenter's avatar, name, time, like count and content. A reply is prefixed with the
 * highlighted name of the user it answers. toZan disables the like control, posts the like and, on
 * success, updates both the CommentEntity and, while the row still shows that comment, the
 * TextView. Because getView re-reads is_liked and the count from the entity, a later rebind shows
 * the new state.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class CommentAdapter extends BaseAdapter {
    private static final String TAG = "CommentAdapter";
    private Context context;
    private List<CommentEntity> list;
    private LayoutInflater inflater;
    private DisplayImageOptions option;

    public CommentAdapter(Context context, List<CommentEntity> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        option = ImageOptionsUtil.getOption(0);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView read the list directly and need it
        // non-null.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views with no Holder tag are inflated again, so the cast below only sees views this
        // adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_comment, null);
            holder = new Holder();
            findView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (!holder.txt_good_num.isEnabled()) {
            holder.txt_good_num.setEnabled(true);
        }
        final CommentEntity commentEntity = list.get(position);
        // is_liked must be non-null, since equals is called on it. Only the exact string "1"
        // counts as liked.
        final boolean is_liked = commentEntity.getIs_liked().equals("1") ? true
                : false;
        // A liked comment is shown selected and disabled, so it cannot be liked twice. Any other
        // value re-enables the control on a recycled row.
        if (is_liked) {
            holder.txt_good_num.setSelected(true);
            holder.txt_good_num.setEnabled(false);
        } else {
            holder.txt_good_num.setEnabled(true);
            holder.txt_good_num.setSelected(false);
        }

        // comment_time is in seconds: "1500000000" becomes 1500000000000 ms. A null or non-numeric
        // value makes parseLong throw.
        holder.txt_time.setText(TimeUtil.formatTimeString(
                Long.parseLong(commentEntity.getComment_time()) * 1000));
        // The count is passed as a String, so setText shows it as text and does not treat it as a
        // resource id.
        holder.txt_good_num.setText(commentEntity.getComment_like_count());
        // The listener captures this row's TextView and entity, and the tag marks the comment the
        // TextView shows, so a reply updates the view only while it still shows that comment.
        holder.txt_good_num.setTag(commentEntity.getComment_id());
        holder.txt_good_num.setOnClickListener(toZan(holder.txt_good_num,
                commentEntity));
        holder.txt_name.setText(commentEntity.getComment_subject_name());
        ImageLoader.getInstance().displayImage(
                commentEntity.getComment_subject_avatar(), holder.img_head, option);
        holder.img_head.setOnClickListener(goUserInfo(commentEntity.getComment_subject_id()));
        // Reply type "1" marks a reply to another user, whose reply_user must then be present.
        if (commentEntity.getReply_type().equals("1")) {
            String name = commentEntity.getReply_user().getNick_name();
            SpannableString msp = new SpannableString("回复" + name
                    + " :" + commentEntity.getComment_content());
            // The span skips the two-character prefix and covers the name: for name "Ann" it spans
            // characters 2 to 5, leaving " :" and the content unstyled.
            msp.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.bg_title)), 2, name.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_content.setText(msp);
        } else {
            holder.txt_content.setText(commentEntity.getComment_content());
        }
        return convertView;
    }

    /**
     * The layout must define all five ids. A missing one leaves a null field that getView later
     * dereferences.
     */
    private void findView(Holder holder, View v) {
        holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
        holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
        holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
        holder.txt_content = (TextView) v.findViewById(R.id.txt_content);
        holder.txt_good_num = (TextView) v.findViewById(R.id.txt_good_num);
    }

    class Holder {
        RoundPhoto img_head;
        TextView txt_name, txt_time, txt_content, txt_good_num;

    }

    /**
     * @return OnClickListener
     * @Description: 点赞
     */
    private View.OnClickListener toZan(final TextView tv, final CommentEntity item) {
        // Builds the like handler for one row. It captures both the TextView and the entity so the
        // response can update them after the row has scrolled away.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The control is disabled before the request is sent, so repeated taps cannot post
                // the same like twice while it is in flight.
                tv.setEnabled(false);
                // The count is read at tap time and the new total is computed locally as
                // likeCount + 1, not taken from the response.
                final int likeCount = Integer.valueOf(item.getComment_like_count());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", MyApplication.appConfig.getUserId());
                map.put("token", MyApplication._instance.getToken());

                map.put("like_type", "3");// 点赞类型：评论
                map.put("like_object_id", item.getComment_id());
                MyPostRequestWithString req = new MyPostRequestWithString(
                        "https://api.fansclub.example/bvbfans/like/create",
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.d(TAG, "赞评论响应 " + response.toString());
                                    StateResponse res = JSON.parseObject(
                                            response.toString(),
                                            StateResponse.class);
                                    // For a count of "12", success stores "13" and is_liked "1" in
                                    // the entity even when the view has moved on to another
                                    // comment.
                                    if (res.getState().equals("0")) {
                                        int total = likeCount + 1;
                                        item.setIs_liked("1");
                                        item.setComment_like_count(total + "");
                                        if (item.getComment_id().equals(tv.getTag())) {
                                            tv.setText( total+ "");
                                            tv.setSelected(true);
                                            tv.setEnabled(false);
                                        }
                                    }else if (res.getState().equals("2")) {//token异常去刷新token
                                        // The control is re-enabled so the user can tap again once
                                        // the token has been refreshed.
                                        GetToken.go(context);
                                        tv.setEnabled(true);
                                    } else {
                                        // Any other state re-enables the control and shows a short
                                        // data-error toast.
                                        tv.setEnabled(true);
                                        ToastMgr.showShort(context, "数据异常");
                                    }

                                } catch (Exception e) {
                                    // A parse failure only re-enables the control, so the user can
                                    // retry.
                                    tv.setEnabled(true);

                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On a network failure the control is re-enabled, a network-error toast is
                        // shown and the message is logged. Any exception thrown while doing this
                        // is ignored.
                        try {
                            tv.setEnabled(true);
                            ToastMgr.showShort(context, "网络异常");
                            Log.d(TAG, "网络异常" + arg0.getMessage());

                        } catch (Exception e) {

                        }

                    }
                }, map);
                // Queuing is the last step. All later updates happen in the callbacks above.
                MyApplication._instance.addToRequestQueue(req);

            }
        };
    }

    /**
     * Builds an avatar click handler that opens the commenter's profile, passing the id under
     * "userId", or opens the login screen when no user is logged in.
     */
    private View.OnClickListener goUserInfo(final String userId){
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin()) {
                    Intent intent = new Intent(context, OtherFansActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }else {
                    goLoginIntent();
                }
            }
        };
    }

    private void goLoginIntent(){
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }

}
