// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.interfaces.net;

import android.os.Handler;

import com.kinkaid.acs.sdk.common.config.NetworkAddr;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.kinkaid.acs.sdk.interfaces.exception.NetworkException;

public interface NetworkManager {
	void setNetworkType(int type);

	void addNetworkAddr(NetworkAddr addr);

	void establishConnection() throws NetworkException;

	void setNetworkStatusListener(NetworkStatusListener listener);

	void terminate();

	// The reply arrives as a Message on the handler, its obj the reply INetworkEvent.
	void postEvent(INetworkEvent event, Handler handler);

	void postEvent(INetworkEvent event, NetworkListener listener);
}
