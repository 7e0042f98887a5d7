// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.interfaces.event;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;

public interface INetworkEvent {
	int getSubSystemNo();

	int getFunctionId();

	int getReturnCode();

	String getErrorNo();

	String getErrorInfo();

	IDataset getDataset();

	void setDataset(IDataset dataset);
}
