/*
 * Shows the comments of the feed opened in FeedDetailActivity in a paged AutoListView.
 * onCreateView inflates the layout and registers this fragment as the refresh and load-more
 * listener. onResume, pull-to-refresh and load-more all go through loadData, which posts the user
 * id, token, the activity's id and the page parameters. It then parses the JSON reply and either
 * replaces list_comment (what 0) or appends to it (what 1) before telling the adapter. The adapter
 * holds the same list_comment object, so the list is changed in place and never reassigned.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.FeedDetailActivity;
import com.torverex.duomeng.adapter.FeedDetailCommentAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.model.CommentEntity;
import com.torverex.duomeng.model.CommentListResponse;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * feed详情--评论
 *
 */
public class FeedDetailCommentFragment extends BaseFragment  implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener  {
	private final String TAG = "FeedDetailCommentFragment";
	
	private View rootView_comment;
	private AutoListView mLv_comment;
	private FeedDetailCommentAdapter adapter_comment;
	private List<CommentEntity> list_comment = new ArrayList<CommentEntity>();
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 
		  rootView_comment  = inflater.inflate(R.layout.feed_detail_comment_fragment, null);
	         initView();
	        return rootView_comment;
	    }
	 
	 private void initView(){
		 mLv_comment = (AutoListView) rootView_comment.findViewById(R.id.feed_comment_fragment_lv);
		 adapter_comment = new FeedDetailCommentAdapter(getActivity(), list_comment);
		 mLv_comment.setOnRefreshListener( this);
		 mLv_comment.setOnLoadListener( this);
		 mLv_comment.setAdapter(adapter_comment);
	 }

			/**
			 * The page index is the loaded item count divided by the page size, using integer
			 * division. With 20 items and a page size of 10 it requests p=2, and 25 items also
			 * give 2.
			 */
			@Override
			public void onLoad() {
				/**加载更多数据**/
				loadData(1, mLv_comment.getPageSize(),
						mLv_comment.getCurrentSize() / mLv_comment.getPageSize());
				
			}
		
			@Override
			public void onRefresh() {
				/**刷新数据**/
			
				loadData(0, mLv_comment.getPageSize(), 0);
			}


@Override
public void onResume() {
	super.onResume();
	// Runs on every resume, so coming back to this screen reloads page 0 and replaces whatever was
	// shown.
	loadData(0, mLv_comment.getPageSize(), 0);
}


@Override
public void onPause() {
	super.onPause();
}

	/****
	 * 获取评论列表
	 * 
	 * @param what 0.下拉刷新 1,加载更多
	 * @param pageSize
	 *            1页数据量
	 * @param curPage
	 *            当前页数
	 */
	public void loadData( final int what, final int pageSize, final int curPage) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MyApplication.appConfig.getUserId());
		map.put("token", MyApplication.instace().getToken());
		map.put("comment_type", "2");
		// Casts the host activity, so this fragment works only inside FeedDetailActivity and must
		// still be attached when loadData runs.
		map.put("comment_object_id", ((FeedDetailActivity)getActivity()).id);
		map.put("p", String.valueOf(curPage));
		map.put("c", String.valueOf(pageSize));
		

		MyPostRequestWithString request = new MyPostRequestWithString(
				"https://api.sample-app.example/bvbfans/comment/list", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {

					Log.d(TAG, "feed详情 评论 "+arg0.toString());
							CommentListResponse resp = JSON.parseObject(
									arg0.toString(), CommentListResponse.class);

							// Only state "0" takes the update path. Any other state marks the
							// current operation as failed on the list and shows a toast.
							if (resp.getState().equals("0")) {
								List<CommentEntity> tmp = resp.getComment_list();
								switch (what) {
								case 0: // 刷新
									mLv_comment.onRefreshComplete();
									// On refresh the list's current size is reset to 0, and onLoad
									// derives its next page index from that size.
									mLv_comment.setCurrentSize(0);
									list_comment.clear();
									if (tmp != null)
										list_comment.addAll(tmp);
									break;

								case 1: // 加载下一页
									mLv_comment.onLoadComplete();
									if (tmp != null)
										list_comment.addAll(tmp);

									break;
								}
								// A null page counts as 0 results, and the list gets the size of
								// this page only, not the total. A what other than 0 or 1 changes
								// no data but still reaches this line.
								mLv_comment.setResultSize(tmp == null ? 0 : tmp.size());
								adapter_comment.notifyDataSetChanged();

							} else {
								mLv_comment.onRequestFailed(what);
								ToastMgr.showShort(getActivity(), "获取评论失败");
							}
						} catch (Exception e) {
							// Parsing or update errors are only printed: no toast appears and
							// onRequestFailed is not called.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors take the same failure path as a non-zero state, and what
						// tells the list which operation failed.
						mLv_comment.onRequestFailed(what);
						ToastMgr.showShort(getActivity(), "网络异常");

					}
				}, map);
		// The one-argument overload tags the request with the application's TAG.
		MyApplication.instace().addToRequestQueue(request);
	}

}
