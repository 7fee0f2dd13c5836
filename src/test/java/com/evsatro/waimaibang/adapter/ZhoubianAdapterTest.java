/*
 * A Robolectric test of ZhoubianAdapter that binds one nearby place parsed from JSON, checks that
 * each model field appears in its view and that the cover URL is loaded without a size suffix. A
 * click opens the destination screen with only the place's name.
 */
package com.evsatro.waimaibang.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.ZhoubianModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ZhoubianAdapter: a row per nearby place that opens the destination screen by its shown name. */
@RunWith(RobolectricTestRunner.class)
public class ZhoubianAdapterTest {

	@Test
	public void rowShowsThePlaceAndOpensTheScreenByName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		activity.setContentView(listView);
		// Gson fills ZhoubianModel straight from these keys; none of them needs a nested object.
		List<ZhoubianModel> places = new Gson().fromJson("[{\"localName\":\"知味观\",\"address\":\"浙江省杭州市上城区仁和路83号\","
				+ "\"zhonglei\":\"美食\",\"tag\":\"老字号\",\"imgUrl\":\"http://img.placeholder.example/destinations/6/cover.jpg\"}]",
				new TypeToken<List<ZhoubianModel>>() {
				}.getType());
		View row = new ZhoubianAdapter(activity, places).getView(0, null, listView);

		assertEquals("知味观", ((TextView) row.findViewById(R.id.zhoubian_localname)).getText().toString());
		assertEquals("浙江省杭州市上城区仁和路83号", ((TextView) row.findViewById(R.id.zhoubian_address)).getText().toString());
		assertEquals("美食", ((TextView) row.findViewById(R.id.zhoubian_zhonglei)).getText().toString());
		assertEquals("老字号", ((TextView) row.findViewById(R.id.zhoubian_tag)).getText().toString());
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.zhoubian_image))
				.startsWith("http://img.placeholder.example/destinations/6/cover.jpg_"));
		row.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WanfaDetailMenuActivity.class.getName(), intent.getComponent().getClassName());
		// The screen gets the place by its name under "diming", not by an id.
		assertEquals("知味观", intent.getStringExtra("diming"));
	}
}
