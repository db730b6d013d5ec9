package com.norvavel.b12.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns the photo bytes stored in the friends table into bitmaps.
 */
public class ImageHelper {

	public static Bitmap byteToBitmap(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * The friend's photo, or null when the friend has none.
	 */
	public static Bitmap getFriendPhotoById(Context context, Integer id) {
		byte[] photo = new DatabaseHelper(context).getFriendPhotoById(String.valueOf(id));
		return (photo != null) ? byteToBitmap(photo) : null;
	}
}
