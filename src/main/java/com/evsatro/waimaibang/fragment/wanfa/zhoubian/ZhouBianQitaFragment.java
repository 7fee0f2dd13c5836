/*
 * Shows a pull-to-refresh list of related destinations for category "4", loaded page by page over
 * HTTP for the destination id taken from WanfaDetailMenuActivity. Setup looks up the views,
 * attaches the listeners, then runs a first clean load. A header pull reloads from page 1, and
 * reaching the last row requests the next page. The fields page and canLoadMore are shared by the
 * request code and the scroll listener: every request clears canLoadMore and a reply with rows
 * sets it again. showLoading switches between the list and an ErrorHintView for the empty, loading
 * and failure states.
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

public class ZhouBianQitaFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    public RelateAdapter relateAdapter;
    private PullToRefreshListView fragment_qita_list;

    /**
     * The adapter holds this same list, so clearing and appending here, followed by
     * relateAdapter.onReference, is how the rows on screen change.
     */
    private List<RelateDestination> relateDestinations = new ArrayList<RelateDestination>();
    private String id;
    private LinearLayout footerView;
    /**
     * It holds the page number the next request will send.
     */
    private int page = 1;
    /**
     * False from the moment a request is sent until a reply with at least one row arrives; while
     * false, reaching the last row only ends the refresh indicator.
     */
    private boolean canLoadMore = true;
    public List<String> crowds;
    public List<String> features;
    public String destion = "1";
    /**
     * Sent as the crowd and feature request parameters; both start empty and are replaced through
     * onReference.
     */
    public String corowString = "";
    public String featureString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhoubian_qita,
                container, false);
        context = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up before the listeners are attached and the first request is sent,
        // since both use the list view and the hint view.
        super.onActivityCreated(savedInstanceState);
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        // The id is copied from the activity's static field here, so it must be set beforehand; it
        // is used in the URL path and as destination_id.
        id = WanfaDetailMenuActivity.id;
        fragment_qita_list = (PullToRefreshListView) getView().findViewById(
                R.id.fragment_qita_list);
        relateAdapter = new RelateAdapter(context, relateDestinations, id);
        fragment_qita_list.setAdapter(relateAdapter);
        mErrorHintView = (ErrorHintView) getView().findViewById(R.id.hintView);
    }

    @Override
    protected void setListener() {
        fragment_qita_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Only a header pull reloads, through refreshData with clean set,
                        // restarting at page 1.
                        if (refreshView.isHeaderShown()) {
                            refreshData(true);
                        }
                    }
                });
        // 为底部加载更多提供效果
        fragment_qita_list
                .setOnPreRefreshingAnimListener(new PullToRefreshAdapterViewBase.OnPreRefreshingAnimListener() {

                    @Override
                    public void onPreRefreshingAnim() {
                        fragment_qita_list
                                .setFooterLoadingViewHeaderText("加载更多信息");
                    }
                });
        // 底部加载更多
        fragment_qita_list
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // No next page while a load is pending or after an empty page.
                        if (canLoadMore) {
                            refreshData(false);
                        } else {
                            fragment_qita_list.onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    protected void init() {
        getDestList(true, "4");
    }

    /**
     * Stores new crowd and feature filters and reloads category "4" from page 1; the old rows go
     * only once the reply succeeds.
     */
    public void onReference(String corowString, String featureString) {
        this.featureString = featureString;
        this.corowString = corowString;
        getDestList(true, "4");
    }

    /**
     * 获取关联目的地
     *
     * @param clean       是否清除所有数据
     * @param category_id 分类 id
     */
    private void getDestList(final boolean clean, final String category_id) {
        String url = "http://api.tripguide.example"
                + String.format(
                "/v2/destinations/%s/relate_destinations.json", id);
        // Example: a clean load sends page=1; a reply of 20 rows raises page to 2, so the next
        // end-of-list load sends page=2; an empty reply to that leaves page at 2 and canLoadMore
        // false.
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
        // Cleared before the call so end-of-list events during the request start no second one; a
        // failed request leaves it false until a later reply brings rows.
        canLoadMore = false;
        AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable throwable) {
                // Failure keeps page and the current rows unchanged and shows the network error
                // hint, whose retry does a clean load.
                fragment_qita_list.onRefreshComplete();
                showLoading(VIEW_WIFIFAILUER);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<RelateDestination> lists = GsonUtil
                        .getRelateDestinationList(responseString);
                if (footerView != null) {
                    fragment_qita_list.getRefreshableView()
                            .removeFooterView(footerView);
                    footerView = null;
                }
                fragment_qita_list.onRefreshComplete();

                // Old rows are cleared only when the reply arrives, so they stay on screen while a
                // clean load is pending.
                if (clean) {
                    relateDestinations.clear();
                    page = 1;
                }
                // An empty page does not advance the counter and ends the load-mores until the next
                // clean load.
                if (lists.size() > 0) {
                    showLoading(VIEW_LIST);
                    page++;
                    canLoadMore = true;
                    relateDestinations.addAll(lists);
                    relateAdapter.onReference(relateDestinations);
                } else {
                    canLoadMore = false;
                }
                // After a clean load with an empty reply the list is empty here and the no-data
                // hint shows; an empty non-clean reply over existing rows leaves the screen as it
                // is.
                if (relateDestinations.size() == 0) {
                    showLoading(VIEW_NO_DATA);
                }
            }
        });
    }

    /**
     * 刷新列表
     *
     * @param clean 是否清除所有数据
     */
    private void refreshData(boolean clean) {
        // The new task gets the id after the current dataTask's, so dataTask must hold a task
        // before the first refresh; it is stored before run so the check in run sees it.
        dataTask = new RefreshDataTask(dataTask.getID() + 1, clean);
        dataTask.run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    // 只执行最新的刷新任务
    class RefreshDataTask extends DataTask {
        boolean clean = false;

        public RefreshDataTask(int id, boolean flag) {
            super(id);
            this.clean = flag;
        }

        @Override
        public void run() {
            // A task whose id is below the current dataTask's id skips the load, so only the
            // latest task runs it.
            if (getID() >= dataTask.getID()) {
                getDestList(clean, "4");
            }
        }
    }

    private void showLoading(int state) {
        // Both views are hidden first, so each state shows only what its case turns on;
        // VIEW_NO_DATA keeps the list hidden.
        mErrorHintView.setVisibility(View.GONE);
        fragment_qita_list.setVisibility(View.GONE);
        switch (state) {
            case VIEW_NO_DATA: // 无数据
                mErrorHintView.noData("对不起啊，\n没有找到您个性化需求的目的地，\n请重新选择", 0);
                break;
            case VIEW_LIST: // 显示列表
                mErrorHintView.hideLoading();
                fragment_qita_list.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER: // 网络错误
                mErrorHintView.hideLoading();
                // Retry shows the loading state and reloads category "4" from page 1 with the
                // current filters.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        getDestList(true, "4");
                    }
                });
                break;
            case VIEW_LOADFAILURE: // 加载失败
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        getDestList(true, "4");
                    }
                });
                break;
            case VIEW_LOADING: // 加载中
                mErrorHintView.loadingData();
                break;
            default:
                break;
        }
    }

}
