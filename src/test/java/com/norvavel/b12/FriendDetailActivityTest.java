/*
 * Opens FriendDetailActivity for Alice under Robolectric and reads what the container shows as
 * text. The tests cover the like and dislike tabs with things grouped under category headings, the
 * tab kept across recreation, and deleting a thing from its row menu. They also cover the ad row
 * that a sign-in removes, faked through FacebookSignIn's static flag.
 */
package com.norvavel.b12;

import static com.norvavel.b12.Fixtures.count;
import static com.norvavel.b12.Fixtures.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.facebook.FacebookSignIn;
import com.norvavel.b12.helper.CategoryHelper;
import com.norvavel.b12.helper.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendDetailActivityTest {

	private DatabaseHelper db;
	private String alice;

	@Before
	public void setUp() throws Exception {
		db = Fixtures.db();
		alice = Fixtures.friend(db, "Alice");
	}

	@After
	public void signOut() {
		FacebookSignIn.setSignedIn(false);
	}

	private ActivityController<FriendDetailActivity> open() {
		return Robolectric.buildActivity(FriendDetailActivity.class, Fixtures.detail(alice)).setup();
	}

	/**
	 * Idles the main looper first, so that tab switches and reloads posted as fragment work have
	 * happened.
	 */
	private static View shown(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.friend_detail_container);
	}

	@Test
	public void detailShowsNameTabsOfLikesAndDislikesAndKeepsTheTabOnRecreation() {
		Fixtures.thing(db, alice, "Tea", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		Fixtures.thing(db, alice, "Park", CategoryHelper.CATEGORY_PLACES, true);
		Fixtures.thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		Fixtures.thing(db, alice, "Ties", CategoryHelper.CATEGORY_FASHION, false);
		ActivityController<FriendDetailActivity> controller = open();
		FriendDetailActivity activity = controller.get();
		assertEquals("Alice", activity.getSupportActionBar().getTitle());
		assertEquals(2, activity.getSupportActionBar().getTabCount());
		// The like tab shows headings with their things: Tea before Pizza, as added rather than by
		// name, and Park under Places though it was added between them. An Ad row ends the list.
		assertEquals(Arrays.asList("Food & drinks", "Tea", "Pizza", "Places", "Park", "Ad"), texts(shown(activity)));
		assertTrue(activity.tabActionLike);

		// Tab 1 holds the dislikes and clears tabActionLike.
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		assertEquals(Arrays.asList("Fashion", "Ties"), texts(shown(activity)));
		assertFalse(activity.tabActionLike);

		controller.recreate();
		activity = controller.get();
		// Recreation must restore both the selected tab and the flag that follows it.
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertFalse(activity.tabActionLike);
		assertEquals(Arrays.asList("Fashion", "Ties"), texts(shown(activity)));
		// Up navigation leads to the friend list.
		assertEquals(FriendListActivity.class.getName(), NavUtils.getParentActivityName(activity));
	}

	@Test
	public void deletingAThingFromItsMenuRemovesItAndDropsTheCounts() {
		long pizza = Fixtures.thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		Fixtures.thing(db, alice, "Park", CategoryHelper.CATEGORY_PLACES, true);
		FriendDetailActivity activity = open().get();
		// The first row's menu button belongs to Pizza, and its tag carries the FriendThing the
		// menu acts on.
		View menuButton = shown(activity).findViewById(R.id.thing_show_menu_bt);
		menuButton.performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(pizza, ((com.norvavel.b12.model.FriendThing) menuButton.getTag()).getThingId());

		// Simulates the menu's delete, which must update the list, the counts and the suggestions
		// at once.
		activity.onMenuItemClick(new RoboMenuItem(R.id.delete_thing));
		assertEquals(Arrays.asList("Places", "Park"), texts(shown(activity)));
		// Park's like remains, while the food count and the food name go with Pizza.
		assertEquals(1, count(db, alice, "count_likes"));
		assertEquals(0, count(db, alice, "count_cat_food"));
		assertEquals(0, db.getThingsNameForAutoComp(CategoryHelper.CATEGORY_FOOD_DRINK).length);
	}

	@Test
	public void theAdEndsAListOfTwoAndASignInRemovesIt() {
		Fixtures.thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		Fixtures.thing(db, alice, "Park", CategoryHelper.CATEGORY_PLACES, true);
		FriendDetailActivity activity = open().get();
		View closeAds = shown(activity).findViewById(R.id.close_ads);
		// Two things are enough for the ad row and its close button.
		assertEquals(View.VISIBLE, closeAds.getVisibility());

		closeAds.performClick();
		IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// With the flag set, the login screen answers as signed in at once, stores adsFree and
		// finishes with RESULT_OK.
		FacebookSignIn.setSignedIn(true);
		Activity loginActivity = Robolectric.buildActivity(FacebookLoginActivity.class, login.intent).setup().get();
		assertTrue(loginActivity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());

		// The detail screen must react to the result by dropping the ad view, leaving only
		// headings and things.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertNull(shown(activity).findViewById(R.id.adView));
		assertEquals(Arrays.asList("Food & drinks", "Pizza", "Places", "Park"), texts(shown(activity)));
	}

	@Test
	public void withoutASignInTheAdStays() {
		Fixtures.thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		Fixtures.thing(db, alice, "Park", CategoryHelper.CATEGORY_PLACES, true);
		FriendDetailActivity activity = open().get();
		shown(activity).findViewById(R.id.close_ads).performClick();
		IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// Signed out, the login answers RESULT_CANCELED and leaves adsFree unset.
		Activity loginActivity = Robolectric.buildActivity(FacebookLoginActivity.class, login.intent).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(loginActivity).getResultCode());
		assertFalse(activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).getBoolean("adsFree", false));

		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		// Alice has no dislikes, so the other tab shows nothing, not even an ad.
		assertEquals(0, texts(shown(activity)).size());
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(0));
		// Back on the likes tab, the ad and its close button are still there.
		assertEquals(View.VISIBLE, shown(activity).findViewById(R.id.close_ads).getVisibility());
	}

	@Test
	public void aListOfOneThingHasNoAd() {
		Fixtures.thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		// One thing is too few for the ad row.
		assertNull(shown(open().get()).findViewById(R.id.adView));
	}
}
