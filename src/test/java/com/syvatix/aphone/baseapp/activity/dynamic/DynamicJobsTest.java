/*
 * Covers the circles feed end to end against the in-process server: paging and pull-to-refresh,
 * publishing with pictures, comments and replies, deletion, reports, the product search and
 * recommending a product. Each test seeds DynamicArea and the shared Store while holding the
 * store's lock, signs a fresh member in, and drives the screens by clicking views. Child screens
 * are reached with Host.next. Where a result matters, the started intent is peeked first and
 * handed back with back or pickCircle. Newest posts and comments sit at index 0 of DynamicArea's
 * lists.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.DynamicArea;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The circles feed, posts, comments, recommends and the product search. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {
	/**
	 * A static counter, so phone numbers stay unique across test instances; after three calls the
	 * numbers end in 0001, 0002 and 0003.
	 */
	private static int n;
	private final Store st;

	public DynamicJobsTest() throws Exception {
		st = Host.server().store;
	}

	private static Store.User member() throws Exception {
		Store.User u = Host.user("1390000" + String.format("%04d", ++n), "abc123");
		// Every member gets this app key; the feed tests rely on it.
		u.appKey = "WGSHQ";
		return u;
	}

	private static IndexActivity feed(Store.User u) throws Exception {
		TabActivity main = (TabActivity) Host.signIn(u);
		// The dynamic tab is selected first, so its activity exists before the local activity
		// manager is asked for it.
		main.getTabHost().setCurrentTabByTag("iDynamic");
		IndexActivity feed = (IndexActivity) main.getLocalActivityManager().getActivity("iDynamic");
		Host.settle();
		return feed;
	}

	private static ListView list(Activity a, int id) {
		// The given id is a container, and the ListView inside it uses android.R.id.list.
		return (ListView) a.findViewById(id).findViewById(android.R.id.list);
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Opens the feed menu and taps one of its buttons. */
	private static void menu(IndexActivity feed, int button) {
		feed.findViewById(R.id.circle_index_btn_message).performClick();
		// The menu is the latest dialog, so the button is looked up only after the message button
		// has shown it.
		dialog().findViewById(button).performClick();
	}

	/** Picks the first circle in Circle_Select, started by the screen, and hands the choice back. */
	private static void pickCircle(Activity from) throws Exception {
		// The intent is peeked before Host.next, because it is needed later to deliver the result.
		Intent started = shadowOf(from).peekNextStartedActivity();
		Activity select = Host.next(from);
		ListView l = list(select, R.id.circle_select_listview);
		// At least two rows must be drawn before the first circle can be tapped.
		assertTrue(Host.await(() -> l.getChildCount() > 1));
		l.performItemClick(l.getChildAt(0), 0, 0);
		select.findViewById(R.id.circle_select_btnok).performClick();
		// The result is delivered as RESULT_OK, whatever code the select screen set.
		shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	/** The screen the given one started, fed back its result once it finishes. */
	private static void back(Activity from, Intent started, Activity done) {
		// The screen has to finish before its result code and intent are final.
		assertTrue(Host.await(done::isFinishing));
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		Host.settle();
	}

	/** The view of that id holding the shown text. */
	private static View row(View v, String text, int id) {
		// Descends into the first child whose texts contain the text, down to the deepest such
		// view.
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (Host.texts(((android.view.ViewGroup) v).getChildAt(i)).contains(text))
					return row(((android.view.ViewGroup) v).getChildAt(i), text, id);
		// Then climbs parents until the id matches, so that id must be on the text's own view or
		// one of its ancestors.
		while (v.getId() != id)
			v = (View) v.getParent();
		return v;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedShowsTheCirclesPostsPagedWithBadgeAndMenu() throws Exception {
		Store.User a = member(), b = member(), c = member();
		synchronized (st) {
			// b's circle has a as its member; c posts to no circle, so a never sees c's post.
			JSONObject friends = DynamicArea.circle(st, b, "同学", a);
			DynamicArea.post(st, c, "别人的心情", null);
			for (int i = 1; i <= 11; i++)
				DynamicArea.post(st, b, "心情" + i, null, friends);
		}
		IndexActivity feed = feed(a);
		ListView l = list(feed, R.id.circle_index_pulllist);
		// The first page shows the newest post of the eleven.
		assertTrue(Host.texts(l).contains("心情11"));
		l.setSelection(10); // scrolled to the end, the next page comes
		assertTrue(Host.await(() -> l.getCount() == 12)); // b's eleven, c's unseen, the footer
		// Row 11 is the footer, which shows the end-of-list text once no page is left.
		assertTrue(Host.await(() -> Host.texts(l.getAdapter().getView(11, null, l)).contains("没有更多了")));
		synchronized (st) {
			// The new post goes into every circle the store holds.
			DynamicArea.post(st, b, "新心情", null, st.circles.values().toArray(new JSONObject[0]));
		}
		l.setSelection(0);
		Host.settle();
		// These are DOWN at y 100, MOVE to 400, MOVE to 700, then UP, a 600 px downward drag that
		// starts a refresh.
		for (int[] e : new int[][] { { 0, 100 }, { 2, 400 }, { 2, 700 }, { 1, 700 } })
			l.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 0, e[1], 0));
		((Thread) ReflectionHelpers.getField(feed, "progressThread")).join(); // the work changes the list off the main thread
		assertTrue(Host.await(() -> Host.texts(l).contains("新心情")));
		// Setting the badge count to 2 before the notice tap shows that the tap clears it to 0.
		UserInfo.setNoun(2);
		feed.refreshNewsCount();
		feed.findViewById(R.id.circle_index_btn_notice).performClick();
		assertEquals(0, UserInfo.getNoun());
		assertEquals(com.syvatix.aphone.baseapp.activity.notice.IndexActivity.class.getName(),
				shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		menu(feed, R.id.btnPublish);
		assertEquals(Dynamic_Publish.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void publishAMoodWithPicturesToAChosenCircle() throws Exception {
		Store.User a = member(), b = member();
		synchronized (st) {
			// The circle gives the publish screen something to pick.
			DynamicArea.circle(st, a, "家人", b);
		}
		IndexActivity feed = feed(a);
		menu(feed, R.id.btnPublish);
		Intent started = shadowOf(feed).peekNextStartedActivity();
		Dynamic_Publish publish = (Dynamic_Publish) Host.next(feed);
		publish.findViewById(R.id.dynamic_publish_btnselect).performClick();
		pickCircle(publish);
		assertEquals("家人", ((TextView) publish.findViewById(R.id.dynamic_publish_lblselected)).getText().toString());
		for (int i = 0; i < 2; i++) {
			// Each round saves an 8 by 8 bitmap to a file and feeds request code 21003 directly,
			// skipping the chooser; two rounds give the post two pictures.
			General.imageFileName = ImageUpLoad.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
			publish.onActivityResult(21003, Activity.RESULT_OK, new Intent());
		}
		((TextView) publish.findViewById(R.id.dynamic_publish_txtcontent)).setText("今天天气好");
		publish.findViewById(R.id.dynamic_publish_btnpublish).performClick();
		// After publishing finishes, its result goes back to the feed, which then shows the new
		// text.
		back(feed, started, publish);
		assertTrue(Host.texts(list(feed, R.id.circle_index_pulllist)).contains("今天天气好"));
		JSONObject p = DynamicArea.posts.get(0);
		assertEquals("今天天气好", p.getString("content"));
		assertEquals(2, p.getJSONArray("pictures").size());
		assertEquals(a.id, p.getLongValue("creatorId"));
	}

	@Test
	public void publishRefusesEmptyTextAndNoCircle() throws Exception {
		// Built on its own, with no circle chosen, so both refusals can be reached: empty text
		// first, then the missing circle.
		Dynamic_Publish publish = Robolectric.buildActivity(Dynamic_Publish.class).setup().get();
		publish.findViewById(R.id.dynamic_publish_btnpublish).performClick();
		assertEquals("发布的内容不能为空！", toast());
		((TextView) publish.findViewById(R.id.dynamic_publish_txtcontent)).setText("无圈子");
		publish.findViewById(R.id.dynamic_publish_btnpublish).performClick();
		assertEquals("至少选择发布一个圈子！", toast());
	}

	private JSONObject comment(Store.User u, JSONObject post, String text) {
		// The creation time is fixed; id comes from the store's sequence.
		JSONObject m = JSONObject.parseObject("{\"createTime\":\"2024-01-02 03:04:05\"}");
		m.put("id", st.nextId());
		m.put("dynamicId", post.getLongValue("id"));
		m.put("creatorID", u.id);
		m.put("content", text);
		// Inserting at the head keeps the newest comment at index 0, as the server's own comments
		// do.
		DynamicArea.comments.add(0, m);
		return m;
	}

	private Dynamic_Details details(IndexActivity feed) throws Exception {
		ListView l = list(feed, R.id.circle_index_pulllist);
		// At least two rows must be in the list before row 0 is tapped.
		assertTrue(Host.await(() -> l.getCount() > 1));
		l.performItemClick(l.getChildAt(0), 0, 0);
		Dynamic_Details d = (Dynamic_Details) Host.next(feed);
		// Details count as loaded once the comment box is visible.
		assertTrue(Host.await(() -> d.findViewById(R.id.dynamic_comment_list_boxcomment).getVisibility() == View.VISIBLE));
		return d;
	}

	private static void send(Dynamic_Details d, String text) {
		((TextView) dialog().findViewById(R.id.txtcomment)).setText(text);
		dialog().findViewById(R.id.btnsend).performClick();
		assertTrue(Host.await(() -> "发表成功!".equals(toast())));
	}

	@Test
	public void readAPostCommentReplyDeleteCommentAndReport() throws Exception {
		Store.User a = member(), b = member();
		JSONObject post;
		synchronized (st) {
			post = DynamicArea.post(st, b, "看图", null, DynamicArea.circle(st, b, "朋友", a));
			// A one-byte file supplies a real URL, used as both picture and preview.
			String url = Host.server().fileUrl(st.saveFile(new byte[] { 1 }));
			post.getJSONArray("pictures").add(JSONObject.parseObject("{\"url\":\"" + url + "\",\"previewUrl\":\"" + url + "\"}"));
			comment(b, post, "沙发");
		}
		Dynamic_Details d = details(feed(a));
		ListView l = list(d, R.id.dynamic_comment_list_lstcomment);
		assertTrue(Host.texts(l).containsAll(java.util.Arrays.asList("看图", "沙发")));
		d.findViewById(R.id.dynamic_comment_list_btncomment).performClick();
		send(d, "好图");
		assertEquals("好图", DynamicArea.comments.get(0).getString("content"));
		// Tapping another user's comment targets the reply at that user, which the hint shows.
		row(l, "沙发", R.id.com_comment_layitem).performClick();
		assertEquals("@" + b.realName, ((TextView) dialog().findViewById(R.id.txtcomment)).getHint().toString());
		send(d, "同意");
		assertEquals(b.id, DynamicArea.comments.get(0).getLongValue("replyUserId"));
		assertTrue(Host.texts(l).contains("回复@" + b.realName + ":同意"));
		// Tapping one's own reply opens a popup window; it is reached through the private field to
		// press delete.
		row(l, "回复@" + b.realName + ":同意", R.id.com_comment_layitem).performClick();
		((android.widget.PopupWindow) ReflectionHelpers.getField(d, "popWindow")).getContentView()
				.findViewById(R.id.dynamic_comment_list_popwindow_btndelete).performClick();
		assertTrue(Host.await(() -> "删除评论成功!".equals(toast())));
		assertNotEquals("同意", DynamicArea.comments.get(0).getString("content"));
		d.findViewById(R.id.dynamic_comment_list_btnshowmenu).performClick();
		dialog().findViewById(R.id.dynamic_details_btninform).performClick();
		View report = dialog();
		report.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		// The report dialog refuses first with no type picked, then with type 8 and no
		// explanation; type 2 goes through.
		assertEquals("请选择举报类型", toast());
		report.findViewById(R.id.dynamic_details_reportdialog_radbutton8).performClick();
		report.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		assertEquals("举报说明不能为空", toast());
		report.findViewById(R.id.dynamic_details_reportdialog_radbutton2).performClick();
		report.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		assertTrue(Host.await(() -> Host.texts(dialog()).contains("举报商讯成功!")));
		JSONObject r = DynamicArea.reports.get(DynamicArea.reports.size() - 1);
		assertEquals("暴力血腥", r.getString("category"));
		assertEquals(post.getLongValue("id"), r.getLongValue("dynamicId"));
		// The first picture opens the picture screen with the full URL, not the preview.
		d.findViewById(R.id.dynamic_picture1).performClick();
		Activity pic = Host.next(d);
		assertTrue(pic instanceof Dynamic_Pictrue_Info);
		assertEquals(post.getJSONArray("pictures").getJSONObject(0).getString("url"), pic.getIntent().getStringExtra("URL"));
	}

	@Test
	public void deleteOwnPostRemovesItFromTheFeed() throws Exception {
		Store.User a = member();
		synchronized (st) {
			DynamicArea.post(st, a, "我的旧心情", null);
		}
		IndexActivity feed = feed(a);
		Intent started;
		Dynamic_Details d = details(feed);
		// The details screen was started for a result; that intent is taken here for back.
		started = shadowOf(feed).getNextStartedActivityForResult().intent;
		d.findViewById(R.id.dynamic_comment_list_btnshowmenu).performClick();
		TextView del = (TextView) dialog().findViewById(R.id.dynamic_details_btninform);
		// On one's own post the inform button is labeled as delete.
		assertEquals("删除", del.getText().toString());
		del.performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The feed removes the post once the finished details screen's result is delivered.
		back(feed, started, d);
		assertFalse(Host.texts(list(feed, R.id.circle_index_pulllist)).contains("我的旧心情"));
		assertTrue(DynamicArea.posts.stream().noneMatch(p -> "我的旧心情".equals(p.getString("content"))));
	}

	@Test
	public void browseOpensSearchWithHotTagsKeyAndTagResults() throws Exception {
		Store.User a = member(), b = member();
		synchronized (st) {
			DynamicArea.circle(st, a, "卖家们", b);
			DynamicArea.product(st, b, "红苹果", 5, "水果 红色");
			DynamicArea.product(st, b, "香蕉", 3, "水果");
		}
		IndexActivity feed = feed(a);
		// With shopping closed, the browse button only shows a not-open dialog; it is reopened
		// before the second try.
		DynamicArea.shoppingOpen = false;
		menu(feed, R.id.btnBrowse);
		assertTrue(Host.await(() -> Host.texts(dialog()).contains("当前功能尚未开通，敬请期待")));
		DynamicArea.shoppingOpen = true;
		menu(feed, R.id.btnBrowse);
		Host.settle();
		Activity index = Host.next(feed);
		assertTrue(index instanceof Dynamic_Search_Index);
		ListView friends = (ListView) index.findViewById(R.id.search_index_friendlistview);
		// The search index lists the hot section and both products.
		assertTrue(Host.await(() -> Host.texts(friends).containsAll(java.util.Arrays.asList("热卖", "红苹果", "香蕉"))));
		index.findViewById(R.id.search_index_btnseek).performClick();
		Activity tags = Host.next(index);
		ListView tl = (ListView) tags.findViewById(R.id.search_search_lstsearch);
		assertTrue(Host.await(() -> Host.texts(tl).containsAll(java.util.Arrays.asList("水果", "红色"))));
		// An empty key is refused with a toast.
		tags.findViewById(R.id.search_search_btnsearch).performClick();
		assertEquals("请输入搜索关键字(10个字以内)", toast());
		((TextView) tags.findViewById(R.id.search_search_txtsearch)).setText("香");
		// The key matches the banana product only, so the apple product must be missing from the
		// results.
		tags.findViewById(R.id.search_search_btnsearch).performClick();
		Activity found = Host.next(tags);
		ListView fl = list(found, R.id.pulllist_search);
		assertTrue(Host.await(() -> Host.texts(fl).contains("香蕉")));
		assertFalse(Host.texts(fl).contains("红苹果"));
		// Tapping a tag row searches by tag; only the apple carries the second tag.
		row(tl, "红色", R.id.search_tag_center_box).performClick();
		Activity tagged = Host.next(tags);
		ListView gl = list(tagged, R.id.pulllist_search);
		assertTrue(Host.await(() -> Host.texts(gl).contains("红苹果")));
		assertFalse(Host.texts(gl).contains("香蕉"));
	}

	@Test
	public void recommendAFriendsProductIntoMyCircle() throws Exception {
		Store.User a = member(), b = member(), c = member();
		JSONObject apple;
		synchronized (st) {
			b.sellerType = "担保卖家";
			apple = DynamicArea.product(st, b, "青苹果", 4, "水果");
			// An empty-text post carries the product into a circle that a is in, so a can open it.
			DynamicArea.post(st, b, "", apple, DynamicArea.circle(st, b, "顾客", a));
			// a's own circle with c is the target that pickCircle chooses.
			DynamicArea.circle(st, a, "邻居", c);
		}
		Dynamic_Details d = details(feed(a));
		assertTrue(Host.texts(list(d, R.id.dynamic_comment_list_lstcomment)).contains("青苹果"));
		d.findViewById(R.id.dynamic_comment_list_btnrecommend).performClick();
		dialog().findViewById(R.id.circle).performClick();
		Intent started = shadowOf(d).peekNextStartedActivity();
		Activity rec = Host.next(d);
		// Publishing without text is refused before a circle is picked.
		rec.findViewById(R.id.dynamic_recommend_btnpublish).performClick();
		assertEquals("推荐内容不能为空！", toast());
		((TextView) rec.findViewById(R.id.dynamic_recommend_txtcontent)).setText("很甜");
		rec.findViewById(R.id.dynamic_recommend_btnselect).performClick();
		pickCircle(rec);
		rec.findViewById(R.id.dynamic_recommend_btnpublish).performClick();
		back(d, started, rec);
		assertEquals("您已成功将商品信息推荐在您的圈子中。", toast());
		JSONObject p = DynamicArea.posts.get(0);
		// A recommendation is stored as a type 3 post linked to the product, and the product's
		// recommend count becomes 1.
		assertEquals(3, p.getIntValue("type"));
		assertEquals("很甜", p.getString("content"));
		assertEquals(apple.getLongValue("id"), p.getLongValue("productId"));
		assertEquals(1, apple.getIntValue("recommendCount"));
	}
}
