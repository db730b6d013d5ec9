/*
 * Second step of adding a thing: for one category it offers an autocomplete field and a list, both
 * filled with the names the database returns for that category. The category comes from the
 * fragment's arguments on a fresh build, or from the host's mCategoryId when rebuilt from saved
 * state. It also picks the action bar title and the label colour. Tapping save sends the typed
 * text and tapping a list row sends that row's name; both go through OnThingSelectedListener along
 * with the category.
 */
package com.norvavel.b12;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.b12.helper.CategoryHelper;
import com.norvavel.b12.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddThingThingFragment extends Fragment {
	
	OnThingSelectedListener mListener;
	private    int          mCategoryId = 0;
	/**
	 * Names from getThingsNameForAutoComp, shared by the autocomplete adapter and the list.
	 */
	private    String[]     mItemsThings;
	
	public interface OnThingSelectedListener {
		public void onThingSaved(String thingName, int thingCategoryId);
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        mListener = (OnThingSelectedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
                    + " must implement OnThingSelectedListener");
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The arguments carry category_id when AddThingActivity created this fragment; after
		// recreation the activity's restored field is used instead.
		if (savedInstanceState == null) {
			Bundle b = getArguments();
			mCategoryId = b.getInt("category_id");		
		} else {
			mCategoryId = ((AddThingActivity)getActivity()).mCategoryId;
		}
		
		//I need to set the action bar title
		ActionBar actionBar = ((AddThingActivity)getActivity()).getSupportActionBar();
		// The category id is used as an index into CategoryHelper.CATEGORY to get the title's
		// string resource, so it must fall within that array's bounds.
		String actionBarTitle = getResources().getString(CategoryHelper.CATEGORY[mCategoryId]); 
		actionBar.setTitle(actionBarTitle);
		
		
		View rootView = inflater.inflate(R.layout.fragment_add_thing_thing, container, false);
		
		//Autocomplete field
		AutoCompleteTextView thingName = (AutoCompleteTextView)rootView.findViewById(R.id.new_thing_name);
	    DatabaseHelper db = new DatabaseHelper(getActivity());  
	    mItemsThings       = db.getThingsNameForAutoComp(mCategoryId);
		ArrayAdapter<String> itemsAutoCompAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mItemsThings);
		thingName.setAdapter(itemsAutoCompAdapter);
		
		//Change the 'or' color
		TextView thingTextviewOr    = (TextView) rootView.findViewById(R.id.thing_textview_or);
		TextView thingLabelTextview = (TextView) rootView.findViewById(R.id.new_thing_name_label);
  	
		// Stays 0, a fully transparent colour, if the id matches none of the five cases.
		int categoryColor = 0;
	    switch (mCategoryId) {
	        case CategoryHelper.CATEGORY_FOOD_DRINK: categoryColor = getResources().getColor(R.color.category_food_drink); break;
	        case CategoryHelper.CATEGORY_ACTIVITIES: categoryColor = getResources().getColor(R.color.category_activities); break;
	        case CategoryHelper.CATEGORY_PLACES: categoryColor = getResources().getColor(R.color.category_places); break;
	        case CategoryHelper.CATEGORY_ENTERTAINMENT: categoryColor = getResources().getColor(R.color.category_entertainment); break;
	        case CategoryHelper.CATEGORY_FASHION: categoryColor = getResources().getColor(R.color.category_fashion); break;
	    }
	    thingTextviewOr.setBackgroundColor(categoryColor);
	    thingLabelTextview.setBackgroundColor(categoryColor);

	    // The label is the thing_enter text followed by the like or dislike tab text in single
	    // quotes, chosen by the host's mActionLike.
	    String msg = getString(R.string.thing_enter) + " '";

	    if (((AddThingActivity)getActivity()).mActionLike == true)
	    	msg = msg + getString(R.string.tab_like);
	    else
	    	msg = msg + getString(R.string.tab_dislike);
	    		
	    msg = msg + "'";
	    
	    thingLabelTextview.setText(msg);
	    	
		
		//Button	
		Button buttonSave = (Button) rootView.findViewById(R.id.new_thing_bt_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The typed text is passed on as is, including an empty string.
				EditText viewName = (EditText) getActivity().findViewById(R.id.new_thing_name);
				String thingName = viewName.getText().toString();
				
				mListener.onThingSaved(thingName, mCategoryId);
			}
		});		
		
		// Copied into a list because StableArrayAdapter takes a List.
		ArrayList<String> list = new ArrayList<String>();
	    for (int i = 0; i < mItemsThings.length; ++i) {
	      list.add(mItemsThings[i]);
	    }
	    final StableArrayAdapter adapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, list);
	    
	    ListView listview = (ListView)rootView.findViewById(R.id.listview_things);

	    listview.setAdapter(adapter);
	    
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	  
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	        
	          String thingName = (String) parent.getItemAtPosition(position); 
	        
	        
	          mListener.onThingSaved(thingName, mCategoryId);
	        }

	    });	
		

		return rootView;		
	}
	
	/**
	 * Adapter whose row ids come from each name's position in the initial list. With duplicate
	 * names the later position overwrites the earlier one, so for [tea, cake, tea] the map holds
	 * tea to 2 and cake to 1, and both tea rows report id 2.
	 */
	private class StableArrayAdapter extends ArrayAdapter<String> {

	    HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

	    public StableArrayAdapter(Context context, int textViewResourceId,
	        List<String> objects) {
	      super(context, textViewResourceId, objects);
	      for (int i = 0; i < objects.size(); ++i) {
	        mIdMap.put(objects.get(i), i);
	      }
	    }

	    @Override
	    public long getItemId(int position) {
	      // Looks the id up by the row's text rather than its position, which is why duplicate
	      // names share an id.
	      String item = getItem(position);
	      return mIdMap.get(item);
	    }

	    @Override
	    public boolean hasStableIds() {
	      return true;
	    }

	  }	


	
}
