// Stand-in for the WeChat SDK: the command type of a pay request and its response.
package com.tencent.mm.sdk.constants;

public class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
