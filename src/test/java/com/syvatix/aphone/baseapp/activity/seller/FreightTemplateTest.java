/*
 * Robolectric test that walks a freight template through its whole life from the seller tab: name
 * and number checks, a region rule built through a three-level region, province and city picker,
 * saving, reopening, a discarded rule edit, and deletion. row() and open() are shared with
 * FreightTemplateSelectTest. row() builds each adapter view in turn and matches a label's text,
 * and open() clicks that row and returns the activity it starts. The picker screens' results are
 * handed back by calling onActivityResult on each parent by hand, in the order the screens close:
 * cities, provinces, regions, rule, template.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.click;
import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.text;
import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.tip;
import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.SellerArea;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Freight templates from the seller tab: create with region rules, reopen, delete. */
@RunWith(RobolectricTestRunner.class)
public class FreightTemplateTest {
	/** The row of a list that shows that text, built by the list's adapter. */
	static View row(ListView lv, int label, String name) {
		// Each pass calls getView with no convert view, so a new row view is built for every
		// position. The view returned is not the one on screen; it serves only to read its text
		// and to carry its position.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (((TextView) v.findViewById(label)).getText().toString().equals(name)) {
				// The matched position is stored as a tag, using R.id.seller_index_boxFrame only
				// as a key, and open() reads it back for performItemClick.
				v.setTag(R.id.seller_index_boxFrame, i);
				return v;
			}
		}
		// If no row shows the text, the test fails with the text as the message.
		throw new AssertionError(name);
	}

	static Activity open(Activity a, int list, int label, String name) throws Exception {
		View x = a.findViewById(list);
		// The list id may point to a plain ListView or to a PullDownViewWithEmpty wrapper; both
		// paths end at the ListView that holds the rows.
		ListView lv = x instanceof ListView ? (ListView) x : ((com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty) x).getListView();
		View v = row(lv, label, name);
		// The row view and the position tagged by row() are passed together, with item id 0.
		lv.performItemClick(v, (Integer) v.getTag(R.id.seller_index_boxFrame), 0);
		return Host.next(a);
	}

	@Test
	public void createWithRegionRulesReopenAndDelete() throws Exception {
		Store.User u = Host.user("13811600005", "abc123");
		SellerArea.status(u, 1);
		u.expiredTime = "2099年01月01日";
		// Consignee 99 is the address the intents on request codes 1 and 2 point to below.
		com.syvatix.aphone.wgshq.server.OrderArea.consignees.put(99L, new JSONObject(java.util.Map.of("id", 99, "region", "浙江 杭州", "address", "文三路1号")));
		IndexActivity tab = SellerServiceTest.sellerTab(u);
		Activity list = click(tab, R.id.seller_has_opened_boxfreight);
		// Host.settle runs before the add button is clicked, letting the list screen finish its
		// own work first.
		Host.settle();
		Activity info = click(list, R.id.seller_freight_template_list_btnadd);
		// A one-character name is rejected with a dialog. Each rejection dialog is dismissed, so
		// that the next tip() has to find a new dialog showing.
		type(info, R.id.seller_freight_template_info_txtname, "浙");
		info.findViewById(R.id.seller_freight_template_info_btnsave).performClick();
		assertTrue(tip("亲,物流模板名称太短了哦,请修改"));
		ShadowDialog.getLatestDialog().dismiss();
		type(info, R.id.seller_freight_template_info_txtname, "江浙包邮");
		type(info, R.id.seller_freight_template_info_txtdefaultquantity, "1");
		type(info, R.id.seller_freight_template_info_txtdefaultamount, "10");
		type(info, R.id.seller_freight_template_info_txtexceedquantity, "1");
		type(info, R.id.seller_freight_template_info_txtexceedamount, "5");
		Intent addr = new Intent().putExtra("CONSIGGNEE_ID", 99L).putExtra("CONSIGGNEE_ADDRESS", "浙江 杭州 文三路1号");
		shadowOf(info).callOnActivityResult(1, Activity.RESULT_OK, addr);
		shadowOf(info).callOnActivityResult(2, Activity.RESULT_OK, addr);
		// "99999999999" is all digits but larger than Integer.MAX_VALUE (2147483647), and the
		// expected tip shows the form refuses it as an integer quantity.
		type(info, R.id.seller_freight_template_info_txtdefaultquantity, "99999999999");
		info.findViewById(R.id.seller_freight_template_info_btnsave).performClick();
		assertTrue(tip("亲,数量请填写整数,运费请填写正确的数字"));
		ShadowDialog.getLatestDialog().dismiss();
		type(info, R.id.seller_freight_template_info_txtdefaultquantity, "1");
		// Saving a rule before any region is chosen gives the region tip.
		Activity rule = click(info, R.id.seller_freight_template_info_btnadd);
		rule.findViewById(R.id.seller_freight_regionsl_btnsave).performClick();
		assertTrue(tip("亲,请选择设置运费的区域"));
		ShadowDialog.getLatestDialog().dismiss();
		Activity regions = click(rule, R.id.seller_freight_regionsl_boxselect);
		// 华南 is ticked as a whole region through its checkbox. 华东 is opened instead, and only one
		// city of 浙江 is chosen there. The saved rule shows 华南 as all its cities (广东, "广州,深圳",
		// cityNum 2).
		row(regions.findViewById(R.id.seller_selectregion_listview), R.id.seller_selectregion_listview_lblregion, "华南")
				.findViewById(R.id.seller_selectregion_listview_boxcheck).performClick();
		Activity provinces = open(regions, R.id.seller_selectregion_listview, R.id.seller_selectregion_listview_lblregion, "华东");
		Activity cities = open(provinces, R.id.seller_selectprovince_listview, R.id.seller_selectprovince_listview_lblprovince, "浙江");
		ListView cl = cities.findViewById(R.id.seller_selectcity_listview);
		// Only the first city row is ticked; the expected JSON below names it as 杭州.
		cl.getAdapter().getView(0, null, cl).findViewById(R.id.seller_selectcity_listview_boxleft).performClick();
		cities.findViewById(R.id.seller_selectcity_btnsave).performClick();
		// Each level saves and then its parent gets request code 1 with null data. The label check
		// below shows that the choice reaches the rule screen without any extras.
		shadowOf(provinces).callOnActivityResult(1, Activity.RESULT_OK, null);
		provinces.findViewById(R.id.seller_selectprovince_btnsave).performClick();
		shadowOf(regions).callOnActivityResult(1, Activity.RESULT_OK, null);
		regions.findViewById(R.id.seller_selectregion_btnsave).performClick();
		shadowOf(rule).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("浙江,广东", text(rule, R.id.seller_freight_regionsl_lblcitys));
		type(rule, R.id.seller_freight_regionsl_txtdefaultquantity, "99999999999");
		rule.findViewById(R.id.seller_freight_regionsl_btnsave).performClick();
		assertTrue(tip("亲,数量请填写整数,运费请填写正确的数字"));
		ShadowDialog.getLatestDialog().dismiss();
		type(rule, R.id.seller_freight_regionsl_txtdefaultquantity, "1");
		type(rule, R.id.seller_freight_regionsl_txtdefaultamount, "20");
		type(rule, R.id.seller_freight_regionsl_txtexceetquantity, "1");
		type(rule, R.id.seller_freight_regionsl_txtexceetamount, "8");
		rule.findViewById(R.id.seller_freight_regionsl_btnsave).performClick();
		// Request code 3 with null data brings the saved rule back into the template form.
		shadowOf(info).callOnActivityResult(3, Activity.RESULT_OK, null);
		info.findViewById(R.id.seller_freight_template_info_btnsave).performClick();
		assertTrue(Host.await(info::isFinishing));
		// The new template is expected at the head of SellerArea.templates, and as the user's
		// first template it has status 1.
		JSONObject t = SellerArea.templates.get(0);
		assertEquals("江浙包邮", t.getString("name"));
		assertEquals(1, t.getIntValue("status"));
		assertEquals("浙江 杭州 文三路1号", t.getString("sendAddress"));
		JSONObject area = t.getJSONArray("areaFreightList").getJSONObject(0);
		assertEquals(20, area.getDoubleValue("defaultAmount"), 0.001);
		// JSONArray equality compares element by element, so the regions must come back in this
		// order, 华东 before 华南.
		assertEquals(com.alibaba.fastjson.JSONArray.parseArray("[{\"anArea\":\"华东\",\"province\":\"浙江\",\"city\":\"杭州\",\"cityNum\":1},"
				+ "{\"anArea\":\"华南\",\"province\":\"广东\",\"city\":\"广州,深圳\",\"cityNum\":2}]"), area.getJSONArray("areaFreightRegionList"));
		// The list receives info's result intent under code 2001 before the template is reopened
		// from it.
		shadowOf(list).callOnActivityResult(1, 2001, shadowOf(info).getResultIntent());
		Activity edit = open(list, R.id.seller_freight_template_list_listview, R.id.seller_freight_template_listview_lblname, "江浙包邮");
		ListView rules = edit.findViewById(R.id.seller_freight_template_info_lstfreight);
		assertTrue(Host.await(() -> rules.getAdapter() != null && rules.getAdapter().getCount() == 1));
		// Reopened, the template lists one rule, whose label joins the provinces with a comma.
		assertEquals("浙江,广东", ((TextView) rules.getAdapter().getView(0, null, rules).findViewById(R.id.seller_freight_region_listview_lblcitynames)).getText().toString());
		Activity ruleEdit = open(edit, R.id.seller_freight_template_info_lstfreight, R.id.seller_freight_region_listview_lblcitynames, "浙江,广东");
		Activity reselect = click(ruleEdit, R.id.seller_freight_regionsl_boxselect);
		// Unticking 华南 on the reopened rule leaves only "浙江" on the label.
		row(reselect.findViewById(R.id.seller_selectregion_listview), R.id.seller_selectregion_listview_lblregion, "华南")
				.findViewById(R.id.seller_selectregion_listview_boxcheck).performClick();
		reselect.findViewById(R.id.seller_selectregion_btnsave).performClick();
		shadowOf(ruleEdit).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("浙江", text(ruleEdit, R.id.seller_freight_regionsl_lblcitys));
		// Leaving through the return button and confirming the dialog throws the change away: the
		// rule list still shows "浙江,广东".
		ruleEdit.findViewById(R.id.seller_freight_regionsl_btnreturn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(ruleEdit::isFinishing));
		assertEquals("浙江,广东", ((TextView) rules.getAdapter().getView(0, null, rules).findViewById(R.id.seller_freight_region_listview_lblcitynames)).getText().toString());
		edit.findViewById(R.id.seller_freight_template_info_btndelete).performClick();
		// The positive button is pressed only if an AlertDialog is showing after delete; if none
		// is, the test goes on to wait for the screen to finish.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(edit::isFinishing));
		// The only template this test created has been deleted, so the list is expected to be
		// empty.
		assertTrue(SellerArea.templates.isEmpty());
	}
}
