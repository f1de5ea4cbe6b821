/*
 * Binds FeedEntity1 posts to list rows: avatar, nickname, a formatted creation time, title, text,
 * an optional translation, an optional picture, and like and comment counts. Rows are reused
 * through a Holder kept in the view tag, and each bind attaches new listeners for like, comment,
 * share, full-size picture, author profile and post detail. Liking sends a POST with the fixed
 * like_type "2" through the application request queue and, on success, updates the shared
 * FeedEntity1 so later binds stay consistent. Before opening comments, the comment listener
 * reports the row position to the parent fragment, so setParent must be called before any comment
 * tap.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.InsDetailActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.PhotoActivity;
import com.torverex.duomeng.activity.PlayerInfoActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.fragment.TabShouyeInsFragment;
import com.torverex.duomeng.model.FeedEntity1;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.CustomShareBoard;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页-图文
 *
 */
public class TabInsAdapter extends BaseAdapter {

    private final String TAG = "TabInsAdapter";
    private Context context;
    private List<FeedEntity1> list;
    private LayoutInflater inflater;
    private DisplayImageOptions option1;
    private DisplayImageOptions option0;
    /**
     * Set through setParent; toPinlun calls fg.setPosition, so it must not be null when a comment
     * button is tapped.
     */
    private TabShouyeInsFragment fg;

    public TabInsAdapter(Context context, List<FeedEntity1> list) {
        this.context = context;
        // Kept by reference, so the like callback's setters change the same items that getView
        // reads on later binds.
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.option0 = ImageOptionsUtil.getOption(0);
        this.option1 = ImageOptionsUtil.getOption(100);
    }

    public void setParent(TabShouyeInsFragment fg) {
        this.fg = fg;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null || convertView.getTag() == null) {
            // Inflating with a null root means the row's root layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_feed_type3, null);
            holder = new Holder();
            findView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled row may carry a disabled like button from its previous item or from a pending
        // request, so it is enabled before the new state is applied.
        if (!holder.rl_zan.isEnabled()) {
            holder.rl_zan.setEnabled(true);
        }

        final FeedEntity1 item = list.get(position);

        holder.rl_horizontal_divider.setVisibility(View.VISIBLE);
        holder.txt_nickname.setText(item.getNick_name());
        // create_time is a string in seconds; it is parsed and multiplied by 1000 because TimeUtil
        // gets milliseconds, e.g. "100" becomes 100000.
        holder.txt_time.setText(TimeUtil.formatTimeString(Long
                .parseLong(item.getCreate_time()) * 1000));
        String translate = item.getTrans_txt();
        // The translation view is hidden when the text is empty, so a recycled row drops the old
        // translation.
        if (TextUtils.isEmpty(translate)) {
            holder.txt_translate.setVisibility(View.GONE);
        } else {
            holder.txt_translate.setVisibility(View.VISIBLE);
            holder.txt_translate.setText(translate);
        }
        holder.txt_zan.setText("赞 " + item.getFeed_like_count());
        holder.txt_pinglun.setText("评论 " + item.getFeed_comment_count());

        holder.txt_title.setText(item.getTrans_name());
        holder.txt_content.setText(item.getTxt_content());
        boolean isLike = false;
        // Only the exact string "1" counts as liked; a liked row shows the label as selected and
        // cannot send another like.
        isLike = item.getIs_liked().equals("1") ? true : false;
        if (isLike) {
            holder.txt_zan.setSelected(true);
            holder.rl_zan.setEnabled(false);
        } else {
            holder.txt_zan.setSelected(false);
            holder.rl_zan.setEnabled(true);
        }

        // The picture is hidden when the URL is empty, so a recycled row does not show the
        // previous post's image.
        if (TextUtils.isEmpty(item.getPic_url())) {
            holder.img_content.setVisibility(View.GONE);
        } else {
            holder.img_content.setVisibility(View.VISIBLE);
            Log.d(TAG, "picurl " + item.getPic_url());
            ImageLoader.getInstance().displayImage(item.getPic_url(),
                    holder.img_content, option1);
        }

        // The avatar is always loaded, using option0, while the post picture uses option1.
        ImageLoader.getInstance().displayImage(item.getAvatar(),
                holder.img_head, option0);

        // The row is tagged with the feed id it shows; the like callback checks this tag before
        // updating the views.
        holder.rl_zan.setTag(item.getFeed_id());
        holder.rl_zan.setOnClickListener(toZan(holder, item));

        // The position is captured now and passed to the fragment when the comment button is
        // tapped.
        holder.rl_pl.setOnClickListener(toPinlun(position, item.getFeed_id()));
        holder.rl_share.setOnClickListener(toShare(item));

        // The picture listener is set on every bind, even when the picture is hidden.
        holder.img_content.setOnClickListener(toLookBigPhoto(item.getPic_url()));

        // Tapping the avatar opens the creator's profile, which requires login.
        holder.img_head.setOnClickListener(goUserInfo(item.getCreater_id()));

        holder.rl_godetail.setOnClickListener(tofeedDetail(item.getFeed_id()));
        return convertView;
    }

    /**
     * Looks up each subview once per inflated row and stores it in the Holder.
     */
    private void findView(Holder holder, View v) {
        holder.img_head = (RoundPhoto) v.findViewById(R.id.img_head);
        holder.txt_nickname = (TextView) v.findViewById(R.id.txt_nickname);
        holder.txt_time = (TextView) v.findViewById(R.id.txt_time);

        holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
        holder.txt_content = (TextView) v.findViewById(R.id.txt_content);
        holder.txt_translate = (TextView) v.findViewById(R.id.txt_translate);
        holder.img_content = (ImageView) v.findViewById(R.id.img_content);

        holder.rl_zan = (RelativeLayout) v.findViewById(R.id.rl_zan);
        holder.txt_zan = (TextView) v.findViewById(R.id.txt_zan);
        holder.rl_pl = (RelativeLayout) v.findViewById(R.id.rl_pl);
        holder.txt_pinglun = (TextView) v.findViewById(R.id.txt_pinglun);
        holder.rl_share = (RelativeLayout) v.findViewById(R.id.rl_share);
        holder.rl_godetail = (RelativeLayout) v.findViewById(R.id.rl_godetail);
        holder.rl_horizontal_divider = (RelativeLayout) v
                .findViewById(R.id.rl_horizontal_divider);
    }

    // 赞
    public OnClickListener toZan(final Holder holder,
                                 final FeedEntity1 item) {
        // Disables the button at once to block repeated taps while the request is in flight.
        // Failure paths enable it again; success leaves it disabled.
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.rl_zan.setEnabled(false);
                Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
                Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());
                if (MyApplication.isLogin()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", MyApplication.appConfig.getUserId());
                    map.put("token", MyApplication._instance.getToken());
                    // like_type is the fixed string "2" here, the same value toPinlun sends as
                    // comment_type.
                    map.put("like_type", "2");
                    map.put("like_object_id", item.getFeed_id());
                    MyPostRequestWithString request = new MyPostRequestWithString(
                            "https://api.sports-app.example/bvbfans/like/create",
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject arg0) {
                                    try {
                                        Log.i(TAG, "赞feed " + arg0.toString());
                                        StateResponse resp = JSON.parseObject(
                                                arg0.toString(),
                                                StateResponse.class);
                                        if (resp.getState().equals("0")) {
                                            // The count string is parsed and increased, e.g. "7"
                                            // becomes 8 and is saved back as "8". A non-numeric
                                            // value throws and is handled by the catch below.
                                            int count = Integer.valueOf(item
                                                    .getFeed_like_count()) + 1;
                                            // The item is updated even if the row has been
                                            // recycled, so the next bind of this post shows it as
                                            // liked.
                                            item.setIs_liked("1");
                                            item.setFeed_like_count(count + "");
                                            // The visible row is changed only if its tag still
                                            // holds this feed id; a row recycled for another post
                                            // keeps that post's state.
                                            if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
                                                holder.txt_zan.setText("赞  " + count);
                                                holder.rl_zan.setEnabled(false);
                                                holder.txt_zan.setSelected(true);
                                            }
                                        } else if (resp.getState().equals("2")) {
                                            // State "2" hands off to GetToken.go and allows
                                            // another try.
                                            GetToken.go(context);
                                            holder.rl_zan.setEnabled(true);
                                        } else {
                                            // Any other state shows a toast and enables the button
                                            // again.
                                            ToastMgr.showShort(context, "赞异常");
                                            holder.rl_zan.setEnabled(true);
                                        }
                                    } catch (Exception e) {
                                        // A parse failure or a missing state lands here, and the
                                        // button is enabled again.
                                        e.printStackTrace();
                                        holder.rl_zan.setEnabled(true);
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            try {
                                // On a network error a toast is shown and the button is enabled;
                                // exceptions inside this handler are swallowed.
                                ToastMgr.showShort(context, "网络异常");
                                holder.rl_zan.setEnabled(true);
                                Log.d(TAG, "网络异常" + arg0.getMessage());
                            } catch (Exception e) {
                            }
                        }
                    }, map);

                    // The request runs asynchronously; the listeners above run when it completes.
                    MyApplication._instance.addToRequestQueue(request);
                } else {
                    goLoginIntent();
                    holder.rl_zan.setEnabled(true);
                }
            }
        };
    }

    // 分享
    private OnClickListener toShare(final FeedEntity1 item) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared image is chosen in this order: pic_url if set, else the first entry
                // of pics, else an empty string. For example, no pic_url and two entries in pics
                // gives the first entry's URL.
                String sharePic = "";// 若有文字+图像，优先使用picurl
                if (!TextUtils.isEmpty(item.getPic_url())) {
                    sharePic = item.getPic_url();
                } else if (item.getPics().size() != 0) {
                    sharePic = item.getPics().get(0).getPic_url();
                }

                // The share title is built from the author's nickname; the text content becomes
                // the description.
                CustomShareBoard shareBoard = new CustomShareBoard(
                        (MainActivity) context, sharePic,
                        item.getTxt_content(), "分享" + item.getNick_name()
                        + "的动态", item.getShare_url());
                // The context is cast to MainActivity, so sharing works only when the adapter was
                // built with that activity.
                shareBoard.showAtLocation(((MainActivity) context).getWindow()
                                .getDecorView(), Gravity.BOTTOM, 0, 0
                );
            }
        };
    }

    // 评论
    private OnClickListener toPinlun(final int position, final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (MyApplication.isLogin()) {
                    // The fragment is told which row opened the comments before the comment screen
                    // starts.
                    fg.setPosition(position);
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
     * Opens PhotoActivity with a one-element URL list and starting index 0.
     */
    private OnClickListener toLookBigPhoto(final String url) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onclik");
                ArrayList<String> picUrls = new ArrayList<String>();
                picUrls.add(url);
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("pics", picUrls);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Opens PlayerInfoActivity with the given user id when logged in; otherwise opens the login
     * screen.
     */
    private OnClickListener goUserInfo(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin()) {
                    Intent intent = new Intent(context,
                            PlayerInfoActivity.class);
                    intent.putExtra("userId", id);
                    context.startActivity(intent);
                } else {
                    goLoginIntent();
                }
            }
        };
    }

    /**
     * Opens ActivityDetail with the given id under "activityId", with no login check.
     */
    private OnClickListener toActivityDetail(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityDetail.class);
                intent.putExtra("activityId", id);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Opens InsDetailActivity with the post id under "feedId"; it does not require login.
     */
    private OnClickListener tofeedDetail(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InsDetailActivity.class);
                intent.putExtra("feedId", id);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Only starts Login1Activity; the action that required login is not resumed afterwards.
     */
    private void goLoginIntent() {
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }

    /**
     * Caches the subviews of one inflated row; it is stored as that row's tag.
     */
    class Holder {
        RelativeLayout rl_horizontal_divider;
        RoundPhoto img_head;
        ImageView img_content;
        RelativeLayout rl_zan, rl_pl, rl_share, rl_godetail;
        TextView txt_nickname, txt_time, txt_title, txt_translate,
                txt_content, txt_zan, txt_pinglun;
    }
}
