/*
 * Shows hot search keywords as tappable chips and, after a query, a two-column grid of matching
 * goods. onCreateView binds the views, sets up the grid adapter and requests the keywords, turning
 * each into a TextView in the flexbox. A tapped chip and a query forwarded by SearchActivity both
 * go through onQueryTextSubmit. That method calls searchGoods and passes the result to
 * updateGridGoods, which fills the grid and hides the chips. Views are unbound in onDestroyView.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.HotKeyWordEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityFragment extends BaseFragment implements View.OnClickListener,
SearchView.OnQueryTextListener,
SearchView.OnCloseListener{
    private static final String LOG_TAG = SearchActivityFragment.class.getSimpleName();
    @Bind(R.id.flexBoxLayout)
    FlexboxLayout flexBoxLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    HomeRecyclerAdapter homeRecyclerAdapter;

    public SearchActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);

        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no goods; updateGridGoods fills it after a search.
        homeRecyclerAdapter = new HomeRecyclerAdapter(getContext(), this, null,null,null);
        recyclerView.setAdapter(homeRecyclerAdapter);

        getAppClient().fetchHotKeyWord(new AppDisposableObserver<>(this, new AppObserverOnNextListener<List<HotKeyWordEntity>>() {
            @Override
            public void onNext(List<HotKeyWordEntity> value) {
                // A null keyword list adds no chips, so the flexbox stays empty.
                if(value!=null) {
                    // One LayoutParams instance is shared by every chip, so all chips get
                    // identical margins.
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // spacing_tiny is used as both padding and margin on all four sides of each
                    // chip.
                    int padding = getResources().getDimensionPixelOffset(R.dimen.spacing_tiny);
                    for (HotKeyWordEntity hotKeyWordEntity : value) {
                        TextView textView = createBaseFlexItemTextView(hotKeyWordEntity.getName());
                        ViewCompat.setPaddingRelative(textView,padding,padding,padding,padding);

                        //margin是用来调整item之间的距离
                        lp.setMargins(padding, padding, padding, padding);
                        textView.setLayoutParams(lp);
                        //每增加一个TextView，其实MeasuredDimension就会随着你的元素数量和大小而进行调整
                        flexBoxLayout.addView(textView);

                    }

                    // Listeners are attached after all chips are added, so each index matches the
                    // child's position in the flexbox. The index is only logged.
                    for (int i = 0; i < flexBoxLayout.getChildCount(); i++) {
                        flexBoxLayout.getChildAt(i).setOnClickListener( new FlexItemClickListener(i));
                    }
                }
            }
        }));
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private TextView createBaseFlexItemTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.btn_normal);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private class FlexItemClickListener implements View.OnClickListener {
        /**
         * The chip's child index, kept only for the log line in onClick.
         */
        int mViewIndex;

        FlexItemClickListener(int viewIndex){
            this.mViewIndex=viewIndex;
        }
        @Override
        @Instrumented
        public void onClick(View view) {
            // Passes the click to the GrowingIO VdsAgent instrumentation before the search is
            // handled.
            VdsAgent.onClick(this, view);
            Log.i(LOG_TAG,"viewIndex="+mViewIndex);
            if(view instanceof TextView){
                String queryText = ((TextView)view).getText().toString();
                Log.i(LOG_TAG,"view text:"+((TextView)view).getText());
                //模拟用户输入搜索
                onQueryTextSubmit(queryText);
            }
        }
    }


    private void updateGridGoods(List<GoodsEntity> goodsEntityList) {
        // Does nothing once views are unbound or before the adapter exists, for example when a
        // result arrives after onDestroyView.
        if (recyclerView == null || homeRecyclerAdapter == null)
            return;

        // A null result becomes an empty list, which empties the grid.
        if (goodsEntityList == null) {
            goodsEntityList = new ArrayList<>();
        }

        homeRecyclerAdapter.setGoodsEntityList(goodsEntityList);

        // The keyword chips are hidden after any result, even an empty one, and nothing in this
        // class shows them again.
        flexBoxLayout.setVisibility(View.GONE);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Only reports the click to VdsAgent; no other action is taken.
        VdsAgent.onClick(this, view);
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty or null query sends no request but still returns true, reporting the submit as
        // handled.
        if(!TextUtils.isEmpty(query)){
            getAppClient().searchGoods(query, new AppDisposableObserver<>(this, new AppObserverOnNextListener<List<GoodsEntity>>() {
                @Override
                public void onNext(List<GoodsEntity> value) {
                    updateGridGoods(value);
                }
            }));
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
