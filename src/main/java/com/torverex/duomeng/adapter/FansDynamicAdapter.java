/*
 * Binds a list of feed posts to recycled row views and wires every tap on a row: like, comment,
 * share, author profile, activity source, post detail, full-size photo and deletion of the user's
 * own posts. getView fills a Holder for each row and attaches listeners built by small factory
 * methods; those listeners capture the row's entity or ids and start other activities or queue
 * Volley POST requests through MyApplication. A single delete popup, built once in the
 * constructor, serves every row. toOptMyFeed must store the tapped feed's id and position in
 * shared fields before the popup's delete button reads them in todelFeed. Like results are written
 * back into the FeedEntity1 so a later rebind shows the liked state.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.OtherFansActivity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.FansInfoActivity;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.FeedImageItem;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.NoScrollGridView;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FansDynamicAdapter extends BaseAdapter {

    private static final String TAG = "MeDynamicAdapter";
    private Context context;
    private List<FeedEntity1> list;
    private LayoutInflater inflater;
    /**
     * Replaced with a new FeedGridAdapter every time a row with two or more pictures is bound, so
     * it only ever refers to the last such row.
     */
    private FeedGridAdapter feedGridAdapter;
    /**
     * Display options from ImageOptionsUtil.getOption: option1 (argument 100) is used for the
     * single content picture, option0 (argument 0) for the avatar.
     */
    private DisplayImageOptions option0,option1;
    /**
     * Written by the row's operation-button listener and read by the delete request's success
     * callback to remove that entry from list.
     */
    private int _position;
    /**
     * Feed id of the post whose delete popup is open; sent as feed_id by the delete button.
     */
    private String _feedId;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    /**
     * Anchor view for showAtLocation when the delete popup opens; it must be attached to a window
     * by the time a user taps the operation button.
     */
    private View rootView;

    /**
     * initView runs last so the popup and its three click handlers exist before any row can open
     * it.
     */
    public FansDynamicAdapter(Context context, List<FeedEntity1> list,View rootView) {
        this.context = context;
        this.list = list;
        this.rootView = rootView;
        this.inflater = LayoutInflater.from(context);
        option1 = ImageOptionsUtil.getOption(100);
        option0 = ImageOptionsUtil.getOption(0);
        initView();
    }

    /**
     * Builds the one shared delete popup: full width, content height, focusable, and closed by the
     * background area or the cancel button, while the delete button sends the request.
     */
    private void initView() {
        pop = new PopupWindow(context);

        View view = inflater.inflate(R.layout.item_popupwindows_del, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with focusable and outside-touchable,
        // taps outside the window dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_del);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the dimmed parent area behaves exactly like the cancel button.
        parent.setOnClickListener(cancelDel());
        bt1.setOnClickListener(todelFeed());
        bt2.setOnClickListener(cancelDel());
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of throwing.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        Holder holder = null;
        View view = convertView;
        if (view != null && view.getTag() != null) {
            holder = (Holder) view.getTag();
        } else {
            holder = new Holder();
            view = inflater.inflate(R.layout.item_feed_type1, null);
            findView(holder, view);
            view.setTag(holder);
        }
        // A recycled row may still have the like area disabled from a liked post or an in-flight
        // like; it is re-enabled first and then set from is_liked further down.
        if(!holder.rl_zan.isEnabled()){
        	holder.rl_zan.setEnabled(true);
        }
        holder.rl_horizontal_divider.setVisibility(View.VISIBLE);
        // 获取当前的数据模型
        final FeedEntity1 item = list.get(position);
        final List<FeedImageItem> pics = item.getPics();

        // The creation time below is passed through Long.parseLong and multiplied by 1000 before
        // TimeUtil formats it, so 60 becomes 60000; a non-numeric value throws
        // NumberFormatException out of getView.
        holder.tv_nickName.setText(item.getNick_name());

        // 将服务器返回的时间值转化为年月日，并显示
        holder.tv_time.setText(TimeUtil.formatTimeString(Long.parseLong(item
                .getCreate_time()) * 1000));

        // identity is a comma-separated list of tag numbers; a null or empty list hides the tag
        // strip, otherwise the icons replace whatever the recycled row showed.
        String userTag = item.getIdentity();
        List<Drawable> drbList = initUserTag(userTag, item.getGender());
        if (drbList != null && drbList.size() != 0) {
            holder.imgParent.setVisibility(View.VISIBLE);
            setTagOnView(drbList, holder.imgParent); // 将tag动态添加到imagaview上
        } else {
            holder.imgParent.setVisibility(View.GONE);
        }

        // Counts are shown as the strings the server sent, prefixed by the label.
        holder.txt_zan.setText("赞 " + item.getFeed_like_count()); // 赞
        holder.txt_pinglun.setText("评论 " + item.getFeed_comment_count()); // 评论

        // 判断是否是自己自己的帖子，是则显示删除按钮
        if (item.getCreater_id().equals(MyApplication.appConfig.getUserId())) {
            // The operation button appears only when the post's creator id equals the logged-in
            // user id; its listener captures this row's feed id and position for deletion.
            holder.img_opt.setVisibility(View.VISIBLE);
            holder.img_opt.setOnClickListener(toOptMyFeed(item.getFeed_id(),
                    position));
        } else {
            holder.img_opt.setVisibility(View.GONE);
        }


        // 活动来源进入feed ,显示 来自.... ， 并且点击跳到活动详情
        if (item.getType().equals("2")) {
            // Type "2" marks a post that comes from an activity: the source label and activity
            // name are shown, and the name opens that activity's detail page. Every other type
            // hides both views.
            holder.feed_txt_from.setVisibility(View.VISIBLE);
            holder.feed_txt_fromname.setVisibility(View.VISIBLE);
            holder.feed_txt_from.setText("来自");
            Log.d(TAG, "来自 " + item.getActivity_name());
            holder.feed_txt_fromname.setText(item.getActivity_name()); //活动名称
            holder.feed_txt_fromname.setOnClickListener(toActivityDetail(item.getActivity_id())); // 跳到活动详情
        } else {
            holder.feed_txt_from.setVisibility(View.GONE);
            holder.feed_txt_fromname.setVisibility(View.GONE);
        }

        // 图片数为0 则 显示图片的ImageView和九宫格图片布局都隐藏，为一个 显示ImageView，为其余显示9gl
        holder.img_content.setVisibility(View.GONE);
        // Both grids are hidden first so a recycled row never keeps a grid from its previous post.
        holder.grid_three_content.setVisibility(View.GONE);
        holder.grid_two_content.setVisibility(View.GONE);
        // Zero pictures shows nothing; one picture uses the single ImageView with a tap to
        // enlarge; exactly four use the two-column grid; any other count of two or more uses the
        // three-column grid. For example, 4 pictures go to grid_two_content and 5 go to
        // grid_three_content.
        if (pics.size() == 0) {
            holder.img_content.setVisibility(View.GONE);
            holder.grid_three_content.setVisibility(View.GONE);
        } else if (pics.size() == 1) { //只有一张图片时
            holder.img_content.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pics.get(0).getPic_url(),
                    holder.img_content, option1);
            //点击查看大图
            holder.img_content.setOnClickListener(toLookBigPhoto(pics.get(0).getPic_url()));
        } else { //多图加载grid
            feedGridAdapter = new FeedGridAdapter(context, pics);
            if (pics.size() == 4) {
                holder.grid_two_content.setVisibility(View.VISIBLE);
                holder.grid_two_content.setAdapter(feedGridAdapter);
            } else {
                holder.grid_three_content.setVisibility(View.VISIBLE);
                holder.grid_three_content.setAdapter(feedGridAdapter);
            }
        }

        // 文字内容为空时隐藏文字TextView
        if (TextUtils.isEmpty(item.getTxt_content())) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(item.getTxt_content());
        }

        // 是否赞过
        boolean is_like = item.getIs_liked().equals("1") ? true : false;
        if (is_like) {
            holder.txt_zan.setSelected(true);
            holder.rl_zan.setEnabled(false);
        } else {
            holder.txt_zan.setSelected(false);
            holder.rl_zan.setEnabled(true);
        }

        ImageLoader.getInstance().displayImage(item.getAvatar(),
                holder.img_head, option0);
        
        // The feed id stored as the like area's tag lets the like callback check whether this
        // recycled row still shows the same post when the response arrives.
        holder.rl_zan.setTag(item.getFeed_id());
        // The listener captures both the holder and the entity; the entity is updated even when
        // the row has since been rebound to another post.
        holder.rl_zan.setOnClickListener(toZan(holder,item));
        holder.rl_pl.setOnClickListener(toPinlun(item.getFeed_id()));
        holder.rl_share.setOnClickListener(toShare(item));
        holder.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));
        holder.rl_godetail.setOnClickListener(tofeedDetail(item.getFeed_id()));
        return view;
    }

    // 一次性找到所有控件
    private void findView(Holder holder, View view) {
        holder.img_head = (RoundPhoto) view.findViewById(R.id.img_head);
        holder.tv_nickName = (TextView) view.findViewById(R.id.txt_nickname);
        holder.tv_time = (TextView) view.findViewById(R.id.txt_time);
        holder.img_content = (ImageView) view.findViewById(R.id.img_content);
        holder.tv_title = (TextView) view.findViewById(R.id.txt_title);
        holder.rl_zan = (RelativeLayout) view.findViewById(R.id.rl_zan);
        holder.rl_pl = (RelativeLayout) view.findViewById(R.id.rl_pl);
        holder.rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
        holder.rl_godetail = (RelativeLayout) view.findViewById(R.id.rl_godetail);
        holder.txt_zan = (TextView) view.findViewById(R.id.txt_zan);
        holder.txt_pinglun = (TextView) view.findViewById(R.id.txt_pinglun);
        holder.grid_three_content = (NoScrollGridView) view
                .findViewById(R.id.grid_three_content);
        holder.grid_two_content = (NoScrollGridView) view
                .findViewById(R.id.grid_two_content);
        holder.feed_txt_from = (TextView) view.findViewById(R.id.feed_txt_from);
        holder.feed_txt_fromname = (TextView) view
                .findViewById(R.id.feed_txt_fromname);
        holder.img_opt = (ImageView) view.findViewById(R.id.txt_opt);
        
        holder.rl_horizontal_divider = (RelativeLayout) view.findViewById(R.id.rl_horizontal_divider);
        holder.imgParent = (LinearLayout) view.findViewById(R.id.img_parent);
    }

    /**
     * View cache stored as the row's tag so findViewById runs once per inflated row, not on every
     * bind.
     */
    class Holder {
        RoundPhoto img_head;
        TextView tv_nickName;
        TextView tv_time;
        ImageView img_content;
        TextView tv_title;
        RelativeLayout rl_zan;
        RelativeLayout rl_pl;
        RelativeLayout rl_share;
        RelativeLayout rl_godetail;
        TextView txt_zan;
        TextView txt_pinglun;
        NoScrollGridView grid_three_content;
        NoScrollGridView grid_two_content;
        TextView feed_txt_from;
        TextView feed_txt_fromname;
        ImageView img_opt;
        
        RelativeLayout rl_horizontal_divider;
        LinearLayout imgParent;
    }

    /**
     * 赞
     *
     */
    private OnClickListener toZan(final Holder holder, final String id, final String likeCount) {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                /* 点赞成功后需要重置数据 */
                Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
                Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());

                if (MyApplication.isLogin()) { // 已经登录

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", MyApplication.appConfig.getUserId()); // 用户id
                    map.put("token", MyApplication._instance.getToken()); // token
                    map.put("like_type", "2");
                    map.put("like_object_id", id);

                    MyPostRequestWithString request = new MyPostRequestWithString(
                            "https://api.fanclub.example/bvbfans/like/create", new Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.i(TAG, "赞feed " + response.toString());

                                StateResponse resp = JSON
                                        .parseObject(response.toString(),
                                                StateResponse.class);
                                if (resp.getState().equals("0")) {
                                    int count = Integer.valueOf(likeCount);
                                    count++;
                                    holder.txt_zan.setText(count);

                                    // 让赞按钮不在有事件
                                    holder.rl_zan.setEnabled(false);

                                    // 更赞状态，已赞，改变快捷按钮的字体颜色
                                    holder.txt_zan.setSelected(true);

                                } else if (resp.getState().equals("2")) {
                                    GetToken.go(context);
                                } else {
                                    ToastMgr.showShort(context, "赞异常");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            try {
                                ToastMgr.showShort(context, "网络异常");
                                Log.d(TAG, "网络异常" + arg0.getMessage());
                            } catch (Exception e) {
                            }

                        }
                    }, map);

                    MyApplication._instance.addToRequestQueue(request);

                } else {
                    goLoginIntent();
                }
            }

        };
    }

    /**
     * Builds a share board for the post, picking the image from the post's own pic_url, else the
     * first attached picture, else an empty string.
     */
    private OnClickListener toShare(final FeedEntity1 item) {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String logo_img = "";
                if (!TextUtils.isEmpty(item.getPic_url())) {
                    logo_img = item.getPic_url();
                } else {
                    if (item.getPics().size() == 0) {
                        logo_img = "";
                    } else {
                        logo_img = item.getPics().get(0).getPic_url(); //分享取第一张
                    }
                }
                //弹出分享窗
                CustomShareBoard shareBoard = new CustomShareBoard(
                        (FansInfoActivity) context,logo_img, item.getTxt_content(),
                        "多萌App-分享你的心情", item.getShare_url());
                // context is cast to FansInfoActivity both here and in the constructor call above,
                // so sharing works only when this adapter was created with that activity; any
                // other context throws ClassCastException on tap.
                shareBoard.showAtLocation(
                        ((FansInfoActivity) context)
                                .getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        };
    }

    /**
     * 评论
     *
     */
    private OnClickListener toPinlun(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                /* 跳转到评论页面之前，检查是否已经（通过用户信息判断） */
                if (MyApplication.isLogin()) {

                    // Comments require login; comment_type "2" and the feed id are wrapped in a
                    // Bundle under the key "comment", matching the like_type "2" sent for feed
                    // likes.
                    Intent commentIntent = new Intent(context,
                            CommentListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("comment_type", "2");
                    bundle.putString("comment_object_id", id);
                    commentIntent.putExtra("comment", bundle);
                    context.startActivity(commentIntent);

                } else {
                    goLoginIntent();
                }

            }
        };
    }

    /**
     * 查看大图
     *
     */
    private View.OnClickListener toLookBigPhoto(String url) {
        final String pic = url;
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // PhotoActivity receives a one-element list and position 0, so only this single
                // picture can be browsed.
                Intent intent = new Intent(context, PhotoActivity.class);
                ArrayList<String> pics = new ArrayList<String>();
                pics.add(pic);
                intent.putStringArrayListExtra("pics", pics);
                intent.putExtra("position", 0);
                context.startActivity(intent);
            }
        };

    }

    /**
     * 查看粉丝信息
     *
     */
    private View.OnClickListener goUserInfo(String creater_id) {
        final String id = creater_id;
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening another fan's profile requires login; otherwise the login screen is
                // shown and the author id is dropped.
                if (MyApplication.isLogin()) {
                    Intent intent = new Intent(context, OtherFansActivity.class);
                    intent.putExtra("userId", id);
                    context.startActivity(intent);
                } else {
                    goLoginIntent();
                }
            }
        };

    }

    /**
     * 跳转登录页面
     *
     */
    private void goLoginIntent() {
        // Starts the login screen from the adapter's context; none of the callers resume their
        // original action after login.
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }

    /**
     * 进入活动详情
     *
     */
    private OnClickListener toActivityDetail(String activity_id) {
        final String id = activity_id;
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // No login check here: anyone can open the activity detail page.
                Intent intent = new Intent(context, ActivityDetail.class);
                intent.putExtra("activityId", id);
                context.startActivity(intent);
            }
        };

    }

    /**
     * 进入feed详情
     *
     */
    private OnClickListener tofeedDetail(String feed_id) {
        final String id = feed_id;
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Opens the post detail screen with the feed id; like activity detail, this works
                // without login.
                Intent intent = new Intent(context, DynamicActivity.class);
                intent.putExtra("feedId", id);
                context.startActivity(intent);
            }
        };
    }

    //点赞，点击后更改文字内容,和逻辑，将其值+1
    private OnClickListener toZan(Holder holder, FeedEntity1 item) {
        // The like area is disabled at the very start of the tap so a second tap cannot send a
        // duplicate request; every path that does not end in a successful like enables it again.
        final Holder finalHolder = holder;
        final FeedEntity1 finalItem = item;
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.rl_zan.setEnabled(false); //点赞后，让点赞按钮暂时不能点击
                Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
                Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());
                if (MyApplication.isLogin()) { // 已经登录
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", MyApplication.appConfig.getUserId()); // 用户id
                    map.put("token", MyApplication._instance.getToken()); // token
                    map.put("like_type", "2");
                    // like_type "2" plus the feed id identify the liked object; uid and token come
                    // from the application's stored session.
                    map.put("like_object_id", finalItem.getFeed_id());
                    MyPostRequestWithString request = new MyPostRequestWithString(
                            "https://api.fanclub.example/bvbfans/like/create", new Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i(TAG, "赞feed " + response.toString());
                                StateResponse resp = JSON
                                        .parseObject(response.toString(),
                                                StateResponse.class);
                                // State "0" is success: the entity's count is parsed, incremented
                                // and written back along with is_liked "1", so "5" becomes 6 and
                                // the row later rebinds as liked. A non-numeric count throws into
                                // the catch below, which re-enables the button.
                                if (resp.getState().equals("0")) {
                                    int count = Integer.valueOf(finalItem
                                            .getFeed_like_count());
                                    count++;
                                    finalItem.setIs_liked("1");
                                    finalItem.setFeed_like_count(count + "");
                                    // The visible row is updated only when its tag still equals
                                    // this post's id; if the row was recycled for another post
                                    // meanwhile, only the entity changes.
                                    if (finalItem.getFeed_id().equals(finalHolder.rl_zan.getTag())) {
                                        finalHolder.txt_zan.setText("赞  " + count);
                                        finalHolder.rl_zan.setEnabled(false);
                                        finalHolder.txt_zan.setSelected(true);
                                    }
                                } else if (resp.getState().equals("2")) {
                                    // State "2" hands off to GetToken.go; the like was not
                                    // recorded, so the button is enabled again.
                                    GetToken.go(context);
                                    finalHolder.rl_zan.setEnabled(true); //如果因为token过期。没有成功赞，则让赞可以继续点
                                } else {
                                    ToastMgr.showShort(context, "赞异常");
                                    finalHolder.rl_zan.setEnabled(true); //如果因为赞异常，没有成功赞，则让赞可以继续点
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                finalHolder.rl_zan.setEnabled(true); //如果因Json解析异常，没有成功赞，则让赞可以继续点
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            try {
                                ToastMgr.showShort(context, "网络异常");
                                finalHolder.rl_zan.setEnabled(true); //如果因为网络异常，没有成功赞，则让赞可以继续点
                                Log.d(TAG, "网络异常" + arg0.getMessage());
                            } catch (Exception e) {

                            }
                        }
                    }, map);
                    MyApplication._instance.addToRequestQueue(request);
                } else {
                    // Without login, the tap opens the login screen and no request is sent.
                    goLoginIntent();
                    finalHolder.rl_zan.setEnabled(true); //如果因为没有登录，没有成功赞，则让赞可以继续点
                }
            }
        };
    }

    /**
     * Returns the operation-button listener for one row, capturing the feed id and adapter
     * position at bind time.
     */
    private OnClickListener toOptMyFeed(String fid, int position) {
        final String id = fid;
        final int p = position;

        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除Feed

                _feedId = id;
                // These shared fields are what the popup's delete button reads, so they must be
                // set before the popup opens; the latest tapped row always wins.
                _position = p;
                ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.activity_translate_in));
                // The panel slides in with activity_translate_in and the popup is anchored to the
                // bottom of rootView.
                pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        };
    }

    //初始化标签tag，返回标签集合
    private List<Drawable> initUserTag(String tagId, String gender) {

        // Returns null for an empty identity so getView hides the tag strip; otherwise a list that
        // may still end up empty if no tag maps to an icon.
        List<Drawable> drawables = null;

        if (TextUtils.isEmpty(tagId)) {
            drawables = null;

        } else {
            drawables = new ArrayList<Drawable>();
            // Each part must be numeric, because getTag passes it to Integer.valueOf; for example
            // "1,8" yields the chairman icon followed by a gender icon.
            String tags[] = tagId.split(",");    //抽取出tag标签
            for (int i = 0; i < tags.length; i++) {
                Drawable drwable = getTag(tags[i], gender);  //通过tag标签，找到对应的图片
                if (drwable != null) {
                    drawables.add(drwable);
                }
            }
        }

        return drawables;
    }

    private Drawable getTag(String tagId, String gender) {
        Drawable drwable = null;

        // Tags 1 to 7 map to fixed role icons, 8 depends on gender, and any other number returns
        // null, which initUserTag skips. Surrounding spaces or non-digits make Integer.valueOf
        // throw.
        switch (Integer.valueOf(tagId)) {
            case 1:
                drwable = context.getResources().getDrawable(
                        R.drawable.icon_chairman);
                break;
            case 2:
                drwable = context.getResources().getDrawable(
                        R.drawable.icon_eam_coaching_staff);
                break;
            case 3:
                drwable = context.getResources().getDrawable(
                        R.drawable.icon_the_captain);
                break;
            case 4:
                drwable = context.getResources().getDrawable(
                        R.drawable.icon_cheerleader);
                break;
            case 5:
                drwable = context.getResources().getDrawable(
                        R.drawable.icon_management_council);
                break;
            case 6:
                drwable = context.getResources().getDrawable(
                        R.drawable.icon_the_board);
                break;
            case 7:
                drwable = context.getResources().getDrawable(
                        R.drawable.icon_team_members);
                break;
            case 8:
                // Tag 8 has no icon of its own; the picture comes from the poster's gender
                // instead.
                drwable = getDefaultTag(tagId, gender);
                break;
        }
        return drwable;
    }

    private Drawable getDefaultTag(String tagId, String gender) {
        Drawable drwable = null;

        // 通过性别判断是否是普通的男女粉丝

        if (gender.equals("1")) { // 男粉丝
            // Gender "1" gives the male member icon, "2" the female one, and any other value
            // returns null so no icon is added.
            drwable = context.getResources().getDrawable(
                    R.drawable.icon_male_members);
        } else if (gender.equals("2")) {
            drwable = context.getResources().getDrawable(
                    R.drawable.icon_female_members);
        }
        return drwable;

    }
    //给头像用户组件设置标签
    private void setTagOnView(List<Drawable> drbList, LinearLayout hll) {
        // Recycled rows already hold the previous post's icons, so the container is emptied before
        // adding the new ones.
        hll.removeAllViews(); //设置前把之前添加的标签删除
        for (int i = 0; i < drbList.size(); i++) {
            Log.d(TAG, "for循环" + i);
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 10-pixel right margin separates adjacent tag icons; each icon is set as the
            // ImageView background at wrap-content size.
            params.rightMargin = 10;
            img.setLayoutParams(params);
            img.setBackgroundDrawable(drbList.get(i));
            hll.addView(img);
        }

    }

    /**
     * Shared by the cancel button and the popup background; it dismisses the popup and stops the
     * slide-in animation.
     */
    private OnClickListener cancelDel() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        };
    }

    /**
     * Sends the delete request for the feed recorded by the last operation-button tap.
     */
    private OnClickListener todelFeed() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "_id " + _feedId);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", MyApplication.appConfig.getUserId()); // 用户id
                // The token is sent in the request body but kept out of the log line below.
                map.put("token", MyApplication.instace().getToken()); // token
                map.put("feed_id", _feedId);
                // 日志中不输出token
                Log.d(TAG, "删除feed map uid=" + map.get("uid") + ", feed_id=" + map.get("feed_id"));
                MyPostRequestWithString request = new MyPostRequestWithString(
                        "https://api.fanclub.example/bvbfans/feed/del", new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {

                        try {
                            Log.d(TAG, "删除arg0 " + arg0.toString());
                            StateResponse resp = JSON.parseObject(
                                    arg0.toString(), StateResponse.class);
                            // Only state "0" removes the entry at the stored position and
                            // refreshes the list. Any other state or error leaves both the list
                            // and the popup untouched, so the user can retry or cancel.
                            if (resp.getState().equals("0")) {
                                list.remove(_position);
                                notifyDataSetChanged();
                                // The popup is dismissed only after a successful delete; until the
                                // response arrives it stays open.
                                pop.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        try {
                            Log.d(TAG, "网络异常 " + arg0.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, map);

                MyApplication.instace().addToRequestQueue(request);

            }
        };
    }
}
