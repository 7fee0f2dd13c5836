/*
 * Supplies the pages of a ViewPager from a list of description entries, inflating a fresh page for
 * each entry. Each page shows the entry's text, plus the nickname and avatar of the entry's user
 * when there is one. Tapping the text opens the detail menu screen with the id and title given to
 * the constructor, which are the same for every page. Tapping the user area opens that user's
 * profile. Pages are added to the container when created and removed in destroyItem.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.Descriptionop;
import com.evsatro.waimaibang.tools.CircleImageView;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GrilDetailAdaper extends PagerAdapter {

	public List<Descriptionop> descriptions;
	public Context context;
	public String id;
	public String title;
	

	public GrilDetailAdaper(Context context, List<Descriptionop> list,String id,String titleName) {

		this.context = context;
		this.descriptions = list;
		this.id = id;
		this.title = titleName;
	}

	@Override
	public int getCount() {
		// descriptions must be non-null; an empty list gives a pager with no pages.
		return descriptions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself as the page key, so an identity
		// comparison is enough to match a view to its page.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem, so the cast always holds.
		container.removeView((View) object);
	}

	// 填充itemview
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without a parent; the view is attached to the container at the end of this
		// method.
		View view = View.inflate(context, R.layout.listitem_mudidi_hor_text,
				null);
		TextView mudidi_hor_shuoshuo = (TextView) view.findViewById(R.id.mudidi_hor_shuoshuo);
		LinearLayout mudidi_user_layout = (LinearLayout) view.findViewById(R.id.mudidi_user_layout);
		CircleImageView mudidi_userimg = (CircleImageView) view.findViewById(R.id.mudidi_userimg);
		TextView mudidi_username = (TextView) view.findViewById(R.id.mudidi_username);

		mudidi_hor_shuoshuo.setText(descriptions.get(position).getContent());
		mudidi_hor_shuoshuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WanfaDetailMenuActivity.class);
				intent.putExtra("id", id+"");
				intent.putExtra("titleName",title);
				context.startActivity(intent);
			}
		});
		if (descriptions.get(position).getUser() != null) {
			mudidi_user_layout.setVisibility(View.VISIBLE);
			mudidi_username.setText(descriptions.get(position).getUser()
					.getNickname());
			// Without a photo no image is requested, and because each page is freshly inflated the
			// avatar keeps the layout's default.
			if (descriptions.get(position).getUser().getPhoto() != null) {
				ImageLoader.getInstance().displayImage(descriptions.get(position).getUser().getPhoto().getFile_url(),
						mudidi_userimg, OptionsUtil.PicNormal());
			}
		} else {
			mudidi_user_layout.setVisibility(View.GONE);
		}

		// The layout is GONE when the entry has no user, so this listener only receives clicks for
		// entries whose getUser() was non-null at bind time.
		mudidi_user_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GerenInfoActivity.class);
				intent.putExtra("id", descriptions.get(position).getUser()
						.getId()
						+ "");
				context.startActivity(intent);

			}
		});
		// The view is both the page shown and the key the pager hands back to isViewFromObject and
		// destroyItem.
		container.addView(view, 0);
		return view;
	}
}
