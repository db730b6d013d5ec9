/*
 * Builds a new friend from the typed name and, if one was picked, a photo from the system picker,
 * shrunk to a square PNG thumbnail kept in mPhoto. pickPhoto starts the picker, and
 * onActivityResult turns its answer into the thumbnail and its preview. save then stores the
 * friend with whatever mPhoto holds at that moment.
 */
package com.norvavel.b12;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvavel.b12.helper.DatabaseHelper;
import com.norvavel.b12.model.Friend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates a friend from a name and an optional photo, and returns RESULT_OK with the new id as
 * the String extra "friend_id". Back leaves it with RESULT_CANCELED.
 */
public class NewUserActivity extends ActionBarActivity {

	/**
	 * Request code that onActivityResult checks, so answers from other started activities are
	 * ignored.
	 */
	private static final int PICK_PHOTO = 1;
	private static final int THUMBNAIL_SIZE = 48;

	/**
	 * The picked photo as a small PNG thumbnail, or null without one.
	 */
	private byte[] mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user);
	}

	public void pickPhoto(View view) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap picked = BitmapFactory.decodeStream(in);
				in.close();
				// A stream that is not a decodable image gives null, and then any earlier photo
				// stays.
				if (picked != null) {
					// Scales and centre-crops to a THUMBNAIL_SIZE square: a 480x320 picture is
					// scaled to 72x48 and its middle 48 columns are kept.
					Bitmap thumbnail = ThumbnailUtils.extractThumbnail(picked, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
					mPhoto = out.toByteArray();
					((ImageView) findViewById(R.id.new_user_photo)).setImageBitmap(thumbnail);
				}
			} catch (IOException e) {
				// On a read failure mPhoto keeps its earlier value, so saving still works.
				Log.e("NewUserActivity", "The picked photo could not be read", e);
			}
		}
	}

	public void save(View view) {
		Friend friend = new Friend();
		friend.setName(((EditText) findViewById(R.id.new_user_name)).getText().toString());
		long friend_id = DatabaseHelper.getInstance(getApplicationContext()).createFriend(friend, mPhoto);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("friend_id", String.valueOf(friend_id));
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
