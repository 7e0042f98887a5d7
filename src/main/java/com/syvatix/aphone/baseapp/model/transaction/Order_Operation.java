/*
 * Groups package-private static entry points for order actions, such as paying, delivering,
 * receiving, returning, refunding and sending reminders, each taking a Bundle of arguments.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.os.Bundle;

public class Order_Operation {
	static void doRemind_Pay(Bundle args) {
	}

	static void doPay(Bundle args) {
	}

	static void doDeliver(Bundle args) {
	}

	static void doReceive(Bundle args) {
	}

	static void doReturn(Bundle args) {
	}

	static void doRefund(Bundle args) {
	}

	static void doRemind_Deliver(Bundle args) {
	}

	static void doRemind_Receive(Bundle args) {
	}

	static void doRemind_Recommend(Bundle args) {
	}
}
