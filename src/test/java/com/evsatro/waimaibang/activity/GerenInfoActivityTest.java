/*
 * Tests the profile screen GerenInfoActivity against the server's seed data. Each test opens the
 * screen for a user id and waits until the list holds a header plus the expected number of post
 * rows. Rows are then read by child position, one past the header, and checked for text, icons and
 * the intents that taps start. Counts handed back from the detail screen are fed in through
 * receiveResult. When liking needs a signed-in user, TestSupport.login stores one first.
 */
package com.evsatro.waimaibang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.TestSupport;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.GerenDetailAdapter;
import com.evsatro.waimaibang.model.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GerenInfoActivityTest {

	/**
	 * Set by open(), which every test must call before the row and text helpers can be used.
	 */
	private GerenInfoActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private void open(String id, final int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GerenInfoActivity.class);
		intent.putExtra("id", id);
		activity = Robolectric.buildActivity(GerenInfoActivity.class, intent).setup().get();
		// The adapter count includes the header, so open("1", 3) waits for a count of 4. The
		// settle that follows lets later answers, such as like statuses, land before any
		// assertion.
		TestSupport.waitFor(() -> list().getAdapter().getCount() == rows + 1);
		TestSupport.settle();
	}

	private ListView list() {
		return activity.findViewById(R.id.gereninfo_list);
	}

	/** The view of the given id in post row i (the header is child 0). */
	private <T extends View> T row(int i, int id) {
		// Child positions match post positions only while the list sits at the top. Tests that
		// reach lower rows use a tall-screen qualifier so those rows are laid out as children.
		return list().getChildAt(i + 1).findViewById(id);
	}

	private String text(int i, int id) {
		return ((TextView) row(i, id)).getText().toString();
	}

	private int icon(int i) {
		// Returns the resource id the drawable was built from, so it can be compared directly
		// against R.drawable ids.
		return shadowOf(((ImageView) row(i, R.id.detail_dianzan_img)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void headerJoinsTagsAndShowsDefaultIntro() {
		// For user 2, the header uses the plain ids, joins the tags with "、", and shows the
		// default intro because none is stored. The cover view is absent.
		open("2", 2);
		assertEquals("莉莉", text(R.id.user_name));
		assertEquals("亲子、自驾", text(R.id.tags));
		assertEquals("该作者比较矜持，还没想好怎么介绍自己呢~", text(R.id.intro));
		assertNull(activity.findViewById(R.id.zhoumo_bg1));
	}

	@Test
	public void idOneShowsHeaderWithCover() {
		// User 1 gets the header with the suffixed ids and the cover view zhoumo_bg1, so the plain
		// user_name id is absent.
		open("1", 3);
		assertTrue(activity.findViewById(R.id.zhoumo_bg1) != null);
		assertNull(activity.findViewById(R.id.user_name));
		assertEquals("小明去旅行", text(R.id.user_name1));
		assertEquals("美食、摄影、徒步", text(R.id.tags1));
		assertTrue(text(R.id.intro1).startsWith("喜欢在周末背上相机"));
	}

	@Test
	public void rowsShowPostsWithDistance() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.274085);
		here.setLongitude(120.15507);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The last known GPS fix must be set before the screen opens. The expected "距离 2.8km"
		// follows from these coordinates and the post's stored position.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Signed in as user 1, who owns profile 1, so the delete view in each row is visible.
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("1", 3);
		assertTrue(text(0, R.id.wanfa2_shuoshuo).startsWith("清晨六点的西湖"));
		assertEquals("西湖", text(0, R.id.local_name));
		assertEquals("2016-05-02", text(0, R.id.wanfa2_time));
		assertEquals("2", text(0, R.id.detail_dianzan_num));
		assertEquals("2", text(0, R.id.detail_pinglun_num));
		assertTrue(text(0, R.id.tags).startsWith("亲子 情侣 拍照"));
		assertEquals("距离 2.8km", text(0, R.id.local_juli));
		assertEquals(View.VISIBLE, row(0, R.id.wo_quguo_delete).getVisibility());
		GridView photos = row(0, R.id.wanfa2_gridView);
		// Tapping the second of three photos still hands all three images to the gallery.
		photos.performItemClick(photos.getChildAt(1), 1, 0);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryPicActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(3, ((List<?>) gallery.getSerializableExtra("mImage")).size());
		row(0, R.id.detail_local_address).performClick();
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(WanfaDetailMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The menu receives id "2", not the post id "1" of this row.
		assertEquals("2", menu.getStringExtra("id"));
		assertEquals("西湖", menu.getStringExtra("titleName"));
		// Each tap on the bar flips the text between 4 and 100 maximum lines and swaps the label.
		row(0, R.id.wanfa2_layout).performClick();
		assertEquals("收起全文", text(0, R.id.wanfa2_text));
		assertEquals(100, ((TextView) row(0, R.id.wanfa2_shuoshuo)).getMaxLines());
		row(0, R.id.wanfa2_layout).performClick();
		assertEquals("展开阅读", text(0, R.id.wanfa2_text));
		assertEquals(4, ((TextView) row(0, R.id.wanfa2_shuoshuo)).getMaxLines());
	}

	@Test
	public void likeAndUnlikeFromRow() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		// Post 3 starts with no likes, and signed-in user 1 does not own profile 3, so its delete
		// view is gone.
		open("3", 1);
		assertEquals(View.GONE, row(0, R.id.wo_quguo_delete).getVisibility());
		row(0, R.id.detail_dianzan_layout).performClick();
		TestSupport.waitFor(() -> "1".equals(text(0, R.id.detail_dianzan_num)));
		assertEquals(R.drawable.icon_ding2, icon(0));
		// The like must also be recorded on the server, not only drawn in the row.
		assertTrue(TestSupport.api("/v1/short_articles/3/ups/status.json?access_token=token-xiaoming-1").contains("\"user\""));
		row(0, R.id.detail_dianzan_layout).performClick();
		TestSupport.waitFor(() -> "0".equals(text(0, R.id.detail_dianzan_num)));
		assertEquals(R.drawable.icon_ding0, icon(0));
	}

	@Test
	public void likeWhenLoggedOutLogsInFirst() {
		open("3", 1);
		row(0, R.id.detail_dianzan_layout).performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login(activity);
		// After the login result, the same tap sends the like instead of opening login again.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		TestSupport.settle();
		row(0, R.id.detail_dianzan_layout).performClick();
		TestSupport.waitFor(() -> "1".equals(text(0, R.id.detail_dianzan_num)));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void contentOpensPostAndShowsCountsHandedBackInItsRowOnly() {
		open("1", 3);
		// the second row, post 4: 1 like, 1 comment; the first, post 1: 2 and 2
		row(1, R.id.wanfa2_message_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WanfaDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("id"));
		assertEquals("xiangqing", detail.getStringExtra("type"));
		// A "two" result carries both counts. addOrJianNum is the new total, not a step: row 1 had
		// 1 like and shows 0 after "jian" with "0", and the comments go to 3.
		Intent back = new Intent().putExtra("type", "two").putExtra("addOrJian", "jian")
				.putExtra("addOrJianNum", "0").putExtra("pinglunNum", "3");
		shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, back);
		// The second pass runs after invalidateViews, so it proves the handed-back counts live in
		// row 1's data, not just in its views, and that row 0 keeps 2 and 2.
		for (int redraw = 0; redraw < 2; redraw++) {
			TestSupport.settle();
			assertEquals("0", text(1, R.id.detail_dianzan_num));
			assertEquals("3", text(1, R.id.detail_pinglun_num));
			assertEquals("2", text(0, R.id.detail_dianzan_num));
			assertEquals("2", text(0, R.id.detail_pinglun_num));
			list().invalidateViews();
		}
	}

	@Test
	public void singleCountsHandedBackShowInRow() {
		open("3", 1);
		row(0, R.id.wanfa2_message_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(detail, Activity.RESULT_OK,
				new Intent().putExtra("type", "pinglun").putExtra("pinglunNum", "2"));
		TestSupport.waitFor(() -> "2".equals(text(0, R.id.detail_pinglun_num)));
		assertEquals("0", text(0, R.id.detail_dianzan_num));
		row(0, R.id.wanfa2_message_layout).performClick();
		detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(detail, Activity.RESULT_OK,
				new Intent().putExtra("type", "dianzan").putExtra("addOrJian", "add").putExtra("addOrJianNum", "1"));
		TestSupport.waitFor(() -> "1".equals(text(0, R.id.detail_dianzan_num)));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void longTextGetsTheExpandBarOnAnAdapterGivenItsList() throws Exception {
		open("3", 1);
		// post 1's text in five lines, post 4's in two
		String posts = TestSupport.api("/v1/users/1/short_articles.json").replace("，", "\\n");
		// The list is opened on user 3, then given a new adapter built on user 1's posts. This
		// checks the expand bar against text measured in this list. Only the five-line post passes
		// the four-line collapsed limit, so only its bar shows.
		list().setAdapter(new GerenDetailAdapter(activity, GsonUtil.getWanfaLists(posts), "geren", null, null));
		TestSupport.settle();
		assertEquals(View.VISIBLE, row(0, R.id.wanfa2_layout).getVisibility());
		assertEquals(View.GONE, row(1, R.id.wanfa2_layout).getVisibility());
		row(0, R.id.wanfa2_layout).performClick();
		assertEquals("收起全文", text(0, R.id.wanfa2_text));
	}

	@Test
	public void lateLikeAnswerLeavesARecycledRowAlone() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("1", 3);
		// This is the first post row, bound to post 1, which has 2 likes.
		View row = list().getChildAt(1);
		row.findViewById(R.id.detail_dianzan_layout).performClick();
		// before the answer, the row is reused for post 6 (no likes)
		((GerenDetailAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getView(2, row, list());
		TestSupport.settle();
		assertEquals("0", text(0, R.id.detail_dianzan_num));
		assertEquals(R.drawable.icon_ding0, icon(0));
	}
}
