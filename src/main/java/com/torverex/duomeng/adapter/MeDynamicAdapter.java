/*
 * Renders a list of feed posts as list rows, each showing the avatar, identity badges, text,
 * pictures, like and comment counts, and actions for like, comment, share, detail and, for the
 * user's own posts, delete. getView reuses rows through a Holder kept in the view tag, fills them
 * from a FeedEntity1, and binds click listeners made by small factory methods. Deletion goes
 * through one shared popup: toOptMyFeed stores the feed id and row position in _feedId and
 * _position and shows it, and the popup's delete button posts a request and then removes that
 * position from the list. Likes post a request through the application's Volley queue and update
 * both the entity and the row, if the row still shows that feed.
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.MainActivity;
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

public class MeDynamicAdapter extends BaseAdapter {

    private static final String TAG = "MeDynamicAdapter";
    private Context context;
    /**
     * Single popup shared by every row, built once in initView; toOptMyFeed shows it, and
     * cancelDel or a successful delete dismisses it.
     */
    private PopupWindow pop=null;
    /**
     * Inner layout of the popup that gets the slide-in animation each time the popup opens;
     * cancelDel clears that animation.
     */
    private LinearLayout ll_popup;
    private LayoutInflater inflater;
    /**
     * Display options from ImageOptionsUtil.getOption(100), applied only to the single-picture
     * image.
     */
    private DisplayImageOptions option1;
    /**
     * The caller's list is kept by reference, so the removal done after a successful delete also
     * changes the caller's list.
     */
    private List<FeedEntity1> list;
    /**
     * Replaced on every bind of a row with two or more pictures; each grid keeps the adapter it
     * was given, so this field only holds the latest one.
     */
    private FeedGridAdapter feedGridAdapter;
    /**
     * Feed id and row position of the post whose options icon was tapped last; todelFeed reads
     * both when the popup's delete button is pressed.
     */
    private String _feedId;
    private int _position;
    /**
     * View whose window the delete popup is shown in, at the bottom.
     */
    private View rootView;
    public MeDynamicAdapter(Context context, List<FeedEntity1> list, View v) {
        this.context = context;
        this.list = list;
        this.rootView=v;
        inflater=LayoutInflater.from(context);
        // The inflater must be set before initView runs, because initView inflates the popup
        // layout with it.
        option1 = ImageOptionsUtil.getOption(100);
        //实例化一个PopUpWindow
        initView();
    }

    /**
     * Builds the delete popup once; its buttons get listeners that read the shared _feedId and
     * _position at click time, not at build time.
     */
    private void initView() {
        pop = new PopupWindow(context);
        //实例化布局内容
        View view = inflater.inflate(R.layout.item_popupwindows_del, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with focusable and outside-touchable,
        // touches outside the popup and the Back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_del);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        // Tapping the popup's outer area and the cancel button both only dismiss it; only bt1
        // starts a delete.
        parent.setOnClickListener(cancelDel());
        bt1.setOnClickListener(todelFeed());
        bt2.setOnClickListener(cancelDel());
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return list==null? 0:list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id.
        return arg0;
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {

        Holder holder;
        // A passed-in view is reused only when it carries a Holder tag; otherwise a row is
        // inflated and its child lookups are cached in a new Holder.
        if (v != null && v.getTag() != null) {
            holder = (Holder) v.getTag();
        } else {
            holder = new Holder();
            v=inflater.inflate(R.layout.item_feed_type_me, null);
            findView(holder, v);
            v.setTag(holder);
        }
        // Re-enables the like area, because a recycled row may have been disabled by a like on the
        // post it showed before.
        if(! holder.rl_zan.isEnabled()){
            holder.rl_zan.setEnabled(true);
        }
        final FeedEntity1 item = list.get(position);
        // The picture list is read without a null check, so getPics is expected to return a list,
        // possibly empty.
        final List<FeedImageItem> pics = item.getPics();

        /**
         * 头像
         */
        ImageLoader.getInstance().displayImage(item.getAvatar(),holder.img_head);

        /**
         * 头衔
         */
        String user_tag = item.getIdentity();
        // initUserTag returns null for an empty identity string and an empty list when no code
        // maps to an icon; both cases hide the badge container.
        List<Drawable> user_tags=initUserTag(user_tag, item.getGender());
        if(user_tags==null || user_tags.size() ==0){
            holder.imgParent.setVisibility(View.GONE);
        }else{
            holder.imgParent.setVisibility(View.VISIBLE);
            setTagOnView(user_tags, holder.imgParent);
        }

        /**
         * 定制
         */
        if(item.getCreater_id().equals(MyApplication.appConfig.getUserId())){
            // The options icon is shown only when the creator id equals the logged-in user id; its
            // click carries this feed's id and row position to the delete popup.
            holder.img_opt.setVisibility(View.VISIBLE);
            holder.img_opt.setOnClickListener(toOptMyFeed(item.getFeed_id(),position));
        }else{
            holder.img_opt.setVisibility(View.GONE);
        }


        /**
         * 内容图片显示  pics.size==0 content隐藏,pics大于0显示content
         */
        holder.img_content.setVisibility(View.GONE);
        // All picture views are hidden first, so a recycled row never keeps the previous post's
        // pictures, and then at most one is shown by count: 1 picture uses img_content, exactly 4
        // use the two-column grid, and 2, 3 or 5 and more use the three-column grid.
        holder.grid_two_content.setVisibility(View.GONE);
        holder.grid_three_content.setVisibility(View.GONE);
        if (pics.size()==0)
        {
            holder.img_content.setVisibility(View.GONE);
            holder.grid_three_content.setVisibility(View.GONE);
            holder.grid_two_content.setVisibility(View.GONE);
        }else if(pics.size()==1){
            holder.img_content.setVisibility(View.VISIBLE);
            // The query suffix is added only to the thumbnail shown in the row; the full-size
            // viewer gets the bare URL.
            String thumbPhotoUrl = pics.get(0).getPic_url() + "?imageMogr2/auto-orient";
            ImageLoader.getInstance().displayImage(thumbPhotoUrl, holder.img_content, option1);
            holder.img_content.setOnClickListener(toLookBigPhoto(pics.get(0).getPic_url()));
        }else{
            feedGridAdapter = new FeedGridAdapter(context,pics);
            if(pics.size()==4){
                holder.grid_two_content.setVisibility(View.VISIBLE);
                holder.grid_two_content.setAdapter(feedGridAdapter);
            }else{
                holder.grid_three_content.setVisibility(View.VISIBLE);
                holder.grid_three_content.setAdapter(feedGridAdapter);
            }
        }



        /**
         * 是否点赞
         */
        boolean isLike = false;
        // Only the string "1" counts as liked; any other value is unliked, and getIs_liked must
        // not be null.
        if (item.getIs_liked().equals("1")) {
            isLike = true;
        } else {
            isLike = false;
        }

        if (isLike) {
            holder.txt_zan.setSelected(true);
            // A liked row disables its like area, so a second like request cannot be sent from it;
            // no unlike action is bound here.
            holder.rl_zan.setEnabled(false);
        } else {
            holder.txt_zan.setSelected(false);
            holder.rl_zan.setEnabled(true);
        }


        /**
         * 是否来自活动  gone,visible,activityID
         */
        if (item.getType().equals("2")) {
            // Type "2" marks a post tied to an activity: a "来自" label and the activity name are
            // shown, and the name opens ActivityDetail.
            holder.feed_txt_from.setVisibility(View.VISIBLE);
            holder.feed_txt_fromname.setVisibility(View.VISIBLE);

            holder.feed_txt_from.setText("来自");
            Log.d(TAG, "来自 " + item.getActivity_name());
            holder.feed_txt_fromname.setText(item.getActivity_name());

            holder.feed_txt_fromname.setOnClickListener(toActivityDetail(item.getActivity_id()));

        } else {
            holder.feed_txt_from.setVisibility(View.GONE);
            holder.feed_txt_fromname.setVisibility(View.GONE);
        }

        /**
         *  txt_title
         */
        String txt_title = item.getTxt_content();
        // A null or empty text hides the title view instead of showing a blank line.
        if(TextUtils.isEmpty(txt_title)){
            holder.tv_title.setVisibility(View.GONE);
        }else{
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(item.getTxt_content());
        }
        holder.txt_zan.setText("赞  " +item.getFeed_like_count());
        holder.txt_pinglun.setText("评论 " + item.getFeed_comment_count());
        holder.tv_nickName.setText(item.getNick_name());
        // create_time is a numeric string in seconds, converted to milliseconds before formatting,
        // e.g. "1500000000" becomes 1500000000000.
        holder.tv_time.setText(TimeUtil.formatTimeString(Long.parseLong(
                item.getCreate_time())* 1000L));


        // The row's like area is tagged with its feed id, so a like response that arrives after
        // the row was recycled can tell whether the row still shows that feed.
        holder.rl_zan.setTag(item.getFeed_id());
        // Listeners are rebound on every getView so that each one captures the item now shown in
        // the row.
        holder.rl_zan.setOnClickListener(toZan(holder,item));

        holder.rl_pl.setOnClickListener(toPinlun(item.getFeed_id()));

        holder.rl_share.setOnClickListener(toShare(item));

        holder.rl_godetail.setOnClickListener(tofeedDetail(item.getFeed_id()));


        return v;
    }

    /**
     * 找到控件
     * @param holder
     * @param v
     */
    private void findView(Holder holder,View v) {
        holder.img_head=(RoundPhoto) v.findViewById(R.id.img_head);
        holder.tv_nickName=(TextView) v.findViewById(R.id.txt_nickname);
        holder.tv_time=(TextView) v.findViewById(R.id.txt_time);

        holder.img_content=(ImageView) v.findViewById(R.id.img_content);
        holder.tv_title=(TextView) v.findViewById(R.id.txt_title);

        holder.rl_zan=(RelativeLayout)v.findViewById(R.id.rl_zan);
        holder.rl_pl=(RelativeLayout)v.findViewById(R.id.rl_pl);
        holder.rl_share=(RelativeLayout)v.findViewById(R.id.rl_share);
        holder.rl_godetail=(RelativeLayout)v.findViewById(R.id.rl_godetail);

        holder.txt_zan=(TextView)v.findViewById(R.id.txt_zan);
        holder.txt_pinglun=(TextView)v.findViewById(R.id.txt_pinglun);

        holder.grid_three_content=(NoScrollGridView)v.findViewById(R.id.grid_three_content);
        holder.grid_two_content=(NoScrollGridView)v.findViewById(R.id.grid_two_content);
        holder.feed_txt_from=(TextView)v.findViewById(R.id.feed_txt_from);
        holder.feed_txt_fromname=(TextView)v.findViewById(R.id.feed_txt_fromname);

        holder.img_opt=(ImageView)v.findViewById(R.id.txt_opt);
        holder.imgParent=(LinearLayout) v.findViewById(R.id.img_parent);
    }


    class Holder {

        TextView tv_nickName;
        TextView tv_time;
        ImageView img_content;
        TextView tv_title ;
        RoundPhoto img_head;
        TextView txt_zan ;
        TextView txt_pinglun ;
        NoScrollGridView grid_three_content;
        NoScrollGridView grid_two_content;
        RelativeLayout rl_zan ;
        RelativeLayout rl_pl ;
        RelativeLayout rl_share ;
        RelativeLayout rl_godetail ;
        TextView feed_txt_from;
        TextView feed_txt_fromname;
        ImageView img_opt;
        LinearLayout imgParent;

    }


    private OnClickListener tofeedDetail(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the post detail screen with the feed id under the "feedId" extra.
                Intent intent = new Intent(context, DynamicActivity.class);
                intent.putExtra("feedId",id);
                context.startActivity(intent);
            }
        };
    }

    /**
     * 操作我自己的动态
     * @param feedId
     * @param p
     * @return
     */
    private OnClickListener toOptMyFeed(final String feedId, final int p) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                //设置popupwindow显示位置
                _feedId=feedId;
                _position=p;
                // The animation is started on the inner layout just before the popup is shown.
                ll_popup.startAnimation(
                        AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            }
        };

    }


    /**
     * 点赞
     * @param holder
     * @param item
     * @return
     */
    private OnClickListener toZan(final Holder holder,final FeedEntity1 item) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {


                // Disabled at once so repeated taps cannot send more requests while one is in
                // flight; every failure branch below enables it again.
                holder.rl_zan.setEnabled(false);
                Log.i(TAG, "uid " + MyApplication.appConfig.getUserId());
                Log.i(TAG, "nickname " + MyApplication.appConfig.getUserName());

                if(MyApplication.isLogin()){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", MyApplication.appConfig.getUserId());
                    map.put("token", MyApplication._instance.getToken());
                    // like_type "2" goes with the feed id as like_object_id; toPinlun sends the
                    // same "2" as comment_type.
                    map.put("like_type", "2");
                    map.put("like_object_id", item.getFeed_id());

                    // 开始访问网络
                    MyPostRequestWithString request = new MyPostRequestWithString("https://api.app.example/bvbfans/like/create",
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject arg0) {
                                    try {
                                        Log.i(TAG, "赞feed " + arg0.toString());
                                        StateResponse resp = JSON.parseObject(arg0.toString(), StateResponse.class);
                                        // State "0" is success: the stored count string is parsed
                                        // and incremented, e.g. "7" becomes 8 and is saved back as
                                        // "8", and is_liked becomes "1", so a later rebind shows
                                        // the new state.
                                        if(resp.getState().equals("0")){
                                            int count = Integer.valueOf(item.getFeed_like_count())+1;
                                            item.setIs_liked("1");
                                            item.setFeed_like_count(count+"");
                                            // The row is touched only if its tag still equals this
                                            // feed id; if the row was recycled for another post
                                            // during the request, only the entity is updated.
                                            if (item.getFeed_id().equals(holder.rl_zan.getTag())) {
                                                holder.txt_zan.setText("赞  " +count);
                                                holder.rl_zan.setEnabled(false);
                                                holder.txt_zan.setSelected(true);
                                            }
                                        }
                                        else if(resp.getState().equals("2")){
                                            // State "2" enables the like area again and hands off
                                            // to GetToken.go; any other state shows an error
                                            // toast.
                                            holder.rl_zan.setEnabled(true);
                                            GetToken.go(context);
                                        }else{
                                            holder.rl_zan.setEnabled(true);
                                            ToastMgr.showShort(context,"赞异常");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        // A parse failure, or a like count that is not a number,
                                        // lands here and enables the like area again.
                                        holder.rl_zan.setEnabled(true);
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    try {
                                        // On a network error the like area is enabled again and a
                                        // toast is shown.
                                        holder.rl_zan.setEnabled(true);
                                        ToastMgr.showShort(context,"网络异常");
                                        Log.d(TAG, "网络异常"+arg0.getMessage());
                                    } catch (Exception e) {
                                    }
                                }
                            },
                            map);
                    // Volley delivers both callbacks on the main thread, so they can change the
                    // row's views directly.
                    MyApplication._instance.addToRequestQueue(request);
                }else{
                    goLoginIntent();
                }

            }
        };
    }


    private OnClickListener toShare(final FeedEntity1 item) {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared image is the post's own pic_url if set, else the first picture's URL,
                // else an empty string.
                String pic_url = "";
                //分享图片
                if(!TextUtils.isEmpty(item.getPic_url())){
                    pic_url = item.getPic_url();
                }else if(item.getPics().size()!= 0){
                    pic_url = item.getPics().get(0).getPic_url();
                }

                // The context is cast to MainActivity, so sharing from this adapter requires it to
                // be hosted in MainActivity, or a ClassCastException follows.
                CustomShareBoard shareBoard = new CustomShareBoard((MainActivity)context,pic_url,item.getTxt_content(),"多萌App-分享你的心情",item.getShare_url());
                shareBoard.showAtLocation(((MainActivity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            }
        };
    }

    /**
     * 跳转评论页
     * @param id
     * @return
     */
    private OnClickListener toPinlun(final String id) {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commenting requires login; the target is passed as a Bundle under the "comment"
                // extra holding the type "2" and the feed id.
                if (MyApplication.isLogin()) {
                    Intent commentIntent = new Intent(context, CommentListActivity.class);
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

    private OnClickListener toLookBigPhoto(final String url) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The photo viewer gets a one-element URL list under "pics" and starts at position
                // 0.
                Intent intent = new Intent(context, PhotoActivity.class);
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(url);
                intent.putStringArrayListExtra("pics", urls);
                intent.putExtra("position", 0);
                context.startActivity(intent);

            }
        };

    }

    private OnClickListener todelFeed() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the shared _feedId and _position as they are at click time, i.e. from the
                // last options icon tapped.
                Log.d(TAG, "_id " + _feedId);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", MyApplication.appConfig.getUserId());
                map.put("token", MyApplication.instace().getToken());
                map.put("feed_id", _feedId);
                Log.d(TAG, "删除feed id " + _feedId);
                // 开始访问网络
                MyPostRequestWithString request = new MyPostRequestWithString("https://api.app.example/bvbfans/feed/del",
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject arg0) {
                                try {
                                    Log.d(TAG, "删除arg0 " + arg0.toString());
                                    StateResponse resp = JSON.parseObject(arg0.toString(), StateResponse.class);
                                    // Only state "0" removes the post and closes the popup; any
                                    // other state, a parse failure or a network error leaves the
                                    // popup open and the list unchanged.
                                    if(resp.getState().equals("0")){
                                        // Removes by the index captured when the row was bound,
                                        // then notifyDataSetChanged re-renders the remaining rows.
                                        list.remove(_position);
                                        notifyDataSetChanged();
                                        pop.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                try {
                                    // A network error is only logged; no message is shown to the
                                    // user.
                                    Log.d(TAG, "网络异常 "+arg0.getMessage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        map);
                MyApplication.instace().addToRequestQueue(request);

            }
        };
    }

    private android.view.View.OnClickListener cancelDel() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the animation after dismissing lets the next open start the slide-in
                // from the beginning.
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        };
    }


    private void goLoginIntent() {
        // Shared by like and comment when the user is not logged in.
        Intent intent = new Intent(context, Login1Activity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化头衔
     * @param Simple_tags
     * @param gender
     * @return
     */
    private List<Drawable> initUserTag(String Simple_tags,String gender){
        // Splits the comma-separated codes and keeps only those that map to an icon, e.g. "1,8"
        // with gender "2" gives the chairman icon followed by the female member icon; an empty or
        // null input returns null, not an empty list.
        List<Drawable> list_drawables = null;
        if(!TextUtils.isEmpty(Simple_tags)){
            list_drawables = new ArrayList<Drawable>();
            String[] tags = Simple_tags.split(",");
            for (int i = 0; i < tags.length; i++) {
                Drawable drwable = getTag(tags[i],gender);
                if(drwable != null){
                    list_drawables.add(drwable);
                }
            }
        }
        return   list_drawables;
    }

    private Drawable getTag(String tag,String gender){
        Drawable drawable = null;
        // Each code must be a plain integer string with no spaces, since Integer.valueOf parses
        // it; codes 1 to 7 map to fixed icons, 8 depends on gender, and 0 or any other number
        // gives null.
        switch (Integer.valueOf(tag)) {
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.icon_chairman);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.icon_eam_coaching_staff);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.icon_the_captain);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.icon_cheerleader);
                break;
            case 5:
                drawable = context.getResources().getDrawable(R.drawable.icon_management_council);
                break;
            case 6:
                drawable = context.getResources().getDrawable(R.drawable.icon_the_board);
                break;
            case 7:
                drawable = context.getResources().getDrawable(R.drawable.icon_team_members);
                break;

            case 8:
                drawable = getDefaultTag(tag,gender);
                break;

            case 0:
                break;
        }
        return drawable;

    }

    private Drawable getDefaultTag(String tag,String gender){
        Drawable drawable = null;
        // Gender "1" and "2" pick the male or female member icon; any other value gives null,
        // which initUserTag skips, and gender must not be null.
        if(gender.equals("1")){
            drawable = context.getResources().getDrawable(R.drawable.icon_male_members);
        }else  if(gender.equals("2")){
            drawable = context.getResources().getDrawable(R.drawable.icon_female_members);
        }

        return drawable;

    }
    private void setTagOnView(List<Drawable> list_drawables,LinearLayout linearLayout){
        // Old badges are removed first, because a recycled row's container still holds the
        // previous post's icons.
        linearLayout.removeAllViews();
        for (int i=0;i <list_drawables.size();i++){
            Log.d(TAG, "for循环"+i);
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margin is in pixels and spaces the badges apart horizontally; each icon is set as
            // the view's background at its own size.
            Params.rightMargin = 10;
            img.setLayoutParams(Params);
            img.setBackgroundDrawable(list_drawables.get(i));
            linearLayout.addView(img);
        }
    }

    private OnClickListener toActivityDetail(final String id) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the activity detail screen with the activity id under the "activityId"
                // extra.
                Intent intent = new Intent(context, ActivityDetail.class);
                intent.putExtra("activityId",id);
                context.startActivity(intent);
            }
        };

    }

}
