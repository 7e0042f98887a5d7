// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.common.event;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;

public class EventFactory {
	public static INetworkEvent getEvent(int subSystemNo, int functionId) {
		return new Event(subSystemNo, functionId);
	}

	public static class Event implements INetworkEvent {
		private final int subSystemNo;
		private final int functionId;
		public int returnCode;
		public String errorNo = "0";
		public String errorInfo;
		private IDataset dataset;

		Event(int subSystemNo, int functionId) {
			this.subSystemNo = subSystemNo;
			this.functionId = functionId;
		}

		public int getSubSystemNo() {
			return subSystemNo;
		}

		public int getFunctionId() {
			return functionId;
		}

		public int getReturnCode() {
			return returnCode;
		}

		public String getErrorNo() {
			return errorNo;
		}

		public String getErrorInfo() {
			return errorInfo;
		}

		public IDataset getDataset() {
			return dataset;
		}

		public void setDataset(IDataset dataset) {
			this.dataset = dataset;
		}
	}
}
