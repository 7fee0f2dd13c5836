/*
 * Shows a pull-to-refresh list of products for one destination, whose id and title are read from
 * static fields of WanfaDetailMenuActivity, fetching them 20 at a time from a JSON endpoint.
 * onActivityCreated finds the views, sets the listeners, then loads page 1 and sets the "want to
 * go" icon from the locally stored collection list. Pulling the header reloads from page 1, and
 * reaching the last item appends the next page, gated by canLoadMore. The collection icon toggles
 * a remote want record by POST or DELETE, asking for login first when no registration is stored,
 * and keeps the stored collection list in step. showLoading switches between the list and the
 * error hint view.
 */
package com.evsatro.waimaibang.fragment.wanfa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.AmapActivity;
import com.evsatro.waimaibang.activity.JingdianAboutActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.ShangpinAdapter;
import com.evsatro.waimaibang.api.DataTask;
import com.evsatro.waimaibang.fragment.BaseFragment;
import com.evsatro.waimaibang.model.DestinationV2;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Product;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ShoucangModel;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.evsatro.waimaibang.view.ErrorHintView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 商品描述
 * */
public class ShangpinFragment extends BaseFragment implements View.OnClickListener{
	
	//定义5中显示状态
	public static int VIEW_LIST= 1;//正常显示
	/**
	 * These values must stay equal to the literal case labels 1 to 5 in showLoading, which
	 * switches on numbers rather than on these fields.
	 */
	public static int VIEW_WIFIFAILUER= 2;//网络错误
	public static int VIEW_LOADFAILURE= 3;//数据加载错误
	public static int VIEW_LOADING= 4;//数据正在加载中
	public static int VIEW_NO_DATA = 5;
	public Context context;
	
	public LinearLayout wanfa_title;//标题布局
	public ImageView title_bar_left;//"<-"
	public TextView title_bar_text;//城市名称、地名
	public ImageView title_bar_guanyu;
	public ImageView title_bar_local;
	public ImageView title_bar_shoucang;
	public PullToRefreshListView fragment_shangpin_list;
	
	public View title_singline;
	
	public ShangpinAdapter shangpinAdapter;
	/**
	 * The adapter holds this same list instance, so clear and addAll in getProducts change what it
	 * shows before onReference is called.
	 */
	public List<Product> productList = new ArrayList<Product>(); 
	/**
	 * Compared against stored entries through Integer.valueOf, so a non-numeric id throws
	 * NumberFormatException in init, onClick and the callbacks.
	 */
	public String id;//目的地
	private String titleName;//标题
	public String access_token;
	/**
	 * Id of the remote want record for this destination, used to build the DELETE URL; it stays 0
	 * until init, onHiddenChanged or a successful POST finds one.
	 */
	public int shoucang_id;
	public boolean isShoucang = false;
	private DestinationV2 destinationV2;
	private Register register;
	
	public ErrorHintView mErrorHintView;
	private boolean canLoadMore = true;
	private LinearLayout footerView;
	/**
	 * Next page to request; it starts at 1 and advances only after a response that holds products.
	 */
	private int page = 1;
	
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	public static final int  Type_Login1 = 5;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shangpin, container, false);
		context = getActivity();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		// These static fields must already be set when this fragment's activity is created, or id
		// and title are null.
		this.id = WanfaDetailMenuActivity.id;
		this.titleName = WanfaDetailMenuActivity.titleName;
		register = SharedpreferncesUtil.getRegisterInfo(context);
		// access_token is the empty string both when nothing is stored and when the stored
		// registration has no token.
		if (register != null) {
			if (register.getAccess_token() != null) {
				access_token = register.getAccess_token().getToken();
			}else {
				access_token = "";
			}
		}else {
			access_token = "";
		}
		wanfa_title= (LinearLayout) getView().findViewById(R.id.wanfa_title);
		title_bar_left = (ImageView) getView().findViewById(R.id.title_bar_left);
		title_bar_text = (TextView) getView().findViewById(R.id.title_bar_text);
		title_bar_local = (ImageView) getView().findViewById(R.id.title_bar_local);
		title_bar_guanyu = (ImageView) getView().findViewById(R.id.title_bar_guanyu);
		title_bar_shoucang = (ImageView) getView().findViewById(R.id.title_bar_shoucang);
		
		title_singline = getView().findViewById(R.id.title_singline);
		
		title_bar_text.setText(titleName);
		// Needs the title views found above, so it cannot move before them.
		setTitleBgShangpin();
		fragment_shangpin_list= (PullToRefreshListView) getView().findViewById(R.id.fragment_shangpin_list);
		shangpinAdapter = new ShangpinAdapter(context, productList);
		fragment_shangpin_list.setAdapter(shangpinAdapter);
		
		mErrorHintView = (ErrorHintView) getView().findViewById(R.id.hintView);
	}

	@Override
	protected void setListener() {
		title_bar_left.setOnClickListener(this);
		title_bar_local.setOnClickListener(this);
		title_bar_guanyu.setOnClickListener(this);
		title_bar_shoucang.setOnClickListener(this);
		fragment_shangpin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only header pulls reload; footer pulls are served by the last-item listener
				// below.
				if(refreshView.isHeaderShown()){
					refreshData(true);
				}
			}
		});
		fragment_shangpin_list.setOnPreRefreshingAnimListener(new PullToRefreshAdapterViewBase.OnPreRefreshingAnimListener() {
			@Override
			public void onPreRefreshingAnim() {
				fragment_shangpin_list.setFooterLoadingViewHeaderText("加载更多信息");
			}
		});
		fragment_shangpin_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// No next page while a load is pending or after an empty page.
				if (canLoadMore) {
					refreshData(false);
				} else {
					// Stops the footer's loading indicator when no request is started.
					fragment_shangpin_list.onRefreshComplete();
				}
			}
		});
		
	}
	
	@Override
	protected void init() {
		// If the stored list is empty the loop never runs and the icon keeps the image set in the
		// layout; otherwise each non-matching entry before the first match sets grey, and the
		// first match sets red and records its want id.
		getProducts(true);
		List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
		if (sList != null) {
			for (int i = 0; i < sList.size(); i++) {
				if (sList.get(i).getWant().getDestination_id() == Integer.valueOf(id)) {
					shoucang_id =  sList.get(i).getWant().getId();
					title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
					break;
				}else {
					title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
				}
			}
		}else {
			title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
		}
	}
	
	/**
	 * Loads one page of 20 products. With clean the request starts from page 1; otherwise it asks
	 * for the current page and appends.
	 */
	private void getProducts(boolean clean) {
		showLoadingDlg("正在加载中...", true);
		// The destination id is formatted into the path and also sent as a query parameter.
		String url = "http://api.travel.example" + String.format("/v2/destinations/%s/products.json", id);
		if (clean) {
			// Resetting before the request makes a header pull ask for page 1 whatever was loaded
			// before.
			page=1;
		}
		RequestParams params = new RequestParams();
		params.put("destination_id", id);
		params.put("page", page);
		params.put("per_page", 20);
		// Cleared before the request, and it stays false if the request fails, so scrolling to the
		// end loads nothing more until a later refresh returns products.
		canLoadMore = false;
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideTextLoadingDlg();
				fragment_shangpin_list.onRefreshComplete();
				// The network error view's retry reloads from page 1.
				showLoading(VIEW_WIFIFAILUER);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideTextLoadingDlg();
				List<Product> lists = GsonUtil.getProductList(responseString);
				// footerView is detached and cleared here so a later response does
				// not try to remove it again.
				if (footerView!=null) {
					fragment_shangpin_list.getRefreshableView().removeFooterView(footerView);
					footerView = null;
				}
				fragment_shangpin_list.onRefreshComplete();
				// Example: a clean load of page 1 returning 20 items sets page to 2 and
				// canLoadMore to true; the next scroll asks for page 2, and if that returns 0
				// items canLoadMore turns false and page stays 2.
				if (lists.size()>0) {
					showLoading(VIEW_LIST);
					if (clean) {
						productList.clear();
						page=1;
					}
					page++;
					canLoadMore = true;
					productList.addAll(lists);
					shangpinAdapter.onReference(productList);
				}else {
					canLoadMore = false;
				}
				// The no-data view shows only when nothing has been loaded; an empty later page
				// leaves the existing items on screen.
				if (productList.size()==0) {
					showLoading(VIEW_NO_DATA);
				}
			}
		});
	}
	
	/**
	 * Each task carries an increasing id, and run compares it with the fragment's current
	 * dataTask.
	 */
	class RefreshDataTask extends DataTask{
		boolean clean =  false;
		public RefreshDataTask(int id,boolean clean) {
			super(id);
			this.clean = clean;
		}
		@Override
		public void run() {
			// only the newest task loads
			if (getID() >= dataTask.getID()) {
				// refreshData assigns the new task to dataTask before calling run, so the task
				// just made passes this check.
				getProducts(clean);
			}
		}
	}
	private void refreshData(boolean clean){
		// Each refresh gets an id one higher than the task before it.
		dataTask = new RefreshDataTask(dataTask.getID()+1,clean);
		dataTask.run();
	}
	
	public void setTitleBgShangpin()
	{
		wanfa_title.setBackgroundColor(Color.WHITE);
		title_singline.setVisibility(View.VISIBLE);
		title_bar_text.setTextColor(Color.BLACK);
		title_singline.setVisibility(View.VISIBLE);
		title_bar_local.setVisibility(View.GONE);
		title_bar_guanyu.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			getActivity().finish();
			break;
		case R.id.title_bar_shoucang:
			// With no stored registration the login screen opens; with a registration that has no
			// token the tap does nothing.
			if (register != null) {
				if (register.getAccess_token() != null) {
					List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
					if (sList != null) {
						// isShoucang is recomputed from the stored list on each tap: true if any
						// entry's destination id equals this id.
						for (int i = 0; i < sList.size(); i++) {
							if (sList.get(i).getWant().getDestination_id() == Integer.valueOf(id)) {
								isShoucang = true;
								break;
							}else {
								isShoucang = false;
							}
						}
					}else {
						isShoucang = false;
					}
					// Deletes when already collected, otherwise posts a new want, so each tap
					// flips the state.
					if(isShoucang){
						http_delete_xiangqu();
					}else {
						http_post_xiangqu(id);
					}
				}
			}else {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				// After login, onActivityResult repeats this toggle.
				startActivityForResult(loginIntent, Type_Login1);
			}
			break;
		case R.id.title_bar_guanyu:
			Intent aboutIntent = new Intent(context, JingdianAboutActivity.class);
			context.startActivity(aboutIntent);
			break;
		case R.id.title_bar_local:
			// Without a cached destination, the first tap only fetches it; a later tap after that
			// fetch succeeds opens the map.
			if (destinationV2 !=null) {
				Intent mapIntent = new Intent(context, AmapActivity.class);
				mapIntent.putExtra("model", destinationV2);
				context.startActivity(mapIntent);
			}else {
				getLocalInfo();
			}
			break;
		default:
			break;
		}
	}
	
	private void http_post_xiangqu(String destination_id){
		String url = "https://api.travel.example/v1/wants.json";
		RequestParams params = new RequestParams();
		params.put("destination_id", Integer.valueOf(destination_id));
		params.put("access_token", this.access_token);
		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				showToast("收藏成功");
				ShoucangModel shoucangModel = GsonUtil.getShoucangModel(responseString);
				// Stored locally so that init and onHiddenChanged find this destination on later
				// runs.
				SharedpreferncesUtil.saveCollectionInfo(mContext, shoucangModel);
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
				isShoucang = true;
				shoucang_id = shoucangModel.getWant().getId();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("收藏失败");
			}
		});
	}
	
	private void http_delete_xiangqu(){
		// Relies on shoucang_id having been found earlier for this destination.
		String url = "https://api.travel.example/v1/wants/" + shoucang_id  + ".json";
		RequestParams params = new RequestParams();
		params.put("access_token", this.access_token);
		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
				showToast("取消收藏成功");
				isShoucang = false;
				// Removes every stored entry for this destination, not only the first.
				List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
				if (sList!=null) {
					// Deletes from the end, so the indices still to visit do not shift.
					for (int i = sList.size() - 1; i >= 0; i--) {
						if (sList.get(i).getWant().getDestination_id()==Integer.valueOf(id)) {
							SharedpreferncesUtil.deleteCollectionInfo(mContext, i);
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("取消收藏失败");
			}
		});
	}
	
	private void getLocalInfo()
	{
		String url = "http://api.travel.example" + String.format("/v2/destinations/%s.json", id);
		// No query parameters are sent; on failure destinationV2 stays null, so the next tap
		// fetches again.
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
	
	private void showLoading(int type) {
		// Both views are hidden first, so each case shows only what it turns back on.
		mErrorHintView.setVisibility(View.GONE);
		fragment_shangpin_list.setVisibility(View.GONE);
		switch (type) {
		case 1:
			mErrorHintView.hideLoading();
			fragment_shangpin_list.setVisibility(View.VISIBLE);
			break;
		case 2:
			mErrorHintView.hideLoading();
			// The retry puts the hint view into its loading state and reloads from page 1.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
			@Override
			public void operate() {
				showLoading(VIEW_LOADING);
				getProducts(true);
				}
			});
			break;
		case 3:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
			@Override
			public void operate() {
				showLoading(VIEW_LOADING);
				getProducts(true);
				}
			});
			break;	
		case 4:
			mErrorHintView.loadingData();
			break;
		case 5:
			mErrorHintView.noData("当前没有记录可以显示",0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again the icon is refreshed from storage with the same loop
		// as init, but the products are not reloaded.
		if (!hidden) {
			List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
			if (sList != null) {
				for (int i = 0; i < sList.size(); i++) {
					if (sList.get(i).getWant().getDestination_id() == Integer.valueOf(id)) {
						shoucang_id =  sList.get(i).getWant().getId();
						title_bar_shoucang.setImageResource(R.drawable.wantgo_hong);
						break;
					}else {
						title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
					}
				}
			}else {
				title_bar_shoucang.setImageResource(R.drawable.wantgo_hui);
			}
		}
	}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case Type_Login1:
				try {
					// The collection is touched only when login returns RESULT_OK together with an
					// Intent.
					if (resultCode == Activity.RESULT_OK && data != null) {
						this.register = SharedpreferncesUtil.getRegisterInfo(context);
						if (register != null) {
							// If the stored registration has no access token this call throws, and
							// the catch below prints the exception and skips the toggle.
							access_token = register.getAccess_token().getToken();
							List<ShoucangModel> sList = SharedpreferncesUtil.getCollectionInfo(mContext);
							if (sList != null) {
								for (int i = 0; i < sList.size(); i++) {
									if (sList.get(i).getWant().getDestination_id() == Integer.valueOf(id)) {
										isShoucang = true;
										break;
									}else {
										isShoucang = false;
									}
								}
							}else {
								isShoucang = false;
							}
							// The toggle the user tapped before logging in runs here straight
							// away.
							if(isShoucang){
								http_delete_xiangqu();
							}else {
								http_post_xiangqu(id);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			
		// The superclass gets every result after the login case has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
