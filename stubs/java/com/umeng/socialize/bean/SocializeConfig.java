// Stand-in for the Umeng share SDK's configuration: no sign-on handler is registered on this host.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig CONFIG = new SocializeConfig();

	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	/** The sign-on handler waiting for this request code; none, as no share client exists here. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
