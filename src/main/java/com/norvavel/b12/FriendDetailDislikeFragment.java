package com.norvavel.b12;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.model.Thing;

import java.util.List;

/**
 * A fragment listing a friend's things, grouped by category.
 */
public class FriendDetailDislikeFragment extends Fragment {
    /**
     * The fragment argument representing the id of the friend that this
     * fragment shows.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The things this fragment is presenting.
     */
    private List<Thing> mThingsDislike;
    /**
     * The last category header added. A header is added only when the category changes, so things
     * must come in grouped by category or a header repeats.
     */
    private String mLastCategoryShown = "";


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FriendDetailDislikeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set. Without ARG_ITEM_ID, mThingsDislike stays null and onCreateView
        // throws when it loops over it.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the things of the friend specified by the fragment arguments.
            String friend_id = getArguments().getString(ARG_ITEM_ID);

            DatabaseHelper db = new DatabaseHelper(getActivity());
            mThingsDislike = db.getFriendThingsByLike(friend_id, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Load the layout
        View rootView = inflater.inflate(R.layout.friend_detail_dislike, container, false);

        // Get root layout
        LinearLayout root_layout = (LinearLayout) rootView.findViewById(R.id.linear_layout_root);

        // Get first category that shows, and not repeat it if next category is the same
        mLastCategoryShown = "";

        for (Thing t : mThingsDislike) {


            // If the category has changed, show category
            if (!(t.getCategoryName().equals(mLastCategoryShown))) {

                // Each header and row is inflated without a parent and then added to root_layout
                // in list order.
                View category_view = getLayoutInflater(savedInstanceState).inflate(R.layout.friend_detail_category, null, true);
                TextView category_textview = (TextView) category_view.findViewById(R.id.friend_detail_category_textview);
                category_textview.setText(t.getCategoryName());
                root_layout.addView(category_view);

                mLastCategoryShown = t.getCategoryName();
            }

            View thing_view = getLayoutInflater(savedInstanceState).inflate(R.layout.friend_detail_thing, null, true);
            TextView thing_textview = (TextView) thing_view.findViewById(R.id.friend_detail_thing_textview);
            thing_textview.setText(t.getName());
            root_layout.addView(thing_view);


        }


        return rootView;
    }
}
