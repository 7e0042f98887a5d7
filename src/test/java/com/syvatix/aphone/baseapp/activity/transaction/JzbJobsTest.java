/*
 * Robolectric tests for the JZB build's services and service staff, run against server areas the
 * tests fill in directly. @Before sets the static BaseConfig.app_key to "JZB" through reflection
 * and @After puts back the previous value, so the key is in place before any activity starts and
 * other classes get theirs back. Helpers seed staff straight into MyProductArea.staff and services
 * through the /jzb/product/add call. They also open transaction index boxes and list rows. Many
 * other helpers come in by static import from MyProductJobsTest and TradeJobsTest, and results
 * from finished screens are passed on with result() or fed in with onActivityResult.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import static com.syvatix.aphone.baseapp.activity.transaction.MyProductJobsTest.*;
import static com.syvatix.aphone.baseapp.activity.transaction.TradeJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.DynamicArea;
import com.syvatix.aphone.wgshq.server.MyProductArea;
import com.syvatix.aphone.wgshq.server.Store;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** JZB build: services (list, add/edit with detail page and staff, stop/sale/remove) and service staff (list, select, add/edit/delete). */
@RunWith(RobolectricTestRunner.class)
public class JzbJobsTest {
	/**
	 * LIST is the service list and STAFF the staff list, both inside PullDownView containers that
	 * open() unwraps.
	 */
	static final int LIST = R.id.transaction_product_list_jzb_lstproduct, STAFF = R.id.transaction_comestic_list_jzb_listview;
	/**
	 * key keeps the app_key found before each test, so that restore can put it back.
	 */
	private Object key;

	@Before
	public void jzb() throws Exception {
		key = appKey("JZB");
	}

	@After
	public void restore() throws Exception {
		appKey(key);
	}

	/**
	 * The field is static, so get and set take null as the instance. The previous value is
	 * returned, which lets one method serve both for the swap and for the restore.
	 */
	static Object appKey(Object k) throws Exception {
		Field f = BaseConfig.class.getDeclaredField("app_key");
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, k);
		return old;
	}

	static JSONObject staff(Store.User u, String name, String level) throws Exception {
		Store st = Host.server().store;
		// A staff member is stored under its new id. Its photoUrl points to a one-byte file saved
		// in the store.
		JSONObject m = new JSONObject().fluentPut("id", st.nextId()).fluentPut("userId", u.id).fluentPut("realName", name)
				.fluentPut("professionLevel", level).fluentPut("photoUrl", Host.server().fileUrl(st.saveFile(new byte[] { 1 })));
		MyProductArea.staff.put(m.getLong("id"), m);
		return m;
	}

	static JSONObject service(Store.User u, String name, JSONObject who) throws Exception {
		// The service is created through the server call, not the form, with empty circleIds. The
		// store object is then looked up by the returned id, so later status changes can be read
		// on it.
		long id = call(u, "/jzb/product/add", "categoryIds", "1", "name", name, "description", "上门", "price", "50", "unitName", "次", "personnelIds",
				who.getString("id"), "detail", "<p>擦窗</p>", "salesRegion", "浙江 杭州", "circleIds", "").getJSONObject("data").getLongValue("id");
		return Host.server().store.products.get(id);
	}

	static Activity index(Store.User u, int box) throws Exception {
		Activity index = tab(u, "iTransaction");
		// The screen started by clicking the box on the transaction tab's index is returned.
		index.findViewById(box).performClick();
		return Host.next(index);
	}

	static Activity open(Activity l, int list, int pos) throws Exception {
		((com.syvatix.aphone.baseapp.customview.PullDownView) l.findViewById(list)).getListView().performItemClick(null, pos, 0);
		Activity a = Host.next(l);
		// Host.await with an always-true condition appears throughout this file after a screen
		// starts, and its result is never checked.
		Host.await(() -> true);
		return a;
	}

	static String loaded(WebView w) {
		return shadowOf(w).getLastLoadedUrl();
	}

	@Test
	public void addAServiceWithItsDetailStaffAndCircleThenEditIt() throws Exception {
		Store.User u = member();
		staff(u, "王姨", "高级");
		JSONObject li = staff(u, "李姨", "中级");
		JSONObject circle = DynamicArea.circle(Host.server().store, u, "家政");
		Activity list = index(u, R.id.transaction_index_boxproduct);
		// The service list starts empty; rows() is given the expected count each time.
		rows(list, LIST, 0);
		list.findViewById(R.id.transaction_product_list_jzb_btnadd).performClick();
		Product_Info_JZB info = (Product_Info_JZB) Host.next(list);
		Host.await(() -> true);
		info.findViewById(R.id.transaction_product_info_jzb_lblcategory).performClick();
		// Category index 1 is the one stored as "保姆", and unit index 3 below is stored as "月".
		pick((ListView) popup(), 1);
		type(info, R.id.transaction_product_info_jzb_txtname, "住家保姆");
		type(info, R.id.transaction_product_info_jzb_txtdescription, "做饭带娃");
		type(info, R.id.transaction_product_info_jzb_txtprice, "3000");
		info.findViewById(R.id.transaction_product_info_jzb_btnunitarrow).performClick();
		pick((ListView) popup(), 3);
		info.findViewById(R.id.transaction_product_info_jzb_txtprovenance).performClick();
		// State index 3 and then city index 1 fill the provenance as two words separated by a
		// space; that exact string is expected as salesRegion.
		pick(popup().findViewById(R.id.location_popup_lststate), 3);
		pick(popup().findViewById(R.id.location_popup_lstcity), 1);
		String where = text(info, R.id.transaction_product_info_jzb_txtprovenance);
		assertEquals(2, where.split(" ").length);
		info.findViewById(R.id.transaction_product_info_jzb_boxproject).performClick();
		Product_Info_Detail d = (Product_Info_Detail) Host.next(info);
		WebView page = d.findViewById(R.id.transaction_product_info_detail_webview);
		assertEquals("file:///android_asset/EditInfo.html", loaded(page));
		Product_Info_Detail.HtmlService js = (Product_Info_Detail.HtmlService) shadowOf(page).getJavascriptInterface("HtmlService");
		// QuestInfo is called by hand in place of the page's onload. With no detail yet, the page
		// is given an empty string.
		js.QuestInfo(); // the page's onload
		assertEquals("javascript:setHtmlInfo(\"\")", loaded(page));
		// OK asks the page for its HTML. The page's answer is then delivered by calling
		// getHtmlData directly, which finishes the detail screen.
		d.findViewById(R.id.transaction_product_info_detail_btnok).performClick();
		assertEquals("javascript:getHtmlInfo()", loaded(page));
		js.getHtmlData("<p>做饭 'n' 带娃</p>");
		assertTrue(d.isFinishing());
		result(info, d);
		// The detail comes back inside a single-quoted JavaScript string, so each ' is escaped as
		// \' ; "'n'" turns into "\'n\'".
		assertEquals("javascript:setHtmlInfo('<p>做饭 \\'n\\' 带娃</p>')", loaded(info.findViewById(R.id.transaction_product_info_jzb_project)));
		info.findViewById(R.id.transaction_product_info_jzb_boxselect).performClick();
		Activity pickStaff = Host.next(info);
		ListView lv = rows(pickStaff, STAFF, 2);
		// Row 0 of the picker is 李姨 (中级), as the stored personnels id and the label "中级" confirm.
		lv.performItemClick(row(lv, 0), 0, 0);
		pickStaff.findViewById(R.id.transaction_comestic_list_jzb_btnadd).performClick();
		assertTrue(pickStaff.isFinishing());
		result(info, pickStaff);
		assertEquals("中级", text(info, R.id.transaction_product_info_jzb_lblname1));
		info.findViewById(R.id.transaction_product_info_jzb_btnselcircle).performClick();
		reply(info, new Intent().putExtra("RETURN_DATA", "家政").putExtra("CIRCLE_ID", circle.getString("id")));
		info.findViewById(R.id.transaction_product_info_jzb_btnsave).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		lv = rows(list, LIST, 1);
		// The product is found through the first circle post, so saving with a circle must also
		// create that post.
		JSONObject p = Host.server().store.products.get(DynamicArea.posts.get(0).getLongValue("productId"));
		assertEquals("住家保姆", p.getString("name"));
		assertEquals(3000, p.getIntValue("price"));
		assertEquals("月", p.getString("unitName"));
		assertEquals(where, p.getString("salesRegion"));
		assertEquals("<p>做饭 'n' 带娃</p>", p.getString("detail"));
		assertEquals("保姆", p.getJSONArray("categorys").getJSONObject(0).getString("name"));
		assertEquals(li.getLongValue("id"), p.getJSONArray("personnels").getJSONObject(0).getLongValue("id"));
		Product_Info_JZB edit = (Product_Info_JZB) open(list, LIST, 0);
		assertTrue(shows(edit, R.id.transaction_product_info_jzb_txtname, "住家保姆"));
		assertEquals("家政", text(edit, R.id.transaction_product_info_jzb_lblpublishedcircle));
		assertEquals("中级", text(edit, R.id.transaction_product_info_jzb_lblname1));
		assertTrue(loaded(edit.findViewById(R.id.transaction_product_info_jzb_project)).contains("带娃"));
		type(edit, R.id.transaction_product_info_jzb_txtname, "白班保姆");
		edit.findViewById(R.id.transaction_product_info_jzb_btnsave).performClick();
		assertTrue(Host.await(edit::isFinishing));
		result(list, edit);
		assertEquals("白班保姆", ((android.widget.TextView) row(lv, 0).findViewById(R.id.transaction_product_list_listvew_jzb_lblname)).getText().toString());
		assertEquals("白班保姆", p.getString("name"));
		// Editing the service does not add a second post for the same product.
		assertEquals(1, DynamicArea.posts.stream().filter(x -> x.getLongValue("productId") == p.getLongValue("id")).count());
	}

	@Test
	public void stopRestoreAndRemoveAService() throws Exception {
		Store.User u = member();
		JSONObject who = staff(u, "王姨", "高级"), a = service(u, "钟点工", who);
		service(u, "月嫂", who);
		Activity list = index(u, R.id.transaction_index_boxproduct);
		rows(list, LIST, 2);
		// Position 1 of the two rows is "钟点工", the first service created, so the list shows newest
		// first.
		Activity info = open(list, LIST, 1);
		assertTrue(shows(info, R.id.transaction_product_info_jzb_txtname, "钟点工"));
		info.findViewById(R.id.transaction_product_info_jzb_btnsetstate).performClick();
		// Stopping the sale needs a confirmation; afterwards status is 1, and the on-sale list has
		// one row.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertEquals(1, a.getIntValue("status"));
		rows(list, LIST, 1);
		// The out-of-sale list shows the stopped service. Restoring it needs no confirmation and
		// sets status back to 0.
		list.findViewById(R.id.transaction_product_list_jzb_btnoutsale).performClick();
		rows(list, LIST, 1);
		info = open(list, LIST, 0);
		assertTrue(shows(info, R.id.transaction_product_info_jzb_btnsetstate, "恢复销售"));
		info.findViewById(R.id.transaction_product_info_jzb_btnsetstate).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertEquals(0, a.getIntValue("status"));
		rows(list, LIST, 0);
		// Back on the on-sale list both services show, and a is deleted from position 1 after
		// confirming.
		list.findViewById(R.id.transaction_product_list_jzb_btnsaling).performClick();
		rows(list, LIST, 2);
		info = open(list, LIST, 1);
		info.findViewById(R.id.transaction_product_info_jzb_btndelete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		rows(list, LIST, 1);
		assertFalse(Host.server().store.products.containsKey(a.getLongValue("id")));
	}

	@Test
	public void aServiceNeedsEveryFieldInOrder() throws Exception {
		Store.User u = member();
		JSONObject who = staff(u, "王姨", "高级");
		Activity list = index(u, R.id.transaction_index_boxproduct);
		list.findViewById(R.id.transaction_product_list_jzb_btnadd).performClick();
		Product_Info_JZB info = (Product_Info_JZB) Host.next(list);
		Host.await(() -> true);
		int save = R.id.transaction_product_info_jzb_btnsave;
		info.findViewById(save).performClick();
		// Each save reports only the first missing field, in this order: category, description,
		// service detail, price, staff, circle. The name and provenance are filled before their
		// turn.
		assertTrue(toast("服务类型不能为空！"));
		info.findViewById(R.id.transaction_product_info_jzb_lblcategory).performClick();
		pick((ListView) popup(), 0);
		type(info, R.id.transaction_product_info_jzb_txtname, "钟点工");
		info.findViewById(save).performClick();
		assertTrue(toast("描述不能为空！"));
		type(info, R.id.transaction_product_info_jzb_txtdescription, "上门");
		info.findViewById(R.id.transaction_product_info_jzb_txtprovenance).performClick();
		pick(popup().findViewById(R.id.location_popup_lststate), 3);
		pick(popup().findViewById(R.id.location_popup_lstcity), 1);
		info.findViewById(save).performClick();
		assertTrue(toast("服务项目不能为空！"));
		// The detail arrives on PRODUCT_INFO_DETAIL as the retData extra, without the detail
		// screen being started.
		info.onActivityResult(info.PRODUCT_INFO_DETAIL, Activity.RESULT_OK, new Intent().putExtra("retData", "擦窗"));
		info.findViewById(save).performClick();
		assertTrue(toast("服务价格不能为空！"));
		type(info, R.id.transaction_product_info_jzb_txtprice, "40");
		info.findViewById(save).performClick();
		assertTrue(toast("服务人员不能为空！"));
		// Staff arrive on SELECT_PERSON as count plus indexed extras (id0, profession0, url0), the
		// same shape the staff picker returns in the last test.
		info.onActivityResult(info.SELECT_PERSON, Activity.RESULT_OK,
				new Intent().putExtra("count", 1).putExtra("id0", who.getLongValue("id")).putExtra("profession0", "高级").putExtra("url0", ""));
		Host.await(() -> true);
		info.findViewById(save).performClick();
		assertTrue(toast("必须选择要发布的圈子！"));
		// Every save was refused, so no product has u as its seller.
		assertEquals(0, Host.server().store.products.values().stream().filter(x -> x.getLongValue("sellerId") == u.id).count());
	}

	@Test
	public void addEditAndDeleteStaffWithAPhoto() throws Exception {
		Store.User u = member();
		Activity list = index(u, R.id.transaction_index_boxpeoplemanagement);
		assertEquals("人员管理", text(list, R.id.transaction_comestic_list_jzb_lbltitle));
		// The staff list starts empty; from the index box its title is "人员管理".
		rows(list, STAFF, 0);
		list.findViewById(R.id.transaction_comestic_list_jzb_btnadd).performClick();
		Comestic_Info info = (Comestic_Info) Host.next(list);
		Host.await(() -> true);
		// The array holds pairs of field-id suffix and value. Each id is looked up on R.id under
		// the prefix transaction_cowestic_info_jzb_, and an unknown suffix would throw
		// NoSuchFieldException.
		String[] f = { "txtname", "王姨", "txtheight", "160", "txtweight", "55", "txtnation", "汉", "txtsuffer", "五年", "txtnativeplace", "安徽",
				"txtplace", "杭州", "txtphysique", "良好", "txtserve", "做饭", "txtcare", "唱歌" };
		for (int i = 0; i < f.length; i += 2)
			type(info, R.id.class.getField("transaction_cowestic_info_jzb_" + f[i]).getInt(null), f[i + 1]);
		info.findViewById(R.id.transaction_cowestic_info_jzb_lblbirthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March, and the label shows "1975-03-07".
		date.updateDate(1975, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> true);
		assertEquals("1975-03-07", text(info, R.id.transaction_cowestic_info_jzb_lblbirthday));
		info.findViewById(R.id.transaction_cowestic_info_jzb_lblbackdrop).performClick();
		// Background index 2, profession index 2 and staff index 1 are picked; the stored record
		// expects "高级" and "二星" among them.
		pick((ListView) popup(), 2);
		info.findViewById(R.id.transaction_cowestic_info_jzb_lblprofession).performClick();
		pick((ListView) popup(), 2);
		info.findViewById(R.id.transaction_cowestic_info_jzb_lblstaff).performClick();
		pick((ListView) popup(), 1);
		photo(info);
		info.findViewById(R.id.transaction_cowestic_info_jzb_btnsave).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		ListView lv = rows(list, STAFF, 1);
		// The stored staff member is found by userId, and m is the stored object itself, so the
		// later rename shows on it directly.
		JSONObject m = MyProductArea.staff.values().stream().filter(x -> x.getLongValue("userId") == u.id).findFirst().get();
		assertEquals("王姨", m.getString("realName"));
		assertEquals("1975-03-07", m.getString("birthday"));
		assertEquals("高级", m.getString("professionLevel"));
		assertEquals("二星", m.getString("staffLevel"));
		assertEquals(160, m.getIntValue("height"));
		assertTrue(m.getString("photoUrl").endsWith(".jpg"));
		assertEquals("王姨", label(row(lv, 0), R.id.transaction_cowestic_list_listview_jzb_lbltitle));
		info = (Comestic_Info) open(list, STAFF, 0);
		assertTrue(shows(info, R.id.transaction_cowestic_info_jzb_txtname, "王姨"));
		assertEquals("唱歌", text(info, R.id.transaction_cowestic_info_jzb_txtcare));
		type(info, R.id.transaction_cowestic_info_jzb_txtname, "王阿姨");
		info.findViewById(R.id.transaction_cowestic_info_jzb_btnsave).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		// Both the stored record and the list row show the new name, after the result has been
		// passed back to the list.
		assertEquals("王阿姨", m.getString("realName"));
		assertEquals("王阿姨", label(row(lv, 0), R.id.transaction_cowestic_list_listview_jzb_lbltitle));
		info = (Comestic_Info) open(list, STAFF, 0);
		Host.await(() -> true);
		info.findViewById(R.id.transaction_cowestic_info_jzb_btndelete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		rows(list, STAFF, 0);
		// Deleting after confirmation removes the member from MyProductArea.staff.
		assertFalse(MyProductArea.staff.containsKey(m.getLongValue("id")));
	}

	@Test
	public void staffMustBeCompleteAndSelectedOneToThree() throws Exception {
		Store.User u = member();
		for (int i = 0; i < 4; i++)
			staff(u, "阿姨" + i, "初级");
		Activity list = index(u, R.id.transaction_index_boxpeoplemanagement);
		rows(list, STAFF, 4);
		list.findViewById(R.id.transaction_comestic_list_jzb_btnadd).performClick();
		Comestic_Info info = (Comestic_Info) Host.next(list);
		Host.await(() -> true);
		info.findViewById(R.id.transaction_cowestic_info_jzb_btnsave).performClick();
		// An empty staff form is refused starting with the name.
		assertTrue(toast("姓名不能为空！"));
		as(u);
		// Started directly with an empty intent for the user set by as(u), the list opens in
		// selection mode, titled "选择人员".
		Comestic_List pickStaff = Host.start(Comestic_List.class, new Intent());
		assertEquals("选择人员", text(pickStaff, R.id.transaction_comestic_list_jzb_lbltitle));
		ListView lv = rows(pickStaff, STAFF, 4);
		pickStaff.findViewById(R.id.transaction_comestic_list_jzb_btnadd).performClick();
		// Confirming with nothing selected is refused.
		assertTrue(toast("至少要选一个服务人员!"));
		// Clicking all four rows is refused on the fourth with the at-most-three toast, so three
		// stay selected. The result then holds count 3, and profession2 is "初级".
		for (int i = 0; i < 4; i++)
			lv.performItemClick(row(lv, i), i, 0);
		assertTrue(toast("最多可选三个服务人员!"));
		pickStaff.findViewById(R.id.transaction_comestic_list_jzb_btnadd).performClick();
		Intent r = shadowOf(pickStaff).getResultIntent();
		assertEquals(3, r.getIntExtra("count", 0));
		assertEquals("初级", r.getStringExtra("profession2"));
	}

	static String label(android.view.View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The name returned by saveBitmap is stored in General.imageFileName. Only then is request
	 * code 21003 delivered with an empty intent, so the intent carries no image.
	 */
	static void photo(Comestic_Info a) {
		General.imageFileName = ImageUpLoad.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		a.onActivityResult(21003, Activity.RESULT_OK, new Intent());
	}
}
