// Stand-in for the WeChat SDK: the WeChat app's answer (errCode 0 ok, -1 error, -2 cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
