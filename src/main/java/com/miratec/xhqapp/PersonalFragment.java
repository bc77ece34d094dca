/*
 * Builds the personal tab from the server's user record. Each time the fragment becomes visible (a
 * resume while not hidden, an unhide, or an onReload call), getUserInfo runs. Without a login it
 * opens the login screen. Otherwise it posts uid and token to get_user_info, parses the reply data
 * as UserInfoEntity, and sets a new PersonalRecyclerAdapter over that user and the groups
 * makeParentItems derives from it. The progress dialog opened before the post is closed in
 * onSuccess, and the failure path goes to requestFailure.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.area.DailiActivity;
import com.miratec.xhqapp.data.ChildItem;
import com.miratec.xhqapp.data.Constants;
import com.miratec.xhqapp.data.ParentItem;
import com.miratec.xhqapp.data.UserInfoEntity;
import com.miratec.xhqapp.personal.PersonalRecyclerAdapter;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The my-income tab: the signed-in user's profile header with its order shortcuts, then the groups
 * of account screens. It reloads whenever it comes into view, so a sign-in, a logout or a cash out
 * made elsewhere shows; signed out, it opens the login screen instead.
 */
public class PersonalFragment extends BaseFragment implements OnReloadListener {
    /**
     * Assigned in onCreateView; getUserInfo's reply sets its adapter only while isViewFinishing is
     * false.
     */
    RecyclerView recyclerView;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a fragment that is hidden, so only a visible one reloads here;
        // showing it again is handled in onHiddenChanged.
        if (!isHidden()) {
            getUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUserInfo();
        }
    }

    @Override
    public void onReload() {
        getUserInfo();
    }

    private void getUserInfo() {
        BaseApplication baseApplication = (BaseApplication) getActivity().getApplication();
        // Signed out, nothing is requested and no dialog is shown; the login screen takes over.
        if (!baseApplication.isLogin()) {
            startLoginActivity();
            return;
        }
        RequestParams params = new RequestParams();
        params.add("user_id", baseApplication.getUid());
        params.add("token", baseApplication.getToken());

        // The dialog closes in onSuccess; on failure it is left to requestFailure.
        showProgressDialog(true);
        AppClient.post("get_user_info", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String data = AppClient.fetchData(getContext(), responseString);
                // Empty data leaves the list as it was, and the isViewFinishing check keeps a late
                // reply from setting an adapter.
                if (!TextUtils.isEmpty(data) && !isViewFinishing()) {
                    UserInfoEntity userInfoEntity = gson.fromJson(data, UserInfoEntity.class);
                    // The adapter takes the user in its constructor, so every load builds a new one.
                    recyclerView.setAdapter(new PersonalRecyclerAdapter(getContext(), userInfoEntity,
                            makeParentItems(userInfoEntity)));
                }
            }
        });
    }

    /**
     * PersonalRecyclerAdapter opens the children of the first group as team levels and those of the
     * second as sales-order statuses, so these two groups lead, in this order. The other rows open
     * their screen instead of expanding.
     */
    private List<ParentItem> makeParentItems(UserInfoEntity userInfoEntity) {
        Context context = getContext();
        List<ParentItem> parentItems = new ArrayList<>();

        // The loop reads teamTitles by level position, so the array resource needs at least
        // VALUE_LEVELS.length (3) entries, or it throws ArrayIndexOutOfBoundsException.
        String[] teamTitles = getResources().getStringArray(R.array.personal_team_titles);
        List<ChildItem> teamItems = new ArrayList<>();
        for (int i = 0; i < Constants.VALUE_LEVELS.length; i++) {
            teamItems.add(new ChildItem(teamTitles[i], ""));
        }
        // Both expandable groups pass a null Intent; their children are what open a screen.
        parentItems.add(new ParentItem(getString(R.string.title_activity_my_team), "", null, teamItems));

        // The child position is the status sent to ListDetailActivity.
        List<ChildItem> salesOrderItems = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.personal_sales_order_titles)) {
            salesOrderItems.add(new ChildItem(title, ""));
        }
        parentItems.add(new ParentItem(getString(R.string.title_activity_sales_order), "", null, salesOrderItems));

        // The raw balance goes to CashOutActivity as the extra "balance", while the row's subtitle
        // shows it through doubleToNiceMoney and the rmb_money_format string.
        Intent cashOutIntent = new Intent(context, CashOutActivity.class);
        cashOutIntent.putExtra("balance", userInfoEntity.getBalance());
        parentItems.add(new ParentItem(getString(R.string.personal_balance),
                getString(R.string.rmb_money_format, Utils.doubleToNiceMoney(userInfoEntity.getBalance())),
                cashOutIntent, new ArrayList<ChildItem>()));

        Intent pointIntent = new Intent(context, MyPointActivity.class);
        // The jifen value is both the point screen's extra "point" and this row's subtitle text.
        pointIntent.putExtra("point", userInfoEntity.getJifen());
        parentItems.add(new ParentItem(getString(R.string.title_activity_my_point), userInfoEntity.getJifen(),
                pointIntent, new ArrayList<ChildItem>()));

        // These three rows carry no subtitle and open their screen with no extras.
        parentItems.add(new ParentItem(getString(R.string.title_activity_my_cards), "",
                new Intent(context, MyCardsActivity.class), new ArrayList<ChildItem>()));
        parentItems.add(new ParentItem(getString(R.string.title_activity_chart), "",
                new Intent(context, ChartActivity.class), new ArrayList<ChildItem>()));
        parentItems.add(new ParentItem(getString(R.string.title_activity_promotion), "",
                new Intent(context, PromotionActivity.class), new ArrayList<ChildItem>()));

        Intent dailiIntent = new Intent(context, DailiActivity.class);
        // Each row's Intent is built on every load, so the extras always carry the latest user
        // values.
        dailiIntent.putExtra("member", userInfoEntity.getId());
        parentItems.add(new ParentItem(getString(R.string.title_activity_daili), "",
                dailiIntent, new ArrayList<ChildItem>()));
        return parentItems;
    }
}
