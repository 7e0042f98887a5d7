/*
 * Base Handler for network event messages: handleMessage acts only on messages whose obj is an
 * INetworkEvent. It logs the event's function id, and the error number, return code and info when
 * the return code is nonzero, then hands the event to the subclass's execute.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;

public abstract class AcsHandler extends Handler{
	@Override
	public void handleMessage(Message msg){
		if (msg.obj instanceof INetworkEvent){
			try{
				Log.i(Constant.MY_LOG_TAG, "AcsHandler getFunctionId:" + ((INetworkEvent)msg.obj).getFunctionId());
				INetworkEvent eve = (INetworkEvent)msg.obj;
				if (eve.getReturnCode() != 0){
					Log.i(Constant.MY_LOG_TAG
							, "INetworkEvent getErrorNo:" + eve.getErrorNo()
							+ " getReturnCode:" + eve.getReturnCode()
							+ " getErrorInfo:" + eve.getErrorInfo());

				}
				// Any Throwable from execute is caught and printed here, so a failing subclass
				// does not escape into the message loop.
				execute((INetworkEvent)msg.obj);
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
	}
	protected abstract void execute(INetworkEvent msg) throws Throwable;
}
