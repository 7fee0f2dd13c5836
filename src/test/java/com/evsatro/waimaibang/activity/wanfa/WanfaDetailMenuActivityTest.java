/*
 * Drives WanfaDetailMenuActivity under Robolectric through its posts, goods and surroundings tabs,
 * and through its collect, map, about, gallery and customise flows, plus DingzhiActivity on its
 * own. The server is started before each test and stopped after it. open builds a fresh screen
 * from key/value extras and stores it in controller and activity, which tab, postsList, started
 * and the other helpers then read. Screens started for a result are answered with receiveResult
 * rather than being run to completion. Loads are awaited with waitFor and waitRows polling, and
 * stopping the server partway through a test makes later requests fail.
 */
package com.evsatro.waimaibang.activity.wanfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.TestSupport;
import com.evsatro.waimaibang.activity.AmapActivity;
import com.evsatro.waimaibang.activity.GalleryPicActivity;
import com.evsatro.waimaibang.activity.JingdianAboutActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.RelateAdapter;
import com.evsatro.waimaibang.adapter.WanfaDetailAdapter;
import com.evsatro.waimaibang.fragment.wanfa.zhoubian.ZhouBianFragment;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.RelateDestination;
import com.evsatro.waimaibang.model.ShoucangModel;
import com.evsatro.waimaibang.model.common.Photos;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.evsatro.waimaibang.view.PullToZoomListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The destination screen and its tabs, run against the API stand-in on the seed data. */
@RunWith(RobolectricTestRunner.class)
public class WanfaDetailMenuActivityTest {

	/**
	 * Replaced by every call to open, so after a second open the helpers work on the newer screen.
	 * It is kept so a test can pause and resume this screen around building another one.
	 */
	private ActivityController<WanfaDetailMenuActivity> controller;
	private WanfaDetailMenuActivity activity;

	/**
	 * Tests that need the network to be unreachable from the start stop the server themselves as
	 * their first step.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	// ---- job 1: posts tab ----

	@Test
	public void postsTabShowsHeaderAndTheDestinationsPosts() {
		// With no "type" extra the screen opens on tab 0, the posts tab. waitRows counts data rows
		// only, not headers, and also waits until the first row is laid out.
		open("id", "2", "titleName", "西湖");
		final ListView list = postsList();
		waitRows(list, 3);
		assertEquals("西湖", text(tab(0), R.id.tv_nickname));
		// the cover cannot load here, so the placeholder stays
		assertEquals(R.drawable.mudidi_fengmian,
				shadowOf(((PullToZoomListView) list).getHeaderView().getDrawable()).getCreatedFromResId());
		// newest first: posts 2, 1, 6
		assertEquals("周末带孩子来西湖喂鱼，花港观鱼的锦鲤特别多。", text(row(list, 0), R.id.wanfa2_shuoshuo));
		// getItemAtPosition counts the header views too, so the third post is at
		// getHeaderViewsCount() + 2.
		assertEquals(6, ((WanfaModel) list.getItemAtPosition(list.getHeaderViewsCount() + 2)).getId());
	}

	@Test
	public void rowContentOpensThePost() {
		open("id", "2", "titleName", "西湖");
		ListView list = postsList();
		waitRows(list, 3);
		// Clicking the message area opens the post with type "xiangqing". The comment control in
		// the next test passes "pinglun" instead.
		row(list, 0).findViewById(R.id.wanfa2_message_layout).performClick();
		Intent next = started();
		assertEquals(WanfaDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("xiangqing", next.getStringExtra("type"));
	}

	@Test
	public void commentControlLoggedOutLogsInThenOpensTheCommentBox() {
		open("id", "2", "titleName", "西湖");
		ListView list = postsList();
		waitRows(list, 3);
		// While logged out, this tap starts LoginActivity for a result instead of the post. Once
		// RESULT_OK comes back, the pending comment action carries on.
		row(list, 0).findViewById(R.id.detail_pinglun_layout).performClick();
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		loginAndReturn(login);
		Intent next = started();
		assertEquals(WanfaDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("pinglun", next.getStringExtra("type"));
	}

	@Test
	public void likeLoggedOutLogsInThenTheRowKnowsTheUser() {
		open("id", "2", "titleName", "西湖");
		final ListView list = postsList();
		waitRows(list, 3);
		row(list, 0).findViewById(R.id.detail_dianzan_layout).performClick();
		// It was the like tap that started the login, so loginAndReturn answers that request.
		loginAndReturn(started());
		// post 2 is liked by user 1: the row shows it once the user is known, and a tap takes the like back
		waitFor(() -> image(row(list, 0), R.id.detail_dianzan_img) == R.drawable.icon_ding2);
		row(list, 0).findViewById(R.id.detail_dianzan_layout).performClick();
		// Taking the like back brings post 2's count from 1 down to 0. The test polls because the
		// change waits on the server's answer.
		waitFor(() -> "0".equals(text(row(list, 0), R.id.detail_dianzan_num)));
		assertEquals(R.drawable.icon_ding0, image(row(list, 0), R.id.detail_dianzan_img));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void countsHandedBackFromThePostShowInItsRowOnly() {
		open("id", "2", "titleName", "西湖");
		final ListView list = postsList();
		waitRows(list, 3);
		// the second row, post 1: 2 likes, 2 comments; the first, post 2: 1 and 1
		row(list, 1).findViewById(R.id.wanfa2_message_layout).performClick();
		// This mimics what the post screen hands back: a new like count of 3 and a comment count
		// of 5 for the post that was opened, here post 1.
		Intent back = new Intent().putExtra("type", "two").putExtra("addOrJian", "add")
				.putExtra("addOrJianNum", "3").putExtra("pinglunNum", "5");
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, back);
		// The first pass checks the rows just after the result arrives. invalidateViews then
		// rebinds every row, and the second pass shows that the new counts belong to post 1's data
		// and do not leak into post 2's row.
		for (int redraw = 0; redraw < 2; redraw++) {
			TestSupport.settle();
			assertEquals("3", text(row(list, 1), R.id.detail_dianzan_num));
			assertEquals("5", text(row(list, 1), R.id.detail_pinglun_num));
			assertEquals("1", text(row(list, 0), R.id.detail_dianzan_num));
			assertEquals("1", text(row(list, 0), R.id.detail_pinglun_num));
			list.invalidateViews();
		}
	}

	@Test
	public void collectWorksAfterALoginMadeFromARowsLike() {
		open("id", "2", "titleName", "西湖");
		ListView list = postsList();
		waitRows(list, 3);
		row(list, 0).findViewById(R.id.detail_dianzan_layout).performClick();
		loginAndReturn(started());
		// No second login screen is expected here: the login made for the like is enough for the
		// collect button.
		tab(0).getView().findViewById(R.id.title_bar_shoucang).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.wantgo_hong, image(tab(0).getView(), R.id.title_bar_shoucang));
	}

	@Test
	public void postsUnreachableServerShowsErrorWhoseRetryLoads() throws Exception {
		// The server goes down before the screen opens, so the first load fails. The error hint
		// and its retry button must appear, and the last dialog must not still be showing.
		TestSupport.stopServer();
		open("id", "2", "titleName", "西湖");
		final View hint = tab(0).getView().findViewById(R.id.hintView);
		final View retry = hint.findViewById(R.id.wifi_retry);
		waitFor(() -> retry.getVisibility() == View.VISIBLE && hint.getVisibility() == View.VISIBLE);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// The server is back before the retry, so the retried request succeeds and the hint goes
		// away.
		TestSupport.startServer();
		retry.performClick();
		waitRows(postsList(), 3);
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void scrollingPastTheFirstRowShowsTheTitleBar() {
		open("id", "2", "titleName", "西湖");
		final ListView list = postsList();
		waitRows(list, 3);
		final View title = tab(0).getView().findViewById(R.id.title_bar_text);
		assertEquals(View.GONE, title.getVisibility());
		// Selecting position 2 scrolls past the header and the first row, which reveals the title
		// text. Selecting 0 hides it again.
		list.setSelection(2);
		waitFor(() -> title.getVisibility() == View.VISIBLE);
		list.setSelection(0);
		waitFor(() -> title.getVisibility() == View.GONE);
	}

	// ---- job 2: goods tab ----

	@Test
	public void goodsPageAtTheEndAppendsAndPullReloadsFromPageOne() {
		// The "goods" type opens the screen on tab 1.
		open("id", "2", "titleName", "西湖", "type", "goods");
		PullToRefreshListView goods = (PullToRefreshListView) tab(1).getView().findViewById(R.id.fragment_shangpin_list);
		final ListView list = goods.getRefreshableView();
		// Page one holds 20 rows. Reaching the last item appends the next page, which gives 23. A
		// pull then reloads from page one, so the list drops back to 20 rather than growing.
		waitRows(list, 20);
		lastItem(goods);
		waitRows(list, 23);
		pull(goods);
		waitRows(list, 20);
	}

	@Test
	public void goodsUnreachableServerShowsErrorWhoseRetryLoads() throws Exception {
		TestSupport.stopServer();
		open("id", "2", "titleName", "西湖", "type", "goods");
		final View hint = tab(1).getView().findViewById(R.id.hintView);
		final View retry = hint.findViewById(R.id.wifi_retry);
		waitFor(() -> retry.getVisibility() == View.VISIBLE && hint.getVisibility() == View.VISIBLE);
		TestSupport.startServer();
		retry.performClick();
		PullToRefreshListView goods = (PullToRefreshListView) tab(1).getView().findViewById(R.id.fragment_shangpin_list);
		waitRows(goods.getRefreshableView(), 20);
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void goodsPagingIsEachScreensOwn() {
		open("id", "2", "titleName", "西湖", "type", "goods");
		PullToRefreshListView goods = (PullToRefreshListView) tab(1).getView().findViewById(R.id.fragment_shangpin_list);
		waitRows(goods.getRefreshableView(), 20);
		// A second screen for destination 3 is opened while goods still refers to the first
		// screen's list. Destination 3 has no goods.
		open("id", "3", "titleName", "灵隐寺", "type", "goods");
		final Fragment other = tab(1);
		waitFor(() -> "当前没有记录可以显示".equals(text(other, R.id.error_hint_text)));
		// The first screen still goes on to its own second page, so its paging was not reset by
		// the second screen's empty load.
		lastItem(goods);
		waitRows(goods.getRefreshableView(), 23);
	}

	@Test
	public void goodsNoneShowsNoDataText() {
		open("id", "3", "titleName", "灵隐寺", "type", "goods");
		final Fragment goods = tab(1);
		waitFor(() -> "当前没有记录可以显示".equals(text(goods, R.id.error_hint_text)));
	}

	// ---- job 3: surroundings tab ----

	@Test
	public void surroundingsRowShowsNameCountTagsThenAddressAndCoverAndOpensThatDestination() {
		// openSurroundings opens on the posts tab and then clicks rb_zhoubian, so tab 2 is created
		// by a real tab switch.
		final ZhouBianFragment zb = openSurroundings("2", "西湖");
		final ListView list = pageList(zb, 0);
		waitRows(list, 5);
		final View row = row(list, 0);
		assertEquals("灵隐寺", text(row, R.id.zhoubian_localname));
		assertEquals("0", text(row, R.id.zhoubian_zhonglei));
		assertEquals("人文 祈福 老人", text(row, R.id.zhoubian_tag));
		// The address shows up later than the name and tags, so it is awaited rather than read
		// straight away.
		waitFor(() -> "浙江省杭州市西湖区法云弄1号".equals(text(row, R.id.zhoubian_address)));
		assertNotNull(((ImageView) row.findViewById(R.id.zhoubian_image)).getDrawable());
		row.findViewById(R.id.zhoubian_linearlayout).performClick();
		// The surroundings row starts the next destination with a plain start, not for a result,
		// so the test uses getNextStartedActivity instead of started().
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WanfaDetailMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
		assertEquals("灵隐寺", next.getStringExtra("titleName"));
	}

	@Test
	public void surroundingsRowReboundBeforeItsAnswerKeepsNothingOfItsEarlierDestination() {
		ZhouBianFragment zb = openSurroundings("2", "西湖");
		ListView list = pageList(zb, 0);
		waitRows(list, 5);
		TestSupport.settle();
		// The row is bound by hand from the adapter so the test decides when it gets rebound.
		RelateAdapter adapter = zb.quanbuFragment.relateAdapter;
		final View row = adapter.getView(0, null, list);
		// The test waits until one answer is queued and only then takes the server down. That
		// answer belongs to the row's first binding, position 0.
		TestSupport.waitAnswersQueued(1);
		// offline now: 灵隐寺's answer comes in late, the row's new destination gets none
		TestSupport.stopServer();
		adapter.getView(1, row, list);
		TestSupport.settle();
		assertEquals("", text(row, R.id.zhoubian_address));
		// A null loading URI means no image load is still waiting to fill this view.
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.zhoubian_image)));
	}

	@Test
	public void eachRadioShowsItsPageWithItsCategory() {
		ZhouBianFragment zb = openSurroundings("2", "西湖");
		// The three arrays line up by index: radio i shows page i, which must have counts[i] rows
		// with first[i] as its first destination.
		int[] radios = { R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5 };
		String[] first = { "灵隐寺", "灵隐寺", "湖畔居民宿", "知味观", "河坊街" };
		int[] counts = { 5, 2, 1, 1, 1 };
		for (int i = 0; i < radios.length; i++) {
			zb.getView().findViewById(radios[i]).performClick();
			assertEquals(i, zb.vp.getCurrentItem());
			ListView list = pageList(zb, i);
			waitRows(list, counts[i]);
			assertEquals(first[i], ((RelateDestination) list.getAdapter().getItem(0)).getName());
		}
	}

	@Test
	public void swipingThePagerChecksItsRadio() {
		ZhouBianFragment zb = openSurroundings("2", "西湖");
		// The pager is moved directly, with no click, and the matching radio must follow.
		zb.vp.setCurrentItem(3);
		assertTrue(((RadioButton) zb.getView().findViewById(R.id.rb_4)).isChecked());
		zb.vp.setCurrentItem(0);
		assertTrue(((RadioButton) zb.getView().findViewById(R.id.rb_1)).isChecked());
	}

	@Test
	public void surroundingsPullReloadsFromPageOneAndLastItemAddsNothingPastTheEnd() {
		ZhouBianFragment zb = openSurroundings("2", "西湖");
		final PullToRefreshListView ptr = (PullToRefreshListView) zb.quanbuFragment.getView()
				.findViewById(R.id.fragment_quanbu_list);
		ListView list = ptr.getRefreshableView();
		waitRows(list, 5);
		// With only 5 rows, reaching the last item adds nothing.
		lastItem(ptr);
		TestSupport.settle();
		pull(ptr);
		// The pull shows the refresh header at once. The header hides when the reload completes,
		// and the count is still 5.
		assertTrue(ptr.isHeaderShown());
		waitFor(() -> !ptr.isHeaderShown());
		assertEquals(5, rows(list));
	}

	@Test
	public void pagesPastTheEndAskTheServerNoMore() throws Exception {
		ZhouBianFragment zb = openSurroundings("2", "西湖");
		int[] counts = { 5, 2, 1, 1, 1 };
		for (int i = 0; i < counts.length; i++) {
			// Every page is first brought to its last item while the server is still reachable.
			waitRows(pageList(zb, i), counts[i]);
			lastItem(pagePtr(zb, i));
		}
		TestSupport.settle();
		// no network now: a page that asked again would put its error in place of the list
		TestSupport.stopServer();
		for (int i = 0; i < counts.length; i++) {
			lastItem(pagePtr(zb, i));
		}
		TestSupport.settle();
		// Each list must still be visible and hold its earlier count, which shows that the second
		// round of last-item events sent no request.
		for (int i = 0; i < counts.length; i++) {
			assertEquals(View.VISIBLE, pagePtr(zb, i).getVisibility());
			assertEquals(counts[i], rows(pageList(zb, i)));
		}
	}

	@Test
	public void aDestinationOpenedFromThisOneLeavesItsTabsAlone() {
		ZhouBianFragment zb = openSurroundings("2", "西湖");
		ListView list = pageList(zb, 0);
		waitRows(list, 5);
		// The click starts a second screen for destination 3. This screen is paused, the second
		// one is fully set up, and then this one resumes.
		row(list, 0).findViewById(R.id.zhoubian_linearlayout).performClick();
		controller.pause();
		Robolectric.buildActivity(WanfaDetailMenuActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		controller.resume();
		click(R.id.rb_shangpin);
		// The goods tab is opened only after the second screen exists. It must still carry this
		// screen's name and load this screen's 20 goods.
		assertEquals("西湖", text(tab(1), R.id.title_bar_text));
		waitRows(((PullToRefreshListView) tab(1).getView().findViewById(R.id.fragment_shangpin_list)).getRefreshableView(), 20);
	}

	// ---- job 4: collect ----

	@Test
	public void collectLoggedInTogglesIconToastAndStoredEntry() {
		// Being logged in before the screen opens lets the collect go straight through, with no
		// login screen.
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("id", "2", "titleName", "西湖");
		final Fragment posts = tab(0);
		posts.getView().findViewById(R.id.title_bar_shoucang).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.wantgo_hong, image(posts.getView(), R.id.title_bar_shoucang));
		// stored() reads the collection list from shared preferences. Once the only entry is
		// removed, it returns null rather than an empty list.
		assertEquals(2, stored().get(0).getWant().getDestination_id());
		posts.getView().findViewById(R.id.title_bar_shoucang).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(image(posts.getView(), R.id.title_bar_shoucang) != R.drawable.wantgo_hong);
		assertNull(stored());
	}

	@Test
	public void removingTheLastEntryOnOneTabShowsUncollectedOnAnother() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("id", "2", "titleName", "西湖", "type", "goods");
		final View goods = tab(1).getView();
		// The entry is collected on the goods tab and then removed on the surroundings tab, which
		// leaves nothing stored.
		goods.findViewById(R.id.title_bar_shoucang).performClick();
		waitFor(() -> image(goods, R.id.title_bar_shoucang) == R.drawable.wantgo_hong);
		click(R.id.rb_zhoubian);
		tab(2).getView().findViewById(R.id.title_bar_shoucang).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		click(R.id.rb_shangpin);
		// Coming back to the goods tab must show the uncollected icon that matches the now empty
		// store.
		assertEquals(R.drawable.wantgo_hui, image(goods, R.id.title_bar_shoucang));
	}

	@Test
	public void collectLoggedOutLogsInThenCollects() {
		open("id", "2", "titleName", "西湖", "type", "goods");
		final Fragment goods = tab(1);
		goods.getView().findViewById(R.id.title_bar_shoucang).performClick();
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		loginAndReturn(login);
		waitFor(() -> image(goods.getView(), R.id.title_bar_shoucang) == R.drawable.wantgo_hong);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored().get(0).getWant().getDestination_id());
	}

	@Test
	public void storedStateShowsOnComingBackToATabAndOnOpening() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("id", "2", "titleName", "西湖");
		// When logged in with nothing stored, the posts tab starts with the wantgo_bai icon.
		assertEquals(R.drawable.wantgo_bai, image(tab(0).getView(), R.id.title_bar_shoucang));
		click(R.id.rb_zhoubian);
		final Fragment zb = tab(2);
		zb.getView().findViewById(R.id.title_bar_shoucang).performClick();
		waitFor(() -> image(zb.getView(), R.id.title_bar_shoucang) == R.drawable.wantgo_hong);
		click(R.id.rb_wanfa);
		TestSupport.settle();
		// Going back to the posts tab must show the entry that was collected on another tab.
		assertEquals(R.drawable.wantgo_hong, image(tab(0).getView(), R.id.title_bar_shoucang));
		// A new screen must read the stored entry as soon as it opens.
		open("id", "2", "titleName", "西湖", "type", "goods");
		assertEquals(R.drawable.wantgo_hong, image(tab(1).getView(), R.id.title_bar_shoucang));
	}

	// ---- job 5: map ----

	@Test
	public void firstMapTapFetchesTheDestinationALaterTapOpensTheMap() throws Exception {
		// The screen's first load runs while the server is down, so the destination details behind
		// the map button are never fetched.
		TestSupport.stopServer();
		open("id", "2", "titleName", "西湖");
		TestSupport.settle();
		TestSupport.startServer();
		final View local = tab(0).getView().findViewById(R.id.title_bar_local);
		local.performClick();
		// The first tap only starts fetching the details and opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The test keeps tapping until a start is queued. peek leaves that start in the queue so
		// getNextStartedActivity can take it afterwards.
		waitFor(() -> {
			local.performClick();
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(AmapActivity.class.getName(), map.getComponent().getClassName());
		AmapActivity amap = Robolectric.buildActivity(AmapActivity.class, map).setup().get();
		// The map screen puts a marker at the destination's seed coordinates, titled with its
		// name.
		MarkerOptions marker = ((MapView) amap.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0).getOptions();
		assertEquals(30.259244, marker.getPosition().latitude, 1e-6);
		assertEquals(120.130939, marker.getPosition().longitude, 1e-6);
		assertEquals("西湖", marker.getTitle());
	}

	// ---- job 6: about ----

	@Test
	public void aboutOpensWithNameAddressAndDescription() {
		open("id", "2", "titleName", "西湖");
		tab(0).getView().findViewById(R.id.title_bar_guanyu).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		final JingdianAboutActivity screen = Robolectric.buildActivity(JingdianAboutActivity.class, about).setup().get();
		// The about screen fills its fields after loading, so the name is awaited first and the
		// address and description are checked after it.
		waitFor(() -> "西湖".equals(((TextView) screen.findViewById(R.id.jingdian_name)).getText().toString()));
		assertEquals("浙江省杭州市西湖区龙井路1号", ((TextView) screen.findViewById(R.id.jingdian_address)).getText().toString());
		assertEquals("西湖三面环山，苏堤、白堤横卧湖上，四季景色各不相同。",
				((TextView) screen.findViewById(R.id.jingdian_description)).getText().toString());
	}

	// ---- job 7: gallery ----

	@Test
	public void photoGridOpensTheGalleryWithThatPostsPhotos() {
		open("id", "2", "titleName", "西湖");
		ListView list = postsList();
		waitRows(list, 3);
		GridView grid = (GridView) row(list, 0).findViewById(R.id.wanfa2_gridView);
		// Clicking the first grid cell starts the gallery. The post's photo list travels in the
		// "mImage" extra.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		List<Photos> photos = (List<Photos>) gallery.getSerializableExtra("mImage");
		assertEquals("http://img.placeholder.example/short_articles/2/1.jpg", photos.get(0).getFile_url());
		GalleryPicActivity screen = Robolectric.buildActivity(GalleryPicActivity.class, gallery).setup().get();
		// The post has one photo, so the gallery's pager has one page.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	// ---- job 8: customise ----

	@Test
	public void chooserPicksSeveralCrowdsAndFeaturesAndOneDistance() {
		// The chooser is built without an intent. crowd_04 is tapped twice, which toggles it off
		// again. Distance takes a single choice, so 03 replaces 01.
		DingzhiActivity chooser = Robolectric.buildActivity(DingzhiActivity.class).setup().get();
		for (int id : new int[] { R.id.txt_crowd_01, R.id.txt_crowd_03, R.id.txt_crowd_04, R.id.txt_crowd_04,
				R.id.txt_feature_02, R.id.txt_feature_09, R.id.txt_distance_01, R.id.txt_distance_03 }) {
			chooser.findViewById(id).performClick();
		}
		chooser.findViewById(R.id.title_bar_right).performClick();
		Intent data = shadowOf(chooser).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Crowds 01 and 03 remain, which gives positions 0 and 2. Features 02 and 09 give
		// positions 1 and 8. The distance extra is "3", from distance_03.
		assertEquals("[亲子, 老人]", data.getSerializableExtra("crows").toString());
		assertEquals("[拍照, 安静]", data.getSerializableExtra("featues").toString());
		assertEquals("[0, 2]", data.getSerializableExtra("positionList1").toString());
		assertEquals("[1, 8]", data.getSerializableExtra("positionList2").toString());
		assertEquals("3", data.getStringExtra("destion"));
		// The confirm button sets RESULT_OK and finishes the chooser.
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void customisingThePostsTabReloadsWithTheCrowd() {
		open("id", "2", "titleName", "西湖");
		ListView list = postsList();
		waitRows(list, 3);
		customise(tab(0), R.id.txt_crowd_01);
		// Filtering the posts by crowd 01 reloads them and leaves 2 of the 3.
		waitRows(list, 2);
	}

	@Test
	public void customisingTheSurroundingsTabFiltersEveryPage() {
		final ZhouBianFragment zb = openSurroundings("2", "西湖");
		waitRows(pageList(zb, 0), 5);
		customise(zb, R.id.txt_crowd_01);
		// The filter reaches every page: page 0 drops from 5 rows to 3, page 4 keeps its 1, and
		// the lodging page shows its no-result text.
		waitRows(pageList(zb, 0), 3);
		waitRows(pageList(zb, 4), 1);
		waitFor(() -> text(zb.zhusuFragment, R.id.error_hint_text).startsWith("对不起啊"));
	}

	// ---- job 9: only a place name ----

	@Test
	public void openedWithOnlyAPlaceNameShowsItAsTheTitle() {
		// The intent carries only "diming", so the destination is set through the static id field
		// before the screen opens.
		WanfaDetailMenuActivity.id = "3";
		open("diming", "灵隐寺");
		assertEquals("灵隐寺", text(tab(0), R.id.title_bar_text));
		assertEquals("灵隐寺", text(tab(0), R.id.tv_nickname));
		// Destination 3's single post still loads, which shows that the static id was used.
		waitRows(postsList(), 1);
	}

	// ---- helpers ----

	private void open(String... extras) {
		// The extras come in pairs, key at even index and value at odd index. An odd count would
		// make extras[i + 1] throw.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WanfaDetailMenuActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the screen through create, start and resume and makes it visible, so the
		// tab views exist when open returns.
		controller = Robolectric.buildActivity(WanfaDetailMenuActivity.class, intent).setup();
		activity = controller.get();
	}

	private Fragment tab(int index) {
		// Tabs are looked up by the tags "menu0", "menu1" and "menu2", for posts, goods and
		// surroundings.
		return activity.getSupportFragmentManager().findFragmentByTag("menu" + index);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Letting pending work settle after a tab click means the switched-to fragment and its
		// view exist before the caller reads them.
		TestSupport.settle();
	}

	private ZhouBianFragment openSurroundings(String id, String name) {
		open("id", id, "titleName", name);
		click(R.id.rb_zhoubian);
		return (ZhouBianFragment) tab(2);
	}

	private ListView postsList() {
		return (ListView) tab(0).getView().findViewById(R.id.list_img);
	}

	private static ListView pageList(ZhouBianFragment zb, int page) {
		return pagePtr(zb, page).getRefreshableView();
	}

	private static PullToRefreshListView pagePtr(ZhouBianFragment zb, int page) {
		// Index i matches radio rb_(i+1) and pager page i. Each page fragment has its own list id.
		Fragment[] pages = { zb.quanbuFragment, zb.jingdianFragment, zb.zhusuFragment, zb.meishiFragment, zb.qitaFragment };
		int[] ids = { R.id.fragment_quanbu_list, R.id.fragment_jingdian_list, R.id.fragment_zhusu_list,
				R.id.fragment_meishi_list, R.id.fragment_qita_list };
		return (PullToRefreshListView) pages[page].getView().findViewById(ids[page]);
	}

	private static int rows(ListView list) {
		// When there are headers or footers, the adapter count includes them, so they are
		// subtracted to count data rows. A list with no adapter counts as 0, so waits can start
		// before the first load.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitRows(final ListView list, final int count) {
		waitFor(() -> rows(list) == count && row(list, 0) != null);
	}

	/** The laid-out row view at an adapter position (after the headers). */
	private static View row(ListView list, int position) {
		// The child index is the adapter position, plus the headers, minus the first visible
		// position. With one header and nothing scrolled, row 0 is child 1. An off-screen row
		// gives null.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(Fragment fragment, int id) {
		return text(fragment.getView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int image(View parent, int id) {
		// This gives the resource id the drawable was created from, so icons can be compared with
		// R.drawable constants.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static List<ShoucangModel> stored() {
		return SharedpreferncesUtil.getCollectionInfo(RuntimeEnvironment.getApplication());
	}

	private static void waitFor(Callable<Boolean> condition) {
		TestSupport.waitFor(condition);
	}

	private Intent started() {
		// This takes the intent the screen started for a result and removes it from the queue, so
		// each call sees the next start.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private void loginAndReturn(Intent login) {
		TestSupport.login(RuntimeEnvironment.getApplication());
		// The result answers the same intent the screen started, so the request code the screen
		// used is matched.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
	}

	/** Opens the chooser from a tab's 定制 button, taps the given words and hands the choice back. */
	private void customise(Fragment tab, int... words) {
		tab.getView().findViewById(R.id.wanfa_dingzhi).performClick();
		Intent intent = started();
		DingzhiActivity chooser = Robolectric.buildActivity(DingzhiActivity.class, intent).setup().get();
		for (int id : words) {
			chooser.findViewById(id).performClick();
		}
		chooser.findViewById(R.id.title_bar_right).performClick();
		// The chooser's own result code and intent are passed on unchanged, as if it had finished
		// on its own.
		shadowOf(activity).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** The stand-in's list events: the last item comes into view and the scroll stops. */
	private static void lastItem(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		int n = list.getAdapter().getCount();
		// With first 0, n visible and n in total, the list reports that its last item is in view.
		// The switch to idle then lets any load-more logic run.
		ptr.onScroll(list, 0, n, n);
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger pulls the list down by 300 px from its top and lets go. */
	private static void pull(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, moves to 60 and then to 310, which is 300 px below the
		// start, and lifts there. The events are 1 ms apart.
		float[] ys = { 10, 60, 310, 310 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0);
			ptr.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void aLongPostShowsTheExpandBarAndWithoutAuthorItsUserAreaOpensNothing() {
		open("id", "2", "titleName", "西湖");
		ListView list = postsList();
		waitRows(list, 3);
		((WanfaDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).onReference(GsonUtil.getWanfaLists(
				"{\"short_articles\":[{\"id\":7,\"content\":\"一\\n二\\n三\\n四\\n五\\n六\",\"photos\":[],\"destination\":{\"id\":2}}]}"));
		TestSupport.settle();
		// Six lines of content bring up the expand bar on the row.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.wanfa2_layout).getVisibility());
		row(list, 0).findViewById(R.id.wanfa_user_layout).performClick();
		// With no author, tapping the user area must start nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
