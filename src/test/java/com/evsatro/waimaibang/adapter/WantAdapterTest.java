/*
 * A Robolectric test of WantAdapter that binds a Gson-parsed WantV2 list without any server, then
 * checks the row's texts, cover URI and the destination screen its click opens. It then reuses the
 * same row view for a destination without a cover, to check that the image is reset rather than
 * left showing the previous picture.
 */
package com.evsatro.waimaibang.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.evsatro.waimaibang.model.WantV2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WantAdapter: a row per wanted destination that opens the destination screen. */
@RunWith(RobolectricTestRunner.class)
public class WantAdapterTest {

	@Test
	public void rowShowsTheDestinationAndOpensItsScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		activity.setContentView(listView);
		List<WantV2> wants = new Gson().fromJson("[{\"destination\":{\"id\":3,\"name\":\"灵隐寺\","
				+ "\"destination_detail\":{\"full_address\":\"浙江省杭州市西湖区法云弄1号\"},\"short_articles_count\":1,"
				+ "\"tags_str\":\"人文 祈福 老人\",\"cover\":{\"file_url\":\"http://img.placeholder.example/destinations/3/cover.jpg\"}}}]",
				new TypeToken<List<WantV2>>() {
				}.getType());
		// getView is called directly, so the row is built without being attached to the list.
		View row = new WantAdapter(activity, wants).getView(0, null, listView);

		assertEquals("灵隐寺", ((TextView) row.findViewById(R.id.zhoubian_localname)).getText().toString());
		assertEquals("浙江省杭州市西湖区法云弄1号", ((TextView) row.findViewById(R.id.zhoubian_address)).getText().toString());
		// The short article count, 1, is shown in the zhoubian_zhonglei field.
		assertEquals("1", ((TextView) row.findViewById(R.id.zhoubian_zhonglei)).getText().toString());
		assertEquals("人文 祈福 老人", ((TextView) row.findViewById(R.id.zhoubian_tag)).getText().toString());
		// The cover URL gets the 210x210 cut suffix, then ImageLoader's underscore and target
		// size, so only the prefix is checked.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.zhoubian_image))
				.startsWith("http://img.placeholder.example/destinations/3/cover.jpg!iphone.cut.210.210_"));
		row.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WanfaDetailMenuActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		assertEquals("灵隐寺", intent.getStringExtra("titleName"));

		// recycled for a destination without a cover: the placeholder, not the previous picture
		wants.add(new Gson().fromJson("{\"destination\":{\"id\":7,\"name\":\"河坊街\","
				+ "\"destination_detail\":{\"full_address\":\"浙江省杭州市上城区河坊街\"}}}", WantV2.class));
		// A new adapter over the list that now has two entries, reusing the first row as
		// convertView for position 1.
		new WantAdapter(activity, wants).getView(1, row, listView);
		ImageView image = (ImageView) row.findViewById(R.id.zhoubian_image);
		assertNull(ImageLoader.getInstance().getLoadingUriForView(image));
		// With no cover the row starts no image load and shows the mudidi_fengmian drawable.
		assertEquals(R.drawable.mudidi_fengmian, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
