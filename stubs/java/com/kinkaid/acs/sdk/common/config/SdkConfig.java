// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.common.config;

import android.content.Context;

public class SdkConfig {
	private static final SdkConfig instance = new SdkConfig();
	private Context context;

	public static SdkConfig getInstance() {
		return instance;
	}

	public void setApplicationContext(Context context) {
		this.context = context;
	}
}
