package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK: the shared entity of one service descriptor. */
public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
