/*
 * Pager adapter that uses the Fragment objects themselves as page keys. The constructor attaches
 * it to the ViewPager as both adapter and page listener. Of the page events, it forwards only
 * selections, and only to an optional OnExtraPageChangeListener.
 */
package com.evsatro.waimaibang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的页面就是给定的fragment。fragment第一次显示时加入ViewPager，
 * 滑出时只移走它的View，fragment和它的数据都保留。
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, List<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.fragments = fragments;
		// The constructor installs the adapter itself, so callers only create it. The fragments
		// list is held by reference.
		this.viewPager.setAdapter(this);
		this.viewPager.addOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by Fragment, so a view belongs to a page when it is that fragment's root
		// view.
		return view == ((Fragment) object).getView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// 加入后fragment的View就放进container里
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The container is the ViewPager, so the fragment manager places the fragment's view
			// inside it. Committing now, rather than later, makes the view exist before the pager
			// asks isViewFromObject, and the state-loss variant lets the add go through even after
			// state has been saved.
			ft.add(container.getId(), fragment);
			ft.commitNowAllowingStateLoss();
		} else if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; the fragment stays added, which is what sends instantiateItem
		// down its second branch later.
		container.removeView(fragments.get(position).getView());
	}

	public void setOnExtraPageChangeListener(
			OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The listener is optional, so with none set, page selections are ignored.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 页面切换的额外回调
	 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int position);
	}
}
