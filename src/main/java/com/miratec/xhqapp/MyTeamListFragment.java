/*
 * Shows one level of the user's team as a paged list, with the level taken from the fragment
 * arguments. A team-sales header is fetched once when the view is created. Member pages are
 * requested only from the LoadMoreRecyclerView's load-more callback. teamInfoPage is shared by
 * these callbacks and advances only when a reply's entities reach the adapter. A reply with no
 * data marks the list as ended. Item clicks only look up the entity and log the result.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;
import com.miratec.xhqapp.data.MyTeamEntity;
import com.miratec.xhqapp.data.TeamSalesEntity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link MyTeamListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyTeamListFragment extends BaseFragment implements OnRecyclerViewItemClickListener {
    /**
     * This field is bound in onCreateView and set to null by unbind in onDestroyView. Callbacks
     * that arrive later check it before use.
     */
    @Bind(R.id.recyclerView)
    LoadMoreRecyclerView recyclerView;

    /**
     * Bundle key under which newInstance stores the level and onCreate reads it back.
     */
    private static String CATEGORY = "level";

    /**
     * Stays 0 if the fragment was created without arguments.
     */
    private int level;
    MyTeamListRecyclerViewAdapter myTeamListRecyclerViewAdapter;

    /**
     * Zero-based index of the next page to request, sent as-is. For example, the first load-more
     * asks for page 0 with 50 entries per page.
     */
    private int teamInfoPage = 0;
    private int teamInfoList = 50;

    /**
     * The system recreates fragments through this empty constructor, so the level must come from
     * the arguments Bundle, not from constructor parameters.
     */
    public MyTeamListFragment() {
        // Required empty public constructor
    }

    public static MyTeamListFragment newInstance(int level) {
        MyTeamListFragment fragment = new MyTeamListFragment();
        Bundle args = new Bundle();
        args.putInt(CATEGORY, level);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getInt(CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The fragment passes itself as the adapter's item-click listener, and the level as text.
        myTeamListRecyclerViewAdapter = new MyTeamListRecyclerViewAdapter(this, String.valueOf(level));
        recyclerView.setAdapter(myTeamListRecyclerViewAdapter);

        recyclerView.setOnScrollLoadMoreListener(new LoadMoreRecyclerView.OnScrollLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // teamInfoPage is read when the callback fires, so a page that never reached
                // updateView is requested again on the next load-more.
                getTeamInfo(teamInfoPage, teamInfoList);
            }
        });

        getTeamSales();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, recyclerView is null, so replies that arrive later skip their view updates
        // through the null checks in updateView and onLoaded.
        ButterKnife.unbind(this);
    }

    /**
     * A null list, or a destroyed view, leaves the page counter unchanged, so the same page is
     * requested again.
     */
    private void updateView(final List<MyTeamEntity> entities) {
        if (entities == null) {
            LogHelper.logI("updateView level:" + level + ", entities is null");
            return;
        }

        if (recyclerView == null || myTeamListRecyclerViewAdapter == null) {
            LogHelper.logI("updateView level:" + level + ", recyclerView or myTeamListRecyclerViewAdapter is null");
            return;
        }

        myTeamListRecyclerViewAdapter.setMyTeamEntities(entities);
        // For example, once page 0's entities reach the adapter the counter becomes 1, so the next
        // load-more asks for page 1. An empty list still advances the counter.
        teamInfoPage++;
    }

    private void onLoaded() {
        if (recyclerView != null) {
            recyclerView.onLoaded();
        }
    }

    private void getTeamSales() {
        RequestParams requestParams = new RequestParams();
        // Unlike getTeamInfo, this does not check getActivity, so it relies on being called while
        // the fragment is attached, as it is from onCreateView.
        BaseApplication application = (BaseApplication) getActivity().getApplication();
        requestParams.add("user_id", String.valueOf(application.getUid()));
        // Of the two requests in this fragment, only this one also sends the token.
        requestParams.add("token", String.valueOf(application.getToken()));
        requestParams.add("level", String.valueOf(level));

        showProgressDialog(true);

        AppClient.post("get_team_sales", requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String data = AppClient.fetchData(getContext(), responseString);
                if (!TextUtils.isEmpty(data)) {
                    TeamSalesEntity teamSalesEntity = gson.fromJson(data, TeamSalesEntity.class);
                    myTeamListRecyclerViewAdapter.updateHeader(teamSalesEntity);
                }
            }
        });
    }

    private void getTeamInfo(int page, int list) {
        RequestParams requestParams = new RequestParams();
        // When the fragment is detached, no request is sent and onLoaded is not called for this
        // load-more.
        if (getActivity() != null) {
            requestParams.add("user_id", String.valueOf(((BaseApplication) getActivity().getApplication()).getUid()));
            requestParams.add("level", String.valueOf(level));
            requestParams.add("page", String.valueOf(page));
            requestParams.add("list", String.valueOf(list));

            AppClient.post("get_team_info", requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // onLoaded runs first on both the failure and the success path, so the list's
                    // loading state ends whatever the outcome.
                    onLoaded();
                    requestFailure(statusCode, responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    onLoaded();
                    showProgressDialog(false);
                    String data = AppClient.fetchData(getContext(), responseString);

                    // Starts as an empty list, so an empty payload still reaches updateView as an
                    // empty page rather than as null.
                    List<MyTeamEntity> entities = new ArrayList<>();

                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<List<MyTeamEntity>>() {
                        }.getType();
                        entities = gson.fromJson(data, type);
                    } else {
                        if (recyclerView != null) {
                            // An empty payload marks the list as ended; updateView then still runs
                            // with the empty list and advances the page.
                            recyclerView.onEnded();
                        }
                    }
                    updateView(entities);
                }
            });
        }
    }

    @Override
    public void onItemClick(int position, int type) {
        Log.i("MyTeamListFragment", "onItemClick position:" + position + ", type:" + type);
        MyTeamEntity teamEntity = myTeamListRecyclerViewAdapter.getEntityItem(position);
        if (teamEntity == null)
            Log.i("MTLF", "is null");
        else
            Log.i("MTLF", "is not null");

    }
}
