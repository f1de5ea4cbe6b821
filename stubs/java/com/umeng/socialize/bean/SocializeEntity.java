// Stand-in for the Umeng share SDK: the shared entity handed back to listeners (the descriptor only).
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
