/*
 * Tests the comment screen JingxuanPinglunActivity on seed articles. open waits until comments are
 * loaded or the no-comment view appears, reading the activity's fields directly. The tests then
 * check the listed rows, deleting through the confirm dialog, posting with a login detour, the
 * 140-character counter, and rows for comments whose user fields are missing.
 */
package com.evsatro.waimaibang.activity.jingxuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.TestSupport;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.model.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JingxuanPinglunActivityTest {

	private JingxuanPinglunActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private void open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JingxuanPinglunActivity.class);
		// This screen takes the id as an int extra, unlike the String ids of the other screens.
		intent.putExtra("id", id);
		activity = Robolectric.buildActivity(JingxuanPinglunActivity.class, intent).setup().get();
		// Either condition ends the wait, so an article without comments does not time out.
		TestSupport.waitFor(() -> activity.comments.size() > 0 || activity.detail_zanwupinglun.getVisibility() == View.VISIBLE);
		TestSupport.settle();
	}

	private ListView list() {
		return activity.findViewById(R.id.jingxuan_pinglun_listview);
	}

	private View row(int i) {
		return list().getChildAt(i);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the message of the newest dialog, then taps dialog_btn1 to confirm it.
	 */
	private void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		dialog.findViewById(R.id.dialog_btn1).performClick();
	}

	@Test
	public void listsArticleComments() {
		open(1);
		assertEquals(2, list().getChildCount());
		assertEquals("带老人去灵隐寺要注意台阶。", text(row(0), R.id.comments_content));
		assertEquals("莉莉", text(row(0), R.id.comments_username));
		assertEquals(View.GONE, activity.detail_zanwupinglun.getVisibility());
	}

	@Test
	public void deletingLastCommentShowsNoCommentView() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		// Signed in as user 1, so the delete control on that row is shown.
		open(2); // the article with only comment 7, user 1's
		assertEquals(1, list().getChildCount());
		row(0).findViewById(R.id.comments_delete).performClick();
		confirm("确定删除该评论吗？");
		TestSupport.waitFor(() -> activity.detail_zanwupinglun.getVisibility() == View.VISIBLE);
		TestSupport.settle();
		assertEquals(0, list().getChildCount());
	}

	@Test
	public void postLogsInFirstThenConfirmsAndReloads() {
		open(1);
		// An empty input only toasts and never asks for login.
		activity.post_input_send.performClick();
		assertEquals("请输入您的牛评", ShadowToast.getTextOfLatestToast());
		activity.post_comment_input.setText("路线很实用");
		activity.post_input_send.performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login(activity);
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		// After the login result, sending again goes to the confirm dialog. The posted comment
		// appears as row 0 of three, and the input is cleared.
		activity.post_input_send.performClick();
		confirm("确定发送该评论吗？");
		TestSupport.waitFor(() -> list().getChildCount() == 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("路线很实用", text(row(0), R.id.comments_content));
		assertEquals("", activity.post_comment_input.getText().toString());
	}

	@Test
	public void counterShowsLengthAndCutsPast140() {
		open(1);
		activity.post_comment_input.setText("路线很实用");
		assertEquals("5/140", activity.check_text.getText().toString());
		// Builds a string of exactly 140 characters.
		String full = new String(new char[140]).replace('\0', '好');
		activity.post_comment_input.setText(full);
		assertEquals("140/140", activity.check_text.getText().toString());
		// one more character typed at the end
		activity.post_comment_input.setSelection(140);
		// Appending a 141st character shows the limit toast and puts the text back to the 140 it
		// had.
		activity.post_comment_input.getText().append("多");
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(full, activity.post_comment_input.getText().toString());
	}

	@Test
	public void deleteOwnComment() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		open(1);
		// Row 0 is 莉莉's comment and row 1 is user 1's own, so only row 1 shows delete.
		assertEquals(View.GONE, row(0).findViewById(R.id.comments_delete).getVisibility());
		View delete = row(1).findViewById(R.id.comments_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm("确定删除该评论吗？");
		TestSupport.waitFor(() -> list().getChildCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("莉莉", text(row(0), R.id.comments_username));
	}

	@Test
	public void reusedRowsDropTheOldNameAndAnAvatarWithoutUserOpensNothing() {
		open(1);
		// The first comment has a user with no nickname, and the second has no user at all. Both
		// rows must show an empty name rather than the one left from the earlier binding.
		activity.commentsAdapter.onReference(GsonUtil.getComments(
				"{\"comments\":[{\"id\":8,\"user\":{\"id\":3},\"content\":\"好\"},{\"id\":9,\"content\":\"也好\"}]}"), null);
		TestSupport.settle();
		assertEquals("", text(row(0), R.id.comments_username));
		assertEquals("", text(row(1), R.id.comments_username));
		// Tapping the avatar of the userless comment must start no activity.
		row(1).findViewById(R.id.comments_user_ima).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
