/*
 * Stores friends, things and the like or dislike links between them in SQLite, and keeps
 * per-friend counters in step with those links. Four triggers on the link table raise or lower a
 * friend's like and dislike counts on each link insert and delete. addThingToFriend and
 * deleteThingFriend adjust the per-category counts themselves through updateCountCatThingFriend,
 * which reads the thing's category. createThing reuses a thing with the same name and category,
 * and deleteThingFriend drops a thing once no link refers to it. Most methods open the database
 * and close it before returning, while getAllFriendsAndCount hands its open cursor to the caller.
 */
package com.norvavel.b12.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvavel.b12.model.Friend;
import com.norvavel.b12.model.Thing;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	// LogCat tag
	private static final String LOG = "DatabaseHelper";
	
	// Database Version
	private static final int DATABASE_VERSION = 34;
	
	// Database Name
	private static final String DATABASE_NAME = "frndManager";
	
	private static final String defaultCategories[] = {"Activities","Food", "Movies", "Books", "Other"};
	
	// Table Names
	private static final String TABLE_FRIEND = "friends";
	private static final String TABLE_THING = "things";
	private static final String TABLE_FRIENDS_THINGS = "friend_things";

	// Common column names
	public static final String KEY_ID = "id";
	private static final String KEY_CREATED_AT = "created_at";
	private static final String KEY_CATEGORY_ID = "category_id";
	private static final String KEY_THING_ID = "thing_id";
	private static final String KEY_FRIEND_ID = "friend_id";
	/**
	 * Holds 1 for a like and 0 for a dislike; the triggers and the like-filtered queries test
	 * exactly those two values.
	 */
	private static final String KEY_LIKE = "like";

	// Friends Table - column names
	public static final String KEY_NAME = "name";
	/**
	 * A 0 or 1 flag that decides whether getFriendPhotoById returns the stored thumbnail; the blob
	 * itself may remain after the flag is cleared.
	 */
	public static final String KEY_HAS_PHOTO = "has_photo";
	public static final String KEY_PROFILE_PHOTO = "thumbnail";
	public static final String KEY_COUNT_LIKES = "count_likes";
	public static final String KEY_COUNT_DISLIKES = "count_dislikes";
	/**
	 * The five category count columns are kept by updateCountCatThingFriend, not by triggers, and
	 * onUpgrade adds them to friend tables that lack them.
	 */
	public static final String KEY_COUNT_FOOD = "count_cat_food";
	public static final String KEY_COUNT_ACTIVITIES = "count_cat_activities";
	public static final String KEY_COUNT_PLACES = "count_cat_places";
	public static final String KEY_COUNT_ENTERTAINMENT = "count_cat_entertainment";
	public static final String KEY_COUNT_FASHION = "count_cat_fashion";
	
	// Friend table create statement
	private static final String CREATE_TABLE_FRIEND = "CREATE TABLE " + TABLE_FRIEND
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					KEY_NAME + " TEXT," +
					KEY_HAS_PHOTO + " TINYINT default 0," +
					KEY_PROFILE_PHOTO + " blob," +
					KEY_COUNT_LIKES + " INTEGER default 0," +
					KEY_COUNT_DISLIKES + " INTEGER default 0," +
					KEY_COUNT_FOOD + " INTEGER default 0, " +
					KEY_COUNT_ACTIVITIES + " INTEGER default 0, " +
					KEY_COUNT_PLACES + " INTEGER default 0, " +
					KEY_COUNT_ENTERTAINMENT + " INTEGER default 0, " +
					KEY_COUNT_FASHION + " INTEGER default 0);";

	// Thing table create statement
	private static final String CREATE_TABLE_THING = "CREATE TABLE " + TABLE_THING 
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY, " +
					KEY_CATEGORY_ID + " INTEGER, " +
					KEY_NAME + " TEXT)";
	
	// Friend thing relation table create statement
	private static final String CREATE_TABLE_FRIENDS_THING = "CREATE TABLE " + TABLE_FRIENDS_THINGS 
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY, " +
					KEY_FRIEND_ID + " INTEGER, " +
					KEY_THING_ID + " INTEGER, " +
					KEY_LIKE + " INTEGER)";
	
	// Trigger for updating number of likes in Friend table		
	private static final String CREATE_TRIGGER_FRIENDS_THING_LIKE = "CREATE TRIGGER update_likes_count " +
			" AFTER INSERT ON " + TABLE_FRIENDS_THINGS +
			"   BEGIN " +
			"      UPDATE friends " +
			"      SET count_likes = count_likes + 1 " +			
			"      WHERE id = new." + KEY_FRIEND_ID + " AND new." + KEY_LIKE + "=1; " +
			"   END ";
	
	// Trigger for updating number of dislikes in Friend table		
	private static final String CREATE_TRIGGER_FRIENDS_THING_DISLIKE = "CREATE TRIGGER update_dislikes_count_minus " +
			" AFTER INSERT ON " + TABLE_FRIENDS_THINGS +
			"   BEGIN " +
			"      UPDATE friends " +
			"      SET count_dislikes = count_dislikes + 1 " +			
			"      WHERE id = new." + KEY_FRIEND_ID + " AND new." + KEY_LIKE + "=0; " +
			"   END ";
	
	/**
	 * The delete triggers mirror the insert ones, keyed on the removed row's old like value:
	 * deleting a like link lowers count_likes by one, deleting a dislike link lowers
	 * count_dislikes by one.
	 */
	private static final String CREATE_TRIGGER_FRIENDS_THING_LIKE_DELETE = "CREATE TRIGGER update_likes_count_minus " +
			" AFTER DELETE ON " + TABLE_FRIENDS_THINGS +
			"   BEGIN " +
			"      UPDATE friends " +
			"      SET count_likes = count_likes - 1 " +			
			"      WHERE id = old." + KEY_FRIEND_ID + " AND old." + KEY_LIKE + "=1; " +
			"   END ";
	
	private static final String CREATE_TRIGGER_FRIENDS_THING_DISLIKE_DELETE = "CREATE TRIGGER update_dislikes_count " +
			" AFTER DELETE ON " + TABLE_FRIENDS_THINGS +
			"   BEGIN " +
			"      UPDATE friends " +
			"      SET count_dislikes = count_dislikes - 1 " +			
			"      WHERE id = old." + KEY_FRIEND_ID + " AND old." + KEY_LIKE + "=0; " +
			"   END ";
	
	/**
	 * Built lazily by getInstance from the application context, which lives as long as the
	 * process; the public constructor below still allows separate instances.
	 */
	private static DatabaseHelper sInstance;
	
	public static DatabaseHelper getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}	
		
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FRIEND);
		db.execSQL(CREATE_TABLE_THING);
		db.execSQL(CREATE_TABLE_FRIENDS_THING);
		
		// The triggers come after the tables because each is declared on friend_things and updates
		// friends.
		db.execSQL(CREATE_TRIGGER_FRIENDS_THING_LIKE);
		db.execSQL(CREATE_TRIGGER_FRIENDS_THING_DISLIKE);
		db.execSQL(CREATE_TRIGGER_FRIENDS_THING_LIKE_DELETE);
		db.execSQL(CREATE_TRIGGER_FRIENDS_THING_DISLIKE_DELETE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when the stored schema version is below DATABASE_VERSION; the only changes it makes
		// are the five category count columns, never tables or triggers.
		String sqlAlterFood = "ALTER TABLE " + TABLE_FRIEND +
			    " ADD COLUMN " + KEY_COUNT_FOOD + " INTEGER default 0;";
		
		String sqlAlterActivities = "ALTER TABLE " + TABLE_FRIEND +
			    " ADD COLUMN " + KEY_COUNT_ACTIVITIES + " INTEGER default 0;";
		
		String sqlAlterPlaces = "ALTER TABLE " + TABLE_FRIEND +
			    " ADD COLUMN " + KEY_COUNT_PLACES + " INTEGER default 0;";
		
		String sqlAlterEntertainment = "ALTER TABLE " + TABLE_FRIEND +
			    " ADD COLUMN " + KEY_COUNT_ENTERTAINMENT + " INTEGER default 0;";
		
		String sqlAlterFashion = "ALTER TABLE " + TABLE_FRIEND +
			    " ADD COLUMN " + KEY_COUNT_FASHION + " INTEGER default 0;";
		
		// Add columns for category count, unless an earlier version's table already has them
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_FRIEND + " LIMIT 0", null);
		// A LIMIT 0 query returns no rows but still exposes the table's column names, and
		// getColumnIndex gives -1 for a missing column; only count_cat_food is probed, standing
		// for all five.
		boolean hasCountColumns = c.getColumnIndex(KEY_COUNT_FOOD) != -1;
		c.close();
		// The new columns take the default 0 for every existing friend, so their category counts
		// start from zero even if they already have links.
		if (!hasCountColumns) {
			db.execSQL(sqlAlterActivities);
			db.execSQL(sqlAlterFood);
			db.execSQL(sqlAlterPlaces);
			db.execSQL(sqlAlterEntertainment);
			db.execSQL(sqlAlterFashion);
		}
		
	}
	
	@Override
    public void close() {
        super.close();
    }
	
	/**
	 * Create a new friend
	 */
	public long createFriend (Friend frnd, byte[] profile_photo) {
		// insert returns the new row id, or -1 if the insert fails. Without a photo, has_photo
		// falls back to its column default of 0 and thumbnail stays null.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, frnd.getName());
		
		if(profile_photo != null){
			values.put(KEY_PROFILE_PHOTO, profile_photo);
			values.put(KEY_HAS_PHOTO, 1);
		}
		
		long friend_id = db.insert(TABLE_FRIEND, null, values);
		// Closing the connection means the next getWritableDatabase or getReadableDatabase call
		// opens it again.
		db.close();
		
		return friend_id;
	}
	
	/**
	 * Edit an existing friend
	 */
	public long editFriend (long friend_id, Friend frnd, byte[] profile_photo) {
		// A null photo clears has_photo but leaves any stored thumbnail blob in place, so
		// getFriendPhotoById stops returning it. The passed id is returned whatever update
		// reports, even when no row matched.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, frnd.getName());
		
		if(profile_photo != null){
			values.put(KEY_PROFILE_PHOTO, profile_photo);
			values.put(KEY_HAS_PHOTO,1);
		} else {
			values.put(KEY_HAS_PHOTO,0);
		}

		db.update(TABLE_FRIEND, values, KEY_ID + "=?", new String[]{String.valueOf(friend_id)});
		db.close();
		
		return friend_id;
	}

	/**
	 * Update friend has photo
	 */
	public void updateFriendHasPhoto (String friend_id, Boolean has_photo){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		// Unboxing a null Boolean here throws NullPointerException.
		if(has_photo){
			values.put(KEY_HAS_PHOTO, 1);
		} else {
			values.put(KEY_HAS_PHOTO, 0);
		}

		db.update(TABLE_FRIEND, values, KEY_ID + "=?", new String[]{friend_id});
		db.close();
	}
	
	public void deleteFriend(String friend_id){
		// Links are removed through deleteThingFriend so the triggers, the category counts and the
		// cleanup of unreferenced things all run; each of those calls opens and closes the
		// database itself.
		List<Thing> things_like = getFriendThingsByLike(friend_id, true);
		for(Thing thing_like: things_like) {
			deleteThingFriend( friend_id, thing_like.getId());
		}
		List<Thing> things_dislike = getFriendThingsByLike(friend_id, false);
		for(Thing thing_dislike: things_dislike) {
			deleteThingFriend( friend_id, thing_dislike.getId());
		}
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_FRIEND, KEY_ID + "=?", new String[]{String.valueOf(friend_id)});
		db.close();
	}
		
	/**
	 * Get single frnd name
	 */
	public String getFriendNameById(String id) {
		// Returns an empty name when no friend has this id.
		String name = "";
		SQLiteDatabase db = this.getReadableDatabase();
		  
		Cursor c = db.query(TABLE_FRIEND, new String[] { KEY_NAME}, KEY_ID + " = ?",
		        new String[] { id }, null, null, null);
		
		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex(KEY_NAME));
		}
		c.close();
		db.close();
		return name;
	}
		
	/**
	 * Get single frnd
	 */
	public Friend getFriendById(String id) {
		// Never returns null: its fields are set only when a row matches.
		Friend friend = new Friend();
		SQLiteDatabase db = this.getReadableDatabase();
		  
		Cursor c = db.query(TABLE_FRIEND, new String[] { KEY_ID, KEY_NAME, KEY_HAS_PHOTO}, KEY_ID + " = ?",
		        new String[] { id }, null, null, null);
		
		if (c.moveToFirst()) {
			String frndName = c.getString(c.getColumnIndex(KEY_NAME));
			int frndId = c.getInt(c.getColumnIndex(KEY_ID));
			int frndHasPhoto = c.getInt(c.getColumnIndex(KEY_HAS_PHOTO));
			
			friend.setId(frndId);
			friend.setName(frndName);
			friend.setHasPhoto(frndHasPhoto);
		}
		
		c.close();
		db.close();
		return friend;
	}
	
	/**
	 * Get friend photo by id
	 */
	public byte[] getFriendPhotoById(String friend_id){
		byte[] photo_byte=null;
		int has_photo = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.query(TABLE_FRIEND, new String[] {KEY_HAS_PHOTO, KEY_PROFILE_PHOTO}, KEY_ID + " = ?",
		        new String[] { friend_id }, null, null, null);
		
		if (c.moveToFirst()) {
			has_photo = c.getInt(c.getColumnIndex(KEY_HAS_PHOTO));
			photo_byte = c.getBlob(c.getColumnIndex(KEY_PROFILE_PHOTO));
		}
		c.close();
		db.close();
		
		// Null when no row matches or has_photo is 0, even if a thumbnail blob is still stored, as
		// after editFriend with a null photo.
		return (has_photo != 0)? photo_byte: null;
	}
	
	/**
	 * Get all friends
	 */
	public List<Friend> getAllFriends() {
		List<Friend> friends = new ArrayList<Friend>();
        // The id is aliased to _id, and getInt(0) below reads it by position since it is the first
        // selected column.
        String selectQuery = "SELECT " + KEY_ID + " as _id, " + KEY_NAME + " FROM " + TABLE_FRIEND;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Friend frnd = new Friend();
                frnd.setId(c.getInt(0));
                frnd.setName(c.getString(c.getColumnIndex(KEY_NAME)));
 
                // adding to friend list
                friends.add(frnd);
            } while (c.moveToNext());
        }
        // The database is left open here, and there is no ORDER BY, so row order is whatever
        // SQLite returns.
        c.close();
        return friends;
	}
	
	/**
	 * Get a cursor over all friends with their counts, ordered by name
	 */
	public Cursor getAllFriendsAndCount() {
		// _id is the column name Android's CursorAdapter looks for. COLLATE NOCASE sorts ignoring
		// ASCII case, so "alice" comes before "Bob".
		String selectQuery = "SELECT " + KEY_ID + " AS _id," + KEY_NAME + "," + KEY_HAS_PHOTO + "," + KEY_COUNT_LIKES + "," + KEY_COUNT_DISLIKES + ", " +
										 KEY_PROFILE_PHOTO + "," + KEY_COUNT_FOOD + "," + KEY_COUNT_ACTIVITIES + "," + KEY_COUNT_PLACES + ","
						   + KEY_COUNT_ENTERTAINMENT + ","
						   + KEY_COUNT_FASHION + " FROM " + TABLE_FRIEND + " ORDER BY " + KEY_NAME + " COLLATE NOCASE";

        // Neither the cursor nor the database is closed here; the caller owns the cursor and must
        // close it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        return c;
	}
	
	/**
	 * Creating a new thing, or returning the id of an existing one
	 */
	public long createThing(Thing thing, int category_id) {
		// 0 marks not found, since rows inserted here get ids from 1 upward. Matching is on both
		// name and category, so the same name under two categories becomes two rows.
		long thing_id = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// check if the thing exists
		Cursor c = db.query(TABLE_THING, new String[] {KEY_ID}, KEY_NAME +" = ?"
				+ " AND " + KEY_CATEGORY_ID + " = ?", new String[] {thing.getName(), String.valueOf(category_id)}, 
				null, null, null);
		if(c.moveToFirst()) {
			thing_id = c.getLong(c.getColumnIndex(KEY_ID));
		}
		// if thing never existed, insert it
		if(thing_id == 0) {
			// A failed insert yields -1, which is returned as is.
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, thing.getName());
			values.put(KEY_CATEGORY_ID, category_id);
			// insert row
			thing_id = db.insert(TABLE_THING, null, values);
		}
		c.close();
		db.close();
		return thing_id;
	}
	
	/**
	 * add row in friend_thing table if missing and update the friend's category count
	 */
	public long addThingToFriend(long friend_id, Thing thing, boolean like) {
		// The duplicate check keys on friend, thing and like flag together, so one thing can be
		// linked to a friend both as a like and as a dislike, each counted. Example: liking thing
		// 7 (category 2) for friend 3 inserts one row, the like trigger adds 1 to count_likes and
		// count_cat_activities gains 1; a second identical call finds the row and returns 0 with
		// no change.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		
		long friend_thing_id = 0;
		int i = (like == true ? 1: 0);
		
		// check if thing was already added to friend
		Cursor c = db.query(TABLE_FRIENDS_THINGS, new String[] {KEY_ID}, KEY_THING_ID + " = ? AND " +
				KEY_LIKE + " = ? AND " + KEY_FRIEND_ID + " = ? ", new String[] {String.valueOf(thing.getId()),
				String.valueOf(i), String.valueOf(friend_id)}, null, null, null);
		boolean alreadyInFriend = false;
		if(c.moveToFirst()) {
			alreadyInFriend = true;
		}
		// if thing never existed, insert in db
		if(!alreadyInFriend) {
			values.put(KEY_FRIEND_ID, friend_id);
			// thing.getId() must be a things row id, as from createThing, because the category
			// count looks the category up by it; an unknown id leaves the category counts
			// unchanged.
			values.put(KEY_THING_ID, thing.getId());
			// ContentValues binds the Boolean as 1 or 0, which is what the triggers' like=1 and
			// like=0 tests match.
			values.put(KEY_LIKE, like);
			// The category update reuses this open db, so it has to run before the close below.
			friend_thing_id = db.insert(TABLE_FRIENDS_THINGS, null, values);
			// Atualiza contagem de categoria do amigo
			updateCountCatThingFriend(db, friend_id, thing.getId(), true);
		}
		
		c.close();
		db.close();
		// 0 means the link already existed; otherwise the new row id, or -1 on a failed insert.
		return friend_thing_id;
	}
	
	/**
	 * Delete friend_thing rows
	 */
	public void deleteThingFriend(String friend_id, long thing_id) {
		// The category count is adjusted before the thing row is deleted because it reads the
		// thing's category from the things table, and that row may be removed at the end of this method.
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Counts links to this thing from every friend, taken before the delete. When all of them
		// are this friend's, the thing row is deleted as well.
		String selectQuery = "SELECT * FROM " + TABLE_FRIENDS_THINGS + " WHERE " + KEY_THING_ID + " = ?";
		
		String[] selectionArgs = new String[] { String.valueOf(thing_id) };
		Cursor c = db.rawQuery(selectQuery, selectionArgs);
		int thing_ref_count = c.getCount();
		c.close();
		
		// Delete rows in Friend_thing table: the like and the dislike link, where both exist
		int links_deleted = db.delete(TABLE_FRIENDS_THINGS, KEY_FRIEND_ID + " = ? AND " + KEY_THING_ID + " = ? ",
			new String[] { friend_id, String.valueOf(thing_id) });
	
		// Atualiza contagem de categoria do amigo, once for each link deleted
		for (int n = 0; n < links_deleted; n++) {
			// Long.parseLong throws NumberFormatException for a non-numeric id, but only when at
			// least one link was deleted.
			updateCountCatThingFriend(db, Long.parseLong(friend_id), thing_id, false);
		}
		
		// if no other friend references the thing, delete in thing table
		if(links_deleted == thing_ref_count) {
			db.delete(TABLE_THING, KEY_ID + "= ?",
				new String[] { String.valueOf(thing_id) });
		}
		db.close();
	}

	/**
	 * Works on the caller's open db rather than opening its own, since every caller closes it
	 * afterwards.
	 */
	private void updateCountCatThingFriend(SQLiteDatabase db, long friend_id, long thing_id, boolean add_operation) {
		// Stays 0 when the thing row is missing, and the category_id>0 guard below then skips the
		// update entirely.
		int category_id = 0;
		String selectCatQuery = "SELECT " + KEY_CATEGORY_ID + " FROM " + TABLE_THING + " WHERE "+
								KEY_ID + " = " + String.valueOf(thing_id);
		Cursor c = db.rawQuery(selectCatQuery, null);
		if (c.moveToFirst()) {
			category_id = c.getInt(c.getColumnIndex(KEY_CATEGORY_ID));
		}
		c.close();
		String addOrMinusSign;
		if(add_operation) {
			addOrMinusSign = "+";
		} else {
			addOrMinusSign = "-";
		}
		// Ids are longs concatenated into the SQL, so only digits and a sign can appear. Example:
		// category 3, adding, friend 3 gives UPDATE friends SET count_cat_places =
		// count_cat_places+1 WHERE id = 3.
		String sqlUpdateCountCat = "UPDATE " + DatabaseHelper.TABLE_FRIEND + " SET ";
		switch(category_id){
			case CategoryHelper.CATEGORY_FOOD_DRINK:
				sqlUpdateCountCat += DatabaseHelper.KEY_COUNT_FOOD + " = " + DatabaseHelper.KEY_COUNT_FOOD + addOrMinusSign + "1";
				break;
			case CategoryHelper.CATEGORY_ACTIVITIES:
				sqlUpdateCountCat += DatabaseHelper.KEY_COUNT_ACTIVITIES + " = " + DatabaseHelper.KEY_COUNT_ACTIVITIES + addOrMinusSign + "1";
				break;
			case CategoryHelper.CATEGORY_PLACES:
				sqlUpdateCountCat += DatabaseHelper.KEY_COUNT_PLACES + " = " + DatabaseHelper.KEY_COUNT_PLACES + addOrMinusSign + "1";
				break;
			case CategoryHelper.CATEGORY_ENTERTAINMENT:
				sqlUpdateCountCat += DatabaseHelper.KEY_COUNT_ENTERTAINMENT + " = " + DatabaseHelper.KEY_COUNT_ENTERTAINMENT + addOrMinusSign + "1";
				break;
			case CategoryHelper.CATEGORY_FASHION:
				sqlUpdateCountCat += DatabaseHelper.KEY_COUNT_FASHION + " = " + DatabaseHelper.KEY_COUNT_FASHION + addOrMinusSign + "1";
				break;
		}
		sqlUpdateCountCat += " WHERE " + DatabaseHelper.KEY_ID + " = " + String.valueOf(friend_id);
		if(category_id>0) {
			db.execSQL(sqlUpdateCountCat);
		}
	}
	
	/**
	 * Get all things from friend by like
	 * @return things
	 */
	public List<Thing> getFriendThingsByLike(String friend_id, boolean like) {
		List<Thing> things = new ArrayList<Thing>();
		// The like flag is inlined as the literal 1 or 0, while the friend id is bound as an
		// argument.
		int i = (like == true ? 1: 0);
		
		// like needs no table prefix because only friend_things has that column. Rows come back
		// grouped by category id ascending; order within a category is whatever SQLite returns.
		String selectQuery = "SELECT " + TABLE_THING + "." + KEY_ID + "," +
								TABLE_THING + "." + KEY_NAME + "," +
								TABLE_THING + "." + KEY_CATEGORY_ID + 
								" FROM " + TABLE_FRIENDS_THINGS + " JOIN " + TABLE_THING + " ON "+ TABLE_FRIENDS_THINGS +
						        "." + KEY_THING_ID + "=" +  TABLE_THING + "." + KEY_ID + " WHERE " + TABLE_FRIENDS_THINGS +
						        "." + KEY_FRIEND_ID  + "=? AND " + KEY_LIKE +
						        "=" + i + " ORDER BY " + TABLE_THING + "." + KEY_CATEGORY_ID + " ASC";
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[] { friend_id });
 
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Thing thing = new Thing();
                // The result columns are named id, name and category_id without the table prefix,
                // so getColumnIndex finds them by the plain keys.
                thing.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                thing.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                thing.setCategoryId(c.getInt(c.getColumnIndex(KEY_CATEGORY_ID)));
 
                // adding to thing list
                things.add(thing);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return things;
	}
	
	/**
	 * Populate autocomplete text view
	 * @param category_id 0 gets all things
	 */
	public String[] getThingsNameForAutoComp(int category_id) {
		// arraylist to add all things names
		ArrayList<String> thingsName = new ArrayList<String>();
		// DISTINCT collapses a name stored under several categories into one entry, and ORDER BY
		// uses SQLite's default case-sensitive collation, so "Zoo" sorts before "apple". An empty
		// array comes back when nothing matches.
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Query to get all "DISTINCT" names in "things" table
	    String selectQuery = "SELECT DISTINCT " + KEY_NAME + " FROM " + TABLE_THING;
		
	    // if a category was selected, gets only things in that category
		if(category_id > 0) {
			// A category_id of 0 or less leaves out the WHERE clause and lists every thing; the
			// argument array below must match, carrying one bound value only when the clause
			// exists.
			selectQuery = selectQuery + " WHERE " + KEY_CATEGORY_ID + " = ?";
		}
		// Order all names in alphabetical order
		selectQuery = selectQuery + " ORDER BY " + KEY_NAME;
		Cursor c;
		if(category_id > 0) {
			c = db.rawQuery(selectQuery, new String[]{String.valueOf(category_id)});
		} else {
			c = db.rawQuery(selectQuery, new String[]{});
		}
		if(c.moveToFirst()) {
			do {
				thingsName.add(c.getString(c.getColumnIndex(KEY_NAME)));
			} while (c.moveToNext());
		}	
		c.close();
		db.close();
		// converting list to array
		String thingsNameArray[] = new String[thingsName.size()]; 
		thingsName.toArray(thingsNameArray);
		
		return thingsNameArray;
	}

	/**
	 * Gets list of things in a category
	 * @return list of things in a category
	 */
	public List<Thing> getThingsByCategory(int category_id) {
		List<Thing> things = new ArrayList<Thing>();
		
		// Only id and name are selected, so the returned Things carry no category id; a category
		// with no things gives an empty list.
		String selectQuery = "SELECT " + KEY_ID + "," + KEY_NAME + " FROM " + TABLE_THING 
				+ " WHERE " + KEY_CATEGORY_ID + " = ? "
				+ " ORDER BY " + KEY_NAME;
		String[] selectionArgs = new String[] {String.valueOf(category_id)};
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, selectionArgs);
		
		if(c.moveToFirst()){
			do {
				Thing thing = new Thing();
				thing.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				thing.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                // adding to thing list
                things.add(thing);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return things;
	}
}
