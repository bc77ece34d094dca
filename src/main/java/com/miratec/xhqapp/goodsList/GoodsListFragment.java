/*
 * Shows one label's goods in a two-column grid that loads 50 items per page as the user scrolls.
 * The activity calls loading() to set the label and restart at page 0, and each onLoadMore bumps
 * currentPage and requests the next page. updateRecyclerView reads currentPage to decide whether
 * to replace or append, and a null or short page marks the list ended.
 */
package com.miratec.xhqapp.goodsList;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.miratec.xhqapp.AppDataNullException;
import com.miratec.xhqapp.BaseFragment;
import com.miratec.xhqapp.HomeRecyclerAdapter;
import com.miratec.xhqapp.LogHelper;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.source.AppClient;
import com.miratec.xhqapp.data.source.AppDisposableObserver;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GoodsListFragment extends BaseFragment implements LoadMoreRecyclerView.OnScrollLoadMoreListener {
    HomeRecyclerAdapter homeRecyclerAdapter;
    @Bind(R.id.loadMoreRecyclerView)
    LoadMoreRecyclerView loadMoreRecyclerView;
    /**
     * Zero-based page sent to the server. A failed first load leaves it at -1, so the next scroll
     * asks for page 0 again and replaces the list.
     */
    private int currentPage = 0;
    private String labelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);
        ButterKnife.bind(this, view);

        homeRecyclerAdapter = new HomeRecyclerAdapter(getContext());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        loadMoreRecyclerView.setLayoutManager(gridLayoutManager);
        loadMoreRecyclerView.setAdapter(homeRecyclerAdapter);
        loadMoreRecyclerView.setOnScrollLoadMoreListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Resets paging for a new label, so the next result replaces the list rather than appending to
     * it.
     */
    public void loading(String labelId) {
        this.labelId = labelId;
        currentPage = 0;
        loadGoods();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; a failed request rolls it back.
        currentPage++;
        loadGoods();
    }

    private void loadGoods() {
        // TreeMap keeps the fields sorted by key, so they go out as label_id, list, page.
        Map<String, Object> postMap = new TreeMap<>();
        postMap.put("label_id", labelId);
        postMap.put("page", currentPage);
        // This page size must match the 50 that updateRecyclerView compares against to decide the
        // list has ended.
        postMap.put("list", 50);

        // The no-argument constructor leaves the base observer without listeners, so no progress
        // or requestFailed call is made; onNext is overridden here, so the base class never needs
        // its item listener.
        AppClient.getInstance().fetchLabelGoods(postMap, new AppDisposableObserver<List<GoodsEntity>>(){
            @Override
            public void onNext(List<GoodsEntity> goodsEntities) {
                // Results that arrive once isViewFinishing() reports true are dropped.
                if (!isViewFinishing()) {
                    updateRecyclerView(goodsEntities);
                }
            }

            @Override
            public void onError(Throwable t) {
                // An AppDataNullException is routed to onNext(null), which ends the list; other
                // errors end the loading, and the next scroll asks for the same page again.
                super.onError(t);
                if (!(t instanceof AppDataNullException) && loadMoreRecyclerView != null) {
                    loadMoreRecyclerView.onLoaded();
                    currentPage--;
                }
            }

            // Left empty so the base class's completion log does not run; onNext has already
            // cleared the loading state.
            @Override
            public void onComplete() {

            }
        });
    }

    private void updateRecyclerView(List<GoodsEntity> goodsEntities) {
        // ButterKnife.unbind in onDestroyView sets loadMoreRecyclerView to null, so results after
        // that are only logged.
        if (loadMoreRecyclerView != null && homeRecyclerAdapter != null) {

            // onLoaded runs before the null check, so the null-result path also clears the loading
            // state.
            loadMoreRecyclerView.onLoaded();
            if (goodsEntities == null) {
                loadMoreRecyclerView.onEnded();
                LogHelper.logE("GoodsListFragment response goods entities == null");
                return;
            }

            // Example: loading() followed by 50 items for page 0 replaces the list and leaves it
            // open; after a scroll, 12 items for page 1 are appended and, being fewer than 50, end
            // the list.
            if (currentPage == 0) {
                homeRecyclerAdapter.setGoodsEntityList(goodsEntities);
            } else {
                homeRecyclerAdapter.addGoodsEntityList(goodsEntities);
            }

            // A page shorter than the requested size means there is nothing more to load
            if (goodsEntities.size() < 50) {
                loadMoreRecyclerView.onEnded();
            }
        } else {
            LogHelper.logE("GoodsListFragment recycler view or adapter == null");
        }
    }
}
