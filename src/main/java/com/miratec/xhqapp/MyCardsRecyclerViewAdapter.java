/*
 * RecyclerView adapter that shows the user's cards, one row per entry, from its own private list.
 * The owning screen replaces the whole list through setMyCardEntityList, which copies the entries
 * and redraws every row. Each row shows the price, a type label looked up by index in a string
 * array, a condition text and an expiry date converted from seconds. Tapping a row opens
 * MainActivity.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.MyCardEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCardsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context context;
	/**
	 * Owned by the adapter and never replaced; setMyCardEntityList only clears and refills it, so
	 * outside lists are not kept.
	 */
	private List<MyCardEntity> myCardEntityList = new ArrayList<>();

	public MyCardsRecyclerViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The item layout is inflated without attaching it to the parent because the RecyclerView
		// adds the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_my_cards_list_item, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only one view type is created, so this check always passes for holders made by this
		// adapter.
		if (holder instanceof ItemViewHolder) {
			final ItemViewHolder viewHolder = (ItemViewHolder) holder;
			MyCardEntity myCardEntity = getItem(position);

			// A new listener is set on each bind, replacing the one from the row's previous use.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
				}
			});

			viewHolder.moneyTextView.setText(context.getString(R.string.rmb_money_format, myCardEntity.getPrice()));

			try {
				// The type string is a zero-based index into card_type_array; for example "1"
				// shows the second label, while a negative, too large or non-numeric value leaves
				// the previous text in place.
				int iType = Integer.parseInt(myCardEntity.getType());
				String[] cardTypeArray = context.getResources().getStringArray(R.array.card_type_array);

				if (iType >= 0 && iType < cardTypeArray.length) {
					viewHolder.typeTextView.setText(cardTypeArray[iType]);
				}
			} catch (NumberFormatException e) {
				LogHelper.logE(e.toString());
			}

			viewHolder.conditionTextView.setText(context.getString(R.string.my_card_condition_format, myCardEntity.getCondition()));

			try {
				// The expiry is in seconds and may have a fraction; for example "12.9" becomes 12
				// seconds, or 12000 ms, before building the calendar in the device's default time
				// zone.
				Double dFtime = Double.valueOf(myCardEntity.getFtime());
				Long ftime = dFtime.longValue();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(ftime * 1000L);

				int year = calendar.get(Calendar.YEAR);
				// Calendar months are zero-based, so one is added to show January as 1.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);

				viewHolder.deadTimeTextView.setText(context.getString(R.string.my_card_dead_time_format, year, month, day));
			} catch (NumberFormatException ne) {
				LogHelper.logE(ne.toString());
			}
		}
	}

	@Override
	public int getItemCount() {
		return myCardEntityList.size();
	}

	public MyCardEntity getItem(int position) {
		return myCardEntityList.get(position);
	}

	/**
	 * A null list is ignored and the current rows stay; an empty list clears all rows.
	 */
	public void setMyCardEntityList(List<MyCardEntity> myCardEntityList) {
		if (myCardEntityList != null) {
			this.myCardEntityList.clear();
			this.myCardEntityList.addAll(myCardEntityList);

			notifyDataSetChanged();
		}
	}

	/**
	 * Static so it keeps no reference to the adapter; its constructor binds the row's views once.
	 */
	static class ItemViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.itemLayout)
		RelativeLayout itemLayout;
		@Bind(R.id.moneyTextView)
		TextView moneyTextView;
		@Bind(R.id.typeTextView)
		TextView typeTextView;
		@Bind(R.id.conditionTextView)
		TextView conditionTextView;
		@Bind(R.id.deadTimeTextView)
		TextView deadTimeTextView;
		@Bind(R.id.infoLayout)
		LinearLayout infoLayout;

		ItemViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}
}
