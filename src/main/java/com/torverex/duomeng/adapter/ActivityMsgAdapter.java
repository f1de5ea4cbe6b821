/*
 * Binds a list of activity messages to rows, each showing the sender's avatar, nickname with a
 * role badge, relative time and a content line. getView reuses row views through a Holder kept in
 * the view tag and rebinds every field on each call, so recycled rows never keep stale data. The
 * content line is built from the message type and the linked activity's name. Tapping the avatar
 * opens the sender's profile when logged in and the login screen otherwise. toOptUnreadNum posts a
 * read-status update and opens the activity detail only after the server accepts it.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.model.MsgEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityMsgAdapter extends BaseAdapter {
    private final String TAG = "ActivityMsgAdapter";
    /**
     * The list is held by reference, not copied. A null list gives zero rows through getCount, but
     * getItem and getView read it directly and need it non-null.
     */
    private List<MsgEntity> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One set of display options, built once, is shared by every avatar load.
     */
    private DisplayImageOptions option = ImageOptionsUtil.getOption(0);

    public ActivityMsgAdapter(Context context, List<MsgEntity> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The row position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder = null;
        // A view without a Holder tag is treated like a missing view and inflated fresh, so the
        // cast in the else branch only sees views this adapter tagged.
        if (v == null || v.getTag() == null) {
            holder = new Holder();
            v = inflater.inflate(R.layout.item_activity_msg, null);
            holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head_activity_msg);
            holder.txt_name = (TextView) v.findViewById(R.id.txt_name_activity_msg);
            holder.txt_time = (TextView) v.findViewById(R.id.txt_time_activity_msg);
            holder.txt_content = (TextView) v.findViewById(R.id.txt_content_activity_msg);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // getActivity() is used without a null check, so every message must carry an activity
        // object.
        MsgEntity entity = list.get(position);
        ActivityEntity activityEntity = entity.getActivity();
        holder.txt_name.setText(entity.getFrom_nick_name());
        // create_time is in seconds and is scaled to milliseconds: "1500000000" becomes
        // 1500000000000. A null or non-numeric value makes parseLong throw.
        holder.txt_time.setText(TimeUtil.formatTimeString(
                Long.parseLong(entity.getCreate_time()) * 1000));
        entity.getStatus();
        //用户标识
        String user_tag = entity.getIdentifying();
        Drawable tag_drawable = initUserTag(user_tag, entity.getGender());
        // A null badge clears any icon a recycled row still shows from an earlier message.
        if (tag_drawable == null) {
            holder.txt_name.setCompoundDrawables(null,
                    null, null, null);
        } else {
            // setCompoundDrawables draws a drawable at its bounds, so without these bounds the
            // badge would have zero size and not show.
            tag_drawable.setBounds(0, 0, tag_drawable.getMinimumWidth(),
                    tag_drawable.getMinimumHeight());
            holder.txt_name.setCompoundDrawables(null,
                    null, tag_drawable, null);
            holder.txt_name.setCompoundDrawablePadding(8);
        }
        final String msg_type = entity.getMessage_type();
        String act_name = activityEntity.getName();
        // An empty activity name is read as a deleted activity, and the row shows a fixed notice
        // in place of the message content.
        if (!TextUtils.isEmpty(act_name)) {
            SpannableString msp = null;
            // Message type "16" writes the change with the activity name highlighted. Other
            // types show the message content as it came.
            switch (msg_type) {
                case "16":
                    msp = new SpannableString("变更了" + act_name+"的" + entity.getMessage_content());
                    // The span starts after the three-character prefix and covers only the name:
                    // for act_name "Cup" it spans characters 3 to 6.
                    msp.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.bg_title)), 3, 3 + act_name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.txt_content.setText(msp);
                    break;
                default:
                    holder.txt_content.setText(entity.getMessage_content());
                    break;
            }
        } else {
            holder.txt_content.setText("该活动已删除");
        }
        ImageLoader.getInstance().displayImage(entity.getFrom_avatar(), holder.img_head,
                option);
        // A new listener is set on each bind, so a recycled avatar always opens the profile of the
        // message now shown.
        holder.img_head.setOnClickListener(goUserInfo(entity.getFrom_id()));
        return v;
    }

    /**
     * Builds an avatar click handler that opens the given user's profile, passing the id under
     * "userId", or sends the user to login first.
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

    /**
     * @Description: 将消息标记为已读，成功后进入活动详情
     */
    private View.OnClickListener toOptUnreadNum(final String msg_id,final String activity_id,final String msg) {
        // Builds a click handler that sends uid, token, message_id and status "1" for the message.
        // Only a response whose state is "0" leads to the activity detail.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", MyApplication.appConfig.getUserId());
                map.put("token", MyApplication.instace().getToken());
                map.put("message_id", msg_id);
                map.put("status", "1");
                MyPostRequestWithString req = new MyPostRequestWithString(
                        "https://api.fansclub.example/bvbfans/message/update_status",
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.d(TAG, "消息操作响应 " + response.toString());
                                    StateResponse res = JSON.parseObject(
                                            response.toString(),
                                            StateResponse.class);
                                    // Any other state, a parse failure or a network error leaves
                                    // the user on the list without notice, because the catch only
                                    // prints and the error listener is empty.
                                    if (res.getState().equals("0")) {
                                        toActivityDetail(activity_id,msg);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError arg0) {

                            }
                        }, map);
                // The request is only queued here. The detail screen opens later from the response
                // callback, not from this click.
                MyApplication.instace().addToRequestQueue(req);
            }
        };
    }

    /**
     * Both values travel inside one Bundle stored under "fromMsg", so the detail screen has to
     * read them from that bundle and not as top-level extras.
     */
    private void toActivityDetail(String activityId, String msg){
        Intent intent = new Intent(context, ActivityDetail.class);
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putString("msg", msg);
        intent.putExtra("fromMsg",bundle);
        context.startActivity(intent);
    }

    private void goLoginIntent(){
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }

    class Holder {
        private RoundPhoto img_head;
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_content;
    }

    /**
     * Maps the numeric role code to a badge: codes 1 to 7 each have a fixed icon, 8 picks a
     * gender-based member icon, and an empty or unmatched code returns null, which means no badge.
     */
    private Drawable initUserTag(String user_tag, String gender) {

        Drawable drawable = null;
        if (TextUtils.isEmpty(user_tag)) {
            drawable = null;
        } else {
            // Integer.valueOf throws NumberFormatException on a non-numeric code, which aborts
            // getView for that row.
            switch (Integer.valueOf(user_tag)) {
                case 1:
                    drawable = context.getResources()
                            .getDrawable(R.drawable.icon_chairman);
                    break;
                case 2:
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_eam_coaching_staff);
                    break;
                case 3:
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_the_captain);
                    break;
                case 4:
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_cheerleader);
                    break;
                case 5:
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_management_council);
                    break;
                case 6:
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_the_board);
                    break;
                case 7:
                    drawable = context.getResources().getDrawable(
                            R.drawable.icon_team_members);
                    break;
                case 8:
                    drawable = getDefaultTag(user_tag,gender);
                    break;
                default:
                    break;
            }
        }

        return drawable;
    }
    /**
     * Gender "1" gives the male member icon, "2" the female one, and any other value gives no
     * badge. Because equals is called on gender itself, gender must not be null.
     */
    private Drawable getDefaultTag(String user_tag, String gender) {
        Drawable drwable=null;
        if(gender.equals("1")){
            drwable = context.getResources().getDrawable(R.drawable.icon_male_members);
        }else if (gender.equals("2")){
            drwable = context.getResources().getDrawable(R.drawable.icon_female_members);
        }

        return drwable;
    }
}
