/*
 * Checks, under Robolectric, four rules the app builds on: JsonParser's status, message and data
 * reply envelope, ActivityTaskManager's lookup by full or package-relative class name, Validater's
 * input patterns, and Region's SQLite cache, which follows the server's region version. The region
 * test starts Host's server first so that api.root points the app at it. The helper count() reads
 * one number from a query through APPProxy.dbHelper.
 */
package com.syvatix.aphone.baseapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.common.Region;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.Validater;
import com.syvatix.aphone.wgshq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: the reply envelope, activity keys, input checks, the region cache. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	@Test
	public void replyEnvelope() throws Exception {
		// Status 0 makes isOk true, and parseJson gives the data object itself as dataJson.
		// parseWholeJson keeps the whole reply, so its array is read under the "data" key.
		JsonBag data = JsonParser.parseJson("{\"status\":0,\"message\":\"\",\"data\":{\"token\":\"t\"}}");
		assertTrue(data.isOk);
		assertEquals("t", data.dataJson.getString("token"));
		JsonBag whole = JsonParser.parseWholeJson("{\"status\":4,\"message\":\"token错误\",\"data\":[1]}");
		assertFalse(whole.isOk);
		assertEquals(4, whole.status);
		assertEquals("token错误", whole.message);
		assertEquals(1, whole.dataJson.getJSONArray("data").getInt(0));
		// A reply that is not JSON, such as an HTML page, must throw instead of giving a bag.
		try {
			JsonParser.parseJson("<html>");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void activitiesAreFoundByEveryKeyForm() {
		Activity pre = Robolectric.buildActivity(PreLogin.class).setup().get();
		ActivityTaskManager m = ActivityTaskManager.getInstance();
		// The same activity is found by the full name and by the name relative to the package.
		// Removing it by the relative name finishes it, and after that the dotted form finds
		// nothing.
		assertSame(pre, m.getActivity(BaseConfig.getPackageName() + ".activity.user.PreLogin"));
		assertSame(pre, m.getActivity("activity.user.PreLogin"));
		m.removeActivity("activity.user.PreLogin");
		assertTrue(pre.isFinishing());
		assertNull(m.getActivity(".activity.user.PreLogin"));
	}

	@Test
	public void inputChecks() {
		// Five-character and ten-digit inputs fail where six characters and eleven digits pass,
		// and a price with three decimals fails.
		assertTrue(Validater.isMobileNumber("13912345678"));
		assertFalse(Validater.isMobileNumber("1391234567"));
		assertTrue(Validater.isNumbersAndLetters("abc123"));
		assertFalse(Validater.isNumbersAndLetters("abc12"));
		assertTrue(Validater.isValidPrice("12.5"));
		assertFalse(Validater.isValidPrice("12.555"));
		// "全国" matches any address and a province matches an address inside it, but a city the
		// address does not name fails.
		assertTrue(Validater.isInclude("全国", "广东 深圳 南山"));
		assertTrue(Validater.isInclude("广东", "广东 深圳 南山"));
		assertFalse(Validater.isInclude("广东 广州", "广东 深圳 南山"));
	}

	@Test
	public void regionCacheFollowsTheServerVersion() throws Exception {
		// The first init fills the region table and stores the server's version. A second init at
		// the same version leaves the row count unchanged.
		Host.server();
		assertTrue(new Region().init());
		int rows = count("select count(*) from region");
		assertTrue(rows > 0);
		assertEquals((int) Host.server().store.regionVersion, count("select version from regionVersion"));
		assertTrue(new Region().init());
		assertEquals(rows, count("select count(*) from region"));
		// getState(false) lists "全国" first. For the first id from getState(true), hasChild must
		// agree with getChild being non-empty.
		assertEquals("全国", Region.getState(false).get(0).get("name"));
		int state = (Integer) Region.getState(true).get(0).get("id");
		assertEquals(Region.hasChild(state), !Region.getChild(state).isEmpty());
	}

	/**
	 * Reads the first column of the first row as an int. The try-with-resources closes the cursor
	 * even when the read throws.
	 */
	private static int count(String sql) {
		try (Cursor c = APPProxy.dbHelper.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
