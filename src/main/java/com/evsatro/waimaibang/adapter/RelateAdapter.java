/*
 * Binds a list of related destinations into list-view rows, each showing the name, product count
 * and tags taken straight from the list. On each bind the row's address and cover are cleared,
 * then an asynchronous request keyed by the adapter's own destination id and the row's destination
 * id fetches them. A reply fills the row only if the row still shows that destination. Tapping a
 * row opens a detail screen with that destination's id and name. onReference swaps in a new list
 * and triggers a rebind.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.RelateDestination;
import com.evsatro.waimaibang.model.RelateDestinationInfo;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class RelateAdapter extends BaseAdapter {

	public Context context;
	public List<RelateDestination> relateDestinations;
	/**
	 * The adapter's own destination id, used in both the path and the query of every detail
	 * request.
	 */
	public String id;

	public RelateAdapter(Context context, List<RelateDestination> data, String id) {
		this.context = context;
		this.relateDestinations = data;
		this.id=id;
	}

	/**
	 * Keeps the given list reference itself, not a copy, and asks the list view to rebind every
	 * row; the list must not be null because getCount reads its size.
	 */
	public void onReference(List<RelateDestination> relateDestinations) {
		this.relateDestinations = relateDestinations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return relateDestinations.size();
	}

	@Override
	public Object getItem(int position) {
		return relateDestinations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		// A row is inflated only when the list view offers no recycled view; the holder stored as
		// the view's tag spares later binds the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_zhoubian, null);
			viewHolder.zhoubian_localname = (TextView) convertView.findViewById(R.id.zhoubian_localname);
			viewHolder.zhoubian_address = (TextView) convertView
					.findViewById(R.id.zhoubian_address);
			viewHolder.zhoubian_image = (ImageView) convertView
					.findViewById(R.id.zhoubian_image);
			viewHolder.zhoubian_zhonglei = (TextView) convertView.findViewById(R.id.zhoubian_zhonglei);
			viewHolder.zhoubian_linearlayout=(LinearLayout)convertView.findViewById(R.id.zhoubian_linearlayout);
			viewHolder.zhoubian_tag=(TextView)convertView.findViewById(R.id.zhoubian_tag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.zhoubian_localname.setText(relateDestinations.get(position).getName());
		// Cleared first so a recycled row does not show the previous destination's address or
		// cover until the request below answers.
		viewHolder.zhoubian_address.setText("");
		ImageLoader.getInstance().displayImage(null, viewHolder.zhoubian_image, OptionsUtil.PicNormal());
		// The count is appended to an empty string to make it text, since setText with a bare int
		// would treat it as a resource id.
		viewHolder.zhoubian_zhonglei.setText(relateDestinations.get(position).getProducts_count()+"");
		viewHolder.zhoubian_tag.setText(relateDestinations.get(position).getTags_str());
		getDestInfo(relateDestinations.get(position).getId(), viewHolder.zhoubian_image, viewHolder.zhoubian_address);
		// A new listener is set on each bind, so a recycled row opens the destination at its
		// current position, not the one it first showed.
		viewHolder.zhoubian_linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,WanfaDetailMenuActivity.class);
				// The id is sent as a String extra, so the receiving screen must read it as a
				// string.
				intent.putExtra("id", relateDestinations.get(position).getId()+"");
				intent.putExtra("titleName", relateDestinations.get(position).getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once at inflation and reused on every later bind of
	 * that view.
	 */
	public static class ViewHolder {
		public TextView zhoubian_localname;
		public TextView zhoubian_address;
		public TextView zhoubian_zhonglei;
		public TextView zhoubian_tag;
		public ImageView zhoubian_image;
		public LinearLayout zhoubian_linearlayout;
	}
	
	// Loads the address and cover image of a related destination into the given views
	private void getDestInfo(final int relateId, final ImageView image, final TextView textView){
		// The path and destination_id use the adapter's own destination id, while relateId names the
		// related destination whose details are wanted.
		String url = "http://api.weekendtrip.example" + String.format("/v2/destinations/%s/relate_destinations/info.json", id);
		RequestParams params = new RequestParams();
		params.put("destination_id", id);
		params.put("ids", relateId);
		// The address view keeps the destination its row was last bound to, so a late reply for
		// an earlier one is dropped.
		textView.setTag(relateId);
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The tag was boxed from relateId, so this Integer comparison matches only while
				// the row still shows this destination; for example, a row rebound from id 7 to id
				// 9 ignores the reply for 7.
				if (!Integer.valueOf(relateId).equals(textView.getTag())) {
					return;
				}
				List<RelateDestinationInfo> relateDestinationInfo = GsonUtil.getRelateDestinationInfoList(responseString);
				// Only the first entry of the reply is used; an empty list leaves the address
				// blank and the image on its placeholder.
				if( relateDestinationInfo.size() > 0){
					textView.setText( relateDestinationInfo.get(0).getDestination_detail().getFull_address() );
					if(relateDestinationInfo.get(0).getCover() != null)
						ImageLoader.getInstance().displayImage( relateDestinationInfo.get(0).getCover().getFile_url(), image, OptionsUtil.PicNormal());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

		});
	}

}
