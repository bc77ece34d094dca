package com.miratec.xhqapp.area;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.AppClient;
import com.miratec.xhqapp.BaseFragment;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.AreaDailiEntity;
import com.miratec.xhqapp.data.ChildItem;
import com.miratec.xhqapp.data.ParentItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The area agent page inside DailiActivity: the agent header (get_area_daili_info) and the row that
 * opens the area rankings. It loads once DailiActivity has handed it the member.
 */
public class DailiActivityFragment extends BaseFragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daili, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    /**
     * member is the id of the user whose agent record is shown; null when the intent has none.
     */
    public void setMember(String member) {
        RequestParams params = new RequestParams();
        params.add("user_id", member);

        showProgressDialog(true);
        AppClient.post("get_area_daili_info", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String data = AppClient.fetchData(getContext(), responseString);
                // Without a record the header keeps its layout text.
                AreaDailiEntity areaDailiEntity = null;
                if (!TextUtils.isEmpty(data)) {
                    areaDailiEntity = gson.fromJson(data, AreaDailiEntity.class);
                }
                if (!isViewFinishing()) {
                    List<ParentItem> parentItems = new ArrayList<>();
                    parentItems.add(new ParentItem(getString(R.string.title_activity_daili_chart), "",
                            new Intent(getContext(), ChartActivity.class), new ArrayList<ChildItem>()));
                    recyclerView.setAdapter(new AreaDailiRecyclerAdapter(getContext(), areaDailiEntity, parentItems));
                }
            }
        });
    }
}
