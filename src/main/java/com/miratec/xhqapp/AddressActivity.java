/*
 * Every request posts the signed-in user's id and token through AppClient. A successful reply
 * either reloads the list with getUserAddress or closes the screen. The rows on screen come from
 * the one list field the adapter shares, and updateView refills it. Rows report taps through
 * onItemClick with a view type that picks add, edit, delete or set-default. Additions and edits
 * come back through onActivityResult, which reloads. A progress dialog is shown before each
 * request and hidden in onSuccess, while failures and non-success replies go to requestFailure.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.utils.ToastHelper;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's address book: lists the addresses, sets the default one, deletes one after a confirm
 * and adds or edits through ModifyAddressActivity. Opened with ACTION "select_address" (from the
 * order confirmation), setting an address as default picks it for the order, because the order
 * screen re-reads get_default_address on resume, and the screen closes.
 */
public class AddressActivity extends BaseActivity implements OnRecyclerViewItemClickListener {
    /**
     * Compared with the intent's String extra "ACTION"; any other value, or none, opens the plain
     * address book.
     */
    private static final String ACTION_SELECT_ADDRESS = "select_address";
    /**
     * Ties ModifyAddressActivity's result to the reload in onActivityResult.
     */
    private static final int REQUEST_CODE_MODIFY_ADDRESS = 1;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The adapter keeps this very list, so reloads change its contents in place.
     */
    private List<OrderEntity.AddressEntity> addressEntityList = new ArrayList<>();
    /**
     * Created in onCreate before the first request, so it exists before any response handler calls
     * notifyDataSetChanged on it.
     */
    AddressRecyclerViewAdapter addressRecyclerViewAdapter;
    /**
     * True only when the screen was opened to pick an address; then a successful set-default
     * finishes instead of reloading.
     */
    boolean isSelectAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // equals is called on the constant, so a missing extra yields false rather than a
        // NullPointerException.
        isSelectAddress = ACTION_SELECT_ADDRESS.equals(getIntent().getStringExtra("ACTION"));
        setTitle(isSelectAddress ? R.string.title_activity_select_address : R.string.title_activity_address);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed twice: as context and as the listener that receives every row
        // tap.
        addressRecyclerViewAdapter = new AddressRecyclerViewAdapter(this, this, addressEntityList);
        recyclerView.setAdapter(addressRecyclerViewAdapter);

        // Loads on every creation, including after recreation, since the list is not saved in the
        // state bundle.
        getUserAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ModifyAddressActivity sets RESULT_OK only after the server accepted the save.
        if (requestCode == REQUEST_CODE_MODIFY_ADDRESS && resultCode == RESULT_OK) {
            getUserAddress();
        }
    }

    @Override
    public void onItemClick(int position, int viewType) {
        // The footer case needs no entry; the other three look up the row's entry through the
        // adapter's getItem before acting.
        switch (viewType) {
            case AddressRecyclerViewAdapter.VIEW_TYPE_FOOTER:
                // A null entity opens ModifyAddressActivity in add mode.
                startModifyAddressActivity(null);
                break;
            case AddressRecyclerViewAdapter.VIEW_TYPE_ITEM_MODIFY:
                startModifyAddressActivity(addressRecyclerViewAdapter.getItem(position));
                break;
            case AddressRecyclerViewAdapter.VIEW_TYPE_ITEM_DELETE:
                showDeleteAddressDialog(addressRecyclerViewAdapter.getItem(position));
                break;
            case AddressRecyclerViewAdapter.VIEW_TYPE_ITEM_CHECK_BOX:
                OrderEntity.AddressEntity entity = addressRecyclerViewAdapter.getItem(position);
                // A recycled row keeps its old checkbox listener, so binding the default row can
                // report it again; it is already the default then.
                if (!"1".equals(entity.getIs_default())) {
                    // Example: ticking a row whose is_default is "0" sends set_default_address
                    // with that row's id; a row already at "1" sends nothing.
                    setDefaultAddress(entity);
                }
                break;
        }
    }

    /**
     * A null entity opens the add mode; otherwise the address goes as JSON under "addressEntity"
     * and its id makes the save an edit.
     */
    private void startModifyAddressActivity(OrderEntity.AddressEntity addressEntity) {
        Intent intent = new Intent(this, ModifyAddressActivity.class);
        if (addressEntity != null) {
            // Only a JSON copy crosses to the other activity, so edits there leave this list alone
            // until the reload after RESULT_OK.
            intent.putExtra("addressEntity", gson.toJson(addressEntity));
        }
        startActivityForResult(intent, REQUEST_CODE_MODIFY_ADDRESS);
    }

    /**
     * Clears and refills the shared list instead of replacing it, so the adapter's reference stays
     * valid; a null list leaves it empty, and every row is redrawn.
     */
    private void updateView(List<OrderEntity.AddressEntity> list) {
        addressEntityList.clear();
        if (list != null) {
            addressEntityList.addAll(list);
        }
        addressRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Builds new RequestParams on each call, so a caller can add its own "id" without touching
     * other requests.
     */
    private RequestParams createUserParams() {
        BaseApplication baseApplication = (BaseApplication) getApplication();
        RequestParams params = new RequestParams();
        params.add("user_id", String.valueOf(baseApplication.getUid()));
        params.add("token", String.valueOf(baseApplication.getToken()));
        return params;
    }

    private void getUserAddress() {
        showProgressDialog(true);
        // The reply's data array becomes the list of addresses.
        AppClient.post("get_user_address", createUserParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // isSuccess and fetchData read the reply's status and data; a non-success reply is
                // handled like a network failure.
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    // Empty data means the user has no address yet; only the add row is left.
                    String data = AppClient.fetchData(getApplicationContext(), responseString);
                    List<OrderEntity.AddressEntity> list = null;
                    if (!TextUtils.isEmpty(data)) {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds AddressEntity objects instead of maps.
                        Type type = new TypeToken<List<OrderEntity.AddressEntity>>() {
                        }.getType();
                        list = gson.fromJson(data, type);
                    }
                    updateView(list);
                } else {
                    requestFailure(statusCode, responseString);
                }
            }
        });
    }

    private void setDefaultAddress(OrderEntity.AddressEntity addressEntity) {
        RequestParams params = createUserParams();
        // The chosen address id goes alongside the user's id and token.
        params.add("id", addressEntity.getId());
        showProgressDialog(true);
        AppClient.post("set_default_address", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
                // The checkbox was ticked by the tap; redraw the rows as they still are.
                addressRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    if (isSelectAddress) {
                        finish();
                    } else {
                        // Reloading moves the default mark to the new row.
                        getUserAddress();
                    }
                } else {
                    requestFailure(statusCode, responseString);
                    // Same redraw as in onFailure, so the tick of a rejected change disappears.
                    addressRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The entity is final so the OK listener can capture it; nothing is sent until OK is tapped.
     */
    private void showDeleteAddressDialog(final OrderEntity.AddressEntity addressEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(getString(R.string.delete_address_tips));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // Forwards the tap to VdsAgent before acting, as every instrumented listener here
                // does.
                VdsAgent.onClick(this, dialog, which);
                removeAddress(addressEntity);
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only records the tap; the dialog dismisses itself.
                VdsAgent.onClick(this, dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void removeAddress(OrderEntity.AddressEntity addressEntity) {
        RequestParams params = createUserParams();
        params.add("id", addressEntity.getId());
        showProgressDialog(true);
        AppClient.post("remove_user_address", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                if (AppClient.isSuccess(getApplicationContext(), responseString)) {
                    // After a delete the list reloads from the server instead of dropping the row
                    // locally.
                    ToastHelper.show(getApplicationContext(), R.string.delete_success);
                    getUserAddress();
                } else {
                    requestFailure(statusCode, responseString);
                }
            }
        });
    }
}
