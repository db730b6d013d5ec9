package com.norvavel.b12;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norvavel.b12.helper.Cache;
import com.norvavel.b12.helper.CacheHelper;
import com.norvavel.b12.helper.DatabaseHelper;

/**
 * An activity representing a list of friends. The list of items is a
 * {@link FriendListFragment}; touching an item leads to a
 * {@link FriendDetailActivity} representing the friend's details.
 * <p>
 * This activity also implements the required
 * {@link FriendListFragment.Callbacks} interface to listen for item selections.
 */
public class FriendListActivity extends ActionBarActivity implements FriendListFragment.Callbacks, NewUserFragment.NewUserListener {

    /**
     * Request codes that onActivityResult dispatches on. They must stay distinct.
     */
    private static int CREATE_FRIEND_ACTIVITY = 1;
    private static int EDIT_FRIEND_ACTIVITY = 2;
    private static int TUTORIAL_ACTIVITY = 3;

    private boolean mTwoPane;
    public LruCache<String, Bitmap> mMemoryCache;

    public FriendListActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Generate instance of imageCache
        Cache.imageCache = new CacheHelper();

        setContentView(R.layout.activity_friend_list);

        if (findViewById(R.id.friend_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts (res/values-large and
            // res/values-sw600dp). If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((FriendListFragment) getSupportFragmentManager().findFragmentById(R.id.friend_list)).setActivateOnItemClick(true);
        }

        // Show the tutorial the first time the app runs
        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
        // The tutorial is opened for a result, and the flag is set when it returns with any result
        // code.
        boolean wasInTutorial = settings.getBoolean("wasInTutorial", false);
        if (!wasInTutorial) {
            showTutorial();
        }

    }

    /**
     * Callback method from {@link FriendListFragment.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(String id) {

        // The pane mode is only logged. Both modes open FriendDetailActivity.
        if (mTwoPane) {
            Log.d("FriendListActivity", "TwoPane");
        } else {
            Log.d("FriendListActivity", "SinglePane");
        }

        // In both modes, start the detail activity for the selected item ID.
        Intent detailIntent = new Intent(this, FriendDetailActivity.class);
        detailIntent.putExtra(FriendDetailLikeFragment.ARG_ITEM_ID, id);
        startActivity(detailIntent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both dialog callbacks do nothing on purpose.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isit_clicked;
        if (item.getItemId() == R.id.action_new) {
            createFriend();
            isit_clicked = true;
        } else if (item.getItemId() == R.id.action_show_tutorial) {
            // Opened without a result here, so viewing it from the menu leaves wasInTutorial
            // unchanged.
            Intent i = new Intent(this, TutorialActivity.class);
            startActivity(i);
            isit_clicked = true;
        } else {
            isit_clicked = super.onOptionsItemSelected(item);
        }
        return isit_clicked;
    }

    private void createFriend() {
        Intent i = new Intent(this, NewUserActivity.class);
        i.putExtra("action", "CREATE");
        startActivityForResult(i, CREATE_FRIEND_ACTIVITY);
    }

    private void showTutorial() {
        Intent i = new Intent(this, TutorialActivity.class);
        startActivityForResult(i, TUTORIAL_ACTIVITY);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If is the create friend activity
        if (requestCode == CREATE_FRIEND_ACTIVITY) {
            // if it's an ok result (it is because it has created a new friend)
            if (resultCode == Activity.RESULT_OK) {

                // A RESULT_OK reply must carry an Intent with "friend_id". Null data throws here.
                String friend_id = data.getStringExtra("friend_id");

                // Get the fragment with the friend list
                FriendListFragment fragment = (FriendListFragment) getSupportFragmentManager().findFragmentById(R.id.friend_list);
                fragment.mCustomCursorAdapter.notifyDataSetChanged();

                // Refresh dataset
                DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
                // We need to refresh the query information, so get the cursor again
                Cursor c = db.getAllFriendsAndCount();
                // Swaps in a fresh query so the new friend appears in the list, then opens that
                // friend's detail screen.
                fragment.mCustomCursorAdapter.swapCursor(c);
                fragment.mCustomCursorAdapter.notifyDataSetChanged();
                onItemSelected(friend_id);
            }
            // Else cancel (it's a cancel in the back button)
        }
        // If is the TUTORIAL activity
        else if (requestCode == TUTORIAL_ACTIVITY) {
            // Remember in shared preferences that we have already been in the tutorial
            SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Saved even when the tutorial is left with Back, so it never opens on its own again.
            editor.putBoolean("wasInTutorial", true);
            // Commit the edits!
            editor.commit();
        }

    }


}
