/*
 * Screen for adding a new shipping address or editing an existing one, then sending it to the
 * server. When it starts, it reads an optional JSON address from the intent: if one is present it
 * is parsed into the shared addressEntity and shown in the form, and otherwise the title switches
 * to the add title. Tapping the region row opens a province, city and county wheel picker, and its
 * selection is written into the same addressEntity. Saving checks the form fields in order, copies
 * them into that entity and posts it. After a successful post the screen returns RESULT_OK and
 * closes.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.utils.ToastHelper;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class ModifyAddressActivity extends BaseActivity implements CityPicker.OnCityItemClickListener {

	@Bind(R.id.nameEditText)
	EditText nameEditText;
	@Bind(R.id.phoneEditText)
	EditText phoneEditText;
	@Bind(R.id.addressTextView)
	TextView addressTextView;
	@Bind(R.id.addressLayout)
	LinearLayout addressLayout;
	@Bind(R.id.addressDetailEditText)
	EditText addressDetailEditText;
	@Bind(R.id.postCodeEditText)
	EditText postCodeEditText;
	@Bind(R.id.rightButton)
	Button saveButton;

	/**
	 * Starts empty with a null id, which later makes saving use the add action; it is replaced by
	 * the parsed address when editing.
	 */
	OrderEntity.AddressEntity addressEntity = new OrderEntity.AddressEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);

		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String addressEntityString = getIntent().getStringExtra("addressEntity");
		LogHelper.logI("ModifyAddressActivity addressEntityString:" + addressEntityString);
		// An absent or empty extra means add mode; the title stays as set in the layout for edit
		// mode.
		if (!TextUtils.isEmpty(addressEntityString)) {
			addressEntity = gson.fromJson(addressEntityString, OrderEntity.AddressEntity.class);

			initView(addressEntity);
		} else {
			setTitle(R.string.title_activity_add_address);

		}
		// The shared toolbar button is hidden by default in the layout, so this screen shows it
		// and labels it as save.
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(R.string.title_save);
	}

	/**
	 * Prefills only fields that have values. The region line appears only when province, city and
	 * county are all present, joined by single spaces ("A B C").
	 */
	private void initView(OrderEntity.AddressEntity addressEntity) {
		if (!TextUtils.isEmpty(addressEntity.getUsername())) {
			nameEditText.setText(addressEntity.getUsername());
		}
		if (!TextUtils.isEmpty(addressEntity.getPhone())) {
			phoneEditText.setText(addressEntity.getPhone());
		}

		if (!TextUtils.isEmpty(addressEntity.getProvince()) && !TextUtils.isEmpty(addressEntity.getCity()) && !TextUtils.isEmpty(addressEntity.getCounty())) {
			addressTextView.setText(addressEntity.getProvince() + " " + addressEntity.getCity() + " " + addressEntity.getCounty());
		}

		if (!TextUtils.isEmpty(addressEntity.getAddress())) {
			addressDetailEditText.setText(addressEntity.getAddress());
		}

		if (!TextUtils.isEmpty(addressEntity.getPostcode())) {
			postCodeEditText.setText(addressEntity.getPostcode());
		}
	}

	@OnClick({R.id.addressLayout, R.id.rightButton})
	@Instrumented
	public void onClick(View view) {
		// Reports the click to the analytics agent before handling it.
		VdsAgent.onClick(this, view);
		int id = view.getId();
		LogHelper.logI("ModifyAddressActivity onClick id:" + id);
		switch (id) {
			case R.id.rightButton:
				saveAddressAction();
				break;
			case R.id.addressLayout:
				CityPicker.Builder cityPickerBuilder = new CityPicker.Builder(this);

				cityPickerBuilder.provinceCyclic(false);
				cityPickerBuilder.cityCyclic(false);
				cityPickerBuilder.districtCyclic(false);

				// Seeds the picker with the current region so it opens on that selection; fields
				// left empty use the picker's own starting values.
				if (!TextUtils.isEmpty(addressEntity.getProvince())) {
					cityPickerBuilder.province(addressEntity.getProvince());
				}
				if (!TextUtils.isEmpty(addressEntity.getCity())) {
					cityPickerBuilder.city(addressEntity.getCity());
				}
				if (!TextUtils.isEmpty(addressEntity.getCounty())) {
					cityPickerBuilder.district(addressEntity.getCounty());
				}

				CityPicker cityPicker = cityPickerBuilder.build();

				cityPicker.show();
				// The listener is set after show, so selections made once the dialog is open still
				// reach onSelected.
				cityPicker.setOnCityItemClickListener(this);
				break;
		}
	}

	@Override
	public void onSelected(String... citySelected) {
		addressEntity.setProvince(citySelected[0]);
		addressEntity.setCity(citySelected[1]);
		addressEntity.setCounty(citySelected[2]);

		addressTextView.setText(citySelected[0] + " " + citySelected[1] + " " + citySelected[2]);
	}

	@Override
	public void onCancel() {

	}

	/**
	 * Checks fields in order and stops at the first failure with one toast: name, then phone
	 * (non-empty and passing Utils.isPhoneNumber), then region, then detail address. The postcode
	 * is optional and may be saved as an empty string.
	 */
	private void saveAddressAction() {
		String name = nameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastHelper.show(ModifyAddressActivity.this, R.string.error_tips_name_empty);
		} else {
			String phone = phoneEditText.getText().toString();
			if (TextUtils.isEmpty(phone) || !Utils.isPhoneNumber(phone)) {
				ToastHelper.show(ModifyAddressActivity.this, R.string.error_tips_phone_empty);
			} else {
				// The region check reads the shown text, which is filled only by initView or
				// onSelected, not the entity fields themselves.
				String address = addressTextView.getText().toString();

				if (TextUtils.isEmpty(address)) {
					ToastHelper.show(ModifyAddressActivity.this, R.string.error_tips_address_empty);
				} else {
					String addressDetail = addressDetailEditText.getText().toString();
					if (TextUtils.isEmpty(addressDetail)) {
						ToastHelper.show(ModifyAddressActivity.this, R.string.error_tips_address_detail_empty);
					} else {
						addressEntity.setUsername(name);
						addressEntity.setPhone(phone);
						addressEntity.setAddress(addressDetail);
						addressEntity.setPostcode(postCodeEditText.getText().toString());

						// Province, city and county are not copied here because onSelected or the
						// parsed intent extra already stored them on the entity.
						saveUserAddress(addressEntity);
					}
				}

			}
		}
	}

	private void saveUserAddress(final OrderEntity.AddressEntity addressEntity) {
		RequestParams params = new RequestParams();
		// Every request carries the user id and token from the application object, each sent as a
		// string.
		params.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
		params.add("token", String.valueOf(((BaseApplication) getApplication()).getToken()));

		params.add("username", addressEntity.getUsername());
		params.add("phone", addressEntity.getPhone());
		params.add("province", addressEntity.getProvince());
		params.add("city", addressEntity.getCity());
		params.add("county", addressEntity.getCounty());
		params.add("address", addressEntity.getAddress());
		params.add("postcode", addressEntity.getPostcode());

		// A non-null id means the address already exists, so it is sent as an edit with its id;
		// for example an entity parsed with id "7" posts edit_user_address with id=7, while a new
		// one posts add_user_address without an id.
		String action = addressEntity.getId() != null ? "edit_user_address" : "add_user_address";

		if (addressEntity.getId() != null) {
			params.add("id", addressEntity.getId());
		}

		// The progress dialog is shown before the request and hidden as soon as a success response
		// arrives.
		showProgressDialog(true);
		AppClient.post(action, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestFailure(statusCode, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				showProgressDialog(false);
				// An HTTP success can still carry an error result in its body, so
				// AppClient.isSuccess decides whether the save worked.
				boolean isSuccess = AppClient.isSuccess(getApplicationContext(), responseString);
				if (isSuccess) {
					// Uses the same id rule as the action choice, so the toast says modified for
					// edits and added for new addresses.
					int stringId = addressEntity.getId() != null ? R.string.modify_success : R.string.add_address_success;
					ToastHelper.show(getApplicationContext(), stringId);
					// Lets the calling screen know the address changed before this screen closes.
					setResult(RESULT_OK);

					finish();
				} else {
					requestFailure(statusCode, responseString);
				}
			}
		});

	}
}
