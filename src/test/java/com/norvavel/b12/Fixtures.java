package com.norvavel.b12;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.model.Friend;
import com.norvavel.b12.model.Thing;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Friends and things stored through the app's own DatabaseHelper, and what a screen shows.
 */
final class Fixtures {

	private Fixtures() {
	}

	/** The app's shared helper, made anew: each test has a new application and database. */
	static DatabaseHelper db() throws Exception {
		Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** What a tap on the friend's row starts. */
	static Intent detail(String friendId) {
		return new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class)
				.putExtra(FriendDetailLikeFragment.ARG_ITEM_ID, friendId);
	}

	static void tutorialSeen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("wasInTutorial", true).commit();
	}

	static String friend(DatabaseHelper db, String name) {
		Friend friend = new Friend();
		friend.setName(name);
		return String.valueOf(db.createFriend(friend, null));
	}

	/** Stores the thing as AddThingActivity does and links it to the friend. */
	static long thing(DatabaseHelper db, String friendId, String name, int categoryId, boolean like) {
		Thing thing = new Thing();
		thing.setName(name);
		thing.setId(db.createThing(thing, categoryId));
		db.addThingToFriend(Long.parseLong(friendId), thing, like);
		return thing.getId();
	}

	/** A column of the friend's row in the list's query, such as count_likes. */
	static int count(DatabaseHelper db, String friendId, String column) {
		Cursor c = db.getAllFriendsAndCount();
		try {
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndex("_id")).equals(friendId)) {
					return c.getInt(c.getColumnIndex(column));
				}
			}
			throw new AssertionError("no friend " + friendId);
		} finally {
			c.close();
		}
	}

	/** The texts of the visible text views below view, in screen order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
