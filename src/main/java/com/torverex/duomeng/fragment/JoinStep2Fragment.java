/*
 * Second page of the join application, collecting football preferences: a playing position from a
 * drop-down, the year the user became a fan from a year wheel, a favourite club and player, and a
 * fan story. Both navigation buttons share one listener factory that takes the target page index.
 * Each saves this page's values into the hosting JoinOrgActivity's joinRequest before calling
 * switcFragment, but only the forward move requires fields. Nothing here reads joinRequest back
 * into the views.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.JoinOrgActivity;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.DropEditText;
import com.torverex.duomeng.widget.wheel.ChangeYearDialog;

import java.util.ArrayList;
import java.util.List;

public class JoinStep2Fragment extends Fragment{
    private Button btn_upstep, btn_nextstep;
    private EditText ed_likeclub, ed_likeplayer, ed_story;
    private EditText ed_likeyear;
    private DropEditText ed_pos;
    /**
     * Created on the first tap of the year field and reused after that.
     */
    ChangeYearDialog yearDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_join_org_step2,
                null);
        initView(rootView);

        return rootView;
    }


    private void initView(View v) {
        ed_pos = (DropEditText) v.findViewById(R.id.ed_pos);
        ed_likeyear = (EditText) v.findViewById(R.id.ed_likeyear);
        ed_story = (EditText) v.findViewById(R.id.ed_story);
        ed_likeclub = (EditText) v.findViewById(R.id.ed_likeclub);
        ed_likeplayer = (EditText) v.findViewById(R.id.ed_likeplayer);
        btn_upstep = (Button) v.findViewById(R.id.btn_upstep);
        btn_nextstep = (Button) v.findViewById(R.id.btn_nextstep);
        // Index 0 goes back to the first page and index 2 goes forward to the third. Both are
        // passed unchanged to switcFragment.
        btn_upstep.setOnClickListener(selecWhichFm(0));
        btn_nextstep.setOnClickListener(selecWhichFm(2));
        ed_likeyear.setOnClickListener(onSelectYear());
        initDate();
    }

    private void initDate() {
        // Supplies the nine playing positions. getItemId is simply the position. getView builds a
        // new TextView on each call and ignores convertView.
        ed_pos.setAdapter(new BaseAdapter() {
            private List<String> mList = new ArrayList<String>() {
                {
                    add("门将");
                    add("边后卫");
                    add("中后卫");
                    add("后腰");
                    add("边前卫");
                    add("前腰");
                    add("中锋");
                    add("边锋");
                    add("影锋");
                }
            };

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(getActivity());
                tv.setText(mList.get(position));
                return tv;
            }
        });

    }

    private OnClickListener onSelectYear() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (yearDialog == null) {
                    yearDialog = new ChangeYearDialog(
                            getActivity());
                }
                // The dialog is preset to a fixed date before every show. Only the year from its
                // callback is kept, and month and day are discarded.
                yearDialog.setDate(1989, 2, 14);
                yearDialog.show();
                // The listener is replaced on each tap, so only the latest one writes into the
                // year field.
                yearDialog.setBirthdayListener(new ChangeYearDialog.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        ed_likeyear.setText(year);
                    }
                });
            }
        };
    }

    private OnClickListener selecWhichFm(final int index) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All five values are read once, so validation and saving use the same strings.
                String pos = ed_pos.getText().toString();
                String likeyear = ed_likeyear.getText().toString();
                String story = ed_story.getText().toString();
                String likeclub = ed_likeclub.getText().toString();
                String likeplayer = ed_likeplayer.getText().toString();

                // Only the forward move is validated, and it requires player, club and year.
                // Position and story are optional. Going back skips the check and saves whatever
                // is present, empty text included.
                if (index == 2) {
                    if (TextUtils.isEmpty(likeplayer) || TextUtils.isEmpty(likeclub) || TextUtils.isEmpty(likeyear)) {
                        ToastMgr.showShort(getActivity(),
                                "请填入必填信息");
                        return;
                    }
                }
                // 上一步、下一步都把本页内容存入申请
                ((JoinOrgActivity) getActivity()).joinRequest.setPosition(pos);
                ((JoinOrgActivity) getActivity()).joinRequest.setFall_in_love_year(likeyear);
                ((JoinOrgActivity) getActivity()).joinRequest.setFans_story(story);
                ((JoinOrgActivity) getActivity()).joinRequest.setFavoriteclub(likeclub);
                ((JoinOrgActivity) getActivity()).joinRequest.setFavoritefootball(likeplayer);
                ((JoinOrgActivity) getActivity()).switcFragment(index);
            }
        };
    }
}
