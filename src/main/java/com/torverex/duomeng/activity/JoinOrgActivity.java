/*
 * Hosts the three-step form for joining a club, keeping all three step fragments in fl_join and
 * showing one at a time. joinRequest is public, built or restored from the intent and stamped with
 * the club id. switcFragment moves between steps by index 0 to 2.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.torverex.duomeng.R;
import com.torverex.duomeng.fragment.JoinStep1Fragment;
import com.torverex.duomeng.fragment.JoinStep2Fragment;
import com.torverex.duomeng.fragment.JoinStep3Fragment;
import com.torverex.duomeng.model.ApplyJoinClubRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入组织页面
 */
public class JoinOrgActivity extends BaseActivity {
	private final static String TAG = JoinOrgActivity.class.getSimpleName();

	public static final String JOININFO = "joinInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_org);
		initIntent();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("加入组织"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("加入组织");
		MobclickAgent.onPause(this);
	}

	/** init intent data */
	private void initIntent() {
		Intent intent = getIntent();
		// joinRequest is only set when the clubId extra is present; without it the field stays
		// null. With JOININFO, a request filled in earlier is restored from the bundle under that
		// same key.
		if (intent.hasExtra("clubId")) {

			club_id = intent.getStringExtra("clubId");
			if (intent.hasExtra(JOININFO)) {
				Bundle bundle = intent.getBundleExtra(JOININFO);
				joinRequest = (ApplyJoinClubRequest) bundle.getSerializable(JOININFO);
			} else {
				joinRequest = new ApplyJoinClubRequest();
			}
			joinRequest.setClub_id(club_id);
		}
	}

	private String club_id;
	public ApplyJoinClubRequest joinRequest;

	private int index = 0, currentIndex = 0;
	private Fragment fragment1, fragment2, fragment3;
	private List<Fragment> list;

	private void init() {
		// 重建（如转屏）时沿用系统恢复的步骤页，它们带着已填的内容，不在上面再叠新页；回到第一步
		FragmentManager fm = getSupportFragmentManager();
		// Finding "step1" is taken to mean that all three tagged steps were restored.
		boolean restored = fm.findFragmentByTag("step1") != null;
		fragment1 = restored ? fm.findFragmentByTag("step1") : new JoinStep1Fragment();
		fragment2 = restored ? fm.findFragmentByTag("step2") : new JoinStep2Fragment();
		fragment3 = restored ? fm.findFragmentByTag("step3") : new JoinStep3Fragment();

		list = new ArrayList<Fragment>();
		list.add(fragment1);
		list.add(fragment2);
		list.add(fragment3);

		FragmentTransaction ft = fm.beginTransaction();
		if (!restored) {
			ft.add(R.id.fl_join, fragment1, "step1")
					.add(R.id.fl_join, fragment2, "step2")
					.add(R.id.fl_join, fragment3, "step3");
		}
		// New or restored, steps 2 and 3 are hidden and step 1 is shown, matching index and
		// currentIndex starting at 0.
		ft.hide(fragment2)
				.hide(fragment3)
				.show(fragment1)
				.commit();
	}

	/**
	 * 切换到指定步骤页面
	 * 
	 * @param position
	 */
	public void switcFragment(int position) {
		// E.g. with currentIndex 0, position 1 hides step 1, shows step 2 and commits. The same
		// position commits nothing, and a position outside 0 to 2 makes list.get throw.
		index = position;

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		Log.d(TAG, "index=" + index);
		Log.d(TAG, "currentIndex=" + currentIndex);

		if (currentIndex != index) {

			ft.hide(list.get(currentIndex));

			// Steps added in init are already added, so this only runs for a step not yet in the
			// manager.
			if (!list.get(index).isAdded()) {
				ft.add(R.id.fl_join, list.get(index));
			}

			ft.show(list.get(index)).commit();
		}

		currentIndex = index;
	}

}
