/*
 * Robolectric tests of MudidiAdapter that bind destinations parsed by Gson into a ListView on a
 * bare Activity, then read the row's texts, cover URI, page dots and the intents its clicks start.
 * Each test runs against the local server that TestSupport starts in setUp and stops in tearDown,
 * because the adapter loads each row's cover and pages from there asynchronously. The fields
 * activity, listView, adapter and row are shared: bind or a direct getView sets adapter and row,
 * and the helpers text, dots and started read from them.
 */
package com.evsatro.waimaibang.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.TestSupport;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.TopDestinationV2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MudidiAdapter: a destination row with its cover and its description pages (GrilDetailAdaper, ViewPagerItem). */
@RunWith(RobolectricTestRunner.class)
public class MudidiAdapterTest {

	private Activity activity;
	private ListView listView;
	private MudidiAdapter adapter;
	/**
	 * The row under test, taken from the list after bind or returned by getView; text() looks its
	 * views up here.
	 */
	private View row;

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
	public void rowShowsTheDestinationAndOpensItsScreens() {
		// Destination 2 has counts 23 and 3, so both count fields are expected to show those
		// numbers as text.
		bind("{\"id\":2,\"name\":\"西湖\",\"products_count\":23,\"short_articles_count\":3,\"top_parent\":{\"id\":1,\"name\":\"杭州\"}}");
		assertEquals("西湖", text(R.id.mudidi_localname));
		assertEquals("杭州", text(R.id.mudidi_address));
		assertEquals("23", text(R.id.mudidi_shangdian_num));
		assertEquals("3", text(R.id.mudidi_wanfa_num));
		// getLoadingUriForView returns ImageLoader's cache key, which is the image URI followed by
		// an underscore and the target size, so only the prefix up to the underscore is fixed; the
		// cover URL is built from id 2 plus the 640x400 cut suffix.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.mudidi_img))
				.startsWith("http://img.placeholder.example/destinations/2/personalize.jpg!iphone.cut.640.400_"));
		// one page: no dots
		assertEquals(View.GONE, row.findViewById(R.id.viewpage_item).getVisibility());
		// The text and user name come from the first short article the server returns for this
		// destination.
		assertEquals("带孩子沿着苏堤骑行，风吹过来全是荷花香。", text(R.id.mudidi_hor_shuoshuo));
		assertEquals("莉莉", text(R.id.mudidi_username));

		// started() takes the oldest intent not yet read, so each click must be checked before the
		// next one is made.
		row.findViewById(R.id.mudidi_user_layout).performClick();
		assertEquals("2", started(GerenInfoActivity.class).getStringExtra("id"));
		// Clicking the text and clicking the whole row both open the destination screen with the
		// same id and name.
		row.findViewById(R.id.mudidi_hor_shuoshuo).performClick();
		Intent page = started(WanfaDetailMenuActivity.class);
		assertEquals("2", page.getStringExtra("id"));
		assertEquals("西湖", page.getStringExtra("titleName"));
		row.performClick();
		Intent intent = started(WanfaDetailMenuActivity.class);
		assertEquals("2", intent.getStringExtra("id"));
		assertEquals("西湖", intent.getStringExtra("titleName"));
	}

	@Test
	public void zeroCountsHideAndDotsFollowThePage() {
		// Destination 1 has zero product and article counts, so both count layouts are hidden, and
		// it has two pages, so the dots show.
		bind("{\"id\":1,\"name\":\"杭州\",\"products_count\":0,\"short_articles_count\":0,\"top_parent\":{\"id\":1,\"name\":\"杭州\"}}");
		assertEquals(View.GONE, row.findViewById(R.id.mudidi_shangdian_layout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.mudidi_wanfa_layout).getVisibility());
		View dots = row.findViewById(R.id.viewpage_item);
		assertEquals(View.VISIBLE, dots.getVisibility());
		// Page 0 of two gives "yg", the yellow dot first; after moving the pager to page 1 the
		// drawing gives "gy".
		assertEquals("yg", dots(dots));
		((ViewPager) row.findViewById(R.id.gril_viewpage)).setCurrentItem(1);
		assertEquals("gy", dots(dots));

		LinearLayout bottom = new LinearLayout(activity);
		// setCurPage fills an empty layout with dot views; with 1 and 0 it yields two dots, the
		// second yellow, read here through the LinearLayout path of dots().
		adapter.setCurPage(bottom, 1, 0);
		assertEquals("gy", dots(bottom));
	}

	@Test
	public void answersArrivingAfterTheRowIsReboundStayOffIt() {
		List<TopDestinationV2> list = new Gson().fromJson("[{\"id\":2,\"name\":\"西湖\",\"top_parent\":{\"id\":1,\"name\":\"杭州\"}},"
				+ "{\"id\":3,\"name\":\"灵隐寺\",\"top_parent\":{\"id\":1,\"name\":\"杭州\"}}]",
				new TypeToken<List<TopDestinationV2>>() {
				}.getType());
		adapter = new MudidiAdapter(activity, list, 480);
		// getView is called directly, so the row is never attached to the list.
		row = adapter.getView(0, null, listView);
		// Waits until two answers are queued, so they are still pending when the same row view is
		// reused for position 1.
		TestSupport.waitAnswersQueued(2);
		// offline now: 西湖's answers come in late, the row's new destination gets none
		TestSupport.stopServer();
		// Reuses the row as convertView for 灵隐寺 while no server runs, so its own requests cannot
		// succeed.
		adapter.getView(1, row, listView);
		TestSupport.settle();
		// Neither the old destination's late cover nor its pages may land on the reused row: the
		// image has no load in progress and the pager has no adapter.
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.mudidi_img)));
		assertNull(((ViewPager) row.findViewById(R.id.gril_viewpage)).getAdapter());
	}

	/** Shows the one destination in the list, once its cover and pages have arrived. */
	private void bind(String destination) {
		// Wraps the one object in brackets so Gson yields a one-element list.
		List<TopDestinationV2> list = new Gson().fromJson("[" + destination + "]",
				new TypeToken<List<TopDestinationV2>>() {
				}.getType());
		adapter = new MudidiAdapter(activity, list, 480);
		listView.setAdapter(adapter);
		// The assertions read views that only fill once the answers arrive, so this waits for a
		// laid-out row, at least one page in the pager and a started cover load.
		TestSupport.waitFor(() -> listView.getChildCount() > 0 && ((ViewPager) listView.findViewById(R.id.gril_viewpage)).getChildCount() > 0
				&& ImageLoader.getInstance().getLoadingUriForView((ImageView) listView.findViewById(R.id.mudidi_img)) != null);
		row = listView.getChildAt(0);
	}

	private static void layout(View v) {
		// Width exactly 480, height unbounded; the view then gets its measured size so draw() has
		// an area to paint.
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	/** The dots from left to right: y yellow, g gray. */
	private static String dots(View v) {
		// A LinearLayout is read from each child's background resource; any other view is drawn
		// onto a Robolectric canvas whose description lists drawn drawables, and the regex keeps
		// the first letter after "poing_", e.g. poing_yellow gives "y".
		String s = "";
		if (v instanceof LinearLayout) {
			for (int i = 0; i < ((LinearLayout) v).getChildCount(); i++) {
				int res = shadowOf(((LinearLayout) v).getChildAt(i).getBackground()).getCreatedFromResId();
				// Any background other than poing_yellow counts as gray.
				s += res == R.drawable.poing_yellow ? "y" : "g";
			}
			return s;
		}
		layout(v);
		// layout() runs first so the bitmap gets the view's real width and height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		Matcher m = Pattern.compile("poing_(.)").matcher(shadowOf(canvas).getDescription());
		while (m.find()) {
			s += m.group(1);
		}
		return s;
	}

	private String text(int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent started(Class<?> screen) {
		// Pops the next started intent and checks it targets the given screen before returning it
		// for the extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
