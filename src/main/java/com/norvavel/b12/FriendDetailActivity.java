/*
 * Shows one friend's detail screen, titled with the friend's name and photo from DatabaseHelper,
 * with two action-bar tabs. Each tab holds a FriendDetailLikeFragment, and the two differ only in
 * their "like" argument. The friend id comes from the launching intent. The tabActionLike flag
 * decides which list is rebuilt into friend_detail_container after adding a thing, deleting a
 * thing through a thing's popup menu, or returning OK from the Facebook login screen.
 */
package com.norvavel.b12;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.helper.ImageHelper;
import com.norvavel.b12.model.FriendThing;

/**
 * An activity representing a single friend detail screen, with a like tab and a
 * dislike tab, each showing a {@link FriendDetailLikeFragment}.
 */
public class FriendDetailActivity extends ActionBarActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Set by showPopupThing from the tapped view's tag and read later by onMenuItemClick, so it
     * always refers to the most recently opened popup.
     */
    private FriendThing mFriendIdThingIdClicked;
    private RelativeLayout mLayoutToRemove;

    /**
     * Public so code outside this class can set it. It picks the list (true = likes) that the
     * refresh paths rebuild, and it is passed on to AddThingActivity. It is saved and restored
     * under "tab".
     */
    public boolean tabActionLike;
    public static String TAB_LIKE_TAG = "LIKE";
    public static String TAB_DISLIKE_TAG = "DISLIKE";
    /**
     * Request codes passed to startActivityForResult; onActivityResult treats an OK result for
     * either one the same way, by rebuilding the list.
     */
    private int CREATE_THING_ACTIVITY = 1;
    private int REMOVE_ADS_ACTIVITY = 2;
    public String mFriendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Set the ActionBar as TAB NAVIGATION
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Defaults to 0, the like tab, on a fresh start.
        int tab_pos = 0;
        if (savedInstanceState != null) {
            tab_pos = savedInstanceState.getInt("tab_pos");
            tabActionLike = savedInstanceState.getBoolean("tab");
        }

        // The same "item_id" key is read by FriendDetailLikeFragment, so the id can be forwarded
        // unchanged in the fragment arguments.
        mFriendId = getIntent().getStringExtra(FriendDetailLikeFragment.ARG_ITEM_ID);

        // Get friend name
        DatabaseHelper db = new DatabaseHelper(this);
        String friendName = db.getFriendNameById(mFriendId);
        actionBar.setTitle(friendName);
        // Get friend photo
        byte[] iconByte = db.getFriendPhotoById(mFriendId);
        // A friend with no stored photo gets the gray contact placeholder instead.
        if (iconByte != null) {
            Bitmap icon = ImageHelper.byteToBitmap(iconByte);
            Drawable d = new BitmapDrawable(getResources(), icon);
            actionBar.setIcon(d);
        } else {
            actionBar.setIcon(R.drawable.ic_contact_picture_gray);
        }

        // Create TABS to add to the Action Bar
        ActionBar.Tab tabLike = actionBar.newTab().setText(getResources().getString(R.string.tab_like));
        ActionBar.Tab tabDislike = actionBar.newTab().setText(getResources().getString(R.string.tab_dislike));


        Fragment likeFragment = new FriendDetailLikeFragment();
        Fragment dislikeFragment = new FriendDetailLikeFragment();

        Bundle argumentsLike = new Bundle();
        argumentsLike.putString(FriendDetailLikeFragment.ARG_ITEM_ID, mFriendId);
        // "like" equals FriendDetailLikeFragment.LIKE_DISLIKE_VIEW_ACTION, which chooses both the
        // database query and the layout.
        argumentsLike.putBoolean("like", true);
        likeFragment.setArguments(argumentsLike);

        Bundle argumentsDislike = new Bundle();
        argumentsDislike.putString(FriendDetailLikeFragment.ARG_ITEM_ID, mFriendId);
        argumentsDislike.putBoolean("like", false);
        dislikeFragment.setArguments(argumentsDislike);

        // Set tab listeners
        tabLike.setTabListener(new TabListener(likeFragment, this));
        // The tags give each tab a readable name alongside its position.
        tabLike.setTag(TAB_LIKE_TAG);
        tabDislike.setTabListener(new TabListener(dislikeFragment, this));
        tabDislike.setTag(TAB_DISLIKE_TAG);

        // Add tabs
        actionBar.addTab(tabLike);
        actionBar.addTab(tabDislike);

        // Select the tab selected when the user was in the friend detail activity
        actionBar.setSelectedNavigationItem(tab_pos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is saved; onCreate rebuilds the tabs and then reselects this index.
        int position = getSupportActionBar().getSelectedNavigationIndex();
        outState.putInt("tab_pos", position);
        outState.putBoolean("tab", tabActionLike);
        outState.putString("mFriendId", mFriendId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isit_clicked;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure. For
            // more details, see the Navigation pattern on Android Design:
            //
            // http://developer.android.com/design/patterns/navigation.html#up-vs-back
            //
            NavUtils.navigateUpTo(this, new Intent(this, FriendListActivity.class));
            isit_clicked = true;

        } else if (id == R.id.action_new_thing) {
            // Returns super's result rather than true, so the item is not reported as handled
            // here.
            createThing();
            isit_clicked = super.onOptionsItemSelected(item);
        } else {
            isit_clicked = super.onOptionsItemSelected(item);
        }
        return isit_clicked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful returns refresh the list; canceled results leave the current fragment as
        // it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == CREATE_THING_ACTIVITY || requestCode == REMOVE_ADS_ACTIVITY)) {
            // A new fragment reloads its things from the database in onCreate and re-checks the
            // ads-free preference in onCreateView, so it picks up a new thing or an unlocked
            // ads-free state.
            FriendDetailLikeFragment fragment = new FriendDetailLikeFragment();
            if (tabActionLike) {
                fragment.setArguments(this.createBundle(true));
            } else {
                fragment.setArguments(this.createBundle(false));
            }
            // commit() would throw IllegalStateException if the activity state was already saved;
            // this variant accepts that the replacement may be lost on restore.
            this.getSupportFragmentManager().beginTransaction().replace(R.id.friend_detail_container, fragment).commitAllowingStateLoss();
        }
    }

    private Bundle createBundle(boolean like) {
        Bundle arguments = new Bundle();
        // Reads the id again from the intent, the same source as mFriendId.
        arguments.putString(FriendDetailLikeFragment.ARG_ITEM_ID, getIntent().getStringExtra(FriendDetailLikeFragment.ARG_ITEM_ID));
        arguments.putBoolean("like", like);
        return arguments;
    }

    private void createThing() {
        Intent i = new Intent(this, AddThingActivity.class);
        // Tells the add screen whether the new thing goes into the like or the dislike list.
        i.putExtra("tabActionLike", this.tabActionLike);
        i.putExtra("friend_id", mFriendId);
        startActivityForResult(i, CREATE_THING_ACTIVITY);
    }

    public void showPopupThing(View v) {
        // The view's tag must be a FriendThing, as set on each row's menu button by
        // FriendDetailLikeFragment; any other tag throws ClassCastException.
        mFriendIdThingIdClicked = (FriendThing) v.getTag();
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.thing_menu, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean itemClick;
        switch (item.getItemId()) {
            // Removes only the link between this friend and the thing, then rebuilds the list the
            // same way as onActivityResult.
            case R.id.delete_thing:
                DatabaseHelper db = new DatabaseHelper(this);
                // Delete assignment db's table
                db.deleteThingFriend(mFriendIdThingIdClicked.getFriendId(), mFriendIdThingIdClicked.getThingId());

                // Refresh fragment
                FriendDetailLikeFragment fragment = new FriendDetailLikeFragment();
                if (tabActionLike) {
                    fragment.setArguments(this.createBundle(true));
                } else {
                    fragment.setArguments(this.createBundle(false));
                }
                this.getSupportFragmentManager().beginTransaction().replace(R.id.friend_detail_container, fragment).commitAllowingStateLoss();

                // True marks the menu click as handled; every other item returns false.
                itemClick = true;
                break;

            default:
                itemClick = false;
        }
        return itemClick;
    }

    public void facebookLogin(View view) {
        Intent i = new Intent(this, FacebookLoginActivity.class);
        // Uses the remove-ads request code, so an OK result triggers a rebuild and the ads-free
        // flag is re-read.
        startActivityForResult(i, REMOVE_ADS_ACTIVITY);
    }
}
