/*
 * Shows a destination's surroundings as five child list pages in a ViewPager, kept in step with a
 * five-button RadioGroup, under a title bar whose title_bar_shoucang image adds this destination
 * to the user's collection or removes it. The destination id and title come from static fields of
 * WanfaDetailMenuActivity. Collection state is read from the list SharedpreferncesUtil stores: a
 * stored want whose destination_id matches sets the red image and shoucang_id, which the delete
 * request needs. Tapping that image with no stored registration opens LoginActivity, and its
 * result runs the same add-or-delete choice. DingzhiActivity's result becomes crowd and feature
 * strings that are handed to all five pages through onReference.
 */
package com.evsatro.waimaibang.fragment.wanfa.zhoubian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.AmapActivity;
import com.evsatro.waimaibang.activity.JingdianAboutActivity;
import com.evsatro.waimaibang.activity.wanfa.DingzhiActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.FragmentViewPagerAdapter;
import com.evsatro.waimaibang.fragment.BaseFragment;
import com.evsatro.waimaibang.model.DestinationV2;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ShoucangModel;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ZhouBianFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
	public ViewPager vp;
	/**
	 * Filled by init with the five pages in tab order, so index i is page i of vp and belongs to
	 * the radio button rb(i+1).
	 */
	public List<Fragment> listFragments = null;
	public ZhouBianQuanbuFragment quanbuFragment;
	public ZhouBianJingdianFragment jingdianFragment;
	public ZhouBianZhusuFragment zhusuFragment;
	public ZhouBianMeishiFragment meishiFragment;
	public ZhouBianQitaFragment qitaFragment;
	public RadioButton rb1, rb2, rb3, rb4, rb5;

	public ImageView title_bar_left, title_bar_local, title_bar_guanyu,
			title_bar_shoucang;
	public TextView title_bar_text;
	public View title_singline;
	public LinearLayout wanfa_title;

	private String titleName;
	public RadioGroup radioGroup;
	private Context context;
	/**
	 * Request codes passed to startActivityForResult and told apart again in onActivityResult.
	 */
	public static final int Type_Dingzhi = 4;
	public static final int Type_Login1 = 5;
	private ImageView wanfa_dingzhi;
	private DestinationV2 destinationV2;
	/**
	 * Destination id as a string; every comparison with stored wants parses it with
	 * Integer.valueOf, so a missing or non-numeric value throws NumberFormatException there.
	 */
	private String id;
	/**
	 * Empty string when no registration or token is stored; sent as the access_token parameter on
	 * both add and delete.
	 */
	public String access_token;
	private Register register;
	/**
	 * Id of the stored want for this destination, set by the collection scan or by a successful
	 * add and used to build the delete URL.
	 */
	public int shoucang_id;
	/**
	 * Recomputed from the stored list on each tap before choosing between add and delete.
	 */
	public boolean isShoucang = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zhoubian, container,
				false);
		context = getActivity();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before findViewById, because the pager adapter built there takes
		// listFragments, which init creates.
		init();
		findViewById();
		setListener();
	}

	@Override
	protected void findViewById() {
		id = WanfaDetailMenuActivity.id;
		titleName = WanfaDetailMenuActivity.titleName;
		register = SharedpreferncesUtil.getRegisterInfo(context);
		// No stored registration, or one without a token, both leave access_token empty.
		if (register != null) {
			if (register.getAccess_token() != null) {
				access_token = register.getAccess_token().getToken();
			} else {
				access_token = "";
			}
		} else {
			access_token = "";
		}

		wanfa_title = (LinearLayout) getView().findViewById(R.id.wanfa_title);
		title_bar_left = (ImageView) getView().findViewById(R.id.title_bar_left);
		title_bar_text = (TextView) getView().findViewById(R.id.title_bar_text);
		title_bar_local = (ImageView) getView().findViewById(
				R.id.title_bar_local);
		title_bar_guanyu = (ImageView) getView().findViewById(
				R.id.title_bar_guanyu);
		title_bar_shoucang = (ImageView) getView().findViewById(
				R.id.title_bar_shoucang);
		title_singline = getView().findViewById(R.id.title_singline);

		title_bar_text.setText(titleName);
		setTitleBgZhoubian();
		wanfa_dingzhi = (ImageView) getView().findViewById(R.id.wanfa_dingzhi);
		// setAlpha(int) takes 0 to 255, so 150 leaves the button about 59% opaque.
		wanfa_dingzhi.setAlpha(150);

		vp = (ViewPager) getView().findViewById(R.id.viper_pager);
		radioGroup = (RadioGroup) getView().findViewById(
				R.id.radioGroup_all);
		rb1 = (RadioButton) getView().findViewById(R.id.rb_1);
		rb2 = (RadioButton) getView().findViewById(R.id.rb_2);
		rb3 = (RadioButton) getView().findViewById(R.id.rb_3);
		rb4 = (RadioButton) getView().findViewById(R.id.rb_4);
		rb5 = (RadioButton) getView().findViewById(R.id.rb_5);

		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
				getChildFragmentManager(), vp, listFragments);
		adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {
				System.out.println("Extra...i: " + i);
			}
		});
		vp.setAdapter(adapter);
		// 五页都先建好，定制的结果要交给每一页
		vp.setOffscreenPageLimit(4);
		radioGroup.setOnCheckedChangeListener(this);
		// Checked after the listener is set so that onCheckedChanged also moves the pager to page
		// 0.
		rb1.setChecked(true);

		// Swipes check the matching radio button, and onCheckedChanged moves the pager for taps;
		// checking an already-checked button or selecting the current page fires nothing, so the
		// two listeners do not loop.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						rb1.setChecked(true);
						break;
					case 1:
						rb2.setChecked(true);
						break;
					case 2:
						rb3.setChecked(true);
						break;
					case 3:
						rb4.setChecked(true);
						break;
					case 4:
						rb5.setChecked(true);
						break;

					default:
						break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		// Turns the image red and records shoucang_id at the first stored want for this
		// destination. Example: stored wants for destinations 7 and 12 with id "12" set grey, then
		// red with the second want's id.
		List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
		if(sList != null)
		{
		for(int i = 0 ; i < sList.size() ; i++)
		{
			if(sList.get(i).getWant().getDestination_id() == Integer.valueOf(id))
			{
				shoucang_id = sList.get(i).getWant().getId();
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
				break;
			}else
			{
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
			}
				
			}
		}else
		{
			title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
		}
		
		
	}

	@Override
	protected void setListener() {
		wanfa_dingzhi.setOnClickListener(this);
		title_bar_left.setOnClickListener(this);
		title_bar_local.setOnClickListener(this);
		title_bar_guanyu.setOnClickListener(this);
		title_bar_shoucang.setOnClickListener(this);
	}

	/**
	 * Creates the pages once; their order here fixes which page each radio button selects.
	 */
	@Override
	protected void init() {
		listFragments = new ArrayList<Fragment>();
		quanbuFragment = new ZhouBianQuanbuFragment();
		jingdianFragment = new ZhouBianJingdianFragment();
		zhusuFragment = new ZhouBianZhusuFragment();
		meishiFragment = new ZhouBianMeishiFragment();
		qitaFragment = new ZhouBianQitaFragment();
		listFragments.add(quanbuFragment);
		listFragments.add(jingdianFragment);
		listFragments.add(zhusuFragment);
		listFragments.add(meishiFragment);
		listFragments.add(qitaFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left:
				getActivity().finish();
				break;
			case R.id.wanfa_dingzhi:
				// The chosen filters come back to onActivityResult under Type_Dingzhi.
				startActivityForResult(new Intent(context, DingzhiActivity.class), Type_Dingzhi);
				break;
			case R.id.title_bar_shoucang:
				
				// A stored registration with a token toggles the collection, one without a token
				// takes neither branch, and no registration at all sends the user to log in first.
				if(register != null)
				{
					if(register.getAccess_token()!=null)
					{
						// Sets isShoucang from whether any stored want matches this destination; a
						// null list counts as not collected.
						List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
						if(sList != null)
						{
						for(int j = 0 ; j < sList.size() ; j++)
						{
							if(sList.get(j).getWant().getDestination_id() == Integer.valueOf(id))
							{
								isShoucang = true;
								break;
							}else
							{
								isShoucang = false;
							}
						}
						}else
						{
							isShoucang = false;
						}
						
						if(isShoucang)
					    {
					     // Delete relies on shoucang_id, which the scans in findViewById and
					     // onHiddenChanged or a successful add have set.
					     http_delete_xiangqu();
					    }else
					    {
					     http_post_xiangqu(id);
					    }
					}
				}else
				{
					Intent i = new Intent(context,LoginActivity.class);
					startActivityForResult(i, Type_Login1);
				}
				break;
			case R.id.title_bar_guanyu:
				Intent i = new Intent(context, JingdianAboutActivity.class);
				context.startActivity(i);
				break;
			case R.id.title_bar_local:
				// The first tap only fetches the destination; the map opens on a later tap once
				// getLocalInfo has stored it.
				if (null != destinationV2) {
					Intent intent = new Intent(context,
							AmapActivity.class);
					intent.putExtra("model", destinationV2);
					context.startActivity(intent);
				} else {
					getLocalInfo();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Adds this destination to the collection. On success the returned want is appended to the
	 * stored list and its id kept in shoucang_id so the next tap can delete it; failure only shows
	 * a toast and leaves image and state unchanged.
	 */
	private void http_post_xiangqu(String destination_id){
		String url = "https://api.trip-guide.example/v1/wants.json";
		RequestParams params = new RequestParams();
		// Sent as a number parsed from the string id.
		params.put("destination_id", Integer.valueOf(destination_id));
		params.put("access_token", access_token);
		
		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
                        
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        	showToast("收藏成功");
                        		ShoucangModel shoucangModel = GsonUtil
										.getShoucangModel(responseString);
								SharedpreferncesUtil
										.saveCollectionInfo(mContext, shoucangModel);
								title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
								isShoucang = true;
								shoucang_id = shoucangModel.getWant().getId();
							
							
                        }
                        
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                        Throwable throwable) {
                        	showToast("收藏失败");
                                
                        }
});
	}
	
	/**
	 * Deletes the want named by shoucang_id; on success the image turns grey and every stored
	 * entry for this destination is removed.
	 */
	private void http_delete_xiangqu()
	{
		String url = "https://api.trip-guide.example/v1/wants/" + shoucang_id + ".json";
		RequestParams params = new RequestParams();
		params.put("access_token",access_token);
		
		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast("取消收藏失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
				showToast("取消收藏成功");
				isShoucang = false;
				List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
				if(sList != null)
				{
				// Deletes from the end, so the indices still to visit do not shift.
				for(int i = sList.size() - 1 ; i >= 0 ; i--)
				{
					if(sList.get(i).getWant().getDestination_id() == Integer.valueOf(id))
					{
						SharedpreferncesUtil.deleteCollectionInfo(mContext, i);
					}
					
				}
				}

			}
		});
		
	}

	/**
	 * Loads the destination for the map button into destinationV2; on failure it stays null, so
	 * the next tap fetches again.
	 */
	private void getLocalInfo() {
		String url = "http://api.trip-guide.example" + String.format("/v2/destinations/%s.json", id);
		AsyncHttpUtil.get(url, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				destinationV2 = GsonUtil.getDestination(responseString);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}
		});
	}

	/**
	 * Styles the title bar white with black text and hides the divider and the location and about
	 * buttons.
	 */
	public void setTitleBgZhoubian() {
		wanfa_title.setBackgroundColor(Color.WHITE);
		title_singline.setVisibility(View.VISIBLE);
		title_bar_text.setTextColor(Color.BLACK);
		title_singline.setVisibility(View.GONE);
		title_bar_local.setVisibility(View.GONE);
		title_bar_guanyu.setVisibility(View.GONE);
	}

	/**
	 * rb1 to rb5 select pages 0 to 4; any other id leaves the pager where it is.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == rb1.getId()) {
			vp.setCurrentItem(0);
		} else if (checkedId == rb2.getId()) {
			vp.setCurrentItem(1);
		} else if (checkedId == rb3.getId()) {
			vp.setCurrentItem(2);
		} else if (checkedId == rb4.getId()) {
			vp.setCurrentItem(3);
		} else if (checkedId == rb5.getId()) {
			vp.setCurrentItem(4);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case Type_Dingzhi:
				if (Activity.RESULT_OK == resultCode && data != null) {
					// The lists arrive as serializable extras under these keys and are flattened
					// to strings with listToString before each page reloads with them.
					String crowd = listToString((List<String>) data.getSerializableExtra("crows"));
					String feature = listToString((List<String>) data.getSerializableExtra("featues"));
					quanbuFragment.onReference(crowd, feature);
					jingdianFragment.onReference(crowd, feature);
					zhusuFragment.onReference(crowd, feature);
					meishiFragment.onReference(crowd, feature);
					qitaFragment.onReference(crowd, feature);
				}
				break;
			case Type_Login1:
				try {
					// Needs both RESULT_OK and a non-null intent; the token is then read again
					// from storage, not from the intent.
					if (Activity.RESULT_OK == resultCode) {
						if (data != null) 
						{
							register = SharedpreferncesUtil
									.getRegisterInfo(context);
							if (register != null) 
							{
								// A stored registration without a token throws here; the catch
								// below prints the exception and the tap is dropped.
								access_token = register.getAccess_token()
										.getToken();
								
								List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
								if(sList != null)
								{
								for(int j = 0 ; j < sList.size() ; j++)
								{
									if(sList.get(j).getWant().getDestination_id() == Integer.valueOf(id))
									{
										isShoucang = true;
										break;
									}else
									{
										isShoucang = false;
									}
								}
								}else
								{
									isShoucang = false;
								}
								
								if(isShoucang)
							    {
							     http_delete_xiangqu();
							    }else
							    {
							     http_post_xiangqu(id);
							    }
								
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the same scan as in findViewById refreshes the
		// image and shoucang_id from the stored list.
		if(!hidden)
		{
		List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
		if(sList != null)
		{
		for(int i = 0 ; i < sList.size() ; i++)
		{
			if(sList.get(i).getWant().getDestination_id() == Integer.valueOf(id))
			{
				shoucang_id = sList.get(i).getWant().getId();
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
				break;
			}else
			{
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
			}
				
			}
		}else
		{
			title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
		}
		}
	}
}
