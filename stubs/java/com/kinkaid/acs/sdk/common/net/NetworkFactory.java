// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.common.net;

import com.kinkaid.acs.sdk.interfaces.net.NetworkManager;

public class NetworkFactory {
	public static NetworkManager getNetManager() {
		return new AcsService();
	}
}
