/*
 * Tests the friend list screen by seeding the database through Fixtures, driving the activities
 * through Robolectric shadows, and checking what the list shows, which activities are started with
 * which extras, the stored photo and the pill drawing. Each test gets its own database from setUp.
 * Tests that call Fixtures.tutorialSeen first do so before building the activity, so no tutorial
 * start is queued ahead of the intent they inspect.
 */
package com.norvavel.b12;

import static com.norvavel.b12.Fixtures.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.norvavel.b12.helper.CategoryHelper;
import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.helper.ImageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendListActivityTest {

	/**
	 * Filled by setUp before each test; tests write friends and things through it and read the
	 * saved photo back from it.
	 */
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		db = Fixtures.db();
	}

	/**
	 * Idles the main looper first so posted work has filled the list before it is read; the casts
	 * require a FriendListActivity whose R.id.friend_list fragment is a FriendListFragment.
	 */
	private static ListView list(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((FriendListFragment) ((FriendListActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.friend_list)).getListView();
	}

	@Test
	public void startShowsFriendsWithCountsAndOpensTheTutorialOnlyOnTheFirstRun() {
		// Bob gets one liked thing and two disliked ones, which the row below reports as "1 likes"
		// and "2 dislikes".
		String bob = Fixtures.friend(db, "Bob");
		Fixtures.thing(db, bob, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		Fixtures.thing(db, bob, "Ties", CategoryHelper.CATEGORY_FASHION, false);
		Fixtures.thing(db, bob, "Opera", CategoryHelper.CATEGORY_ENTERTAINMENT, false);
		Fixtures.friend(db, "alice");

		FriendListActivity activity = Robolectric.setupActivity(FriendListActivity.class);
		ListView list = list(activity);
		assertEquals(2, list.getCount());
		// By raw character codes "Bob" (B = 66) would sort before "alice" (a = 97), so this
		// expectation holds only if the list is not ordered by plain code points.
		assertEquals("alice", texts(list.getChildAt(0)).get(0));
		assertEquals("[Bob, 1, likes, 2, dislikes]", texts(list.getChildAt(1)).toString());

		// With no tutorial flag stored yet, the first start queues the tutorial for a result.
		IntentForResult tutorial = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TutorialActivity.class.getName(), tutorial.intent.getComponent().getClassName());
		// Even a cancelled tutorial result must leave wasInTutorial set in the "prefs"
		// preferences.
		shadowOf(activity).receiveResult(tutorial.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).getBoolean("wasInTutorial", false));

		// A second launch reads that flag and starts nothing.
		Activity again = Robolectric.setupActivity(FriendListActivity.class);
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}

	@Test
	public void tutorialOpensFromTheMenuAndItsButtonClosesIt() {
		Fixtures.tutorialSeen();
		FriendListActivity activity = Robolectric.setupActivity(FriendListActivity.class);
		shadowOf(activity).clickMenuItem(R.id.action_show_tutorial);
		// Unlike the first-run tutorial, the menu's tutorial start is a plain start, so
		// getNextStartedActivity is used.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());

		Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		tutorial.findViewById(R.id.tutorial_bt_close).performClick();
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void aNewFriendWithAPhotoAppearsInTheListAndItsDetailOpens() throws Exception {
		Fixtures.tutorialSeen();
		// The controller is kept so the test can pause and resume the list around delivering the
		// result.
		ActivityController<FriendListActivity> controller = Robolectric.buildActivity(FriendListActivity.class).setup();
		FriendListActivity activity = controller.get();
		shadowOf(activity).clickMenuItem(R.id.action_new);
		IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("CREATE", create.intent.getStringExtra("action"));

		NewUserActivity newUser = Robolectric.buildActivity(NewUserActivity.class, create.intent).setup().get();
		((EditText) newUser.findViewById(R.id.new_user_name)).setText("Carol");
		newUser.findViewById(R.id.new_user_photo).performClick();
		Intent picker = shadowOf(newUser).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// A 200 by 100 all-blue PNG in the cache dir plays the picked image, handed back as a file
		// Uri.
		File file = new File(newUser.getCacheDir(), "photo.png");
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(newUser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		newUser.findViewById(R.id.new_user_bt_save).performClick();
		assertTrue(newUser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(newUser).getResultCode());
		// The new friend's id comes back in the result extra friend_id and is checked against the
		// detail intent below.
		String id = shadowOf(newUser).getResultIntent().getStringExtra("friend_id");

		controller.pause();
		// The result is delivered between pause and resume, as when the list returns to the front
		// after the new-friend screen.
		shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(newUser).getResultIntent());
		controller.resume();
		assertEquals("Carol", texts(list(activity).getChildAt(0)).get(0));
		// Handling the create result also starts FriendDetailActivity for the new id.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra(FriendDetailLikeFragment.ARG_ITEM_ID));
		Bitmap thumbnail = ImageHelper.byteToBitmap(db.getFriendPhotoById(id));
		// The stored photo is scaled to 48 pixels wide; its pixel at 24,24 must still be the
		// picked blue.
		assertEquals(48, thumbnail.getWidth());
		assertEquals(Color.BLUE, thumbnail.getPixel(24, 24));
	}

	@Test
	public void backFromTheNewFriendScreenAddsNobody() {
		Fixtures.tutorialSeen();
		FriendListActivity activity = Robolectric.setupActivity(FriendListActivity.class);
		shadowOf(activity).clickMenuItem(R.id.action_new);
		IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
		NewUserActivity newUser = Robolectric.buildActivity(NewUserActivity.class, create.intent).setup().get();
		newUser.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(newUser).getResultCode());

		// A cancelled result with null data must neither add a row nor start anything.
		shadowOf(activity).receiveResult(create.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, list(activity).getCount());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void theListShowsCurrentCountsWhenItShowsAgainAndATapOpensTheFriend() {
		Fixtures.tutorialSeen();
		String alice = Fixtures.friend(db, "Alice");
		ActivityController<FriendListActivity> controller = Robolectric.buildActivity(FriendListActivity.class).setup();
		// The thing is added while the list is stopped, so the one like only shows if coming back
		// to the front reloads the counts.
		controller.pause().stop();
		Fixtures.thing(db, alice, "Beach", CategoryHelper.CATEGORY_PLACES, true);
		controller.restart().start().resume();
		ListView list = list(controller.get());
		assertEquals("[Alice, 1, likes, 0, dislikes]", texts(list.getChildAt(0)).toString());

		// Taps row 0 with its adapter id, as a user tap would.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent detail = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(alice, detail.getStringExtra(FriendDetailLikeFragment.ARG_ITEM_ID));
	}

	@Test
	public void thePillIsSplitInProportionToTheCategoryCounts() {
		PillImageView pill = new PillImageView(RuntimeEnvironment.getApplication(), null);
		// Worked example: 1 food and 3 places over 400 pixels give food a quarter, 100 pixels, so
		// x = 90 lies in the food part and x = 110 in the places part, both at the 20-pixel
		// height's midline y = 10.
		pill.setCountFood(1);
		pill.setCountPlaces(3);
		pill.layout(0, 0, 400, 20);
		Bitmap drawn = Bitmap.createBitmap(400, 20, Bitmap.Config.ARGB_8888);
		pill.draw(new Canvas(drawn));
		assertEquals(Color.parseColor(CategoryHelper.CATEGORY_FOOD_DRINK_COLOR), drawn.getPixel(90, 10));
		assertEquals(Color.parseColor(CategoryHelper.CATEGORY_PLACES_COLOR), drawn.getPixel(110, 10));
	}
}
