/*
 * Checks DatabaseHelper through its SQL. The tests cover the per-friend counts of likes, dislikes
 * and categories as things are added, repeated and removed, and which things a delete leaves
 * behind. They also cover friend edits and photos, sorting by name, and the upgrade of an older
 * database file.
 */
package com.norvavel.b12;

import static com.norvavel.b12.Fixtures.friend;
import static com.norvavel.b12.Fixtures.thing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavel.b12.helper.CategoryHelper;
import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.model.Friend;
import com.norvavel.b12.model.Thing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private Context context;
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		db = Fixtures.db();
	}

	/** count_likes, count_dislikes and the five category counts of the friend. */
	private String counts(String friendId) {
		// The column order sets the digit order of the result: likes, dislikes, then food,
		// activities, places, entertainment, fashion.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT count_likes, count_dislikes, count_cat_food, count_cat_activities,"
				+ " count_cat_places, count_cat_entertainment, count_cat_fashion FROM friends WHERE id = ?", new String[] {friendId});
		c.moveToFirst();
		StringBuilder counts = new StringBuilder();
		for (int i = 0; i < c.getColumnCount(); i++) {
			// The digits run together, so the string reads right only while each count stays below
			// 10.
			counts.append(c.getInt(i));
		}
		c.close();
		return counts.toString();
	}

	@Test
	public void countsFollowAnAddARepeatedAddAndADelete() {
		String alice = friend(db, "Alice");
		long pizza = thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		// One liked food thing: likes 1, dislikes 0, food 1, and the other four 0.
		assertEquals("1010000", counts(alice));

		// Adding the same name again returns the same thing id and counts nothing twice.
		assertEquals(pizza, thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true));
		assertEquals("1010000", counts(alice));
		thing(db, alice, "Ties", CategoryHelper.CATEGORY_FASHION, false);
		assertEquals("1110001", counts(alice));

		db.deleteThingFriend(alice, pizza);
		// Removing Pizza takes back its like and its food count, and since no friend holds it, its
		// name also leaves the food suggestions.
		assertEquals("0100001", counts(alice));
		assertEquals(0, db.getThingsNameForAutoComp(CategoryHelper.CATEGORY_FOOD_DRINK).length);

		long tea = thing(db, alice, "Tea", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		// The same name again, now as a dislike; whatever that stores, deleting Tea must return
		// the counts to their state before Tea and leave no food name.
		thing(db, alice, "Tea", CategoryHelper.CATEGORY_FOOD_DRINK, false);
		db.deleteThingFriend(alice, tea);
		assertEquals("0100001", counts(alice));
		assertEquals(0, db.getThingsNameForAutoComp(CategoryHelper.CATEGORY_FOOD_DRINK).length);
	}

	@Test
	public void aThingThatAnotherFriendHoldsSurvivesADelete() {
		String alice = friend(db, "Alice");
		String bob = friend(db, "Bob");
		long pizza = thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		thing(db, bob, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);

		db.deleteThingFriend(alice, pizza);
		assertEquals("0000000", counts(alice));
		assertEquals("1010000", counts(bob));
		// Bob still holds Pizza, so it stays among the suggestions of category 0 while Alice's
		// counts drop to zero.
		assertArrayEquals(new String[] {"Pizza"}, db.getThingsNameForAutoComp(0));
	}

	@Test
	public void deleteFriendRemovesItsLinksAndTheThingsNoOtherFriendHolds() {
		String alice = friend(db, "Alice");
		String bob = friend(db, "Bob");
		thing(db, alice, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		thing(db, alice, "Ties", CategoryHelper.CATEGORY_FASHION, false);
		thing(db, bob, "Pizza", CategoryHelper.CATEGORY_FOOD_DRINK, true);

		db.deleteFriend(alice);
		assertEquals("", db.getFriendNameById(alice));
		assertEquals(1, db.getAllFriends().size());
		assertEquals("Bob", db.getAllFriends().get(0).getName());
		// Alice's Ties goes with her, while the shared Pizza stays and Bob's counts are untouched.
		assertArrayEquals(new String[] {"Pizza"}, db.getThingsNameForAutoComp(0));
		assertEquals("1010000", counts(bob));
		Cursor links = db.getReadableDatabase().rawQuery("SELECT * FROM friend_things WHERE friend_id = ?", new String[] {alice});
		assertEquals(0, links.getCount());
		links.close();
	}

	@Test
	public void friendRecordsAreEditedAndRead() {
		String alice = friend(db, "Alice");
		Friend renamed = new Friend();
		renamed.setName("Alicia");
		byte[] photo = {1, 2, 3};
		db.editFriend(Long.parseLong(alice), renamed, photo);
		Friend read = db.getFriendById(alice);
		assertEquals("Alicia", read.getName());
		// Storing photo bytes sets the has-photo flag to 1.
		assertEquals(1, read.getHasPhoto());
		assertArrayEquals(photo, db.getFriendPhotoById(alice));

		db.updateFriendHasPhoto(alice, false);
		// Clearing the flag hides the photo without dropping its bytes, since setting the flag
		// again returns the same three bytes.
		assertNull(db.getFriendPhotoById(alice));
		db.updateFriendHasPhoto(alice, true);
		assertArrayEquals(photo, db.getFriendPhotoById(alice));

		assertEquals("", db.getFriendNameById("99"));
		// For an id that is not stored, getFriendNameById gives an empty name and getFriendById a
		// Friend with a null name.
		assertNull(db.getFriendById("99").getName());
		// Fixtures.db stored the shared instance, so getInstance must hand back that same helper.
		assertSame(db, DatabaseHelper.getInstance(context));
	}

	@Test
	public void thingsOfACategoryComeSortedByName() {
		String alice = friend(db, "Alice");
		thing(db, alice, "Park", CategoryHelper.CATEGORY_PLACES, true);
		thing(db, alice, "Tea", CategoryHelper.CATEGORY_FOOD_DRINK, true);
		thing(db, alice, "Beach", CategoryHelper.CATEGORY_PLACES, false);
		List<Thing> places = db.getThingsByCategory(CategoryHelper.CATEGORY_PLACES);
		assertEquals(2, places.size());
		// Beach, added after Park, comes first, and Tea, in another category, is not returned.
		assertEquals("Beach", places.get(0).getName());
		assertEquals("Park", places.get(1).getName());
	}

	@Test
	public void anOlderDatabaseGetsTheCategoryCountColumns() {
		// Writes a friends table without the category count columns under the helper's database
		// name and marks it version 33. Opening it through the helper must then bring the table up
		// to date without losing Alice.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("frndManager"), null);
		old.execSQL("CREATE TABLE friends(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, has_photo TINYINT default 0,"
				+ " thumbnail blob, count_likes INTEGER default 0, count_dislikes INTEGER default 0)");
		old.execSQL("INSERT INTO friends(name, count_likes) VALUES ('Alice', 2)");
		old.setVersion(33);
		old.close();

		Cursor c = new DatabaseHelper(context).getAllFriendsAndCount();
		c.moveToFirst();
		assertEquals("Alice", c.getString(c.getColumnIndex("name")));
		assertEquals(2, c.getInt(c.getColumnIndex("count_likes")));
		// The added column reads 0 for the row that was already there.
		assertEquals(0, c.getInt(c.getColumnIndex("count_cat_fashion")));
		c.close();

		// An older version whose table already has them
		old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("frndManager"), null);
		// The helper must open it again without error and still read Alice.
		old.setVersion(33);
		old.close();
		assertEquals("Alice", new DatabaseHelper(context).getFriendNameById("1"));
	}
}
