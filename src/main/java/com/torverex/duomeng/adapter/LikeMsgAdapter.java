/*
 * Lists like notifications, one MsgEntity per row, showing the sender's avatar, nick name and time
 * plus a summary of what was liked. The row body depends on message_type: "100" fills it from the
 * attached FeedEntity and "103" from the attached CommentEntity. Any other type leaves whatever a
 * recycled row last showed. A tap on the avatar goes through goUserInfo to the sender's page, or
 * to the login screen without login. toOptUnreadNum builds a listener that first posts status "1"
 * for a message and opens DynamicActivity for the feed only after a success state.
 */
package com.torverex.duomeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.FeedEntity;
import com.torverex.duomeng.model.MsgEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LikeMsgAdapter extends BaseAdapter {

    private final String TAG = "LikeMsgAdapter";
    private Context context;

    private DisplayImageOptions option;

    private LayoutInflater inflater;

    /**
     * Held by reference. getCount treats null as empty, but getItem and getView expect a list.
     */
    private List<MsgEntity> list;

    public LikeMsgAdapter(Context context, List<MsgEntity> list) {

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

    /**
     * Cached view lookups for one inflated row, kept in the row's tag so findView runs only when a
     * row is inflated.
     */
    class Holder {
        RoundPhoto img_head;
        TextView txt_name, txt_time, txt_content;
        ImageView img_item_log;
        TextView txt_item_name, txt_item_des;
        LinearLayout li_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder vh;
        // A recycled view without a Holder tag is discarded and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {

            vh = new Holder();

            convertView = inflater.inflate(
                    R.layout.item_comment_msg, null);

            findView(vh, convertView);

            convertView.setTag(vh);

        } else {
            vh = (Holder) convertView.getTag();

        }

        MsgEntity entity = list
                .get(position);

        Log.d(TAG, "adapter "+entity.getFrom_nick_name());
        vh.txt_name.setText(entity.getFrom_nick_name());
        // create_time is seconds as text, multiplied to milliseconds, so "90" gives 90000.
        // Non-numeric text throws NumberFormatException.
        vh.txt_time.setText(TimeUtil.formatTimeString(Long
                .parseLong(entity.getCreate_time()) * 1000));

        String msg_type = entity.getMessage_type();

        // The type is compared as a string, so a null message_type throws here.
        if (msg_type.equals("100")) {
            FeedEntity feed=entity.getFeed();

            // An empty or null picture URL hides the thumbnail, but displayImage is still called
            // with that URL.
            if (TextUtils.isEmpty(feed.getPic_url()))  {
                vh.img_item_log.setVisibility(View.GONE);
            }else{
                vh.img_item_log.setVisibility(View.VISIBLE);
            }
            // No DisplayImageOptions are passed here, so ImageLoader's configured defaults apply,
            // unlike the avatar below.
            ImageLoader.getInstance().displayImage(feed.getPic_url(), vh.img_item_log);
            vh.txt_item_name.setText(feed.getNick_name());
            vh.txt_item_des.setText(feed.getTxt_content());
            vh.txt_content.setText("赞了你的动态");
        } else if (msg_type.equals("103")) {
            CommentEntity conment=entity.getComment();
            vh.txt_content.setText("赞了你的评论");
            // For a liked comment, the item name is the signed-in user's name from appConfig, not
            // a field of the message, and the thumbnail is always hidden.
            vh.txt_item_name.setText(MyApplication.appConfig.getUserName());
            vh.img_item_log.setVisibility(View.GONE);
            vh.txt_item_des.setText(conment.getComment_content());
        }

        entity.getStatus();
        // Avatar image and click listener are set for every type, so a recycled row never keeps
        // the previous sender's avatar or target.
        ImageLoader.getInstance().displayImage(entity.getFrom_avatar(), vh.img_head, option);

        vh.img_head.setOnClickListener(goUserInfo(entity.getFrom_id()));
        return convertView;
    }

    private void findView(Holder vh, View convertView) {
        vh.img_head = (RoundPhoto) convertView
                .findViewById(R.id.img_head_comment_msg);
        vh.txt_name = (TextView) convertView
                .findViewById(R.id.txt_name_comment_msg);
        vh.txt_time = (TextView) convertView
                .findViewById(R.id.txt_time_comment_msg);

        vh.txt_content = (TextView) convertView
                .findViewById(R.id.txt_content_comment_msg);

        vh.img_item_log = (ImageView) convertView
                .findViewById(R.id.img_content_item_msg);

        vh.txt_item_name = (TextView) convertView
                .findViewById(R.id.txt_item_name_msg);

        vh.txt_item_des = (TextView) convertView
                .findViewById(R.id.txt_item_des_msg);

        vh.li_item = (LinearLayout) convertView.findViewById(R.id.li_item);
    }

    /**
     * 改变消息的未读状态
     */
    @SuppressWarnings("unused")
	private OnClickListener toOptUnreadNum(final String msgId, final String feedId) {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击完成操作

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", MyApplication.appConfig.getUserId());
                params.put("token", MyApplication.instace().getToken());
                params.put("message_id", msgId);
                params.put("status", "1");

                MyPostRequestWithString mrequest = new MyPostRequestWithString(
                        "https://api.fanleague.example/bvbfans/message/update_status",
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.d(TAG,
                                            "消息操作响应 " + response.toString());
                                    StateResponse resp = null;

                                    resp = JSON.parseObject(
                                            response.toString(),
                                            StateResponse.class);

                                    // Only state "0" leads to toDynamicDetail. Other states and
                                    // network errors leave the screen as it is, and parse failures
                                    // are only printed.
                                    if (resp.getState().equals("0")) {
                                        toDynamicDetail(feedId);// 完成了跳转到详情界面
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, params);

                MyApplication.instace().addToRequestQueue(mrequest);
            }
        };
    }

    /**
     * 跳转到详情界面
     */
    private void toDynamicDetail(final String feed_id) {
        // Opens the detail screen with the feed id under the "feedId" extra. The id comes from the
        // toOptUnreadNum arguments, not from the response.
        Intent it = new Intent(context, DynamicActivity.class);
        it.putExtra("feedId", feed_id);
        context.startActivity(it);

    }

    /**
     * 进用户向主页
     */
    private OnClickListener goUserInfo(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sender's id is captured when the row is bound, so a later rebind gives the
                // avatar a new listener with the new id.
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
        // Starts the login screen from the adapter's context with no extras.
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }

}
