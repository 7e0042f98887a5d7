// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.common.config;

public class NetworkAddr {
	private final String addr;

	// "host:port:port:port:port"
	public NetworkAddr(String addr) {
		this.addr = addr;
	}
}
