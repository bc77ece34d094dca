/*
 * Shows the home screen as a two-column grid. On view creation it requests the header data
 * (banners, categories, labels), builds a HomeRecyclerAdapter from it and then loads goods page 0.
 * Load-more scrolling is attached only after a non-empty first page arrives, and each load-more
 * call fetches the next page for updateGridGoods to append. The category buttons cancel the
 * pending page request, detach load-more and replace the grid with that category's goods.
 * currentPage is the shared state that decides whether a result replaces the grid or is appended
 * to it.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;
import com.miratec.xhqapp.data.BannerEntity;
import com.miratec.xhqapp.data.GoodsCategoryEntity;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.HomeHeadListEntity;
import com.miratec.xhqapp.data.LabelEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;
import com.miratec.xhqapp.webview.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * a home page fragment
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener, OnReloadListener, LoadMoreRecyclerView.OnScrollLoadMoreListener {
    private static final String LOG_TAG = HomeFragment.class.getSimpleName();

    /**
     * The tag is stored in the arguments bundle under the key "tag".
     */
    public static HomeFragment newInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    GridLayoutManager gridLayoutManager;
    HomeRecyclerAdapter homeRecyclerAdapter;
    @Bind(R.id.recyclerView)
    LoadMoreRecyclerView recyclerView;

    private static final int INDEX_OF_START_PAGE = 0;
    /**
     * Index of the last goods page requested. While it is INDEX_OF_START_PAGE, a result replaces
     * the grid instead of extending it.
     */
    private int currentPage = INDEX_OF_START_PAGE;
    /**
     * The goods page request last sent; a category shown instead drops its answer.
     */
    private AppDisposableObserver<List<GoodsEntity>> goodsObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must happen before recyclerView is used on the next lines. onDestroyView unbinds
        // it again.
        ButterKnife.bind(this, view);

        gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        getHomeHeadList();

        return view;
    }

    private void updateHeader(List<BannerEntity> bannerEntities, List<GoodsCategoryEntity> goodsCategoryEntities, List<LabelEntity> labelEntities) {
        // The header response can arrive after onDestroyView has nulled recyclerView, so nothing
        // is built then.
        if (recyclerView == null) {
            return;
        }

        // Each header load, including one from onReload, builds a fresh adapter and restarts
        // paging at page 0.
        homeRecyclerAdapter = new HomeRecyclerAdapter(getContext(), this, bannerEntities, goodsCategoryEntities, labelEntities);
        recyclerView.setAdapter(homeRecyclerAdapter);

        currentPage = INDEX_OF_START_PAGE;
        fetchGoods(currentPage);
    }

    private void updateGridGoods(List<GoodsEntity> goodsEntityList) {
        if (recyclerView == null || homeRecyclerAdapter == null) {
            LogHelper.logE("home fragment update grid goods recycler view or adapter is null");
            return;
        }

        // loaded
        recyclerView.onLoaded();

        // A null or empty page marks the end of the list, and nothing is added; as page 0 it
        // empties the list.
        if (goodsEntityList == null || goodsEntityList.size() == 0) {
            // end of page
            recyclerView.onEnded();
            if (currentPage == INDEX_OF_START_PAGE) {
                homeRecyclerAdapter.setGoodsEntityList(new ArrayList<GoodsEntity>());
            }
        } else {
            // Page 0 replaces the rows and later pages are appended. For example, the rows from
            // page 2 follow those from pages 0 and 1.
            if (currentPage == INDEX_OF_START_PAGE) {
                homeRecyclerAdapter.setGoodsEntityList(goodsEntityList);
            } else {
                homeRecyclerAdapter.addGoodsEntityList(goodsEntityList);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls recyclerView, which is what the null checks in the response handlers
        // detect.
        ButterKnife.unbind(this);
    }

    private void getHomeHeadList() {
        getAppClient().getHomeHeadListEntity(new AppDisposableObserver<>(this, new AppObserverOnNextListener<HomeHeadListEntity>() {
            @Override
            public void onNext(HomeHeadListEntity homeHeadListEntity) {
                updateHeader(homeHeadListEntity.getBannerEntityList(), homeHeadListEntity.getGoodsCategoryEntityList(), homeHeadListEntity.getLabelEntityList());
            }
        }));
    }

    @Override
    public void showProgressDialog(boolean isShow) {
    }

    private void fetchGoods(int page) {
        // Each fetch overwrites goodsObserver, so only the latest page request can be disposed by
        // getGoodsByCategoryIndex.
        goodsObserver = new AppDisposableObserver<>(this, new AppObserverOnNextListener<List<GoodsEntity>>() {
            @Override
            public void onNext(List<GoodsEntity> goodsEntities) {
                updateGridGoods(goodsEntities);
                // Load-more is attached only once page 0 has goods, so an empty first page never
                // triggers paging.
                if (currentPage == INDEX_OF_START_PAGE && goodsEntities != null && goodsEntities.size() > 0 && recyclerView != null) {
                    recyclerView.setOnScrollLoadMoreListener(HomeFragment.this);
                }
            }
        });
        getAppClient().fetchGoods(page, goodsObserver);
    }

    // Shows the goods of the category at the given index in place of the paged goods and label items.
    private void getGoodsByCategoryIndex(int index) {
        if (recyclerView == null || homeRecyclerAdapter == null) {
            return;
        }
        // Stops scrolling, and a page still on its way, from appending paged goods under the
        // category results. The page reset makes updateGridGoods replace the list.
        recyclerView.removeOnScrollLoadMoreListener();
        if (goodsObserver != null) {
            goodsObserver.dispose();
        }

        currentPage = INDEX_OF_START_PAGE;
        // A null category skips the request, even though paging has already been detached and the
        // pending page disposed.
        final GoodsCategoryEntity entity = homeRecyclerAdapter.getGoodsCategoryItem(index);
        if (entity != null) {
            getAppClient().getCategoryGoods(entity.getId(), new AppDisposableObserver<>(this, new AppObserverOnNextListener<List<GoodsEntity>>() {
                @Override
                public void onNext(List<GoodsEntity> goodsEntities) {
                    // Label items are removed only once the category result arrives.
                    homeRecyclerAdapter.clearLabelItems();
                    // currentPage is 0 here, so updateGridGoods replaces the grid, and an empty
                    // result leaves it empty.
                    updateGridGoods(goodsEntities);
                }
            }));
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Log.i(LOG_TAG, "onClick view id:" + view.getId());
        switch (view.getId()) {
            case R.id.button0: {
                // For button0, a logged-in user gets the article URL for their uid opened in
                // WebActivity with SHARE set. Others are sent to login.
                BaseApplication ba = (BaseApplication) getActivity().getApplication();

                if (ba.isLogin()) {
                    String url = AppClient.getArticleUrl(ba.getUid());
                    Intent intent = new Intent(getContext(), WebActivity.class);

                    intent.putExtra("URL", url);
                    intent.putExtra("SHARE", true);
                    startActivity(intent);
                } else {
                    startLoginActivity();
                }

            }
            break;
            case R.id.button1:
                // Buttons 1 to 4 map to category indexes 0 to 3.
                getGoodsByCategoryIndex(0);
                break;
            case R.id.button2:
                getGoodsByCategoryIndex(1);
                break;
            case R.id.button3:
                getGoodsByCategoryIndex(2);
                break;
            case R.id.button4:
                getGoodsByCategoryIndex(3);
                break;
            case R.id.searchButton: {
                Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                startActivity(searchIntent);
            }
            break;
            default:

                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false and never claims the back press.
        return false;
    }

    @Override
    public void onReload() {
        // Reloading refetches the header, which rebuilds the adapter and restarts goods paging
        // from page 0.
        getHomeHeadList();
    }

    static class SearchPopupViewHolder {
        @Bind(R.id.searchEdit)
        EditText searchEdit;

        @Bind(R.id.searchActionText)
        TextView searchActionText;

        SearchPopupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, so the response sees a page above 0 and is
        // appended. For example, after page 0 the first call fetches page 1.
        currentPage++;
        fetchGoods(currentPage);
    }
}
