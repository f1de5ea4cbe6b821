/*
 * Binds a list of NewsEntity items to list rows, reusing each inflated row through a Holder stored
 * in the row's tag. Every getView call fills the row with title, digest, like count, comment count
 * and an optional picture, then attaches four freshly built click listeners for detail, like,
 * comment and share. The like listener sends a POST through the application-wide request queue
 * and, on success, changes the shared NewsEntity so later binds show the new state. The category
 * given at construction is sent as the like type and comment type and is passed on to the detail
 * screen. Liking and commenting need a logged-in user; otherwise the login screen is opened.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.Login1Activity;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.CommentListActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.NewsEntity;
import com.torverex.duomeng.model.StateResponse;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.CustomShareBoard;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页资讯
 *
 */
public class ShouYeNewsItemAdapter extends BaseAdapter {

    private static final String TAG="ShouYeFeedItemAdapter";
    private Context context;
    private List<NewsEntity> list;
    private LayoutInflater inflater;
    /**
     * Display options from ImageOptionsUtil; getView uses option1 for the row picture.
     */
    private DisplayImageOptions option1, option0;
    /**
     * Sent as like_type when liking, as comment_type when opening comments, and put in the detail
     * bundle.
     */
    private String category;

    public ShouYeNewsItemAdapter(Context context,
                                 List<NewsEntity> list, String category) {
        this.context = context;
        // The list is kept by reference, not copied, so the like callback's setters change the
        // same objects that later binds read.
        this.list = list;
        this.category = category;
        this.inflater = LayoutInflater.from(context);
        this.option0 = ImageOptionsUtil.getOption(0);
        this.option1 = ImageOptionsUtil.getOption(100);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data has loaded.
        return list == null ? 0 : list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A row without a Holder tag is inflated again, so any view that lacks the tag is never
        // cast to Holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            // Passing the parent with attachToRoot false lets the row's layout params be resolved
            // against the list while the list still does the attaching.
            convertView = inflater.inflate(R.layout.item_news, parent, false);
            findView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled row may still have the like button disabled from its previous item or from a
        // pending request, so it is enabled before the new state is applied.
        if (!holder.rl_zan.isEnabled()) {
            holder.rl_zan.setEnabled(true);
        }
        NewsEntity item = list.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.txt_content.setText(item.getDigest());
        // For a like count of "12" the label reads "赞  12".
        holder.txt_zan.setText("赞  " + item.getLike_count());
        boolean isLike = false;
        // Only the exact string "1" means liked; any other value, such as "0", is shown as not
        // liked.
        isLike = item.getIs_liked().equals("1") ? true : false;

        // A liked row shows the label as selected and disables the button, so this row cannot send
        // a second like.
        if (isLike) {
            holder.txt_zan.setSelected(true);
            holder.rl_zan.setEnabled(false);
        } else {
            holder.rl_zan.setEnabled(true);
            holder.txt_zan.setSelected(false);
        }
        holder.tv_pinglun_num.setText(item.getComment_count());
        // The picture is hidden when the URL is empty or null, so a recycled row does not keep the
        // previous item's image.
        if (TextUtils.isEmpty(item.getPicture_url())) {
            holder.img_content.setVisibility(View.GONE);
        } else {
            holder.img_content.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getPicture_url(), holder.img_content, option1);
        }
        // The tag records which item this row currently shows; the like callback compares against
        // it before touching the row.
        holder.rl_zan.setTag(item.getId());
        holder.rl_zan.setOnClickListener(toZan(holder, item));

        holder.rl_pl.setOnClickListener(toPinlun(item.getId()));

        holder.rl_share.setOnClickListener(toShare(item));

        holder.li_godetail.setOnClickListener(goDetail(item));

        return convertView;
    }

    private void findView(Holder holder, View v) {
        holder.img_content = (ImageView) v.findViewById(R.id.img_content);
        holder.tv_title = (TextView) v.findViewById(R.id.txt_title);
        holder.txt_zan = (TextView) v.findViewById(R.id.txt_zan);
        holder.txt_content = (TextView) v.findViewById(R.id.txt_content);
        holder.tv_pinglun_num = (TextView) v.findViewById(R.id.txt_pinglun_num);
        holder.rl_zan = (RelativeLayout) v.findViewById(R.id.rl_zan);
        holder.rl_pl = (RelativeLayout) v.findViewById(R.id.rl_pl);
        holder.rl_share = (RelativeLayout) v.findViewById(R.id.rl_share);
        holder.li_pos = (LinearLayout) v.findViewById(R.id.li_pos);
        holder.li_godetail = (LinearLayout) v.findViewById(R.id.li_godetail);
    }

    /**
     * Puts the entity as a Serializable and the category into one Bundle, stored under the extra
     * key "newsEntity", then opens NewsDetailActivity.
     */
    private OnClickListener goDetail(final NewsEntity item) {
        return new OnClickListener() {

            @SuppressWarnings("unused")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("newsEntity", item);
                bundle.putString("category", ShouYeNewsItemAdapter.this.category);
                intent.putExtra("newsEntity", bundle);
                context.startActivity(intent);
            }
        };
    }

    // 赞
    private OnClickListener toZan(final Holder holder, final NewsEntity item) {
        // The button is disabled as soon as it is tapped, so repeated taps cannot queue duplicate
        // requests. Every failure path enables it again; only success leaves it disabled.
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.rl_zan.setEnabled(false);
                Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
                Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());
                // Without login the request is not sent: the login screen opens and the button is
                // enabled again.
                if (MyApplication.isLogin()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", MyApplication.appConfig.getUserId());
                    map.put("token", MyApplication._instance.getToken());
                    map.put("like_type", category);
                    map.put("like_object_id", item.getId());
                    MyPostRequestWithString request = new MyPostRequestWithString(
                            "https://api.sports-app.example/bvbfans/like/create",
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject arg0) {
                                    try {
                                        Log.i(TAG, "赞新闻 " + arg0.toString());
                                        StateResponse resp = JSON.parseObject(
                                                arg0.toString(),
                                                StateResponse.class);
                                        if (resp.getState().equals("0")) {
                                            // The stored count string is parsed and increased,
                                            // e.g. "12" becomes 13 and is saved back as "13". A
                                            // non-numeric count throws, which the catch below
                                            // handles by enabling the button.
                                            int count = Integer.valueOf(item.getLike_count()) + 1;
                                            // The entity is updated even if the row now shows
                                            // another item, so the next bind of this item shows it
                                            // as liked.
                                            item.setIs_liked("1");
                                            item.setLike_count(count + "");
                                            // A row recycled for another item keeps that item's state.
                                            if (item.getId().equals(holder.rl_zan.getTag())) {
                                                holder.txt_zan.setText("赞  " + count);
                                                holder.rl_zan.setEnabled(false);
                                                holder.txt_zan.setSelected(true);
                                            }
                                        } else if (resp.getState().equals("2")) {
                                            holder.rl_zan.setEnabled(true);//重新启用，重新赞/评论
                                            GetToken.go(context);
                                        } else {
                                            // Any state other than "0" or "2" shows a toast and
                                            // allows another try.
                                            holder.rl_zan.setEnabled(true);
                                            ToastMgr.showShort(context, "赞异常");
                                        }
                                    } catch (Exception e) {
                                        // A parse failure or a missing state ends here, and the
                                        // button is enabled again so the user can retry.
                                        e.printStackTrace();
                                        holder.rl_zan.setEnabled(true);
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            try {
                                // On a network error the button is enabled and a toast is shown;
                                // any exception raised while doing this is swallowed.
                                holder.rl_zan.setEnabled(true);
                                ToastMgr
                                        .showShort(context, "网络异常");
                                Log.d(TAG, "网络异常" + arg0.getMessage());
                            } catch (Exception e) {
                            }

                        }
                    }, map);

                    // The request runs asynchronously; the listeners above run later, when the
                    // response or error arrives.
                    MyApplication._instance.addToRequestQueue(request);
                } else {
                    goLoginIntent();
                    holder.rl_zan.setEnabled(true);
                }
            }
        };
    }

    // 分享
    private OnClickListener toShare(final NewsEntity item) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context is cast to MainActivity, so sharing only works when the adapter was
                // built with that activity. The board is shown at the bottom of its decor view.
                CustomShareBoard shareBoard = new CustomShareBoard(
                        (MainActivity) context, item.getPicture_url(),
                        item.getDigest(), item.getTitle(), item.getShare_url());
                shareBoard.showAtLocation(((MainActivity) context).getWindow()
                                .getDecorView(), Gravity.BOTTOM, 0, 0
                );
            }
        };
    }

    // 评论
    private OnClickListener toPinlun(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens CommentListActivity with a Bundle under "comment" holding the category as
                // comment_type and the news id as comment_object_id. Without login it opens the
                // login screen instead.
                if (MyApplication.isLogin()) {
                    Intent commentIntent = new Intent(context,
                            CommentListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("comment_type", category);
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
     * Only starts Login1Activity; the action that required login is not resumed afterwards.
     */
    private void goLoginIntent() {
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }

    /**
     * Caches the row's subviews so findViewById runs only once per inflated row.
     */
    class Holder {
        RelativeLayout rl_zan, rl_pl, rl_share;
        ImageView img_content;
        TextView tv_title, txt_zan, txt_content, tv_pinglun_num;
        LinearLayout li_pos, li_godetail;
    }

}
