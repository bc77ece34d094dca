/*
 * A RecyclerView that asks for the next page as the user nears the end of the list and shows a
 * spinner row while that page loads. It tracks an adapter of the nested Adapter type, whose
 * loading flag serves both as the footer switch and as the guard against a second load. The scroll
 * listener, registered through setOnScrollLoadMoreListener, checks how close the last visible row
 * is to the end, shows the footer through onLoading and then calls onLoadMore. The caller reports
 * a finished page with onLoaded, or with onEnded when no pages remain, which also stops listening.
 */
package com.miratec.xhqapp.baseView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.miratec.xhqapp.R;

public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnScrollLoadMoreListener {
        public void onLoadMore();
    }

    private Adapter mAdapter;

    private OnScrollLoadMoreListener mScrollLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only an instance of the nested Adapter is kept for the loading calls, but every adapter
        // is still passed on to RecyclerView.
        if (adapter instanceof Adapter)
            mAdapter = (Adapter) adapter;
        super.setAdapter(adapter);
    }

    public boolean isLoading() {
        return mAdapter == null || mAdapter.isLoading();
    }

    public void onLoading() {
        if (mAdapter != null)
            mAdapter.onLoading();
    }

    public void onLoaded() {
        if (mAdapter != null)
            mAdapter.onLoaded();
    }

    public void onEnded() {
        // The listener is removed before the footer is dropped, so later scrolls request no pages
        // until setOnScrollLoadMoreListener is called again.
        removeOnScrollLoadMoreListener();
        if (mAdapter != null)
            mAdapter.onLoaded();
    }

    /**
     * 设置滑动到底部自动加载更多回调
     */
    public void setOnScrollLoadMoreListener(OnScrollLoadMoreListener scrollLoadMoreListener) {
        if (mAdapter == null)
            throw new NullPointerException("set OnScrollLoadMoreListener, must be set adapter first");
        // Removing the listener first keeps mLoadMoreScrollListener registered at most once.
        if (mScrollLoadMoreListener != null)
            removeOnScrollLoadMoreListener();

        mScrollLoadMoreListener = scrollLoadMoreListener;

        addOnScrollListener(mLoadMoreScrollListener);
    }

    public void removeOnScrollLoadMoreListener() {
        mScrollLoadMoreListener = null;

        removeOnScrollListener(mLoadMoreScrollListener);
    }

    private OnScrollListener mLoadMoreScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LayoutManager layoutManager = getLayoutManager();

            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = 0;
            if (layoutManager instanceof LinearLayoutManager)
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

            // Loads when the total count is within five of the last visible position. With 20
            // items and item 15 last on screen, 20 <= 20 triggers; with item 14, 20 <= 19 does
            // not. For other layout managers lastVisibleItem stays 0, so this fires only while the
            // list holds five items or fewer.
            if (!isLoading() && totalItemCount <= lastVisibleItem + 5) {
                // The footer insert is posted rather than run here because RecyclerView
                // discourages adapter change notifications from inside a scroll callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoading();
                    }
                });
                // The request runs 100 ms later, after the posted onLoading has shown the footer.
                // The listener is checked again because onEnded or removeOnScrollLoadMoreListener
                // may have cleared it in the meantime.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mScrollLoadMoreListener != null)
                            mScrollLoadMoreListener.onLoadMore();
                    }
                }, 100);
            }
        }
    };

    public static abstract class Adapter extends RecyclerView.Adapter {
        static final int VIEW_TYPE_LOAD_MORE_FOOTER = -225410;

        static final int LOAD_MORE_FOOTER_COUNT = 1;

        private boolean isLoading = false;

        boolean isLoading() {
            return isLoading;
        }

        void setLoading(boolean loading) {
            isLoading = loading;
        }

        public void onLoading() {
            if (!isLoading()) {
                setLoading(true);
                // setLoading comes first so that getItemCount already includes the footer: with 10
                // data rows the count becomes 11, and the footer is inserted at position 10.
                notifyItemInserted(getItemCount() - 1);
            }
        }

        public void onLoaded() {
            if (isLoading()) {
                setLoading(false);
                // Here the flag is cleared first, so the count drops back to 10, and position 10,
                // where the footer was, is removed.
                notifyItemRemoved(getItemCount());
            }
        }

        @Override
        public int getItemCount() {
            // Counts only the footer. An override that adds data rows must include this value so
            // that the footer occupies the last position.
            return (isLoading ? LOAD_MORE_FOOTER_COUNT : 0);
        }

        @Override
        public int getItemViewType(int position) {

            // Uses the possibly overridden getItemCount, so while loading the footer is the last
            // position. Other rows get -1 unless a subclass overrides this.
            if (isLoading && position == getItemCount() - 1)
                return VIEW_TYPE_LOAD_MORE_FOOTER;

            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the footer type is built here; for any other type this returns null, so
            // subclasses must create their own holders.
            RecyclerView.ViewHolder holder = null;
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case VIEW_TYPE_LOAD_MORE_FOOTER:
                    View loadingView = layoutInflater.inflate(R.layout.layout_loading_item, parent, false);
                    holder = new FooterViewHolder(loadingView);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_LOAD_MORE_FOOTER:
                    FooterViewHolder loadingViewHolder = (FooterViewHolder) holder;
                    loadingViewHolder.progressBar.setIndeterminate(true);
                    break;
            }
        }

        static class FooterViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.progressBar)
            ProgressBar progressBar;


            FooterViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
