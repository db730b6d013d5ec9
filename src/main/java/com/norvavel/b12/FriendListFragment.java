package com.norvavel.b12;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.norvavel.b12.helper.DatabaseHelper;

/**
 * A list fragment representing the friends, one {@link CustomCursorAdapter} row each. Activities
 * containing this fragment MUST implement the {@link Callbacks} interface.
 */
public class FriendListFragment extends ListFragment {

	/**
	 * A callback interface that all activities containing this fragment must implement, to be
	 * told which friend was touched.
	 */
	public interface Callbacks {
		public void onItemSelected(String id);
	}

	private Callbacks mCallbacks;
	public CustomCursorAdapter mCustomCursorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomCursorAdapter = new CustomCursorAdapter(getActivity(), null, 0);
		setListAdapter(mCustomCursorAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again each time the list shows, so names and counts changed elsewhere appear.
		mCustomCursorAdapter.changeCursor(DatabaseHelper.getInstance(getActivity()).getAllFriendsAndCount());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		mCallbacks.onItemSelected(String.valueOf(id));
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be given the
	 * 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}
}
