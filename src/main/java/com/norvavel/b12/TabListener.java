package com.norvavel.b12;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Shows its fragment in friend_detail_container while its tab is selected, and tells
 * FriendDetailActivity whether the like tab is the one selected.
 */
public class TabListener implements ActionBar.TabListener {

	private final Fragment mFragment;
	private final Activity mActivity;

	public TabListener(Fragment fragment, Activity activity) {
		mFragment = fragment;
		mActivity = activity;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		((FriendDetailActivity) mActivity).tabActionLike = FriendDetailActivity.TAB_LIKE_TAG.equals(tab.getTag());
		// Replacing, not adding, also drops a list that a reload or a recreation left there.
		ft.replace(R.id.friend_detail_container, mFragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(mFragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
