/*
 * Shows one destination's list of short articles in a zoomable pull list, with a title bar whose
 * look follows the scroll position and a toggle that adds or removes the destination from the
 * user's "want to go" collection. onActivityCreated runs findViewById, setListener and init in
 * that order. findViewById reads the login token and the destination id and title, then builds the
 * header and adapter and starts the cover fetch. setListener wires the clicks, sets the first
 * collection icon from the local store and adds the scroll listener. init loads the article list
 * and the destination model. Screens launched for a result come back through onActivityResult,
 * keyed by the Type_ request codes. Those results refresh access_token, the filter strings or the
 * adapter.
 */
package com.evsatro.waimaibang.fragment.wanfa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.AmapActivity;
import com.evsatro.waimaibang.activity.JingdianAboutActivity;
import com.evsatro.waimaibang.activity.wanfa.DingzhiActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.WanfaDetailAdapter;
import com.evsatro.waimaibang.fragment.BaseFragment;
import com.evsatro.waimaibang.model.DestinationV2;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ShoucangModel;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.evsatro.waimaibang.tools.GlobalFuction;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.evsatro.waimaibang.view.ErrorHintView;
import com.evsatro.waimaibang.view.PullToZoomListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WanfaLocalFragment extends BaseFragment implements
		View.OnClickListener, WanfaDetailAdapter.WanfaDetailAdapterBack {

	/**
	 * Assigned in onCreateView from getActivity(); findViewById later casts it to Activity to
	 * reach a LayoutInflater.
	 */
	private Context context;
	/**
	 * Filled only by getLocalInfo's success callback, so it stays null until that response arrives
	 * or if the request fails.
	 */
	private DestinationV2 destinationV2;
	public ImageView title_img_bg;
	public ImageView title_bar_left, title_bar_local, title_bar_guanyu,
			title_bar_shoucang;
	public TextView title_bar_text;
	public LinearLayout wanfa_title;
	public View title_singline;
	private PullToZoomListView mLvImg;
	/**
	 * Cover bitmap saved by getDestInfo's image callback; while it is null, setTitleBg falls back
	 * to the default cover drawable.
	 */
	public Bitmap titleImage;
	private WanfaDetailAdapter mAdapter;
	/**
	 * This same list instance is handed to the adapter, and getShortArticles clears and refills it
	 * in place.
	 */
	private List<WanfaModel> wanfList = new ArrayList<WanfaModel>();
	private ImageView wanfa_dingzhi;
	private View view;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * what to do when each launched screen returns.
	 */
	public static final int Type_Login = 1;
	public static final int Type_Detail = 2;
	public static final int Type_Dianzan_Login = 3;
	public static final int Type_Dingzhi = 4;
	public static final int Type_Login1 = 5;

	private Register register;
	public String access_token;
	private String id;
	public boolean isShoucang = false;
	private String titleName;
	/**
	 * Remembered when a comment tap needs a login first, so the Type_Login result can open the
	 * same article afterwards.
	 */
	private String clickedWanfaId;
	public TextView tv_nickname;
	public List<String> crowds;
	public List<String> features;
	public String destion = "1";
	/**
	 * Server id of this destination's want record, used to build the delete URL. It is set from
	 * the local collection list or from the post response.
	 */
	public int shoucang_id;
	/**
	 * Filter values sent as crowd and feature with every article request; both are empty until the
	 * Dingzhi screen returns a choice.
	 */
	public String corowString = "", featureString = "";
	public List<Integer> positionList1, positionList2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_wanfa_position_detail, container,
				false);
		context = getActivity();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null only after onCreateView has returned, which is why the lookups
		// happen here. setListener and init use the fields that findViewById assigns (id, mLvImg,
		// wanfa_dingzhi), so this order must stay.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		// Without stored login info or a token object, access_token becomes an empty string rather
		// than null, and that empty value is what later requests send.
		register = SharedpreferncesUtil.getRegisterInfo(context);
		if (register != null) {
			if (register.getAccess_token() != null) {
				access_token = register.getAccess_token().getToken();
			} else {
				access_token = "";
			}
		} else {
			access_token = "";
		}
		// Both values come from static fields of WanfaDetailMenuActivity. id is later passed to
		// Integer.valueOf, so it has to be a numeric string.
		id = WanfaDetailMenuActivity.id;
		titleName = WanfaDetailMenuActivity.titleName;

		wanfa_title = (LinearLayout) getView().findViewById(R.id.wanfa_title);
		title_bar_left = (ImageView) getView().findViewById(
				R.id.title_bar_left);
		title_bar_left.setImageResource(R.drawable.groups_title_bar_back_icon);
		title_bar_text = (TextView) getView().findViewById(R.id.title_bar_text);
		title_bar_local = (ImageView) getView().findViewById(
				R.id.title_bar_local);
		title_bar_guanyu = (ImageView) getView().findViewById(
				R.id.title_bar_guanyu);
		title_bar_shoucang = (ImageView) getView().findViewById(
				R.id.title_bar_shoucang);
		title_singline = getView().findViewById(R.id.title_singline);
		title_bar_text.setText(titleName);

		wanfa_dingzhi = (ImageView) getView().findViewById(R.id.wanfa_dingzhi);
		// ImageView.setAlpha(int) uses a 0 to 255 scale, so 150 gives a partly see-through button.
		wanfa_dingzhi.setAlpha(150);
		title_img_bg = (ImageView) getView().findViewById(R.id.title_img_bg);
		mLvImg = (PullToZoomListView) getView().findViewById(R.id.list_img);
		mErrorHintView = (ErrorHintView) getView()
				.findViewById(R.id.hintView);

		mLvImg.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		mLvImg.getHeaderView().setImageResource(R.drawable.mudidi_fengmian);
		// The zoom header is 260dp tall, converted to pixels for the current screen density.
		mLvImg.setmHeaderHeight(GlobalFuction.dip2px(context, 260));

		// A user-info row showing the destination title is inflated with no parent and placed
		// inside the list's header container before setHeaderView runs.
		View mHeaderView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.layout_story_userinfo, null);
		tv_nickname = (TextView) mHeaderView.findViewById(R.id.tv_nickname);
		tv_nickname.setText(titleName);
		mLvImg.getHeaderContainer().addView(mHeaderView);
		mLvImg.setHeaderView();
		// The list starts scrolled to the top, so the title bar begins in its transparent style.
		setTitleBgTouming();

		// The adapter gets the token and register so it can act for the user, and it calls back
		// into this fragment through the WanfaDetailAdapterBack methods.
		mAdapter = new WanfaDetailAdapter(context, wanfList, "wanfa",
				access_token, register);
		mAdapter.setBack(this);
		mLvImg.setAdapter(mAdapter);
		getDestInfo();

	}

	/**
	 * 获取短贴列表
	 */
	private void getShortArticles() {
		// The dialog is hidden in both the success and the failure callback.
		showLoadingDlg("正在加载中...", true);
		String url = "http://api.travelhub.example"
				+ String.format("/v2/destinations/%s/short_articles.json", id);
		RequestParams params = new RequestParams();
		// Only the first page of 20 items is requested; nothing here loads more pages.
		params.put("page", 1);
		params.put("per_page", 20);
		params.put("crowd", corowString);
		params.put("feature", featureString);
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				hideTextLoadingDlg();
				List<WanfaModel> lists = GsonUtil.getWanfaLists(responseString);
				// The list is cleared before addAll, so a new filter result replaces the old items
				// rather than adding to them.
				if (wanfList.size() > 0) {
					wanfList.clear();
				}
				showLoading(VIEW_LIST);
				wanfList.addAll(lists);
				mAdapter.onReference(wanfList);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideTextLoadingDlg();
				// A failed request shows the network-error view, whose retry handler in
				// showLoading runs this method again.
				showLoading(VIEW_WIFIFAILUER);
			}
		});
	}

	@Override
	protected void setListener() {
		wanfa_dingzhi.setOnClickListener(this);
		title_bar_left.setOnClickListener(this);
		title_bar_local.setOnClickListener(this);
		title_bar_guanyu.setOnClickListener(this);
		title_bar_shoucang.setOnClickListener(this);
		
		// The icon is set from the local store. For a non-empty list, each entry that doesn't
		// match sets the white icon, and the first match sets the red one and stops the loop. The
		// icon therefore ends red only if some entry has this destination_id, and in that case
		// shoucang_id holds its want id.
		List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
		if (sList != null)
		{
			for (int i = 0; i < sList.size(); i++)
			{
				if (sList.get(i).getWant().getDestination_id() == Integer.valueOf(id))
				{
					shoucang_id = sList.get(i).getWant().getId();
					title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
					break;
				}else
				{
					title_bar_shoucang.setImageResource(R.drawable.wantgo_bai);
				}
			}
		}
		else
		{
			title_bar_shoucang.setImageResource(R.drawable.wantgo_bai);

		}
		
		
		mLvImg.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// firstVisibleItem is 0 while the header row is still the first item, so the title
				// stays transparent. Once that row scrolls off, the filled style is applied.
				if (firstVisibleItem != 0) {
					setTitleBg();
				} else {
					setTitleBgTouming();
				}
			}
		});
	}

	@Override
	protected void init() {
		getShortArticles();
		getLocalInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			getActivity().finish();
			break;
		case R.id.wanfa_dingzhi:
			// The filter choices made on the Dingzhi screen come back under Type_Dingzhi and
			// trigger a new article request.
			startActivityForResult(new Intent(context, DingzhiActivity.class), Type_Dingzhi);
			break;

		case R.id.title_bar_local:
			// If the destination model has not arrived yet, this tap only starts another fetch,
			// and the user must tap again to open the map.
			if (destinationV2 != null) {
				Intent mapIntent = new Intent(context, AmapActivity.class);
				mapIntent.putExtra("model", destinationV2);
				context.startActivity(mapIntent);
			} else {
				getLocalInfo();
			}

			break;
		case R.id.title_bar_guanyu:
			Intent i = new Intent(context, JingdianAboutActivity.class);
			// destinationV2 is passed as it stands, so it can still be null if getLocalInfo has
			// not succeeded.
			i.putExtra("destinationV2", destinationV2);
			context.startActivity(i);
			break;

		case R.id.title_bar_shoucang:
			// When the user is logged in with a token, the collection state is checked again
			// against the local store, and the method deletes or posts the want to match. When
			// register exists without a token, nothing happens. Without a register, login opens
			// under Type_Login1, and that result then performs the same toggle.
			if (register != null) {
				if (register.getAccess_token() != null) {
					List<ShoucangModel> sList = SharedpreferncesUtil
							.getCollectionInfo(mContext);
					if (sList != null) {
						for (int j = 0; j < sList.size(); j++) {
							if (sList.get(j).getWant().getDestination_id() == Integer
									.valueOf(id)) {
								isShoucang = true;
								break;
							} else {
								isShoucang = false;
							}
						}

					} else {
						isShoucang = false;
					}
					if (isShoucang) {
						http_delete_xiangqu();
					} else {
						http_post_xiangqu(id);
					}

				}
			} else {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivityForResult(loginIntent, Type_Login1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 想去的景点
	 * 
	 * @param destination_id
	 */
	private void http_post_xiangqu(String destination_id) {
		// On success the new want record is parsed, saved to the local list and its id kept in
		// shoucang_id, so a later tap can delete it.
		String url = "https://api.travelhub.example" + "/v1/wants.json";
		RequestParams params = new RequestParams();
		params.put("destination_id", Integer.valueOf(destination_id));
		params.put("access_token", access_token);

		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				showToast("收藏成功");
				ShoucangModel shoucangModel = GsonUtil
						.getShoucangModel(responseString);
				SharedpreferncesUtil.saveCollectionInfo(mContext,
						shoucangModel);
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
				isShoucang = true;
				shoucang_id = shoucangModel.getWant().getId();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("收藏失败");
			}

		});
	}

	/**
	 * 取消收藏
	 */
	private void http_delete_xiangqu() {
		// The URL is built from shoucang_id, so it depends on that field having been set by
		// setListener, onHiddenChanged or an earlier successful post.
		String url = "https://api.travelhub.example" + "/v1/wants/" + shoucang_id + ".json";
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {

			@Override

			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				title_bar_shoucang.setImageResource(R.drawable.wantgo_bai);
				showToast("取消收藏成功");
				isShoucang = false;
				// After the server delete, every local entry for this destination is removed, so
				// later icon refreshes show the white state.
				List<ShoucangModel> sList = SharedpreferncesUtil
						.getCollectionInfo(mContext);
				if (sList != null) {
					// 从后往前删，前面的下标不会因删除而移动
					for (int i = sList.size() - 1; i >= 0; i--) {
						if (sList.get(i).getWant().getDestination_id() == Integer
								.valueOf(id)) {

							SharedpreferncesUtil.deleteCollectionInfo(
									mContext,i);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("取消收藏失败");
			}

		});
	}

	/**
	 * The lint suppression covers View.setAlpha(float) on wanfa_title, a call that needs API level
	 * 11.
	 */
	@SuppressLint("NewApi")
	public void setTitleBg() {
		wanfa_title.setBackgroundColor(Color.TRANSPARENT);
		if (titleImage != null) {
			// The downloaded cover, or the default cover when none has loaded, becomes the bar's
			// background at alpha 50 out of 255.
			Drawable drawable = new BitmapDrawable(titleImage);
			title_img_bg.setBackgroundDrawable(drawable);
			title_img_bg.setAlpha(50);
		} else {
			title_img_bg.setBackgroundResource(R.drawable.mudidi_fengmian);
			title_img_bg.setAlpha(50);
		}
		wanfa_title.setAlpha(50.0F);
		title_singline.setVisibility(View.VISIBLE);
		title_bar_text.setTextColor(Color.WHITE);
		title_bar_local.setVisibility(View.VISIBLE);
		title_bar_guanyu.setVisibility(View.VISIBLE);
		title_bar_text.setVisibility(View.VISIBLE);
	}

	public void setTitleBgTouming() {
		wanfa_title.setBackgroundColor(Color.TRANSPARENT);
		// Resource id 0 clears the background that setTitleBg may have set.
		title_img_bg.setBackgroundResource(0);
		title_singline.setVisibility(View.GONE);
		title_bar_text.setTextColor(Color.WHITE);
		title_bar_local.setVisibility(View.VISIBLE);
		title_bar_guanyu.setVisibility(View.VISIBLE);
		// The title text is hidden at the top because the header row already shows the same title.
		title_bar_text.setVisibility(View.GONE);
	}

	/**
	 * This fetches the same destination URL as getDestInfo but keeps the parsed model in the
	 * field. Failures are ignored and leave destinationV2 null.
	 */
	private void getLocalInfo() {
		String url = "http://api.travelhub.example"
				+ String.format("/v2/destinations/%s.json", id);
		AsyncHttpUtil.get(url, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				destinationV2 = GsonUtil.getDestination(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}
		});
	}

	private void getDestInfo() {
		String url = "http://api.travelhub.example"
				+ String.format("/v2/destinations/%s.json", id);
		AsyncHttpUtil.get(url, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// This local variable shadows the field, so this response is used only for its
				// cover image and never fills destinationV2.
				DestinationV2 destinationV2 = GsonUtil
						.getDestination(responseString);
				if (destinationV2.getCover() != null) {
					String file_url = destinationV2.getCover().getFile_url();
					if (!TextUtils.isEmpty(file_url)) {
						ImageLoader.getInstance().loadImage(
								file_url,
								OptionsUtil.PicMudidiNormal(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										// The bitmap is kept for setTitleBg and also shown as the
										// zoom header image.
										titleImage = loadedImage;
										mLvImg.getHeaderView().setImageBitmap(
												loadedImage);
									}
								});

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}
		});
	}

	/**
	 * Both the error view and the list are hidden first, and then only the view for the requested
	 * state is shown. Both failure states offer a retry that shows the loading view and refetches
	 * the articles.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		mLvImg.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			mLvImg.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					getShortArticles();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					getShortArticles();
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_NO_DATA:
			mErrorHintView.noData("暂无玩法", 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void clickMessageDetail(WanfaModel wanfaModel) {
		// The id is stored before the login check so that the Type_Login result can open this
		// article.
		clickedWanfaId = wanfaModel.getId() + "";
		if (register != null) {
			// When register exists but its token is null, the tap does nothing.
			if (register.getAccess_token() != null) {
				Intent i = new Intent(context, WanfaDetailActivity.class);
				i.putExtra("id", wanfaModel.getId() + "");
				i.putExtra("type", "pinglun");
				startActivityForResult(i, Type_Detail);
			}
		} else {
			Intent i = new Intent(context, LoginActivity.class);
			startActivityForResult(i, Type_Login);
		}

	}

	@Override
	public void clickDetail(WanfaModel wanfaModel) {
		// Unlike the comment path, opening the article detail has no login check.
		Intent i = new Intent(context, WanfaDetailActivity.class);
		i.putExtra("id", wanfaModel.getId() + "");
		i.putExtra("type", "xiangqing");
		startActivityForResult(i, Type_Detail);

	}

	@Override
	public void clickDianzan() {
		// The Type_Dianzan_Login result reloads the register and hands it to the adapter, so the
		// like can go ahead as the newly logged-in user.
		Intent i = new Intent(context, LoginActivity.class);
		startActivityForResult(i, Type_Dianzan_Login);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception thrown while reading a result is printed and swallowed, so
		// super.onActivityResult still runs afterwards.
		try {
			switch (requestCode) {

			case Type_Login:
				if (Activity.RESULT_OK == resultCode && data != null) {
					register = SharedpreferncesUtil.getRegisterInfo(context);
					if (register != null) {
						access_token = register.getAccess_token().getToken();

						Intent i = new Intent(context,
								WanfaDetailActivity.class);
						i.putExtra("id", clickedWanfaId);
						i.putExtra("type", "pinglun");
						startActivityForResult(i, Type_Detail);

					}
				}
				break;
			case Type_Detail:
				if (Activity.RESULT_OK == resultCode && data != null) {
					// The type extra chooses the adapter update. "two" updates the like state and
					// the comment count, "dianzan" updates only the like, and "pinglun" updates
					// only the comment count.
					String type = data.getStringExtra("type");
					if (type.equals("two")) {
						String addOrJian = data.getStringExtra("addOrJian");
						String addOrJianNum = data
								.getStringExtra("addOrJianNum");
						String pinglunNum = data.getStringExtra("pinglunNum");

						mAdapter.notifyDataSetChangedTwo(true, addOrJian,
								addOrJianNum, pinglunNum);
					} else if (type.equals("dianzan")) {
						String addOrJian = data.getStringExtra("addOrJian");
						String addOrJianNum = data
								.getStringExtra("addOrJianNum");

						mAdapter.notifyDataSetChangedDianzan(true, addOrJian,
								addOrJianNum);
					} else if (type.equals("pinglun")) {
						String pinglunNum = data.getStringExtra("pinglunNum");

						mAdapter.notifyDataSetChangedPinglun(true, pinglunNum);

					}
				}
				break;
			case Type_Dianzan_Login:
				if (Activity.RESULT_OK == resultCode && data != null) {
					register = SharedpreferncesUtil.getRegisterInfo(context);
					if (register != null) {
						access_token = register.getAccess_token().getToken();
						mAdapter.onReferenceUserInfo(register);
					}

				}
				break;
			case Type_Dingzhi:
				if (Activity.RESULT_OK == resultCode && data != null) {

					// The extras are read under the keys exactly as spelled here. The joined
					// strings become the crowd and feature parameters of the refetch that follows.
					crowds = (List<String>) data.getSerializableExtra("crows");
					features = (List<String>) data
							.getSerializableExtra("featues");
					destion = data.getStringExtra("destion");
					corowString = listToString(crowds);
					featureString = listToString(features);

					positionList1 = (List<Integer>) data
							.getSerializableExtra("positionList1");
					positionList2 = (List<Integer>) data
							.getSerializableExtra("positionList2");
					getShortArticles();

				}
				break;
			case Type_Login1:
				// This completes a collection tap that first needed a login, using the same lookup
				// and post-or-delete choice as onClick.
				if (Activity.RESULT_OK == resultCode && data != null) {
					register = SharedpreferncesUtil.getRegisterInfo(context);
					if (register != null) {
						access_token = register.getAccess_token().getToken();
						List<ShoucangModel> sList = SharedpreferncesUtil
								.getCollectionInfo(mContext);
						if (sList != null) {
							for (int j = 0; j < sList.size(); j++) {
								if (sList.get(j).getWant().getDestination_id() == Integer
										.valueOf(id)) {
									isShoucang = true;
									break;
								} else {
									isShoucang = false;
								}
							}

						} else {
							isShoucang = false;
						}
						if (isShoucang) {
							http_delete_xiangqu();
						} else {
							http_post_xiangqu(id);
						}
					}

				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
			if (sList != null)
			{
				for (int i = 0; i < sList.size(); i++)
				{
					if (sList.get(i).getWant().getDestination_id() == Integer.valueOf(id))
					{
						shoucang_id = sList.get(i).getWant().getId();
						title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
						break;
					}else
					{
						title_bar_shoucang.setImageResource(R.drawable.wantgo_bai);
					}
				}
			}else
			{
				title_bar_shoucang.setImageResource(R.drawable.wantgo_bai);
			}
		}
	}
}
