/*
 * Checkout screen for one activity's tickets. It shows the activity passed in the launching
 * Intent, lists the activity's ticket SKUs through VarietyTicketAdapter, and reloads the user's
 * delivery info from the server on every resume. The adapter is given mHandler, whose case 10
 * keeps a rounded total price in cast. goPay checks the delivery fields, the ticket count and the
 * chosen payment method, then posts an order request for Alipay or WeChat; a successful order
 * response hands an order id and notify URL to PayUtils. Completion comes either as an
 * SDK_PAY_FLAG message on mHandler or as a PayEvent over EventBus, and in both cases the screen
 * sets the PAYOK result and finishes.
 */
package com.torverex.duomeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torverex.duomeng.R;
import com.torverex.duomeng.adapter.VarietyTicketAdapter;
import com.torverex.duomeng.common.MyApplication;
import com.torverex.duomeng.event.PayEvent;
import com.torverex.duomeng.model.ActivityEntity;
import com.torverex.duomeng.model.ExpressInfoEntity;
import com.torverex.duomeng.model.OrderInfo;
import com.torverex.duomeng.model.PayInfo;
import com.torverex.duomeng.model.PayResult;
import com.torverex.duomeng.model.SkuEntity;
import com.torverex.duomeng.model.SkuInfoRequest;
import com.torverex.duomeng.model.UserInfoResponse;
import com.torverex.duomeng.utils.CommonMethods;
import com.torverex.duomeng.utils.GetToken;
import com.torverex.duomeng.utils.MyPostRequestWithString;
import com.torverex.duomeng.utils.PayUtils;
import com.torverex.duomeng.utils.TimeUtil;
import com.torverex.duomeng.utils.ToastMgr;
import com.torverex.duomeng.widget.DialogShowtips;
import com.torverex.duomeng.widget.MyListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 支付画面
 */
public class PayActivity extends BaseActivity {
    private final String TAG = "PayActivity";
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
    /**
     * Used both as the result code and as the "ok" extra on the result Intent whenever a payment
     * is reported successful.
     */
    public static final int PAYOK = 102;

    String allPay = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * The same list instance is handed to the adapter in initView, so fillActivityInfo refreshes
     * the ticket list by clearing and refilling it in place and then notifying the adapter.
     */
    private List<SkuEntity> list = new ArrayList<>();  //门票信息

    private CheckBox cb_zfb;   //支付宝
    private CheckBox cb_wxzf;  //微信支付
    private RelativeLayout rl_zfb;
    private RelativeLayout rl_wxzf;

    private TextView txt_activity_title;
    private TextView txt_addre;
    private TextView txt_time;
    private TextView txt_phone;
    private MyListView mlv_ticket;
    private TextView txt_hipping_address;  //收货人地址
    private TextView txt_recipients;      //收货人
    private TextView txt_edit_address;     //编辑/完善收获信息
    private VarietyTicketAdapter adapter;
    private ActivityEntity currentActivity;
    /**
     * Rounded total shown after ￥ and sent as "price" in both order requests and in PayInfo; it
     * stays 0 until a what 10 message arrives.
     */
    private float cast;

    /**
     * 支付总价格
     **/
    private TextView txt_take_price_total;

    /**
     * 处理支付宝支付结果及总价更新的Handler
     **/
    private Handler mHandler = new Handler() {
        // Handles two message kinds: SDK_PAY_FLAG carries an Alipay result string, and what 10
        // carries a Float total price.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PayUtils.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
                     **/
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same success path as onEventMainThread, so the caller sees one result
                        // whichever payment channel finished.
                        Intent intent = new Intent();
                        intent.putExtra("ok", PAYOK);
                        setResult(PAYOK, intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            DialogShowtips showtips2 = new DialogShowtips(PayActivity.this, 2, "支付失败，请重新支付");
                            CommonMethods.addViewInWindowTop(PayActivity.this, showtips2);
                            showtips2.show();
                            // The failure dialog hides itself after 2000 ms.
                            showtips2.hideRefreshViewAttime(2000);
                        }
                    }
                    break;
                }
                case 10:
                    // msg.obj must be a Float here; any other object type throws
                    // ClassCastException.
                    float _totalCast = (Float) msg.obj;
                    // 四舍五入
                    cast = Math.round(_totalCast * 100) / 100f;
                    txt_take_price_total.setText("￥" + String.valueOf(cast));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Total ticket count, recomputed in goPay right before either order request reads it into the
     * "num" field.
     */
    private int ORDERNUM;
    /**
     * Last user info response, stored even when its state is not "0"; toEditAddress only opens the
     * editor once this is non-null.
     */
    private UserInfoResponse resp;
    /**
     * These five delivery fields are set only by fillReceiptInfo when expressInfo is present, and
     * checkAddres needs all of them non-empty.
     */
    String _address;
    String _city;
    String _province;
    String _phone;
    String _user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay1);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives PayEvents
        // for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        // Order matters: the Intent supplies currentActivity, initView creates the views and the
        // adapter, and fillActivityInfo needs both.
        initIntent();
        initView();
        fillActivityInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched in onResume rather than onCreate, so returning from EditPerInfoActivity shows
        // the updated delivery info.
        getUserInfo();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without this extra currentActivity stays null and fillActivityInfo returns early,
        // leaving the activity fields empty.
        if (intent.hasExtra("ACTIVITYINFO")) {
            Bundle info_bundle = intent.getBundleExtra("ACTIVITYINFO");
            currentActivity = (ActivityEntity) info_bundle.getSerializable("ACTIVITYINFO");
            Log.d(TAG, "currentActivity " + currentActivity.toString());
        }
    }

    private void initView() {
        txt_activity_title = (TextView) findViewById(R.id.txt_activity_title);
        txt_addre = (TextView) findViewById(R.id.txt_addre);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_phone = (TextView) findViewById(R.id.txt_phone);

        cb_zfb = (CheckBox) findViewById(R.id.ck_zfb);
        cb_wxzf = (CheckBox) findViewById(R.id.ck_wxzf);

        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        rl_wxzf = (RelativeLayout) findViewById(R.id.rl_wxzf);

        mlv_ticket = (MyListView) findViewById(R.id.mlv_ticket);
        txt_hipping_address = (TextView) findViewById(R.id.txt_hipping_address);

        txt_recipients = (TextView) findViewById(R.id.txt_recipients);
        txt_edit_address = (TextView) findViewById(R.id.txt_edit_address);

        txt_take_price_total = (TextView) findViewById(R.id.txt_take_price_total);

        // The adapter receives mHandler, the same handler whose case 10 updates the displayed
        // total.
        adapter = new VarietyTicketAdapter(this, list, mHandler);
        mlv_ticket.setAdapter(adapter);
        setListenerOnView();
    }

    private void setListenerOnView() {
        // 手动置换点击事件
        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_zfb.isChecked()) {
                    cb_wxzf.setChecked(false);
                } else {
                    cb_zfb.setChecked(true);
                    cb_wxzf.setChecked(false);
                }
            }
        });
        rl_wxzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_wxzf.isChecked()) {
                    cb_zfb.setChecked(false);
                } else {
                    cb_wxzf.setChecked(true);
                    cb_zfb.setChecked(false);
                }
            }
        });
        // These listeners keep at most one box checked; unchecking a box directly can leave
        // neither checked, which goPay reports with a toast.
        cb_zfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_wxzf.setChecked(false);
                }
            }
        });

        cb_wxzf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_zfb.setChecked(false);
                }
            }
        });

        txt_edit_address.setOnClickListener(toEditAddress());
    }

    private void fillActivityInfo() {

        if (currentActivity == null) return;
        txt_activity_title.setText(currentActivity.getName());
        String charge = currentActivity.getCharge_type();
        charge.equals("1");
        String phone = currentActivity.getAph_num();
        String contact_name = currentActivity.getAuser_name();
        String contact_info = contact_name + phone;
        Log.d(TAG, "phone " + phone);
        txt_phone.setText("联系人：" + contact_info);
        txt_addre.setText(currentActivity.getPlace());
        // Start and end times are stored as seconds and multiplied by 1000 to give milliseconds; a
        // non-numeric value throws NumberFormatException here.
        txt_time.setText(TimeUtil.getActivitiesDate(Long.parseLong(currentActivity.getStart_time()) * 1000, Long.parseLong(currentActivity.getEnd_time()) * 1000));
        // Replaces any earlier tickets instead of appending, then notifies so the list view
        // redraws.
        list.clear();
        List<SkuEntity> tmp = currentActivity.getSkuInfo();
        list.addAll(tmp);
        adapter.notifyDataSetChanged();
    }

    /**
     * 支付
     *
     * @param v
     */
    public void goPay(View v) {
        //1、获取订单信息 userId phone address 等
        boolean hasAddress = checkAddres();
        // Checks run in a fixed order: delivery info first, then at least one ticket, then a
        // payment method, and each failure shows its own message and stops.
        if (hasAddress) {
            ORDERNUM = getOrderNUm();
            if (ORDERNUM <= 0) {
                ToastMgr.showShort(this, "请至少选择一种门票");
            } else {
                // Alipay is tested first, so it wins if both boxes were somehow checked.
                if (cb_zfb.isChecked()) {
                    getZfbOrder();
                } else if (cb_wxzf.isChecked()) {
                    getWxOrder();
                } else {
                    ToastMgr.showShort(this, "请选择一种支付方式");
                }
            }
        }
    }

    private boolean checkAddres() {
        // A single empty field is enough to fail, even though fillReceiptInfo shows partial
        // delivery info.
        if (TextUtils.isEmpty(_address) || TextUtils.isEmpty(_city) || TextUtils.isEmpty(_province) || TextUtils.isEmpty(_phone) ||
                TextUtils.isEmpty(_user)) {
            ToastMgr.showShort(this, "请完善收货地址");
            return false;
        }
        return true;
    }


    /**
     * 生成支付宝订单，成功后调用SDK支付
     */
    private void getZfbOrder() {
        // Form fields for the Alipay order: user id and token for auth, the activity, the rounded
        // price, the ticket count and a JSON list of the chosen tickets.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication._instance.getToken());
        map.put("activity_id", currentActivity.getActivity_id());
        map.put("price", String.valueOf(cast));
        map.put("num", ORDERNUM + "");
        map.put("app_id", "2");
        // getOrderData includes only tickets whose count is non-zero, so the list matches the
        // count summed into ORDERNUM.
        String jsonStr = JSON.toJSONString(getOrderData());
        map.put("skuInfo", jsonStr);
        Log.d(TAG, "=====map keys " + map.keySet());

        MyPostRequestWithString request = new MyPostRequestWithString("https://api.tickets.example/bvbfans/order/create_alipay", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "生成订单" + response.toString());
                    OrderInfo resp = JSON.parseObject(response.toString(), OrderInfo.class);
                    // Only state "0" means the order was created; a parse failure or missing state
                    // throws, the catch below prints it, and no dialog is shown.
                    if (resp.getState().equals("0")) {
                        goZfbPay(resp);
                    } else {
                        DialogShowtips showtips2 = new DialogShowtips(PayActivity.this, 2, "提交订单失败，请稍后重试。");
                        CommonMethods.addViewInWindowTop(PayActivity.this, showtips2);
                        showtips2.show();
                        showtips2.hideRefreshViewAttime(2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Network errors on this request are only logged.
                    Log.d("网络异常", "arg0 " + error.toString());
                } catch (Exception e) {

                }
            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    /**
     * Sends the same fields as getZfbOrder to the WeChat endpoint, and a successful response goes
     * to wxPay instead of goZfbPay.
     */
    private void getWxOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication._instance.getToken());
        map.put("activity_id", currentActivity.getActivity_id());
        map.put("price", String.valueOf(cast));
        map.put("app_id", "2");
        String jsonStr = JSON.toJSONString(getOrderData());
        map.put("skuInfo", jsonStr);
        map.put("num", ORDERNUM + "");
        Log.d(TAG, "map keys " + map.keySet());
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.tickets.example/bvbfans/order/create_weixin", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    OrderInfo resp = JSON.parseObject(response.toString(), OrderInfo.class);
                    if (resp.getState().equals("0")) {
                        Log.d(TAG, "notifUrl " + resp.getNotify_url());
                        wxPay(resp);
                    } else {
                        DialogShowtips showtips2 = new DialogShowtips(PayActivity.this, 2, "提交订单失败，请稍后重试。");
                        CommonMethods.addViewInWindowTop(PayActivity.this, showtips2);
                        showtips2.show();
                        showtips2.hideRefreshViewAttime(2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map);
        MyApplication.instace().addToRequestQueue(request);
    }

    private void goZfbPay(OrderInfo info) {
        // mHandler is passed along, and its SDK_PAY_FLAG case is where an Alipay result string is
        // parsed; the paid amount is the same rounded cast sent with the order.
        PayUtils.getInstance().payByZfb(PayActivity.this, mHandler, new PayInfo(info.getOrder_id(), String.valueOf(cast), currentActivity.getName(), info.getNotify_url()));
    }

    private void wxPay(OrderInfo info) {
        // No handler is passed here, so besides SDK_PAY_FLAG the only completion path in this
        // screen is the PayEvent subscription; the subject carries a "报名费" suffix.
        PayUtils.getInstance().payByWx(new PayInfo(info.getOrder_id(), String.valueOf(cast), currentActivity.getName() + "报名费", info.getNotify_url()));
    }

    /**
     * Joins entries as key=value pairs in the TreeMap's sorted key order, separated by &, e.g.
     * {b=2, a=1} gives "a=1&b=2", and an empty map gives "".
     */
    public String getParam(TreeMap<String, String> map) {
        Set<String> set = map.keySet();
        String str = "";
        Iterator<String> iterator = set.iterator();
        int s = map.size();
        int i = 0;
        while (iterator.hasNext()) {
            i++;
            String key = iterator.next();
            String value = map.get(key);
            // 第一个参数前不加&
            if (i != 1 && i != (s + 1)) {
                str += "&";
            }
            str += (key + "=" + value);
        }
        return str;
    }

    /**
     * EventBus calls a method with this name on the main thread for each posted PayEvent, because
     * the activity registers itself in onCreate.
     */
    public void onEventMainThread(PayEvent event) {
        Log.d(TAG, "event " + event.pay_result);
        // Any pay_result other than 0 is ignored and the screen stays open.
        if (event.pay_result == 0) {
            Intent intent = new Intent();
            intent.putExtra("ok", PAYOK);
            setResult(PAYOK, intent);
            finish();
        }
    }

    /**
     * Reused across calls: getOrderData clears it and returns this same instance.
     */
    List<SkuInfoRequest> orderList = new ArrayList<>();

    private List<SkuInfoRequest> getOrderData() {
        orderList.clear();
        int t = adapter.getCount();
        for (int i = 0; i < t; i++) {
            SkuEntity item = (SkuEntity) adapter.getItem(i);
            // A null count counts as 0; a non-numeric string throws NumberFormatException out of
            // getOrderData.
            int sum = item.getOrdnum() == null ? 0 : Integer.valueOf(item.getOrdnum());
            if (sum != 0) {
                SkuInfoRequest req = new SkuInfoRequest();
                req.setSku_id(item.getSku_id());
                req.setSku_name(item.getSku_name());
                req.setSku_num(item.getOrdnum());
                req.setSku_price(item.getSku_price());
                orderList.add(req);
            }
        }
        Log.d(TAG, "orderList" + orderList);
        return orderList;
    }

    private int getOrderNUm() {
        int t = adapter.getCount();
        int ordernum = 0;
        for (int i = 0; i < t; i++) {
            SkuEntity item = (SkuEntity) adapter.getItem(i);
            // Sums counts across all tickets, e.g. "2", null and "3" give 5; a result of 0 makes
            // goPay ask for at least one ticket.
            int itemNum = item.getOrdnum() == null ? 0 : Integer.valueOf(item.getOrdnum());
            if (itemNum != 0) {
                ordernum += itemNum;
                Log.i(TAG, "ordnum " + ordernum);
            }
        }
        return ordernum;
    }

    /**
     * Asks for the current user's own profile by sending the user id as both uid and dest_uid.
     */
    private void getUserInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", MyApplication.appConfig.getUserId());
        map.put("token", MyApplication._instance.getToken());
        map.put("dest_uid", MyApplication.appConfig.getUserId());
        MyPostRequestWithString request = new MyPostRequestWithString("https://api.tickets.example/bvbfans/user/get_info", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(TAG, "用户信息 " + response.toString());
                    resp = JSON.parseObject(response.toString(), UserInfoResponse.class);
                    // State "0" fills the delivery section, "2" hands off to GetToken, and any
                    // other state shows a generic toast.
                    if (resp.getState().equals("0")) {
                        fillReceiptInfo(resp);
                    } else if (resp.getState().equals("2")) {
                        GetToken.go(PayActivity.this);
                    } else {
                        ToastMgr.showShort(PayActivity.this, "获取异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast comes first so it still shows when networkResponse is null and the log
                // line throws inside the try.
                try {
                    ToastMgr.showShort(PayActivity.this, "网络异常");
                    Log.i(TAG, "网络异常" + error.networkResponse.statusCode + "-----" + error.networkResponse.toString());
                } catch (Exception e) {

                }

            }
        }, map);
        MyApplication._instance.addToRequestQueue(request);
    }

    /**
     * Three outcomes: no expressInfo, or all five fields empty, shows "暂无" with recipients hidden;
     * otherwise the recipient row is shown and the edit link reads as a change link.
     */
    private void fillReceiptInfo(UserInfoResponse resp) {
        ExpressInfoEntity item = resp.getExpressInfo();
        if (item == null) {
            txt_hipping_address.setText("暂无");
            txt_recipients.setVisibility(View.INVISIBLE);
            txt_edit_address.setText("完善收获信息");
        } else {
            _address = item.getExpress_address();
            _province = item.getProvince_name();
            _city = item.getCity_name();
            _phone = item.getExpress_phone();
            _user = item.getExpress_user();
            if (TextUtils.isEmpty(_address) && TextUtils.isEmpty(_province) && TextUtils.isEmpty(_city) && TextUtils.isEmpty(_phone)
                    && TextUtils.isEmpty(_user)) {
                txt_hipping_address.setText("暂无");
                txt_recipients.setVisibility(View.INVISIBLE);
                txt_edit_address.setText("完善收获信息");
            } else {
                txt_recipients.setVisibility(View.VISIBLE);
                txt_edit_address.setText("修改收货信息>");
                // The address line is set only when province, city and street are all present;
                // otherwise it keeps whatever text it had before.
                if (!TextUtils.isEmpty(_address) && !TextUtils.isEmpty(_province) && !TextUtils.isEmpty(_city)) {
                    txt_hipping_address.setText("收件信息：" + _province + _city + _address);
                }
                // Shows the user alone, or the user followed by the phone when the phone is also
                // present.
                if (!TextUtils.isEmpty(_user)) {
                    txt_recipients.setText(item.getExpress_user());
                    if (!TextUtils.isEmpty(_phone)) {
                        txt_recipients.setText(_user + _phone);
                    }
                }
            }
        }
    }

    private View.OnClickListener toEditAddress() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until getUserInfo has stored a response, and the whole response
                // object goes to the editor in a Bundle under "user".
                if (resp != null) {
                    Intent intent = new Intent(PayActivity.this, EditPerInfoActivity.class);
                    Bundle edit_bundle = new Bundle();
                    edit_bundle.putSerializable("user", resp);
                    intent.putExtra("user", edit_bundle);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so PayEvents stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
