/*
 * Binds JXDialogAdapter to a plain ListView inside a bare Activity, using JXDetailModel parsed
 * from JSON with Gson. It then checks row numbering, connector lines, row expansion, the shared
 * AMap and the destination start. show installs a new adapter and idles the main looper so the
 * rows get laid out. tap clicks a row's collapsed layout and idles again, so the map changes are
 * in place when the test reads them.
 */
package com.evsatro.waimaibang.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.JXDetailModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JXDialogAdapter: the destinations of a curated article's first trip, with the map following a tap. */
@RunWith(RobolectricTestRunner.class)
public class JXDialogAdapterTest {

	/**
	 * Only the first trip's three destinations become rows. The second trip's single destination
	 * is there to show that later trips are ignored.
	 */
	private static final String TRIP = "{\"destination\":{\"id\":1,\"name\":\"杭州\"},\"trips\":[{\"destinations\":["
			+ "{\"name\":\"西湖\",\"destination_detail\":{\"full_address\":\"浙江省杭州市西湖区龙井路1号\"},\"articles_count\":1,\"latitude\":30.259244,\"longitude\":120.130939},"
			+ "{\"name\":\"灵隐寺\",\"destination_detail\":{\"full_address\":\"浙江省杭州市西湖区法云弄1号\"},\"articles_count\":1,\"latitude\":30.24207,\"longitude\":120.10142},"
			+ "{\"name\":\"知味观\",\"destination_detail\":{\"full_address\":\"浙江省杭州市上城区仁和路83号\"},\"articles_count\":1,\"latitude\":30.25671,\"longitude\":120.16689}]},"
			+ "{\"destinations\":[{\"name\":\"河坊街\"}]}]}";

	private Activity activity;
	private ListView listView;
	/**
	 * A single map is handed to every adapter in a test, so its camera and markers reflect the
	 * taps made in that test.
	 */
	private AMap map = new AMap();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new ListView(activity);
		activity.setContentView(listView);
	}

	@Test
	public void rowsNumberTheFirstTripAndOpenTheDestination() {
		show(TRIP);
		assertEquals(3, listView.getChildCount());
		String[] names = { "西湖", "灵隐寺", "知味观" };
		for (int i = 0; i < 3; i++) {
			// Row numbers start at 1, so row index i shows i + 1.
			assertEquals((i + 1) + "", text(i, R.id.city_num));
			assertEquals(names[i], text(i, R.id.city_name));
		}
		assertEquals("浙江省杭州市西湖区法云弄1号", text(1, R.id.city_dizhi));
		// connectors join neighbours only
		assertEquals(View.INVISIBLE, view(0, R.id.top_singline_1).getVisibility());
		assertEquals(View.VISIBLE, view(0, R.id.top_singline_2).getVisibility());
		assertEquals(View.VISIBLE, view(1, R.id.top_singline_1).getVisibility());
		assertEquals(View.VISIBLE, view(1, R.id.top_singline_2).getVisibility());
		assertEquals(View.VISIBLE, view(2, R.id.top_singline_1).getVisibility());
		assertEquals(View.INVISIBLE, view(2, R.id.top_singline_2).getVisibility());

		// The tap expands row 2, and the destination control is then clicked. The start carries
		// the article's own destination, id 1 and its name, not the row's.
		tap(2);
		view(2, R.id.city_layout_wanfa).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WanfaDetailMenuActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));
		assertEquals("杭州", intent.getStringExtra("titleName"));
	}

	@Test
	public void aTapExpandsThatRowAloneAndMovesTheMapToIt() {
		show(TRIP);
		tap(0);
		// Tapping row 1 after row 0 collapses row 0, so only one row is expanded at a time.
		tap(1);
		assertEquals(View.GONE, view(0, R.id.select_layout).getVisibility());
		assertEquals(View.VISIBLE, view(0, R.id.no_select_layout).getVisibility());
		assertEquals(View.VISIBLE, view(1, R.id.select_layout).getVisibility());
		assertEquals(View.GONE, view(1, R.id.no_select_layout).getVisibility());
		assertEquals(View.GONE, view(2, R.id.select_layout).getVisibility());
		assertEquals("灵隐寺", text(1, R.id.city_name2));
		assertEquals(30.24207, map.getCameraTarget().latitude, 1e-9);
		assertEquals(120.10142, map.getCameraTarget().longitude, 1e-9);
		// The camera centres on row 1's coordinates at zoom 16.75. The two taps leave two markers,
		// and the second is titled with row 1's name.
		assertEquals(16.75f, map.getCameraZoom(), 0);
		assertEquals(2, map.getMapScreenMarkers().size());
		assertEquals("灵隐寺", map.getMapScreenMarkers().get(1).getOptions().getTitle());
		assertEquals(30.24207, map.getMapScreenMarkers().get(1).getOptions().getPosition().latitude, 1e-9);
	}

	@Test
	public void aRowReboundToADestinationWithoutAddressShowsNone() {
		show("{\"destination\":{\"id\":1,\"name\":\"杭州\"},\"trips\":[{\"destinations\":["
				+ "{\"name\":\"西湖\",\"destination_detail\":{\"full_address\":\"浙江省杭州市西湖区龙井路1号\"}},{\"name\":\"河坊街\"}]}]}");
		// Row 0's view, which was bound with an address, is passed in as convertView and rebound
		// to position 1, which has no destination_detail. Both address fields must be cleared
		// rather than keep the old text.
		View row = listView.getAdapter().getView(1, listView.getChildAt(0), listView);
		assertEquals("河坊街", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.city_dizhi)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.city_dizhi2)).getText().toString());
	}

	@Test
	public void aModelWithNoTripsGivesNoRows() {
		show("{\"destination\":{\"id\":1,\"name\":\"杭州\"},\"trips\":[]}");
		assertEquals(0, listView.getAdapter().getCount());
		// An empty trips array and a missing trips field must both give zero rows.
		show("{\"destination\":{\"id\":1,\"name\":\"杭州\"}}");
		assertEquals(0, listView.getAdapter().getCount());
	}

	private void show(String model) {
		listView.setAdapter(new JXDialogAdapter(activity, new Gson().fromJson(model, JXDetailModel.class), map));
		// Idling runs the work the list posted, so its children exist when the test checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int row) {
		view(row, R.id.no_select_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int row, int id) {
		return listView.getChildAt(row).findViewById(id);
	}

	private String text(int row, int id) {
		return ((TextView) view(row, id)).getText().toString();
	}
}
