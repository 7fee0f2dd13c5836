/*
 * Binds a list of destinations to rows showing the name, parent region, product and article
 * counts, a cover image and a swipeable pager of descriptions. Each bind starts two asynchronous
 * HTTP requests keyed by the destination id, one for the cover and one for the descriptions. Each
 * reply is checked against the URL stored as the target view's tag, so a reply for a row that has
 * since been rebound is discarded. The descriptions reply installs a GrilDetailAdaper on the row's
 * pager, records the page count in pageCount and sets up the dot indicator. onReference swaps in a
 * new list, resets the counts and redraws, and setCurPage draws dots from the recorded counts.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.Descriptionop;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.PersonalizeDestination;
import com.evsatro.waimaibang.model.TopDestinationV2;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.evsatro.waimaibang.view.ViewPagerItem;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MudidiAdapter extends BaseAdapter {

	/**
	 * Dot count per row position: the number of description pages fetched for the row.
	 * configCheckMap resets it to 0, and only setCurPage reads it.
	 */
	private Map<Integer, Integer> pageCount = new HashMap<Integer, Integer>();

	private List<TopDestinationV2> list;
	private Context context;
	private ImageView imgCur;
	private GridView gridView;
	private static final float PAGE_SIZE = 1.0f;

	public MudidiAdapter(Context context, List<TopDestinationV2> list,
			int deviceWidth) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list the adapter reads, then resets pageCount for each new position before
	 * asking the list to redraw.
	 */
	public void onReference(List<TopDestinationV2> list) {
		this.list = list;
		configCheckMap();
		notifyDataSetChanged();
	}

	/**
	 * Sets 0 for positions 0..list.size()-1; entries for higher positions left from an earlier,
	 * longer list stay as they were.
	 */
	public void configCheckMap() {
		for (int i = 0; i < list.size(); i++) {
			pageCount.put(i, 0);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_mudidi_layout,
					null);

			holder.mViewPager = (ViewPager) convertView
					.findViewById(R.id.gril_viewpage);
			holder.pagerItem = (ViewPagerItem) convertView
					.findViewById(R.id.viewpage_item);
			holder.mudidi_layout = (LinearLayout) convertView
					.findViewById(R.id.mudidi_layout);

			holder.mudidi_img = (ImageView) convertView
					.findViewById(R.id.mudidi_img);
			holder.mudidi_localname = (TextView) convertView
					.findViewById(R.id.mudidi_localname);
			holder.mudidi_address = (TextView) convertView
					.findViewById(R.id.mudidi_address);
			holder.mudidi_shangdian_num = (TextView) convertView
					.findViewById(R.id.mudidi_shangdian_num);
			holder.mudidi_wanfa_num = (TextView) convertView
					.findViewById(R.id.mudidi_wanfa_num);

			holder.mudidi_wanfa_layout = (LinearLayout) convertView
					.findViewById(R.id.mudidi_wanfa_layout);
			holder.mudidi_shangdian_layout = (LinearLayout) convertView
					.findViewById(R.id.mudidi_shangdian_layout);

			holder.mudidi_all_layout = (LinearLayout) convertView
					.findViewById(R.id.mudidi_all_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mudidi_localname.setText(list.get(position).getName());

		// getTop_parent() must be non-null for every destination; its name is the row's second
		// line.
		holder.mudidi_address.setText(list.get(position).getTop_parent()
				.getName());
		// A count of 0 hides the whole product group, otherwise the number is written. Visibility
		// is set both ways on every bind, so recycled rows carry nothing over.
		if (list.get(position).getProducts_count() == 0) {
			holder.mudidi_shangdian_layout.setVisibility(View.GONE);
		} else {
			holder.mudidi_shangdian_layout.setVisibility(View.VISIBLE);
			holder.mudidi_shangdian_num.setText(list.get(position)
					.getProducts_count()
					+ "");
		}

		if (list.get(position).getShort_articles_count() == 0) {
			holder.mudidi_wanfa_layout.setVisibility(View.GONE);
		} else {
			holder.mudidi_wanfa_layout.setVisibility(View.VISIBLE);
			holder.mudidi_wanfa_num.setText(list.get(position)
					.getShort_articles_count() + "");
		}

		final ViewHolder holder2 = holder;

		// The indicator gets the gray and yellow dot resources here; its count arrives later with
		// the descriptions reply.
		holder.pagerItem.setBitmap(R.raw.poing_gray, R.raw.poing_yellow);
		holder.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				holder2.pagerItem.notifyDataSetChanged(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		String coverUrl = "http://api.travelguide.example"
				+ String.format("/v2/personalize/destinations/%d/cover.json",
						list.get(position).getId());
		// The view keeps the URL of its latest request, so a late reply for a destination the
		// row no longer shows is dropped.
		holder.mudidi_img.setTag(coverUrl);
		// Every getView call starts this request, including repeated binds of the same row.
		AsyncHttpUtil.get(coverUrl, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// The callback writes into holder2 only while the row still shows this destination.
				if (!coverUrl.equals(holder2.mudidi_img.getTag())) {
					return;
				}
				PersonalizeDestination result = GsonUtil
						.getPersonalizeDestination(response);
				// The image loads only when a cover exists, with a fixed suffix appended to its
				// file URL; otherwise the empty-address placeholder replaces the previous cover.
				if (result.getCover() != null) {
					ImageLoader.getInstance().displayImage(
							result.getCover().getFile_url()+"!iphone.cut.640.400",
							holder2.mudidi_img, OptionsUtil.PicMudidiNormal());
				} else {
					ImageLoader.getInstance().displayImage(null,
							holder2.mudidi_img, OptionsUtil.PicMudidiNormal());
				}
			}

			// A failed request leaves the image view as it was.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {

			}
		});

		// Uses the same scheme as the cover, with description.json in place of cover.json.
		String descriptionUrl = "http://api.travelguide.example"
				+ String.format(
						"/v2/personalize/destinations/%d/description.json",
						list.get(position).getId());
		// Marks the pager with the request it is waiting for, as is done for the cover image.
		holder.mViewPager.setTag(descriptionUrl);
		AsyncHttpUtil.get(descriptionUrl, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// Dropped when the row was rebound to another destination meanwhile.
				if (!descriptionUrl.equals(holder2.mViewPager.getTag())) {
					return;
				}
				List<Descriptionop> descriptions = GsonUtil
						.getDescriptionopList(response);

				// The id argument receives the destination id string, the title its name.
				GrilDetailAdaper pagerAdapter = new GrilDetailAdaper(context,
						descriptions,list.get(position).getId()+"",list.get(position).getName());
				holder2.mViewPager.setAdapter(pagerAdapter);
				// Stores the count under the row position, where setCurPage reads it.
				pageCount.put(position, descriptions.size());
				
				// One page needs no indicator. Any other size, including 0, shows the indicator
				// with that count and the first dot active.
				if(descriptions.size() == 1){
					holder2.pagerItem.setVisibility(View.GONE);
				}else{
					holder2.pagerItem.setVisibility(View.VISIBLE);
					holder2.pagerItem.setCount(descriptions.size());
					holder2.pagerItem.notifyDataSetChanged(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {

			}
		});

		// Opens the detail menu with the row's destination id and name, the same values given to
		// the pager pages.
		holder.mudidi_all_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WanfaDetailMenuActivity.class);
				intent.putExtra("id", list.get(position).getId() + "");
				intent.putExtra("titleName", list.get(position)
						.getName());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		private ViewPager mViewPager;
		private ViewPagerItem pagerItem;
		public LinearLayout mudidi_wanfa_layout;
		public LinearLayout mudidi_shangdian_layout;
		public LinearLayout mudidi_all_layout;
		public LinearLayout mudidi_layout;
		public ImageView mudidi_img;
		public TextView mudidi_localname;
		public TextView mudidi_wanfa_num;
		public TextView mudidi_shangdian_num;
		public TextView mudidi_address;
	}

	/**
	 * Rebuilds the dots: one ImageView per pageCount entry for position, with ids 0..n-1, and the
	 * dot whose id equals page in yellow. Example: count 3, page 1 gives gray, yellow, gray.
	 * pageCount must already hold position, or unboxing the count throws NullPointerException.
	 */
	public void setCurPage(LinearLayout layoutBottom, int page, int position) {
		layoutBottom.removeAllViews();
		for (int i = 0; i < pageCount.get(position); i++) {
			// A new ImageView is created for each dot; imgCur ends up holding the last one.
			imgCur = new ImageView(context);
			imgCur.setBackgroundResource(R.drawable.poing_gray);
			// Ids are the loop index, so a page outside 0..n-1 leaves every dot gray.
			imgCur.setId(i);

			if (imgCur.getId() == page) {
				imgCur.setBackgroundResource(R.drawable.poing_yellow);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 5 on the left and right, none above or below.
			params.setMargins(5, 0, 5, 0);
			imgCur.setLayoutParams(params);// 设置点的大小

			layoutBottom.addView(imgCur);
			// 循环加入点点
		}
	}
}
