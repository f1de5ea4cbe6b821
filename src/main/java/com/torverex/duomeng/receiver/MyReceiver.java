/*
 * Receives broadcasts and passes every intent, with its context, unchanged to the shared
 * ThirdPartyPushHandler instance, which does all the work.
 */
package com.torverex.duomeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ThirdPartyPushHandler.instance().handle(context, intent);
	}
}
