/*
 * Robolectric tests of WanfaListAdapter that fetch posts from the local test server through
 * AsyncHttpUtil, parse them with GsonUtil.getWanfaLists and show them in a ListView. show() is the
 * usual entry: it builds the adapter with an optional login token and Register, installs a
 * callback that records like clicks in askedToLike, sets the device position and waits for the
 * first row's like status. The tall screen qualifier gives the list room for several rows, since
 * some tests read row 1. Likes made while logged in go to the server and change the count after an
 * answer, so those checks wait rather than assert at once.
 */
package com.evsatro.waimaibang.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.TestSupport;
import com.evsatro.waimaibang.activity.GalleryPicActivity;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** WanfaListAdapter: posts fetched as the app fetches them, shown in a list, with likes against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w200dp-h2000dp")
public class WanfaListAdapterTest {

	/**
	 * Prefix of every photo URL of short article 1; the big image and gallery are checked against
	 * files 1.jpg and 2.jpg under it.
	 */
	private static final String PHOTOS = "http://img.placeholder.example/short_articles/1/";

	private Activity activity;
	private ListView listView;
	private WanfaListAdapter adapter;
	/**
	 * Filled by the clickDianzan callback; it stays empty when the adapter sends the like to the
	 * server itself.
	 */
	private final List<WanfaModel> askedToLike = new ArrayList<WanfaModel>();

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new ListView(activity);
		activity.setContentView(listView);
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void rowShowsThePostAndOpensItsParts() {
		// the device at 灵隐寺, 3.4 km from 西湖
		show("/v1/users/1/short_articles.json", null, 30.24207, 120.10142);
		assertEquals("小明去旅行", text(R.id.user_name));
		// The URI ends in ImageLoader's underscore and target size, so only the prefix with the
		// big-scale suffix is checked.
		assertTrue(uri(R.id.neirong_img).startsWith(PHOTOS + "1.jpg!photo.scale.big_"));
		assertEquals("西湖", text(R.id.lvyou_diming));
		// Only the start is fixed, because the tag line can carry more after the first five tags.
		assertTrue(text(R.id.wanfa_tags).startsWith("亲子  情侣  拍照  免费  散步"));
		assertEquals("2", text(R.id.wanfa_dianzan_num));
		assertEquals("2", text(R.id.wanfa_comments_count));
		assertEquals("RMB 50/人", text(R.id.wanfa_money));
		assertEquals("23", text(R.id.shangpin_num));
		assertEquals("距离 3.4km", text(R.id.wanfa_juli));

		// The thumbnail strip's first child holds one view per photo; clicking the second swaps
		// the big image to 2.jpg.
		ViewGroup thumbnails = (ViewGroup) ((ViewGroup) view(R.id.neirong_img_list)).getChildAt(0);
		assertEquals(3, thumbnails.getChildCount());
		thumbnails.getChildAt(1).performClick();
		assertTrue(uri(R.id.neirong_img).startsWith(PHOTOS + "2.jpg!photo.scale.big_"));
		view(R.id.neirong_img).performClick();
		// The gallery receives all three photos as a serializable list under "mImage".
		assertEquals(3, ((List<?>) started(GalleryPicActivity.class).getSerializableExtra("mImage")).size());
		view(R.id.user_layout).performClick();
		assertEquals("1", started(GerenInfoActivity.class).getStringExtra("id"));
		view(R.id.wanfa_position_layout).performClick();
		Intent destination = started(WanfaDetailMenuActivity.class);
		assertEquals("2", destination.getStringExtra("id"));
		assertEquals("西湖", destination.getStringExtra("titleName"));
		// The goods layout opens the same destination screen as the place layout, marked with type
		// "goods".
		view(R.id.shangpin_layout).performClick();
		Intent goods = started(WanfaDetailMenuActivity.class);
		assertEquals("2", goods.getStringExtra("id"));
		assertEquals("goods", goods.getStringExtra("type"));

		view(R.id.wanfa_share_layout).performClick();
		// Sharing ends in an ACTION_CHOOSER intent that wraps the ACTION_SEND intent, whose text
		// starts with the post's text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("清晨六点的西湖"));

		// logged out, a like goes to the caller
		view(R.id.wanfa_dianzan_layout).performClick();
		// Logged out, the like click reaches askedToLike with post 1 instead of the server.
		assertEquals(1, askedToLike.get(0).getId());
	}

	@Test
	public void likeAndUnlikeWhenLoggedIn() {
		Register register = TestSupport.login(activity);
		// The Register's access token is handed to the adapter, so likes go to the server under
		// that user.
		show("/v1/users/1/short_articles.json", register, null, null);
		final TextView count = (TextView) view(R.id.wanfa_dianzan_num);
		assertEquals("2", count.getText().toString());
		view(R.id.wanfa_dianzan_layout).performClick();
		// The count changes only after the server answers, so the test waits for 2 to become 3
		// before checking the liked icon, pressed background and white text.
		TestSupport.waitFor(() -> "3".equals(count.getText().toString()));
		assertEquals(R.drawable.icon_ding1, shadowOf(((ImageView) view(R.id.wanfa_dianzan_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dianzan_bg_press, shadowOf(view(R.id.wanfa_dianzan_layout).getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, count.getCurrentTextColor());
		view(R.id.wanfa_dianzan_layout).performClick();
		// A second click unlikes: the count returns to 2 and icon and background go back to their
		// plain resources.
		TestSupport.waitFor(() -> "2".equals(count.getText().toString()));
		assertEquals(R.drawable.icon_ding0, shadowOf(((ImageView) view(R.id.wanfa_dianzan_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dianzan_bg, shadowOf(view(R.id.wanfa_dianzan_layout).getBackground()).getCreatedFromResId());
		// No click reached the callback while logged in.
		assertTrue(askedToLike.isEmpty());
	}

	@Test
	public void expandControlTogglesTheWholeText() {
		show("/v1/users/1/short_articles.json", null, null, null);
		TextView content = (TextView) view(R.id.wanfa_shuoshuo);
		TextView toggle = (TextView) view(R.id.zhankai_text);
		view(R.id.zhankai_or_shousuo_layout).performClick();
		// Expanding shows "收起全文" and raises the line limit to 100; collapsing restores "展开阅读" and
		// 4 lines.
		assertEquals("收起全文", toggle.getText().toString());
		assertEquals(100, content.getMaxLines());
		view(R.id.zhankai_or_shousuo_layout).performClick();
		assertEquals("展开阅读", toggle.getText().toString());
		assertEquals(4, content.getMaxLines());
	}

	@Test
	public void likeAfterALoginMadeFromTheRowReachesTheServer() throws Exception {
		show("/v1/users/1/short_articles.json", null, null, null);
		// Logged out, this first click only reaches the callback.
		view(R.id.wanfa_dianzan_layout).performClick();
		// onReferenceUserInfo hands the adapter the new login, so the next click goes to the
		// server with its token.
		adapter.onReferenceUserInfo(TestSupport.login(activity));
		TestSupport.settle();
		view(R.id.wanfa_dianzan_layout).performClick();
		TestSupport.waitFor(() -> "3".equals(text(R.id.wanfa_dianzan_num)));
		// The like status read back with the same token contains a "user" field, which the test
		// takes as the server holding the like.
		assertTrue(TestSupport.api("/v1/short_articles/1/ups/status.json?access_token=token-xiaoming-1").contains("\"user\""));
	}

	@Test
	public void goodsHiddenAtZero() {
		// post 3 at 灵隐寺: no goods
		show("/v2/destinations/3/short_articles.json", null, null, null);
		// Post 3 has no goods, so its goods layout is hidden.
		assertEquals(View.GONE, view(R.id.shangpin_layout).getVisibility());
	}

	@Test
	public void countsHandedBackShowInTheOpenedRowOnly() {
		// user 1's posts: post 1 (2 likes, 2 comments), then post 4 (1 like, 1 comment)
		show("/v1/users/1/short_articles.json", null, null, null);
		// Clicking row 1's content marks it as the opened row; the two notify calls then change
		// only that post.
		listView.getChildAt(1).findViewById(R.id.neicong_layout).performClick();
		// With "add" and "5" row 1 shows 5 likes; the later "4" sets its comment count, while row
		// 0 keeps 2 and 2.
		adapter.notifyDataSetChangedTwo(true, "add", "5", "7");
		adapter.notifyDataSetChangedPinglun(true, "4");
		// Checked twice, the second time after invalidateViews rebinds every row, so the new
		// counts must be kept in the posts and not only in the views.
		for (int redraw = 0; redraw < 2; redraw++) {
			TestSupport.settle();
			assertEquals("2 2 5 4", text(0, R.id.wanfa_dianzan_num) + " " + text(0, R.id.wanfa_comments_count)
					+ " " + text(1, R.id.wanfa_dianzan_num) + " " + text(1, R.id.wanfa_comments_count));
			listView.invalidateViews();
		}
	}

	@Test
	public void rowsShownAgainDropTagsAndDistanceTheNewPostsLack() throws Exception {
		show("/v1/users/1/short_articles.json", null, 30.24207, 120.10142);
		// the same posts without tags, the device position unknown
		String posts = TestSupport.api("/v1/users/1/short_articles.json").replaceAll("\"tags_str\":\"[^\"]*\"", "\"tags_str\":\"\"");
		// Rebinding with a null position and tag-less posts must clear the old tag and distance
		// texts on the reused rows.
		adapter.notifyDataSetChanged(GsonUtil.getWanfaLists(posts), null, null);
		TestSupport.settle();
		assertEquals("", text(R.id.wanfa_tags));
		assertEquals("", text(R.id.wanfa_juli));
	}

	@Test
	public void longTextGetsTheExpandBarOnAnAdapterGivenItsList() throws Exception {
		// post 1's text in five lines, post 4's in two
		String posts = TestSupport.api("/v1/users/1/short_articles.json").replace("，", "\\n");
		// The adapter gets its list only through the constructor, with no notifyDataSetChanged,
		// position or callback, and still decides the expand bar.
		listView.setAdapter(new WanfaListAdapter(activity, GsonUtil.getWanfaLists(posts), null, null));
		TestSupport.settle();
		assertEquals(View.VISIBLE, view(R.id.zhankai_or_shousuo_layout).getVisibility());
		// Post 4's two lines need no expand bar.
		assertEquals(View.GONE, listView.getChildAt(1).findViewById(R.id.zhankai_or_shousuo_layout).getVisibility());
		view(R.id.zhankai_or_shousuo_layout).performClick();
		assertEquals("收起全文", text(R.id.zhankai_text));
	}

	/** Fetches the posts as the app does and hands them to an adapter in the list, with the device position. */
	private void show(String path, Register register, Double latitude, Double longitude) {
		// A one-slot array, because the anonymous handler can only write to a final local; null
		// means no answer yet.
		final String[] body = new String[1];
		AsyncHttpUtil.get("http://api.example" + path, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				body[0] = response;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// A failed request stores "{}" so the wait below still ends.
				body[0] = "{}";
			}
		});
		TestSupport.waitFor(() -> body[0] != null);
		List<WanfaModel> list = GsonUtil.getWanfaLists(body[0]);
		// Logged out, both the token and the Register are null.
		adapter = new WanfaListAdapter(activity, list, register == null ? null : register.getAccess_token().getToken(), register);
		adapter.setBack(new WanfaListAdapter.WanfaListAdapterBack() {
			public void clickDetail(WanfaModel wanfaModel) {
			}

			public void clickMessageDetail(WanfaModel wanfaModel) {
			}

			public void clickDianzan(WanfaModel wanfaModel) {
				askedToLike.add(wanfaModel);
			}
		});
		listView.setAdapter(adapter);
		// The device position reaches the adapter only through this call, after the list already
		// shows the rows.
		adapter.notifyDataSetChanged(list, latitude, longitude);
		// the first row's like status has arrived (not liked: gray count)
		TestSupport.waitFor(() -> listView.getChildCount() > 0
				&& ((TextView) view(R.id.wanfa_dianzan_num)).getCurrentTextColor() == Color.parseColor("#cccccc"));
	}

	private View view(int id) {
		// Every single-argument helper reads from row 0.
		return listView.getChildAt(0).findViewById(id);
	}

	private String text(int id) {
		return text(0, id);
	}

	private String text(int row, int id) {
		return ((TextView) listView.getChildAt(row).findViewById(id)).getText().toString();
	}

	private String uri(int id) {
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) view(id));
	}

	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
