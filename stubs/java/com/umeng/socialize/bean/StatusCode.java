// Stand-in for the Umeng share SDK: the result codes a share answers with.
package com.umeng.socialize.bean;

public class StatusCode {
	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_NO_CLIENT = 40009;
}
