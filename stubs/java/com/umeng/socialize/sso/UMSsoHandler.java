// Stand-in for the Umeng share SDK: a sign-on handler that receives the share client's activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
