/*
 * Tests the post detail screen WanfaDetailActivity, opened with a String id and a type of
 * "xiangqing" or "pinglun". open waits for wanfaModel and for either comment rows or the
 * no-comment view. The tests check how tags spread over three row layouts, like and unlike with
 * icon, color and server status, and posting or deleting comments through the confirm dialog. They
 * also cover login detours through LoginActivity for a result, error dialogs for refused or failed
 * requests, and the result intent handed back on leaving. That intent's "type" is "dianzan",
 * "pinglun" or "two", and it carries the counts that GerenInfoActivityTest feeds into its rows.
 */
package com.evsatro.waimaibang.activity.wanfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.TestSupport;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WanfaDetailActivityTest {

	private WanfaDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private void open(String id, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WanfaDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		activity = Robolectric.buildActivity(WanfaDetailActivity.class, intent).setup().get();
		// The post and its comments load separately, so both must be in before a test reads either
		// one.
		TestSupport.waitFor(() -> activity.wanfaModel != null && (comments().getAdapter().getCount() > 0
				|| view(R.id.detail_zanwupinglun).getVisibility() == View.VISIBLE));
		TestSupport.settle();
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the children of one tag row layout, which is the number of tags shown in that row.
	 */
	private int rows(int id) {
		return ((LinearLayout) activity.findViewById(id)).getChildCount();
	}

	private int icon() {
		return shadowOf(((ImageView) view(R.id.dianzan_img)).getDrawable()).getCreatedFromResId();
	}

	private ListView comments() {
		return view(R.id.detail_list);
	}

	/** Taps the confirm button of the latest ChooseRemindDialog. */
	private void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		dialog.findViewById(R.id.dialog_btn1).performClick();
	}

	@Test
	public void opensPostWithTagsInThreeRowsAndItsComments() {
		// With the type "xiangqing", the detail opens without the comment box.
		open("1", "xiangqing");
		assertEquals("小明去旅行", text(R.id.title_bar_text));
		assertTrue(text(R.id.shuoshuo_detail).startsWith("清晨六点的西湖"));
		assertEquals("西湖", text(R.id.local_name));
		assertEquals("2016-05-02", text(R.id.detail_time));
		assertEquals("RMB 50/人", text(R.id.detail_money));
		assertEquals(View.VISIBLE, view(R.id.detail_money).getVisibility());
		assertEquals("2", text(R.id.dianzan_num));
		assertEquals("2", text(R.id.message_num));
		assertEquals(3, activity.gridview.getAdapter().getCount());
		// Post 1 has thirteen tags, which fill the rows six, six and one: 6 + 6 + 1 = 13.
		assertEquals(6, rows(R.id.detail_tags_layout));
		assertEquals(6, rows(R.id.detail_tags_layout1));
		assertEquals(1, rows(R.id.detail_tags_layout2));
		assertEquals(2, comments().getAdapter().getCount());
		assertEquals(View.GONE, view(R.id.detail_zanwupinglun).getVisibility());
	}

	@Test
	public void fewTagsTakeOneRowAndNoConsumptionHidesPrice() {
		open("2", "xiangqing");
		assertEquals(2, rows(R.id.detail_tags_layout));
		assertEquals(0, rows(R.id.detail_tags_layout1));
		// Post 2 has no consumption value, so the price line is hidden rather than left empty.
		assertEquals(View.GONE, view(R.id.detail_money).getVisibility());
	}

	@Test
	public void sixToElevenTagsTakeTwoRows() {
		// Seven tags split as six in the first row and one in the second, leaving the third row
		// empty.
		open("5", "xiangqing"); // seven tags
		assertEquals(6, rows(R.id.detail_tags_layout));
		assertEquals(1, rows(R.id.detail_tags_layout1));
		assertEquals(0, rows(R.id.detail_tags_layout2));
	}

	@Test
	public void noCommentsShowsNoCommentView() {
		open("3", "xiangqing");
		assertEquals(View.VISIBLE, view(R.id.detail_zanwupinglun).getVisibility());
		assertEquals(0, comments().getAdapter().getCount());
	}

	@Test
	public void likeAndUnlikeWhenLoggedInThenBackHandsDianzan() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("1", "xiangqing");
		assertEquals(R.drawable.icon_ding0, icon());
		// Liking moves the count from 2 to 3, switches the icon, and changes the number's text
		// color.
		view(R.id.dianzan_layout).performClick();
		TestSupport.waitFor(() -> "3".equals(text(R.id.dianzan_num)));
		assertEquals(R.drawable.icon_ding2, icon());
		assertEquals(0xff1f98d3, ((TextView) view(R.id.dianzan_num)).getCurrentTextColor());
		assertTrue(TestSupport.api("/v1/short_articles/1/ups/status.json?access_token=token-xiaoming-1").contains("\"user\""));
		view(R.id.dianzan_layout).performClick();
		TestSupport.waitFor(() -> "2".equals(text(R.id.dianzan_num)));
		assertEquals(R.drawable.icon_ding0, icon());
		assertEquals(0xffcccccc, ((TextView) view(R.id.dianzan_num)).getCurrentTextColor());
		// After the unlike, the server's status for this user reports "up":null.
		assertTrue(TestSupport.api("/v1/short_articles/1/ups/status.json?access_token=token-xiaoming-1").contains("\"up\":null"));
		view(R.id.title_bar_left).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("dianzan", result.getStringExtra("type"));
		assertEquals("jian", result.getStringExtra("addOrJian"));
		// addOrJianNum is the count at leaving, not the change: 2 goes to 3 and back to 2, and the
		// last action, an unlike, gives "jian" with "2".
		assertEquals("2", result.getStringExtra("addOrJianNum"));
	}

	@Test
	public void likeWhenLoggedOutLogsInFirstThenShowsThatUsersLike() {
		// Before login the icon shows no like. After the login result the screen reloads the
		// status for the stored user and shows user 1's like. The next tap then unlikes, bringing
		// the count to 0.
		open("2", "xiangqing"); // liked by user 1
		view(R.id.dianzan_layout).performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login(activity);
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(() -> icon() == R.drawable.icon_ding2);
		view(R.id.dianzan_layout).performClick();
		TestSupport.waitFor(() -> "0".equals(text(R.id.dianzan_num)));
	}

	@Test
	public void commentIsConfirmedPostedAndListed() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("1", "xiangqing");
		// When signed in, the comment button opens the input box without going through login.
		view(R.id.pinglun_layout).performClick();
		TestSupport.waitFor(() -> view(R.id.layout_comment).getVisibility() == View.VISIBLE);
		view(R.id.post_input_send).performClick();
		assertEquals("请输入您的牛评", ShadowToast.getTextOfLatestToast());
		activity.mEditInput.setText("我也想去");
		view(R.id.post_input_send).performClick();
		confirm("确定发送该评论吗？");
		// The new comment makes the list three entries long, and the comment count in the header
		// follows.
		TestSupport.waitFor(() -> comments().getAdapter().getCount() == 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(R.id.message_num));
	}

	@Test
	public void commentWhenLoggedOutLogsInThenOpensBoxAndOwnCommentsGetDelete() {
		open("2", "xiangqing"); // its one comment is user 1's
		view(R.id.pinglun_layout).performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login(activity);
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(() -> view(R.id.layout_comment).getVisibility() == View.VISIBLE);
		// Own-comment delete icons appear only after login, because the list is redrawn for the
		// stored user once the login result comes back.
		assertEquals(View.VISIBLE, comments().getChildAt(0).findViewById(R.id.comments_delete).getVisibility());
	}

	@Test
	public void typePinglunLoggedOutLogsInOnSendThenPostsTheTypedComment() throws Exception {
		open("3", "pinglun");
		activity.mEditInput.setText("安静");
		view(R.id.post_input_send).performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login(activity);
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(() -> view(R.id.layout_comment).getVisibility() == View.VISIBLE);
		// Text typed before the login detour is still in the box when it reopens.
		assertEquals("安静", activity.mEditInput.getText().toString());
		view(R.id.post_input_send).performClick();
		confirm("确定发送该评论吗？");
		TestSupport.waitFor(() -> "1".equals(text(R.id.message_num)));
		assertTrue(TestSupport.api("/v1/short_articles/3/comments.json").contains("安静"));
	}

	@Test
	public void refusedCommentShowsErrorDialog() {
		// A registration whose token the server refuses, so the post fails after confirmation.
		Register bad = new Gson().fromJson("{\"access_token\":{\"token\":\"nope\"},\"user\":{\"id\":1}}", Register.class);
		SharedpreferncesUtil.saveRegisterInfo(RuntimeEnvironment.getApplication(), bad);
		open("1", "xiangqing");
		activity.mEditInput.setText("我也想去");
		view(R.id.post_input_send).performClick();
		confirm("确定发送该评论吗？");
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("亲，网络不给力，请重试^_^", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void failedDetailsShowErrorAndTapsNeedingThemDoNothing() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WanfaDetailActivity.class);
		intent.putExtra("id", "99"); // no such post
		intent.putExtra("type", "xiangqing");
		// Opened directly rather than through open(), whose wait would never end with no post
		// loaded.
		activity = Robolectric.buildActivity(WanfaDetailActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("亲，网络不给力，请重试^_^", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the post never loaded, the like, avatar and address taps start nothing, even though
		// the user is signed in.
		view(R.id.dianzan_layout).performClick();
		view(R.id.user_ima).performClick();
		view(R.id.detail_local_address).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void ownCommentAloneHasDeleteIconAndDeletes() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("2", "xiangqing");
		assertEquals(1, comments().getChildCount());
		View delete = comments().getChildAt(0).findViewById(R.id.comments_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm("确定删除该评论吗？");
		// The success toast comes first. The list then empties, the no-comment view shows, and the
		// count drops from 1 to 0.
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> view(R.id.detail_zanwupinglun).getVisibility() == View.VISIBLE);
		TestSupport.settle();
		assertEquals(0, comments().getChildCount());
		assertEquals("0", text(R.id.message_num));
	}

	@Test
	public void othersCommentsHaveNoDeleteIcon() {
		// Signed in as user 1, who wrote neither comment on post 1.
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("1", "xiangqing");
		assertEquals(2, comments().getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(View.GONE, comments().getChildAt(i).findViewById(R.id.comments_delete).getVisibility());
		}
	}

	@Test
	public void shareHandsPostTextToChooser() {
		open("2", "xiangqing");
		// Share wraps a send intent in a chooser, with the post text in EXTRA_TEXT.
		view(R.id.share_layout).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("周末带孩子来西湖喂鱼"));
	}

	@Test
	public void typePinglunOpensCommentBox() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		// With the type "pinglun" and a stored sign-in, the comment box is open as soon as the
		// screen loads.
		open("1", "pinglun");
		assertEquals(View.VISIBLE, view(R.id.layout_comment).getVisibility());
	}

	@Test
	public void avatarOpensAuthorProfile() {
		open("2", "xiangqing");
		view(R.id.user_ima).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GerenInfoActivity.class.getName(), next.getComponent().getClassName());
		// The profile opened is the author's, user 2, taken from the loaded post.
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void destinationOpensMenuAndReturnReloadsPostHandingBackTwo() {
		open("1", "xiangqing");
		view(R.id.detail_local_address).performClick();
		Intent menu = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WanfaDetailMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The menu gets destination id "2" and the place name, not the post id.
		assertEquals("2", menu.getStringExtra("id"));
		assertEquals("西湖", menu.getStringExtra("titleName"));
		Object before = activity.wanfaModel;
		shadowOf(activity).receiveResult(menu, Activity.RESULT_OK, new Intent());
		// Returning from the menu reloads the post, so the test waits for a new wanfaModel object,
		// compared by reference.
		TestSupport.waitFor(() -> activity.wanfaModel != before);
		TestSupport.settle();
		assertEquals(6, rows(R.id.detail_tags_layout));
		view(R.id.title_bar_left).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		// Leaving after that reload hands back "two" with both the like and comment counts, here 2
		// and 2.
		assertEquals("two", result.getStringExtra("type"));
		assertEquals("2", result.getStringExtra("addOrJianNum"));
		assertEquals("2", result.getStringExtra("pinglunNum"));
	}

	@Test
	public void backKeyAfterCommentHandsPinglun() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open("3", "xiangqing");
		activity.mEditInput.setText("安静");
		view(R.id.post_input_send).performClick();
		confirm("确定发送该评论吗？");
		TestSupport.waitFor(() -> "1".equals(text(R.id.message_num)));
		// The hardware back key hands back a result just as the title bar button does. After one
		// comment on post 3, the count goes from 0 to 1 and the result is "pinglun" with "1".
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("pinglun", result.getStringExtra("type"));
		assertEquals("1", result.getStringExtra("pinglunNum"));
	}
}
