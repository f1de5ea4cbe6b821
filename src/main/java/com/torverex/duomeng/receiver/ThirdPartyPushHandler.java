/*
 * Turns JPush broadcasts into app actions. handle switches on the intent action: a registration
 * broadcast stores the registration id in MyApplication, and an opened notification with a
 * non-empty extra payload goes to goIntent. The other known actions are only logged. goIntent
 * reads the payload as JSON with a type and an id. If the app is in the foreground it starts the
 * matching screen directly; otherwise it starts MainActivity with a _JPUSH bundle holding the type
 * and id. One handler object is created lazily and reused for every broadcast.
 */
package com.torverex.duomeng.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torverex.duomeng.activity.ActivityDetail;
import com.torverex.duomeng.activity.ActivityMsg;
import com.torverex.duomeng.activity.DynamicActivity;
import com.torverex.duomeng.activity.MainActivity;
import com.torverex.duomeng.activity.NewsDetailActivity;
import com.torverex.duomeng.common.MyApplication;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyPushHandler {
    private static final String TAG = "ThirdPartyPushHandler";
    private static ThirdPartyPushHandler _instance = null;

    /**
     * Creates the handler on the first call and returns that same object on every later call.
     */
    public static ThirdPartyPushHandler instance() {
        if (_instance == null) {
            _instance = new ThirdPartyPushHandler();
        }

        return _instance;
    }

    /**
     * Compares the intent action against the JPush action constants in order. An action that
     * matches none of them is only logged as unhandled.
     */
    public void handle(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The whole extras bundle is formatted through printBundle before any branch runs, so
        // every received broadcast is logged in full.
        Log.d(TAG, "[ThirdPartyPushHandler] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "极光注册id " + regId);
            // Keeps the registration id on the application object, where it outlives this
            // broadcast.
            MyApplication.instace().setJushReistID(regId);
            Log.d(TAG, "[ThirdPartyPushHandler]接收到的注册id: " + regId);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // A delivered notification only logs its numeric id. Navigation happens in the opened
            // branch, when a tap on the notification arrives as its own broadcast.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[ThirdPartyPushHandler]接收到的通知: " + notifactionId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Custom messages have both their body and extra payload logged, and they trigger no
            // navigation.
            Log.d(TAG, "[ThirdPartyPushHandler]接收到推送下来的自定义消息1: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.d(TAG, "[ThirdPartyPushHandler]接收到推送下来的自定义消息2: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            bundle.getString(JPushInterface.EXTRA_MESSAGE);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[ThirdPartyPushHandler]用户点击打开了通知");
            // Navigation needs the extra payload, so a tapped notification whose extra is an empty
            // string is ignored.
            if (!bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {

                Log.d(TAG, "收得到 " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                this.goIntent(context, bundle);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[ThirdPartyPushHandler] 用户收到的RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection state is a boolean extra on the intent itself, and it defaults to
            // false when missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[[ThirdPartyPushHandler]]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[[ThirdPartyPushHandler]] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Parses the extra payload as JSON, requires a non-empty type and id, and routes by type. For
     * example, {"type":"news","id":"42"} opens NewsDetailActivity with Match=42 when the app is in
     * front. When it is not, the same payload opens MainActivity with a _JPUSH bundle of type=news
     * and id=42.
     */
    private void goIntent(Context context, Bundle bundle) {
        if (!bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
            JSONObject jo;

            String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                jo = new JSONObject(msg);
                // A payload without a type key is ignored. One with a type but no id makes
                // getString throw JSONException, which the catch below prints.
                if (jo.has("type")) {
                    String value = jo.getString("type");
                    String id = jo.getString("id");

                    // An empty string for either value also stops here, before any screen is
                    // started.
                    if (TextUtils.isEmpty(value) || TextUtils.isEmpty(id)) {

                        return;
                    }
                    if (value.equals("activity_pub")) {
                        // The foreground check picks the route. A running app opens the detail
                        // screen directly, while a background app starts MainActivity carrying the
                        // type and id under _JPUSH.
                        if (MyApplication.instace().isRunningForegroud()) {
                            goActivities(context, id);
                        } else {

                            // The bundle repeats the type string together with the id, so
                            // MainActivity receives the same pair that was parsed here.
                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle arg = new Bundle();

                            arg.putString("type", "activity_pub");
                            arg.putString("id", id);
                            intent.putExtra("_JPUSH", arg);
                            // FLAG_ACTIVITY_NEW_TASK is required because the context comes from a
                            // broadcast receiver, not an Activity. CLEAR_TOP drops any activities
                            // above an existing instance of the target in its task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);

                        }

                    } else if (value.equals("news")) {

                        if (MyApplication.instace().isRunningForegroud()) {
                            Intent newsIntent = new Intent(context, NewsDetailActivity.class);
                            // The news screen receives the id under the key Match, unlike the
                            // activityId and feedId keys used for the other targets.
                            newsIntent.putExtra("Match", id);
                            newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(newsIntent);

                        } else {
                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle arg = new Bundle();

                            arg.putString("type", "news");
                            arg.putString("id", id);
                            intent.putExtra("_JPUSH", arg);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);


                        }

                    } else if (value.equals("join_accepted")) {
                        // nothing to open for this type
                    } else if (value.equals("activity_update")) {
                        if (MyApplication.instace().isRunningForegroud()) {
                            // The message list screen gets no id; the id is passed on only in the
                            // background route below.
                            Intent msgActivityintent = new Intent(context, ActivityMsg.class);
                            msgActivityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(msgActivityintent);

                        } else {
                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle arg = new Bundle();

                            arg.putString("type", "activity_update");
                            arg.putString("id", id);
                            intent.putExtra("_JPUSH", arg);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);

                        }
                    } else if (value.equals("activity_feed")) {
                        if (MyApplication.instace().isRunningForegroud()) {
                            Intent activityDetailIntet = new Intent(context, ActivityDetail.class);
                            activityDetailIntet.putExtra("activityId", id);
                            activityDetailIntet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(activityDetailIntet);


                        } else {

                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle arg = new Bundle();

                            arg.putString("type", "activity_feed");
                            arg.putString("id", id);
                            intent.putExtra("_JPUSH", arg);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);

                        }

                    } else if (value.equals("comment")) {
                        if (MyApplication.instace().isRunningForegroud()) {
                            // Comment notifications open DynamicActivity with the id under feedId.
                            Intent dynamcIntent = new Intent(context, DynamicActivity.class);
                            dynamcIntent.putExtra("feedId", id);
                            dynamcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(dynamcIntent);

                        } else {
                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle arg = new Bundle();

                            arg.putString("type", "comment");
                            arg.putString("id", id);
                            intent.putExtra("_JPUSH", arg);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);

                        }

                    } else if (value.equals("audit_pass")) {

                        // audit_pass skips the foreground check and always goes through
                        // MainActivity. A type not listed in this chain matches no branch and
                        // opens nothing.
                        Intent intent = new Intent(context, MainActivity.class);
                        Bundle arg = new Bundle();
                        arg.putString("id", id);
                        arg.putString("type", "audit_pass");
                        intent.putExtra("_JPUSH", arg);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing id only prints the stack trace, and the broadcast
                // leads to no screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a log string with one line per bundle key, reading each value with the getter that
     * fits its known type.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is read as an int and the connection change as a boolean, since
            // getString would return null for values of those types.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra payload adds nothing to the output and only logs a note before
                // the loop moves to the next key.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // A JSON extra is expanded so that each of its top-level keys and its value
                    // gets its own line under the extra key.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Unparseable extra JSON is logged and skipped, and the loop continues with
                    // the remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is read as a string, so a value of another type shows as null
                // here.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Opens ActivityDetail with the id under activityId. The activity_pub route uses it when the
     * app is in front, with the same flags as the other direct routes.
     */
    private void goActivities(Context context, String id) {
        Intent activitiesIntent = new Intent(context, ActivityDetail.class);
        activitiesIntent.putExtra("activityId", id);
        Log.d("jjpush", "main _ACTIVITYINFO");
        activitiesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(activitiesIntent);

    }
}
