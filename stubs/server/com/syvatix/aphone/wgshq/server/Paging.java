// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.function.ToLongFunction;

/**
 * Paged lists, newest first: `checkId` is the id of the last row the app shows (absent = from the
 * top), `pageSize` the rows wanted (10). The `/…/ids` twin answers the ids of the rows after
 * checkId, which the screens read as "more?".
 */
public final class Paging {
	private Paging() {
	}

	public static <T> List<T> slice(List<T> rows, ToLongFunction<T> id, Call c) {
		int from = 0;
		if (c.has("checkId")) {
			long check = c.lng("checkId", 0);
			from = -1;
			for (int i = 0; i < rows.size() && from < 0; i++) {
				if (id.applyAsLong(rows.get(i)) == check) {
					from = i + 1;
				}
			}
			// the row was removed meanwhile: go on from the first older one
			for (int i = 0; i < rows.size() && from < 0; i++) {
				if (id.applyAsLong(rows.get(i)) < check) {
					from = i;
				}
			}
			from = from < 0 ? rows.size() : from;
		}
		int size = (int) c.lng("pageSize", 10);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	public static <T> JSONArray ids(List<T> rows, ToLongFunction<T> id, Call c) {
		JSONArray a = new JSONArray();
		for (T t : slice(rows, id, c)) {
			a.add(id.applyAsLong(t));
		}
		return a;
	}
}
