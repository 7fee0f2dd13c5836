/*
 * Full-screen photo browser built on a ViewPager. The List<Photos> passed as the "mImage" extra
 * feeds an inner adapter, which creates one ImageView per page and loads that photo's file URL
 * into it. Page views are added to the pager in instantiateItem and removed in destroyItem as the
 * user swipes.
 */
package com.evsatro.waimaibang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.model.common.Photos;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 大图浏览：一页一张图
 */
public class GalleryPicActivity extends BaseActivity {

	private ViewPager viewpager;
	private List<Photos> mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_gallery);
		findViewById();
		setListener();
		init();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void findViewById() {
		// The cast is unchecked because the extra comes back as a plain Serializable, so the
		// sender must put a List of Photos.
		mImage = (List<Photos>) getIntent().getSerializableExtra("mImage");
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		viewpager.setAdapter(new GalleryAdapter());
	}

	class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the list size, so an empty list gives no pages.
			return mImage.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryPicActivity.this);
			// FIT_CENTER scales the whole picture into the page without cropping.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(
					mImage.get(position).getFile_url(), imageView,
					OptionsUtil.PicNormal());
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the ImageView, so it can be removed from the container directly.
			container.removeView((View) object);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
