/*
 * Fills friend_row list rows from a cursor of friends and their like and dislike counts. newView
 * inflates a row and stores a ViewHolder of its child views as the row's tag. bindView, which
 * CursorAdapter calls on both new and reused rows, reads each column by name and writes the name,
 * counts, per-category counts and thumbnail into those views. The two Roboto Slab typefaces are
 * loaded from assets once in the constructor and applied on every bind. ImageTask loads a friend's
 * photo off the UI thread and sets it only if the target view still exists.
 */
package com.norvavel.b12;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.b12.helper.ImageHelper;

import java.lang.ref.WeakReference;

public class CustomCursorAdapter extends CursorAdapter {
		
		private LayoutInflater mInflater;
	    /**
	     * Kept for ImageTask, which needs a context to load photos.
	     */
	    private Context        mContext;
	    private Typeface       mFontRobotoSlabLight;
	    private Typeface       mFontRobotoSlabRegular;

	    public CustomCursorAdapter(Context context, Cursor c, int flags) {
	        super(context, c, flags);
	        mContext             = context;
	        mInflater            = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        // Loaded once per adapter; both font files must be present in the app's assets.
	        mFontRobotoSlabLight   = Typeface.createFromAsset(context.getAssets(), "RobotoSlab-Light.ttf");
	        mFontRobotoSlabRegular = Typeface.createFromAsset(context.getAssets(), "RobotoSlab-Regular.ttf");
	      
	    }

	    
	    /**
	     * Class for holding the widget references for easy access, one per list item
	     */
	    private static class ViewHolder {
	        ImageView contact_photo;
	        TextView  name;
	        TextView  count_likes;
	        TextView  label_likes;
	        TextView  count_dislikes;        
	        TextView  label_dislikes;
	        
	    }
	    
	    
	    
	/**
	 * The cursor must hold every column read below, since getColumnIndex gives -1 for a missing
	 * name. The view comes from newView, so its tag is the ViewHolder set there.
	 */
	@Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Assign values for the rows based on the cursor
        int     id               = cursor.getInt(cursor.getColumnIndex("_id"));
        String  name             = cursor.getString(cursor.getColumnIndex("name"));
        int     count_likes      = cursor.getInt(cursor.getColumnIndex("count_likes"));
        int     count_dislikes   = cursor.getInt(cursor.getColumnIndex("count_dislikes"));
        int 	has_photo        = cursor.getInt(cursor.getColumnIndex("has_photo"));
        byte[]  thumbnail        = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
        int     count_food       = cursor.getInt(cursor.getColumnIndex("count_cat_food"));
        int     count_activities = cursor.getInt(cursor.getColumnIndex("count_cat_activities"));
        int     count_places     = cursor.getInt(cursor.getColumnIndex("count_cat_places"));
        int     count_entertainment = cursor.getInt(cursor.getColumnIndex("count_cat_entertainment"));
        int     count_fashion       = cursor.getInt(cursor.getColumnIndex("count_cat_fashion"));
        
        
        // The pill is looked up again on every bind rather than kept in the ViewHolder, and it
        // receives the five category counts.
        PillImageView pill_likes = (PillImageView) view.findViewById(R.id.pill_likes);
        
        pill_likes.setCountFood(count_food);
        pill_likes.setCountActivities(count_activities);
        pill_likes.setCountPlaces(count_places);
        pill_likes.setCountEntertainment(count_entertainment);
        pill_likes.setCountFashion(count_fashion);
        
         
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(name);
        holder.name.setTypeface(mFontRobotoSlabRegular);
        // Tags the name view with the friend's _id, so the friend a row shows can be recovered
        // from that view.
        holder.name.setTag(id);
        holder.count_likes.setText(String.valueOf(count_likes));
        holder.count_likes.setTypeface(mFontRobotoSlabLight);
        holder.label_likes.setTypeface(mFontRobotoSlabLight);
        holder.count_dislikes.setText(String.valueOf(count_dislikes));
        holder.count_dislikes.setTypeface(mFontRobotoSlabLight);
        holder.label_dislikes.setTypeface(mFontRobotoSlabLight);
        
        // Both branches set an image because rows are reused: without the else, a row that had
        // shown a photo would keep it for a friend without one. A photo is shown only when
        // has_photo is 1 and the blob is non-null.
        if ((has_photo == 1) && (thumbnail != null)) {
            holder.contact_photo.setImageBitmap(ImageHelper.byteToBitmap(thumbnail));
        } else {
        	holder.contact_photo.setImageResource(R.drawable.ic_contact_picture_gray);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflate the views
        View view = mInflater.inflate(R.layout.friend_row, parent, false);
        // The holder saves the findViewById lookups on later binds of the same recycled view.
        ViewHolder holder = new ViewHolder();
        holder.name           = (TextView) view.findViewById(R.id.list_friends_name);
        holder.count_likes    = (TextView) view.findViewById(R.id.list_friends_count_like);
        holder.label_likes    = (TextView) view.findViewById(R.id.list_friends_like_label);
        holder.count_dislikes = (TextView) view.findViewById(R.id.list_friends_count_dislike);  
        holder.label_dislikes = (TextView) view.findViewById(R.id.list_friends_dislike_label);
        holder.contact_photo  = (ImageView)view.findViewById(R.id.icon_ic_user_default);
        
        view.setTag(holder);
        return view;
    }
    
    
    //Load the contact photo asynchronously
    private class ImageTask extends AsyncTask<Integer, Void, Bitmap> {
    	
    	/**
    	 * Weak, so a pending load does not keep a discarded row view alive.
    	 */
    	private final WeakReference<ImageView> imageViewReference;
    
        public ImageTask(ImageView imageView) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
        	imageViewReference = new WeakReference<ImageView>(imageView);
        }
        
        // Decode image in background.
        @Override
        protected Bitmap doInBackground(Integer... params) {
        	// The first parameter is the friend id passed to execute.
        	Integer id = params[0];
        	
        	Bitmap bmContactPhoto = ImageHelper.getFriendPhotoById(mContext, id);
 
        	return bmContactPhoto;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread after doInBackground; if the view has been collected by then,
            // nothing is set.
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                	if (result != null) {
                		// Clearing to transparent first drops whatever image the view showed
                		// before the new one is set.
                		imageView.setImageResource(android.R.color.transparent);
                		imageView.setImageBitmap(result);
                		imageView.setVisibility(View.VISIBLE);		           	
                	} else {
                		// A null photo falls back to the gray contact placeholder.
                		imageView.setImageResource(android.R.color.transparent);
                		imageView.setImageResource(R.drawable.ic_contact_picture_gray);
                		imageView.setVisibility(View.VISIBLE);		           	
                	}
                }
            }
        }
    }

}
