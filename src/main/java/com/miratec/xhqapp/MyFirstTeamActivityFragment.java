/*
 * Fragment that shows the fragment_my_first_team layout and has no other behaviour.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyFirstTeamActivityFragment extends BaseFragment {

	public MyFirstTeamActivityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here; the fragment manager adds it to the container.
		View rootView = inflater.inflate(R.layout.fragment_my_first_team, container, false);

		return rootView;
	}
}
