/*
 * Binds a list of FeedEntity feed items to rows of a list view, reusing inflated rows through a
 * Holder stored in each row's tag. getView fills a row's name, time, counts, avatar and optional
 * picture, sets the like control from the item's liked flag, and attaches click listeners built by
 * the factory methods below. Each listener captures the id or URL of the item bound at that
 * moment. The like listener posts to the server through the application's request queue and, on
 * success, updates the shared FeedEntity so later rebinds show the new count. Comment, profile and
 * like actions first check MyApplication.isLogin() and open the login screen when it is false.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity;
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

public class SHouYeAutodyneAdapter extends BaseAdapter {

    private static final String TAG = "SHouYeAutodyneAdapter";
    private Context context;
    /**
     * Held by reference as passed in, so changes the caller makes to this list appear on the next
     * redraw. getCount tolerates null, but getItem and getView index it directly.
     */
    private List<FeedEntity> list;
    private LayoutInflater inflater;
    /**
     * option0 is used for avatars and option1 for feed pictures.
     */
    private DisplayImageOptions option0,option1;


    public SHouYeAutodyneAdapter(Context context, List<FeedEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        option0=ImageOptionsUtil.getOption(0);
        option1=ImageOptionsUtil.getOption(100);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A recycled view without a Holder tag is inflated anew rather than cast, which would
        // otherwise throw.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_shouye_autodyne_fragment, parent, false);
            holder = new Holder();
            findView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (!holder.rl_zan.isEnabled())
            holder.rl_zan.setEnabled(true);
        FeedEntity item = list.get(position);

        holder.tv_nickName.setText(item.getNick_name());
        // create_time holds seconds and is scaled to milliseconds, e.g. "1500000000" becomes
        // 1500000000000. A null or non-numeric value throws here.
        holder.tv_time.setText(TimeUtil.getReplayTime(Long.parseLong(item.getCreate_time()) * 1000));
        holder.txt_zan.setText("赞  " + item.getFeed_like_count());
        holder.tv_pinglun_num.setText(item.getFeed_comment_count());
        ImageLoader.getInstance().displayImage(item.getAvatar(), holder.img_head, option0);
        // Hiding the picture on an empty or null URL stops a recycled row from still showing the
        // previous item's image.
        if (TextUtils.isEmpty(item.getPic_url())) {
            holder.img_content.setVisibility(View.GONE);
        } else {
            holder.img_content.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getPic_url(), holder.img_content, option1);
        }
        boolean isLike;
        // Only the exact string "1" counts as liked. A null flag throws here.
        if (item.getIs_liked().equals("1"))
            isLike = true;
        else
            isLike = false;
        // A liked item disables its like control so the same row cannot send a second like
        // request. The selected state changes how the like text is drawn.
        if (isLike) {
            holder.txt_zan.setSelected(true);
            holder.rl_zan.setEnabled(false);
        } else {
            holder.txt_zan.setSelected(false);
            holder.rl_zan.setEnabled(true);
        }
        if (TextUtils.isEmpty(item.getTxt_content())) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(item.getTxt_content());
        }
        // The tag records which feed this row currently shows. The like response compares it
        // before touching the row.
        holder.rl_zan.setTag(item.getFeed_id());
        // Listeners are rebuilt on every bind so they capture the current item, not the one a
        // recycled row showed before.
        holder.rl_zan.setOnClickListener(toZan(holder,item));
        holder.rl_pl.setOnClickListener(toPinlun(item.getFeed_id()));
        holder.rl_share.setOnClickListener(toShare(item));
        holder.img_content.setOnClickListener(toLookBigPhoto(item.getPic_url()));
        holder.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));
        holder.li_gofeeddtail.setOnClickListener(tofeedDetail(item.getFeed_id()));
        return convertView;
    }

    /**
     * Runs once per inflation. Later binds reuse these references through the Holder.
     */
    private void findView(Holder holder, View v) {
        holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
        holder.tv_nickName = (TextView) v.findViewById(R.id.txt_nickname);
        holder.tv_time = (TextView) v.findViewById(R.id.txt_time);
        holder.img_content = (ImageView) v.findViewById(R.id.img_content);
        holder.tv_title = (TextView) v.findViewById(R.id.txt_content);
        holder.tv_pinglun_num = (TextView) v.findViewById(R.id.txt_pinglun_num);
        holder.txt_zan = (TextView) v.findViewById(R.id.txt_zan);
        holder.rl_zan = (RelativeLayout) v.findViewById(R.id.rl_zan);
        holder.rl_pl = (RelativeLayout) v.findViewById(R.id.rl_pl);
        holder.rl_share = (RelativeLayout) v.findViewById(R.id.rl_share);
        holder.li_gofeeddtail = (LinearLayout) v.findViewById(R.id.li_gofeeddtail);
    }

    class Holder {
        RoundPhoto img_head;
        TextView tv_nickName;
        TextView tv_time;
        TextView tv_pinglun_num;
        TextView txt_zan;
        ImageView img_content;
        TextView tv_title;

        RelativeLayout rl_zan;
        RelativeLayout rl_pl;
        RelativeLayout rl_share;

        LinearLayout li_gofeeddtail;
    }

    /**
     * 去动态详情
     */
    private View.OnClickListener tofeedDetail(final String id){
        // Opens the detail screen with the feed id under "feedId". It needs no login.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,DynamicActivity.class);
                intent.putExtra("feedId",id);
                context.startActivity(intent);
            }
        };
    }

    /**
     * 赞
     */
    private View.OnClickListener toZan(final Holder holder,final FeedEntity item){
        // The listener keeps both the row's holder and the item. The item is always updated on
        // success, but the holder only when its tag still matches.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
                Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());
                if(MyApplication.isLogin()){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", MyApplication.appConfig.getUserId());
                    map.put("token",MyApplication._instance.getToken());
                    // The like request carries like_type "2" and the feed id. The same "2" is sent
                    // as comment_type by toPinlun.
                    map.put("like_type","2");
                    map.put("like_object_id",item.getFeed_id());
                    MyPostRequestWithString myPostRequestWithString=new MyPostRequestWithString("https://api.example/bvbfans/like/create", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject arg0) {
                            try {
                                Log.i(TAG,"赞feed "+arg0.toString());
                                StateResponse stateResponse= JSON.parseObject(arg0.toString(),StateResponse.class);
                                // State "0" updates the count, "2" hands off to GetToken.go, and
                                // any other state shows a toast.
                                if(stateResponse.getState().equals("0")) {
                                    // The count string is incremented in place, e.g. "5" becomes 6
                                    // and is stored back as "6". A non-numeric count throws and
                                    // lands in the catch below.
                                    int count_like = Integer.valueOf(item.getFeed_like_count()) + 1;
                                    item.setIs_liked("1");
                                    item.setFeed_like_count(count_like + "");
                                    // A row recycled for another item keeps that item's state.
                                    if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
                                        holder.txt_zan.setText("赞  " + count_like);
                                        holder.rl_zan.setEnabled(false);
                                        holder.txt_zan.setSelected(true);
                                    }
                                }else if(stateResponse.getState().equals("2")){
                                    GetToken.go(context);
                                }else{
                                    ToastMgr.showShort(context,"赞异常");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },  new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            try {
                                // Any transport failure shows a toast. The item and row stay
                                // unchanged, so the user can tap again.
                                ToastMgr.showShort(context,"网络异常");
                                Log.d(TAG, "网络异常"+arg0.getMessage());
                            } catch (Exception e) {
                            }
                        }
                    },map);
                    // The request runs asynchronously. Its listeners fire later, possibly after
                    // this row has been rebound to another item.
                    MyApplication._instance.addToRequestQueue(myPostRequestWithString);
                }else{
                    goLoginIntent();
                }
            }
        };
    }


    /**
     * 分享
     */
    private View.OnClickListener toShare(final FeedEntity item){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    /**
     * 评论
     */
    private View.OnClickListener toPinlun(final String id){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the comment list.
                if(MyApplication.isLogin()){
                    // The comment screen receives its arguments as a Bundle under the key
                    // "comment", with type "2" and the feed id as object id.
                    Intent commentIntent=new Intent(context,CommentListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("comment_type","2");
                    bundle.putString("comment_object_id",id);
                    commentIntent.putExtra("comment",bundle);
                    context.startActivity(commentIntent);
                }else{
                    goLoginIntent();
                }
            }
        };
    }

    /**
     * 查看大图
     */
    private View.OnClickListener toLookBigPhoto(final String url){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached even when the URL is empty, but then the image is GONE
                // and cannot be tapped.
                Intent intent=new Intent(context,PhotoActivity.class);
                intent.putExtra("picUrl",url);
                context.startActivity(intent);
            }
        };
    }

    /**
     * 去信息详情
     */
    private View.OnClickListener goUserInfo(final String id){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.isLogin()){
                    // Passes the feed creator's id under "userId".
                    Intent intent=new Intent(context,OtherFansActivity.class);
                    intent.putExtra("userId",id);
                    context.startActivity(intent);
                }else{
                    goLoginIntent();
                }
            }
        };
    }
    /**
     * Only opens the login screen. The action that triggered it is not retried after login.
     */
    private void goLoginIntent() {
        Intent intent=new Intent(context,Login1Activity.class);
        context.startActivity(intent);
    }

}
