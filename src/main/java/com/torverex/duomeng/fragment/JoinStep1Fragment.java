/*
 * Collects the first page of a join application: personal details that are typed in or picked from
 * wheel dialogs. The page checks the required fields and the email format, then copies every field
 * into the hosting JoinOrgActivity's shared joinRequest and asks the activity to show page 1. The
 * same joinRequest feeds values back into the fields on every resume, so a user coming back from
 * the next page sees what they entered earlier. Every access casts getActivity() to
 * JoinOrgActivity, so the fragment only works inside that activity.
 */
package com.torverex.duomeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torverex.duomeng.R;
import com.torverex.duomeng.activity.JoinOrgActivity;
import com.torverex.duomeng.utils.StringUtils;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.MyListDialogSelectPro;
import com.torverex.duomeng.widget.wheel.ChangeAddressDialog;
import com.torverex.duomeng.widget.wheel.ChangeAddressDialog.OnAddressCListener;
import com.torverex.duomeng.widget.wheel.ChangeBirthDialog;
import com.torverex.duomeng.widget.wheel.ChangeBirthDialog.OnBirthListener;

public class JoinStep1Fragment extends BaseFragment{

    private Button btn_go;

    String[] datas = new String[]{"学生", "计算机/互联网/通信",
            "生产/工艺/制造", "商业/服务业/个人经营", "金融/银行/投资/保险", "文化/广告/传媒",
            "体育/运动/健康", "娱乐/艺术/表演", "医疗/护理/制药", "律师/法务", "教育/培训",
            "公务员/事业单位", "无"};
    /**
     * Both picker dialogs are created on the first tap of their field and reused for later taps.
     */
    ChangeAddressDialog mChangeAddressDialog;
    ChangeBirthDialog birthDialog;

    MyListDialogSelectPro listDialog;
    private EditText ed_name, ed_birth, ed_addre, ed_pro, ed_comp, ed_good_at,
            ed_school, ed_email, ed_qq, ed_wehcat;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container argument is never used.
        View rootView = inflater.inflate(R.layout.activity_join_org_step1,
                null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        ed_name = ((EditText) rootView.findViewById(R.id.ed_name));
        ed_birth = ((EditText) rootView.findViewById(R.id.ed_birth));
        ed_addre = ((EditText) rootView.findViewById(R.id.ed_addre));
        ed_pro = ((EditText) rootView.findViewById(R.id.ed_pro));
        ed_comp = ((EditText) rootView.findViewById(R.id.ed_comp));
        ed_good_at = ((EditText) rootView.findViewById(R.id.ed_good_at));
        ed_school = ((EditText) rootView.findViewById(R.id.ed_school));
        ed_email = ((EditText) rootView.findViewById(R.id.ed_email));
        ed_qq = ((EditText) rootView.findViewById(R.id.ed_qq));
        ed_wehcat = ((EditText) rootView.findViewById(R.id.ed_wehcat));
        btn_go = (Button) rootView.findViewById(R.id.btn_go);
        // Birthday and hometown are filled through picker dialogs on click, which is how their
        // text reaches the required-field check in onNextStep.
        ed_birth.setOnClickListener(onSelectBirth());


        ed_addre.setOnClickListener(onselectAddre());


        btn_go.setOnClickListener(onNextStep());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on every resume, not only at creation, is what brings saved values back after
        // the user returns from step two.
        fillHistoryInfo();
    }

    private void fillHistoryInfo() {//填写历史信息
        // Restores only when joinRequest exists and a real name was saved, so a non-empty name
        // marks page one as completed before. Only name, birthday, hometown, WeChat, QQ and
        // mailbox are written back. Profession, company, good-at and school keep whatever the
        // views already hold.
        if(((JoinOrgActivity) getActivity()).joinRequest !=null&& !TextUtils.isEmpty(((JoinOrgActivity) getActivity()).joinRequest.getReal_name())){
            ed_name.setText(((JoinOrgActivity) getActivity()).joinRequest.getReal_name());
            ed_birth.setText(((JoinOrgActivity) getActivity()).joinRequest.getBirthday());
            ed_addre.setText(((JoinOrgActivity) getActivity()).joinRequest.getHometown());
            ed_wehcat.setText(((JoinOrgActivity) getActivity()).joinRequest.getWeichat());
            ed_qq.setText(((JoinOrgActivity) getActivity()).joinRequest.getQq());
            ed_email.setText(((JoinOrgActivity) getActivity()).joinRequest.getMailbox());
        }

    }

    private OnClickListener onSelectBirth() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (birthDialog == null) {
                    birthDialog = new ChangeBirthDialog(
                            getActivity());
                }
                // The dialog is preset before every show, so each opening starts from the same
                // fixed date rather than the last choice.
                birthDialog.setDate(2015, 3, 29);
                birthDialog.show();
                // A new listener is set on every tap, and the dialog reports the selection to the
                // latest one.
                birthDialog.setBirthdayListener(new OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        // Zero-pads single-digit parts so the text is always year-MM-DD: month "3"
                        // and day "9" become "03" and "09". Integer.valueOf parses the wheel
                        // strings, so they must be numeric.
                        if (Integer.valueOf(month) < 10) {
                            month = "0" + month;
                        }
                        if (Integer.valueOf(day) < 10) {
                            day = "0" + day;
                        }
                        ed_birth.setText(year + "-" + month + "-"
                                + day);
                    }
                });

            }
        };
    }

    private OnClickListener onselectAddre() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mChangeAddressDialog == null) {
                    mChangeAddressDialog = new ChangeAddressDialog(
                            getActivity());
                    // The default province and city are applied only when the dialog is first
                    // created.
                    mChangeAddressDialog.setAddress("北京", "东城区");


                }
                mChangeAddressDialog.show();
                mChangeAddressDialog
                        .setAddresskListener(new OnAddressCListener() {

                            @Override
                            public void onClick(String province, String city) {
                                // Province and city are joined with no separator, and this joined
                                // text is what gets stored as the hometown.
                                ed_addre.setText(province + city);
                            }

                        });
            }
        };
    }

    private OnClickListener onNextStep() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Six fields are required: name, birthday, hometown, QQ, WeChat and email.
                // Profession, company, good-at and school may be empty.
                if (TextUtils.isEmpty(ed_name.getText()) || TextUtils.isEmpty(ed_birth.getText()) || TextUtils.isEmpty(ed_addre.getText()) || TextUtils.isEmpty(ed_qq.getText())|| TextUtils.isEmpty(ed_wehcat.getText())|| TextUtils.isEmpty(ed_email.getText())) {
                    ToastMgr.showShort(getActivity(),
                            "请填入必填信息");
                    return;
                }
                // Any failed check returns before joinRequest is touched, so values saved on an
                // earlier pass stay as they were. Once both checks pass, all ten fields are copied
                // into joinRequest and switcFragment(1) moves to the second page.
                String email =  ed_email.getText().toString().trim();
                // StringUtils.isEmail is given the trimmed text, so surrounding spaces do not fail
                // the format check.
                if(!StringUtils.isEmail(email)){
                    ToastMgr.showShort(getActivity(), "邮箱格式错误");
                    return;
                }

                ((JoinOrgActivity) getActivity()).joinRequest.setReal_name(ed_name.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setBirthday(ed_birth.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setHometown(ed_addre.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setProfession(ed_pro.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setCompany(ed_comp.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setGood_at(ed_good_at.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setSchool(ed_school.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setMailbox(ed_email.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setQq(ed_qq.getText().toString());
                ((JoinOrgActivity) getActivity()).joinRequest.setWeichat(ed_wehcat.getText().toString());
                ((JoinOrgActivity) getActivity()).switcFragment(1);

            }
        };
    }

}
