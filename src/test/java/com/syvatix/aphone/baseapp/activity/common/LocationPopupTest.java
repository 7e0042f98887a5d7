/*
 * Drives the region popup reached from the avatar step of registration, under Robolectric. The
 * test opens it by clicking the region label, then checks that OK is refused until a province, a
 * city and a district are all chosen. It ends by checking the label text and that the popup has
 * closed. The app key is reset to empty first through SchoolSelectTest's reflection helper.
 */
package com.syvatix.aphone.baseapp.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.user.Register_SetAvatar;
import com.syvatix.aphone.wgshq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The region popup (province, city, district) of LocationActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocationPopupTest {
	@Test
	public void pickProvinceCityDistrictIntoTheLabel() throws Exception {
		// app_key is a static field that SchoolSelectTest changes, so it is set here rather than
		// trusting whatever an earlier test in the same process left behind.
		SchoolSelectTest.appKey("");
		Register_SetAvatar reg = Host.start(Register_SetAvatar.class, new Intent());
		Host.settle();
		TextView label = reg.findViewById(R.id.register_setavatar_txtregion);
		label.performClick();
		// The popup is fetched as the application's latest popup window, so the label click just
		// before it must be what showed it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = pop.getContentView();
		ListView[] lists = { v.findViewById(R.id.location_popup_lststate), v.findViewById(R.id.location_popup_lstcity),
				v.findViewById(R.id.location_popup_lstregion) };
		v.findViewById(R.id.location_popup_btnok).performClick();
		assertEquals("请选择完整的地区！", ShadowToast.getTextOfLatestToast());
		// Tapping province row 2 fills the city list, whose row 1 is then checked before being
		// tapped to fill the districts.
		lists[0].performItemClick(null, 2, 0);
		assertEquals("深圳市", lists[1].getAdapter().getItem(1));
		lists[1].performItemClick(null, 1, 0);
		assertEquals(2, lists[2].getAdapter().getCount());
		// Clearing the toast means the next assertion can only pass on a new refusal, not on the
		// one from the first OK click.
		ShadowToast.reset();
		v.findViewById(R.id.location_popup_btnok).performClick();
		assertEquals("请选择完整的地区！", ShadowToast.getTextOfLatestToast());
		// Choosing the district alone fills the label and dismisses the popup, with no further OK
		// click.
		lists[2].performItemClick(null, 1, 0);
		assertEquals("广东省 深圳市 南山区", label.getText().toString());
		assertFalse(pop.isShowing());
	}
}
