/*
 * Callback contract for progress work; both methods receive an android.os.Message.
 */
package com.syvatix.aphone.baseapp.common;

import android.os.Message;

public interface IProgressDialog {
	public void doProgressWork(Message msg);

	public void onProgressComlete(Message msg);
}
