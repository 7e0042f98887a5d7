package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the UnionPay payment plug-in: it takes no payment. It answers through the
 * handler (msg.obj = reply XML bytes) with a failure code, unless a test has called setPaid(true).
 */
public class PluginHelper {
	private static boolean paid;
	// Orders this plug-in paid (merchantOrderId), as the UnionPay side reports them to the merchant's server.
	public static final java.util.Set<String> paidOrders = new java.util.HashSet<String>();

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void LaunchPlugin(Activity activity, Handler handler, Bundle bundle) {
		String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Rsp\">"
				+ (paid ? "<respCode>0000</respCode><respDesc>支付成功</respDesc>"
						: "<respCode>9999</respCode><respDesc>未支付</respDesc>")
				+ "</upomp>";
		if (paid) {
			paidOrders.add(new String(bundle.getByteArray("xml"), StandardCharsets.UTF_8).replaceAll("(?s).*<merchantOrderId>(.*)</merchantOrderId>.*", "$1"));
		}
		Message msg = handler.obtainMessage(0, reply.getBytes(StandardCharsets.UTF_8));
		handler.sendMessage(msg);
	}
}
