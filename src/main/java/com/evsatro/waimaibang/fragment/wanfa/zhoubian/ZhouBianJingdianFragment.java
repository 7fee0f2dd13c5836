/*
 * Lists destinations related to WanfaDetailMenuActivity.id in a pull-to-refresh list, 20 per page,
 * filtered by crowd and feature strings that the parent passes in through onReference. getDestList
 * is the single loader: a clean load resets page to 1 and replaces the rows, and any other load
 * appends the next page. canLoadMore gates the loads started by reaching the last row. Pull-down
 * and last-row loads go through RefreshDataTask, whose run loads only when its id is not below the
 * current dataTask's.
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

public class ZhouBianJingdianFragment extends BaseFragment implements
		View.OnClickListener {
	private Context context;
	public List<String> crowds;
	public List<String> features;
	private PullToRefreshListView fragment_jingdian_list;
	private String id;
	public RelateAdapter relateAdapter;
	private List<RelateDestination> relateDestinations = new ArrayList<RelateDestination>();
	public String destion = "1";
	/**
	 * Next page to request: 1 after a clean load, raised by one for each non-empty page received.
	 */
	private int page = 1;
	private boolean canLoadMore = true;
	private LinearLayout footerView = null;
	/**
	 * Crowd and feature filters sent with every request; empty until onReference sets them.
	 */
	public String corowString = "";
	public String featureString = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zhoubian_jingdian,
				container, false);
		context = getActivity();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById();
		setListener();
		// init runs last because the callbacks of getDestList use the list view, adapter and hint
		// view found above.
		init();
	}

	@Override
	protected void findViewById() {
		id = WanfaDetailMenuActivity.id;
		fragment_jingdian_list = (PullToRefreshListView) getView()
				.findViewById(R.id.fragment_jingdian_list);
		relateAdapter = new RelateAdapter(context, relateDestinations, id);
		fragment_jingdian_list.setAdapter(relateAdapter);
		mErrorHintView = (ErrorHintView) getView().findViewById(R.id.hintView);
	}

	@Override
	protected void setListener() {
		fragment_jingdian_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Only a pull from the header reloads from page 1; paging forward is left
						// to the last-item listener.
						if (refreshView.isHeaderShown()) {
							refreshData(true);
						}
					}
				});
		fragment_jingdian_list
				.setOnPreRefreshingAnimListener(new PullToRefreshAdapterViewBase.OnPreRefreshingAnimListener() {

			@Override
			public void onPreRefreshingAnim() {
				fragment_jingdian_list.setFooterLoadingViewHeaderText("加载更多信息");
			}
		});

		fragment_jingdian_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

						// No next page while a load is pending or after an empty page.
						if (canLoadMore) {
							refreshData(false);
						} else {
							fragment_jingdian_list.onRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void init() {
		getDestList(true, "1");

	}

	/**
	 * Stores the new filters, then reloads from page 1 so the old rows are replaced.
	 */
	public void onReference(String crowString, String featsString) {
		featureString = featsString;
		corowString = crowString;
		getDestList(true, "1");
	}

	/**
	 * Example: a clean load asks for page 1; 20 rows back raise page to 2 and set canLoadMore, so
	 * reaching the last row asks for page 2; an empty page 2 keeps page at 2 and stops further
	 * last-row loads.
	 */
	private void getDestList(final boolean clean, String type) {
		String url = "http://api.trip-guide.example"
				+ String.format("/v2/destinations/%s/relate_destinations.json",
						id);
		if (clean) {
			page = 1;
		}
		RequestParams params = new RequestParams();
		params.put("destination_id", id);
		params.put("page", page);
		params.put("per_page", 20);
		params.put("category_id", type);
		params.put("crowd", corowString);
		params.put("feature", featureString);
		canLoadMore = false;
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// Failure leaves canLoadMore false, so only a clean reload, such as the retry in
				// the error hint, resumes paging.
				fragment_jingdian_list.onRefreshComplete();
				showLoading(VIEW_WIFIFAILUER);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				List<RelateDestination> lists = GsonUtil
						.getRelateDestinationList(responseString);
				if (footerView != null) {
					fragment_jingdian_list.getRefreshableView()
							.removeFooterView(footerView);
					footerView = null;
				}
				fragment_jingdian_list.onRefreshComplete();// 结束刷新
				if (clean) {
					relateDestinations.clear();
					page = 1;
				}
				// page advances only on a non-empty response; an empty page leaves it unchanged and
				// ends the last-item loads until the next clean load.
				if (lists.size() > 0) {
					showLoading(VIEW_LIST);
					page++;
					canLoadMore = true;
					relateDestinations.addAll(lists);
					relateAdapter.onReference(relateDestinations);
				} else {
					canLoadMore = false;
				}
				// The no-data hint shows only when no rows are held at all, as after a clean load
				// that returned nothing.
				if (relateDestinations.size() == 0) {
					showLoading(VIEW_NO_DATA);
				}
			}
		});
	}

	private void refreshData(final boolean clean) {
		// Each call makes a task one id above the current one and stores it in dataTask before
		// running it, so an older task still held elsewhere finds a higher current id and does
		// nothing.
		dataTask = new RefreshDataTask(dataTask.getID() + 1, clean);
		dataTask.run();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Hides both the hint and the list first, so only VIEW_LIST leaves the list visible.
	 */
	private void showLoading(int viewState) {
		mErrorHintView.setVisibility(View.GONE);
		fragment_jingdian_list.setVisibility(View.GONE);

		switch (viewState) {
		case VIEW_LIST:

			mErrorHintView.hideLoading();
			fragment_jingdian_list.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:// 断网

			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// Retry shows loading, then reloads from page 1 with the current filters.
					showLoading(VIEW_LOADING);
					getDestList(true, "1");
				}
			});
			break;

		case VIEW_LOADFAILURE:// 网络数据加载失败

			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					getDestList(true, "1");
				}
			});
			break;
		case VIEW_LOADING:// 加载中
			mErrorHintView.loadingData();
			break;
		case VIEW_NO_DATA:// 定制没数据
			mErrorHintView.noData("对不起啊，\n没有找到您个性化需求的目的地，\n请重新选择", 0);
			break;
		default:
			break;
		}
	}

	// 下拉刷新数据任务
	class RefreshDataTask extends DataTask {
		boolean clean = false;

		public RefreshDataTask(int taskId, boolean clean) {
			super(taskId);
			this.clean = clean;
		}

		@Override
		public void run() {
			// Loads only if no newer task has replaced dataTask since this one was made.
			if (getID() >= dataTask.getID()) {
				getDestList(clean, "1");

			}
		}
	}

}
