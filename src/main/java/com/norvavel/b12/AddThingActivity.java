/*
 * Runs a two-step picker that adds a liked or disliked thing to a friend: AddThingCategoryFragment
 * comes first, and once a category is picked AddThingThingFragment is placed over it on the back
 * stack. mFragmentSelected tracks which step is showing, so home and back know whether to step
 * back or leave. mCategoryId carries the chosen category to the second step and through saved
 * state. When a thing is reported, the activity stores it, links it to the friend named in the
 * launching intent, and finishes with RESULT_OK.
 */
package com.norvavel.b12;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.model.Thing;

public class AddThingActivity extends ActionBarActivity implements AddThingCategoryFragment.OnCategorySelectedListener,
                                                                   AddThingThingFragment.OnThingSelectedListener {
	/**
	 * Whether the thing is added as a like (true) or a dislike (false); AddThingThingFragment also
	 * reads it directly to build its label.
	 */
	public  boolean mActionLike; 	
	private int     mFriend_id;
	/**
	 * Step markers held in mFragmentSelected: 1 is the category step, 2 is the thing step.
	 */
	private int     FRAGMENT_CATEGORY_SELECTED = 1;
	private int     FRAGMENT_THING_SELECTED    = 2;
	
	private int     mFragmentSelected = FRAGMENT_CATEGORY_SELECTED;
	/**
	 * Public because AddThingThingFragment reads it when it is rebuilt from saved state.
	 */
	public	int     mCategoryId       = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FragmentManager fragmentManager;
		FragmentTransaction fragmentTransaction;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_thing);		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent i = getIntent();
        // The intent must carry extras: a boolean tabActionLike and friend_id as a numeric string;
        // a non-numeric id makes parseInt throw NumberFormatException.
        mActionLike = i.getExtras().getBoolean("tabActionLike");
        mFriend_id  = Integer.parseInt( i.getExtras().getString("friend_id"));
		
        // On recreation the fragment manager brings back the fragment that was showing, so only
        // the two fields are read back here; adding a fragment again would stack a second one in
        // the container.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
        	if (mFragmentSelected == FRAGMENT_CATEGORY_SELECTED) {
        		AddThingCategoryFragment fragment = (AddThingCategoryFragment) getSupportFragmentManager().findFragmentByTag("fragment_category_tag");
        	} else {
	    		AddThingThingFragment fragment = (AddThingThingFragment) getSupportFragmentManager().findFragmentByTag("fragment_thing_tag");    		
        	}
        	
        	mCategoryId      = savedInstanceState.getInt("mCategoryId");
        	mFragmentSelected = savedInstanceState.getInt("mFragmentSelected");	
        	
        } else {
        	
	        // On a fresh start mFragmentSelected still holds its initial category value, so the
	        // category fragment is added under the tag used for lookup.
	        if (mFragmentSelected == FRAGMENT_CATEGORY_SELECTED) {
	        	
	        	AddThingCategoryFragment 	categoryFragment 	= new AddThingCategoryFragment();
	        	fragmentManager = getSupportFragmentManager();
	            fragmentTransaction = fragmentManager.beginTransaction();
	            fragmentTransaction.add(R.id.fragment_container_add_thing, categoryFragment, "fragment_category_tag").commit();
	            
	        } else {  	
	        	
	        	AddThingThingFragment   thingFragment       = new AddThingThingFragment();
	        	fragmentManager = getSupportFragmentManager();
	            fragmentTransaction = fragmentManager.beginTransaction();
	            fragmentTransaction.add(R.id.fragment_container_add_thing, thingFragment, "fragment_thing_tag").commit();
	
	        }
        }

	}
	
	@Override
	 protected void onSaveInstanceState(Bundle outState) {
		// Save the selected category and the fragment being shown
	    outState.putInt("mCategoryId", mCategoryId);
	    outState.putInt("mFragmentSelected", mFragmentSelected);
	
	    // Always call the superclass so it can save the view hierarchy state
	    super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.add_thing, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isOptionItemSelected = true;
		
		switch (item.getItemId()) {
			case android.R.id.home:
	            // On the thing step the category fragment sits beneath it on the back stack, so
	            // popping returns to it; on the category step the activity closes.
	            if (mFragmentSelected == FRAGMENT_THING_SELECTED) {
	            	mFragmentSelected = FRAGMENT_CATEGORY_SELECTED;
	                getSupportFragmentManager().popBackStack();
	            } else {
	                finish();            	
	            }
	            break;
	        default:
	            isOptionItemSelected = super.onOptionsItemSelected(item);
	    }
        
		return isOptionItemSelected;
	}

	@Override
	public void onBackPressed() {
		// Back pops the thing step as home does, so the step goes back to the category step too.
		mFragmentSelected = FRAGMENT_CATEGORY_SELECTED;
		// Default back handling pops the thing step if it is on the back stack, and otherwise
		// finishes the activity.
		super.onBackPressed();
	}

	/**
	 * Called from the category buttons. Records the category and the step, then replaces the
	 * category fragment with a thing fragment that gets category_id in its arguments;
	 * addToBackStack is what lets home and back return to the categories.
	 */
	@Override
	public void onCategorySelected(int category_id) {
		mCategoryId       = category_id;
		mFragmentSelected = FRAGMENT_THING_SELECTED;
		
		AddThingThingFragment   thingFragment       = new AddThingThingFragment();
		
		Bundle args = new Bundle();
		args.putInt("category_id", mCategoryId);
		thingFragment.setArguments(args);
		
		getSupportFragmentManager().beginTransaction()
	    .replace(R.id.fragment_container_add_thing, thingFragment)
	    .addToBackStack("tag")
	    .commit();
	}

	/**
	 * createThing returns the new row id, which is set on the Thing before addThingToFriend, so
	 * that call receives the thing with its stored id; the empty result intent only signals
	 * RESULT_OK to the caller.
	 */
	@Override
	public void onThingSaved(String thingName, int thingCategoryId) {
		Thing thing = new Thing();
		thing.setName(thingName);
		thing.setCategoryId(thingCategoryId);
		
		
		DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());       		
		
		long thing_id = db.createThing(thing, thingCategoryId);
		
		//Keep the id of the newly created thing
		thing.setId(thing_id);
		
		db.addThingToFriend(mFriend_id, thing, mActionLike);
		
		Intent returnIntent = new Intent();
		setResult(RESULT_OK,returnIntent);
		finish();
		
		
	}
	

}
