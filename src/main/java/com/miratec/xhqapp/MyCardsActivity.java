/*
 * Screen listing the user's cards and letting them claim a new card by code. The list is fetched
 * from the server every time the screen resumes and handed to a MyCardsRecyclerViewAdapter. When
 * the keyboard's send action fires in the code field, a non-empty code is posted to the server; on
 * success the field is cleared and the list is fetched again.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.MyCardEntity;
import com.miratec.xhqapp.utils.ToastHelper;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCardsActivity extends BaseActivity implements TextView.OnEditorActionListener {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.cardCodeEditText)
	EditText cardCodeEditText;
	@Bind(R.id.recyclerView)
	RecyclerView recyclerView;
	/**
	 * Created once in onCreate and reused; each fetch replaces its contents rather than creating a
	 * new adapter.
	 */
	private MyCardsRecyclerViewAdapter myCardsRecyclerViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cards);

		ButterKnife.bind(this);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// This activity acts as the editor listener so the keyboard's send action can claim a
		// card.
		cardCodeEditText.setOnEditorActionListener(this);

		myCardsRecyclerViewAdapter = new MyCardsRecyclerViewAdapter(this);
		recyclerView.setAdapter(myCardsRecyclerViewAdapter);
	}

	@Override
	protected void onResume() {
		// Runs on first display as well as on every return to the screen, so the list reflects
		// cards claimed elsewhere.
		fetchMyCardList();
		super.onResume();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		LogHelper.logI("actionId:" + actionId);
		// Only the send action triggers a claim; other editor actions, such as done or next, are
		// ignored here.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String cardCode = cardCodeEditText.getText().toString();
			if (!TextUtils.isEmpty(cardCode)) {
				receiveCard(cardCode);
			} else {
				ToastHelper.show(getApplicationContext(), R.string.error_tips_card_code_empty);
			}

		}
		// Returning false leaves the event unconsumed, so the system's default handling of the
		// action still runs.
		return false;
	}

	private void receiveCard(String cardCode) {
		RequestParams params = new RequestParams();
		// Only the user id and the entered code are sent for a claim.
		params.put("user_id", ((BaseApplication) getApplication()).getUid());
		params.put("code", cardCode);

		AppClient.post("receive_card", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestFailure(statusCode, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				boolean isSuccess = AppClient.isSuccess(getApplicationContext(), responseString);
				if (isSuccess) {
					// On success the code is cleared to avoid sending it twice, and the list is
					// reloaded to show the new card.
					cardCodeEditText.setText("");
					fetchMyCardList();
				}
			}
		});
	}

	private void fetchMyCardList() {
		RequestParams params = new RequestParams();
		params.put("user_id", ((BaseApplication) getApplication()).getUid());
		params.put("token", ((BaseApplication) getApplication()).getToken());

		AppClient.post("my_card", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestFailure(statusCode, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// An empty data string, for example when the user has no cards, leaves the list
				// empty and clears the adapter.
				String data = AppClient.fetchData(getApplicationContext(), responseString);
				List<MyCardEntity> myCardEntityList = new ArrayList<>();

				if (!TextUtils.isEmpty(data)) {
					// The anonymous TypeToken subclass keeps the generic element type so Gson
					// builds MyCardEntity objects, not plain maps.
					Type type = new TypeToken<List<MyCardEntity>>() {
					}.getType();

					myCardEntityList = gson.fromJson(data, type);
				}

				myCardsRecyclerViewAdapter.setMyCardEntityList(myCardEntityList);
			}
		});
	}
}
