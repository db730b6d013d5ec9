package com.norvavel.b12;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norvavel.b12.helper.CategoryHelper;
import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.model.FriendThing;
import com.norvavel.b12.model.Thing;

import java.util.List;

/**
 * A fragment listing the things a friend likes or dislikes, grouped by
 * category.
 */
public class FriendDetailLikeFragment extends Fragment {
    /**
     * The fragment argument representing the id of the friend that this
     * fragment shows.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Argument key. true shows liked things with the like layout, false shows disliked things with
     * the dislike layout.
     */
    public static final String LIKE_DISLIKE_VIEW_ACTION = "like";

    String mFriendId;

    /**
     * The things this fragment is presenting.
     */
    private List<Thing> mThings;

    private String mLastCategoryShown = "";
    private boolean mLikeViewAction;
    LayoutInflater mInflater;
    ViewGroup mContainer;
    Bundle mSavedInstanceState;
    private Typeface mFontRobotoSlabLight;
    private Typeface mFontRobotoSlabRegular;
    private Typeface mFontRobotoSlabBold;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FriendDetailLikeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set and hold ARG_ITEM_ID. Otherwise mThings stays null and
        // onCreateView throws in its loop.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the things of the friend specified by the fragment arguments.
            mLikeViewAction = getArguments().getBoolean(LIKE_DISLIKE_VIEW_ACTION);
            mFriendId = getArguments().getString(ARG_ITEM_ID);

            DatabaseHelper db = new DatabaseHelper(getActivity());
            mThings = db.getFriendThingsByLike(mFriendId, mLikeViewAction);

            // Set fonts
            mFontRobotoSlabLight = Typeface.createFromAsset(getActivity().getAssets(), "RobotoSlab-Light.ttf");
            // The three font files must be in the assets folder, or createFromAsset fails.
            mFontRobotoSlabRegular = Typeface.createFromAsset(getActivity().getAssets(), "RobotoSlab-Regular.ttf");
            mFontRobotoSlabBold = Typeface.createFromAsset(getActivity().getAssets(), "RobotoSlab-Bold.ttf");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Cleared so each new view adds a header before its first thing.
        mLastCategoryShown = "";
        mInflater = inflater;
        mContainer = container;
        mSavedInstanceState = savedInstanceState;

        int layoutLoad;

        if (mLikeViewAction) {
            layoutLoad = R.layout.friend_detail_like;
        } else {
            layoutLoad = R.layout.friend_detail_dislike;
        }

        // Load the layout
        View rootView = inflater.inflate(layoutLoad, container, false);


        // Get root layout
        LinearLayout root_layout = (LinearLayout) rootView.findViewById(R.id.linear_layout_root);


        // Get first category that shows, and not repeat it if next category is the same
        for (Thing t : mThings) {

            // The category id indexes CategoryHelper.CATEGORY and must be inside its bounds.
            // Headers are compared by this localized name, so things must arrive grouped by
            // category.
            String category = getResources().getString(CategoryHelper.CATEGORY[t.getCategoryId()]);

            // If the category has changed, show category
            if (!(category.equals(mLastCategoryShown))) {

                LayoutInflater category_inflater = getLayoutInflater(savedInstanceState);
                View category_view = category_inflater.inflate(R.layout.friend_detail_category, null, true);

                TextView category_textview = (TextView) category_view.findViewById(R.id.friend_detail_category_textview);
                category_textview.setText(category);
                category_textview.setTypeface(mFontRobotoSlabBold);

                Resources res = getResources();

                // Change color of category title
                int myColorCategory;

                // Categories [0] "all" - [1] Food & drinks - [2] Activities - [3] Places - [4] Entertainment - [5] Fashion
                if (t.getCategoryId() == CategoryHelper.CATEGORY_FOOD_DRINK) {
                    myColorCategory = res.getColor(R.color.category_food_drink);
                } else if (t.getCategoryId() == CategoryHelper.CATEGORY_PLACES) {
                    myColorCategory = res.getColor(R.color.category_places);
                } else if (t.getCategoryId() == CategoryHelper.CATEGORY_ACTIVITIES) {
                    myColorCategory = res.getColor(R.color.category_activities);
                } else if (t.getCategoryId() == CategoryHelper.CATEGORY_ENTERTAINMENT) {
                    myColorCategory = res.getColor(R.color.category_entertainment);
                } else if (t.getCategoryId() == CategoryHelper.CATEGORY_FASHION) {
                    myColorCategory = res.getColor(R.color.category_fashion);
                } else {
                    myColorCategory = res.getColor(R.color.category_food_drink);
                }
                category_textview.setBackgroundColor(myColorCategory);

                root_layout.addView(category_view);

                mLastCategoryShown = category;
            }
            LayoutInflater thing_inflater = getLayoutInflater(savedInstanceState);
            View thing_view = thing_inflater.inflate(R.layout.friend_detail_thing, null, true);
            TextView thing_textview = (TextView) thing_view.findViewById(R.id.friend_detail_thing_textview);
            thing_textview.setText(t.getName());
            thing_textview.setTypeface(mFontRobotoSlabRegular);

            root_layout.addView(thing_view);

            ImageView show_menu_view = (ImageView) thing_view.findViewById(R.id.thing_show_menu_bt);
            // Links the row's menu button to this friend and thing.
            // FriendDetailActivity.showPopupThing reads it back to know what to delete.
            FriendThing ft = new FriendThing(mFriendId, t.getId());
            show_menu_view.setTag(ft);


        }

        // Add ads at the end of the list (if the user hasn't unlocked this feature)
        if (!isAppAdsFree()) {
            // An ad goes at the end only when the list has two or more things. With 0 or 1 thing
            // no ad is added.
            if (mThings.size() > 1) {

                LayoutInflater ads_inflater = getLayoutInflater(savedInstanceState);
                final View adsView = ads_inflater.inflate(R.layout.ad_view, null, true);
                LinearLayout adLayout = (LinearLayout) adsView.findViewById(R.id.adLayout);
                AdView adView = (AdView) adsView.findViewById(R.id.adView);
                // Criteria for the ads
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
                // The close button stays hidden until an ad has actually loaded.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Show the close button once the ad is there
                        ImageView closeAds = (ImageView) adsView.findViewById(R.id.close_ads);
                        closeAds.setVisibility(View.VISIBLE);

                    }
                });
                adView.loadAd(adRequest);

                root_layout.addView(adLayout);
            }
        }

        return rootView;
    }

    private boolean isAppAdsFree() {
        // With the "adsFree" key missing the result is false, so ads show until the flag is set.
        SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean ads_free = settings.getBoolean("adsFree", false);
        return ads_free;
    }


}
