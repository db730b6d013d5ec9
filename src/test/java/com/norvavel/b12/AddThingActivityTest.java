/*
 * Drives AddThingActivity under Robolectric against a fresh database that holds the friend Alice.
 * The tests add a thing from the detail screen's dislike tab, pick a known name from the list, and
 * follow the two steps of category then name across recreation and Home.
 */
package com.norvavel.b12;

import static com.norvavel.b12.Fixtures.count;
import static com.norvavel.b12.Fixtures.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.b12.helper.CategoryHelper;
import com.norvavel.b12.helper.DatabaseHelper;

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
public class AddThingActivityTest {

	private DatabaseHelper db;
	private String alice;

	@Before
	public void setUp() throws Exception {
		db = Fixtures.db();
		alice = Fixtures.friend(db, "Alice");
	}

	/**
	 * Runs the work queued on the main looper, such as fragment changes a click posts, before the
	 * screen is checked.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the add screen directly with the two extras the tests need: whether the thing is a
	 * like, and Alice's id.
	 */
	private ActivityController<AddThingActivity> open(boolean like) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddThingActivity.class)
				.putExtra("tabActionLike", like).putExtra("friend_id", alice);
		return Robolectric.buildActivity(AddThingActivity.class, intent).setup();
	}

	@Test
	public void aTypedThingIsAddedOnTheDetailsCurrentTab() {
		FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, Fixtures.detail(alice)).setup().get();
		// Tab 1 is the dislike tab, so the intent that the menu starts carries a dislike.
		detail.getSupportActionBar().selectTab(detail.getSupportActionBar().getTabAt(1));
		idle();
		shadowOf(detail).clickMenuItem(R.id.action_new_thing);
		IntentForResult start = shadowOf(detail).getNextStartedActivityForResult();

		// Built from the very intent the detail screen started, so the like flag comes through it.
		AddThingActivity add = Robolectric.buildActivity(AddThingActivity.class, start.intent).setup().get();
		add.findViewById(R.id.category_bt_places).performClick();
		idle();
		assertEquals("Places", add.getSupportActionBar().getTitle());
		// The label shows that the flag reached the add screen as a dislike.
		assertEquals("New thing they 'Dislike'", ((TextView) add.findViewById(R.id.new_thing_name_label)).getText().toString());
		((EditText) add.findViewById(R.id.new_thing_name)).setText("Beach");
		add.findViewById(R.id.new_thing_bt_save).performClick();
		assertTrue(add.isFinishing());

		// Hands the add screen's result back, as the system would on return, so the detail list
		// shows the new thing.
		shadowOf(detail).receiveResult(start.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		idle();
		assertEquals(Arrays.asList("Places", "Beach"), texts(detail.findViewById(R.id.friend_detail_container)));
		assertEquals(1, count(db, alice, "count_dislikes"));
		assertEquals(1, count(db, alice, "count_cat_places"));
	}

	@Test
	public void aListedNameIsStoredWhenTapped() {
		String bob = Fixtures.friend(db, "Bob");
		// Bob's Tea in food and Beach in places leave just one name, Tea, in the food list.
		long tea = Fixtures.thing(db, bob, "Tea", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		Fixtures.thing(db, bob, "Beach", CategoryHelper.CATEGORY_PLACES, true);
		AddThingActivity add = open(true).get();
		add.findViewById(R.id.category_bt_food).performClick();
		idle();
		ListView names = (ListView) add.findViewById(R.id.listview_things);
		assertEquals(1, names.getCount());

		// A tap on a listed name stores it for Alice as a like and sets RESULT_OK, with no save
		// button pressed.
		names.performItemClick(names.getChildAt(0), 0, names.getItemIdAtPosition(0));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(tea, db.getFriendThingsByLike(alice, true).get(0).getId());
		assertEquals(1, count(db, alice, "count_cat_food"));
	}

	@Test
	public void theThingStepSurvivesRecreationAndHomeGoesBackToTheCategories() {
		ActivityController<AddThingActivity> controller = open(true);
		controller.get().findViewById(R.id.category_bt_fashion).performClick();
		idle();
		// The chosen category and the name step must survive the activity being rebuilt.
		controller.recreate();
		idle();
		AddThingActivity add = controller.get();
		assertEquals("Fashion", add.getSupportActionBar().getTitle());
		assertNotNull(add.findViewById(R.id.new_thing_name));

		// The first Home steps back from the name step to the category pick; the second, with
		// nothing left to step back to, finishes.
		add.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		idle();
		assertEquals("Pick a category", add.getSupportActionBar().getTitle());
		assertNull(add.findViewById(R.id.new_thing_name));

		add.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(add.isFinishing());
	}
}
