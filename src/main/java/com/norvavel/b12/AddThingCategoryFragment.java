/*
 * Shows five category buttons and reports the tapped category to the host activity through
 * OnCategorySelectedListener; the host must implement it or attaching fails. The layout is
 * inflated in onCreateView, and the click listeners are wired later in onActivityCreated, each
 * passing one CategoryHelper constant.
 */
package com.norvavel.b12;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvavel.b12.helper.CategoryHelper;

public class AddThingCategoryFragment extends Fragment {
	
	/**
	 * Host activity, set in onAttach; every button click reports through it.
	 */
	OnCategorySelectedListener mListener;

	public interface OnCategorySelectedListener {
		public void onCategorySelected(int category_id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	    
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        // The cast fails for a host without the interface, and the rethrown exception names
	        // that host.
	        mListener = (OnCategorySelectedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
                    + " must implement OnCategorySelectedListener");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Casts the host to AddThingActivity to reach its action bar, so this fragment works only
		// inside that activity; the title is set again each time the view is rebuilt, including on
		// return from the thing step.
		ActionBar actionBar = ((AddThingActivity)getActivity()).	getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.category_pick_category));
		
		return inflater.inflate(R.layout.fragment_add_thing_category, container, false);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCategoryClickListeners();
	}
	
	/**
	 * Buttons are found through the activity rather than the fragment's own view, which works only
	 * once the inflated layout is in the activity's hierarchy, as it is by onActivityCreated; a
	 * missing button id gives null and fails at setOnClickListener.
	 */
	private void setCategoryClickListeners() {
		//Food and drink category
		Button buttonCategoryFood = (Button) getActivity().findViewById(R.id.category_bt_food);
		buttonCategoryFood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onCategorySelected(CategoryHelper.CATEGORY_FOOD_DRINK);
			}
		});
		
		//Activities category
		Button buttonCategoryActivities = (Button) getActivity().findViewById(R.id.category_bt_activities);
		buttonCategoryActivities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onCategorySelected(CategoryHelper.CATEGORY_ACTIVITIES);
			}
		});

		//Places category
		Button buttonCategoryPlaces = (Button) getActivity().findViewById(R.id.category_bt_places);
		buttonCategoryPlaces.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onCategorySelected(CategoryHelper.CATEGORY_PLACES);
			}
		});
	
		//Entertainment category
		Button buttonCategoryEntertainment = (Button) getActivity().findViewById(R.id.category_bt_entertainment);
		buttonCategoryEntertainment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onCategorySelected(CategoryHelper.CATEGORY_ENTERTAINMENT);
			}
		});
		
		//Fashion category
		Button buttonCategoryFashion = (Button) getActivity().findViewById(R.id.category_bt_fashion);
		buttonCategoryFashion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onCategorySelected(CategoryHelper.CATEGORY_FASHION);
			}
		});		
		
	}
}
