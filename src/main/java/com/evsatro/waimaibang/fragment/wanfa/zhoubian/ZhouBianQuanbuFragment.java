/*
 * Loads a server-paged list of destinations related to the destination id held by
 * WanfaDetailMenuActivity, 20 per page, into a pull-to-refresh list, and swaps in an error hint
 * view for the loading, failure and empty states. onActivityCreated runs findViewById, setListener
 * and init in that order, so views and the adapter exist before any gesture or load can use them.
 * Every load goes through getDestList, either directly or through refreshData's numbered tasks. A
 * pulled header reloads from page 1, while reaching the last item asks for the stored next page.
 * page, canLoadMore and relateDestinations are the shared state each response updates, and
 * onReference swaps the crowd and feature filters and reloads.
 */
package com.evsatro.waimaibang.fragment.wanfa.zhoubian;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.adapter.RelateAdapter;
import com.evsatro.waimaibang.api.DataTask;
import com.evsatro.waimaibang.fragment.BaseFragment;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.RelateDestination;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.view.ErrorHintView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 周边详情 - 全部fragment
 */
public class ZhouBianQuanbuFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Cleared before every request and set again only when a response brings items, so after a
	 * failed or empty response, last-item paging stays off until a later load returns items.
	 */
	private boolean canLoadMore = true;
	/**
	 * The page sent with the next request: 1 for a clean load, and one higher after each non-empty
	 * response.
	 */
	private int page = 1;
	private LinearLayout footerView;
	private Context context;
	private PullToRefreshListView fragment_quanbu_list;
	private List<RelateDestination> relateDestinations = new ArrayList<RelateDestination>();
	public RelateAdapter relateAdapter;
	private String id;
	public String destion = "1";
	public String corowString = "", featureString = "";
	
	public List<String> crowds;
	public List<String> features;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zhoubian_quanbu,
				container, false);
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
		// Read once into a field, so a later change to the activity's static id does not reach
		// this fragment; it fills both the URL path and destination_id.
		id = WanfaDetailMenuActivity.id;

		fragment_quanbu_list = (PullToRefreshListView) getView()
				.findViewById(R.id.fragment_quanbu_list);
		// The adapter gets the same list object that getDestList clears and appends to, and it is
		// handed that list again through onReference after each append.
		relateAdapter = new RelateAdapter(context, relateDestinations, id);
		fragment_quanbu_list.setAdapter(relateAdapter);
		mErrorHintView = (ErrorHintView) getView().findViewById(R.id.hintView);
	}

	@Override
	protected void setListener() {
		fragment_quanbu_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a header pull reloads here; the footer end is handled by the
						// last-item listener below.
						if (refreshView.isHeaderShown()) {
							refreshData(true);
						}
					}
				});

		fragment_quanbu_list
				.setOnPreRefreshingAnimListener(new PullToRefreshAdapterViewBase.OnPreRefreshingAnimListener() {

					@Override
					public void onPreRefreshingAnim() {
						fragment_quanbu_list
								.setFooterLoadingViewHeaderText("加载更多信息");
					}
				});

		fragment_quanbu_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Appends the next page without clearing the current items.
						// No next page while a load is pending or after an empty page.
						if (canLoadMore) {
							refreshData(false);
						} else {
							fragment_quanbu_list.onRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void init() {
		getDestList(true, "");
	}

	public void onReference(String coroString, String featureString) {
		this.featureString = featureString;
		// Both filters are stored before the reload so the new request carries them.
		this.corowString = coroString;
		getDestList(true, "");
	}

	/**
	 * 相关目的地
	 */
	private void getDestList(final boolean clean, String category_id) {
		String url = "http://api.travel-app.example"
				+ String.format("/v2/destinations/%s/relate_destinations.json", id);
		// A clean load resets page to
		// 1 before the request; otherwise the stored next page is sent.
		if (clean) {
			page = 1;
		}
		RequestParams params = new RequestParams();
		params.put("destination_id", id);
		params.put("page", page);
		params.put("per_page", 20);
		params.put("category_id", category_id);
		params.put("crowd", corowString);
		params.put("feature", featureString);
		canLoadMore = false;
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {

			// 访问异常
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				fragment_quanbu_list.onRefreshComplete();
				showLoading(VIEW_WIFIFAILUER);
			}

			// 访问完成
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				List<RelateDestination> lists = GsonUtil
						.getRelateDestinationList(responseString);

				// 移除上拉分页加载等待控件
				if (footerView != null) {
					fragment_quanbu_list.getRefreshableView()
							.removeFooterView(footerView);
					footerView = null;
				}
				fragment_quanbu_list.onRefreshComplete();
				// page is reset here as well as before the request, so a non-empty clean response
				// always leaves it at 2, even if another response changed it while this one was
				// pending.
				if (clean) {
					relateDestinations.clear();
					page = 1;
				}
				// Example: a clean load sends page 1 and gets 20 items, so page becomes 2 and
				// paging is allowed; the next last-item load sends page 2, and if it returns
				// nothing, page stays 2 and canLoadMore stays false.
				if (lists.size() > 0) {
					showLoading(VIEW_LIST);
					page = page + 1;
					canLoadMore = true;
					relateDestinations.addAll(lists);
					relateAdapter.onReference(relateDestinations);
				} else {
					canLoadMore = false;
				}
				// A clean load that returns nothing leaves the list empty, so the no-data hint
				// replaces the list view.
				if (relateDestinations.size() == 0) {
					showLoading(VIEW_NO_DATA);
				}
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(boolean clean) {
		// The new task's id is one above the current one and it is stored in dataTask before run,
		// so run's id check passes; dataTask must already be set because its id is read first.
		dataTask = new RefreshDataTask(dataTask.getID() + 1, clean);
		dataTask.run();
	}

	class RefreshDataTask extends DataTask {
		boolean clean = false;

		public RefreshDataTask(int id, boolean flag) {
			super(id);
			clean = flag;
		}

		@Override
		public void run() {
			// 只执行最新的刷新任务
			if (getID() >= dataTask.getID()) {
				getDestList(clean, "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 显示各个界面
	 */
	private void showLoading(int state) {
		// Both views are hidden first, and each case shows only what it needs; loading and no-data
		// leave the list hidden.
		mErrorHintView.setVisibility(View.GONE);
		fragment_quanbu_list.setVisibility(View.GONE);
		switch (state) {
		default:
			break;
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			fragment_quanbu_list.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retry shows the loading state and restarts from page 1 with the current filters.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					getDestList(true, "");
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					getDestList(true, "");
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_NO_DATA:
			mErrorHintView.noData("对不起啊，\n没有找到您个性化需求的目的地，\n请重新选择",
					0);
			break;
		}
	}
}
