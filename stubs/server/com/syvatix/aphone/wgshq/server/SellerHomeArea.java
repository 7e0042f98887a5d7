package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The seller tab's statistics (/product/seller) and the balance (/account/basicinfo), kept apart
 * from SellerArea: the order and account areas may own these two routes; theirs should then add
 * SellerArea.home(user) to /product/seller.
 */
final class SellerHomeArea {
	private SellerHomeArea() {
	}

	static void register(StandInServer s) {
		s.user("/product/seller", c -> {
			JSONObject d = SellerArea.home(c.user);
			int[] n = new int[15];
			for (JSONObject o : c.store.orders.values())
				if (o.getLongValue("sellerId") == c.user.id && o.getIntValue("status") < 15)
					n[o.getIntValue("status")]++;
			String[] keys = {"waitPayCount", "waitDeliveryCount", "waitReceivingCount", "commentReceivingCount", "historySuccessCount"};
			for (int i = 0; i < keys.length; i++)
				d.put(keys[i], n[i]);
			d.put("refundReceivingCount", n[11]);
			d.put("returnReceivingCount", n[13]);
			int all = 0, sell = 0;
			for (JSONObject p : c.store.products.values())
				if (p.getLongValue("sellerId") == c.user.id) {
					all++;
					sell += p.getIntValue("status") == 0 ? 1 : 0;
				}
			d.put("productCount", all);
			d.put("productSellCount", sell);
			d.put("productStopSellCount", all - sell);
			return d;
		});
		s.user("/account/basicinfo", c -> {
			JSONObject d = new JSONObject();
			d.put("balance", c.user.balance);
			d.put("validScore", c.user.validScore);
			return d;
		});
	}
}
