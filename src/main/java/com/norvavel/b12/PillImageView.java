/*
 * Draws a horizontal pill whose coloured stripes run left to right as food, activities, places,
 * entertainment and fashion, each as wide as its share of five counts set from outside. Each
 * setter stores its count and asks for a redraw, and onDraw works out all the stripes again from
 * the current counts.
 */
package com.norvavel.b12;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvavel.b12.helper.CategoryHelper;

/**
 * A pill split into the five category colours, each part as long as its share of the friend's
 * things. Nothing is drawn while all five counts are 0.
 */
public class PillImageView extends ImageView {

	private int mCountFood;
	private int mCountActivities;
	private int mCountPlaces;
	private int mCountEntertainment;
	private int mCountFashion;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPill = new Path();

	public PillImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountFood(int count) {
		mCountFood = count;
		invalidate();
	}

	public void setCountActivities(int count) {
		mCountActivities = count;
		invalidate();
	}

	public void setCountPlaces(int count) {
		mCountPlaces = count;
		invalidate();
	}

	public void setCountEntertainment(int count) {
		mCountEntertainment = count;
		invalidate();
	}

	public void setCountFashion(int count) {
		mCountFashion = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] counts = {mCountFood, mCountActivities, mCountPlaces, mCountEntertainment, mCountFashion};
		String[] colors = {CategoryHelper.CATEGORY_FOOD_DRINK_COLOR, CategoryHelper.CATEGORY_ACTIVITIES_COLOR,
				CategoryHelper.CATEGORY_PLACES_COLOR, CategoryHelper.CATEGORY_ENTERTAINMENT_COLOR,
				CategoryHelper.CATEGORY_FASHION_COLOR};
		int total = 0;
		for (int count : counts) {
			total += count;
		}
		// Also skips negative totals, and keeps the division below from dividing by zero.
		if (total <= 0) {
			return;
		}
		float width = getWidth();
		float height = getHeight();
		mPill.reset();
		// A corner radius of half the height turns both ends into semicircles.
		mPill.addRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, Path.Direction.CW);
		canvas.save();
		// The stripes are plain rectangles, and clipping to the pill rounds the outer ends.
		canvas.clipPath(mPill);
		float left = 0;
		for (int i = 0; i < counts.length; i++) {
			// Float division, with each stripe starting where the last one ended: width 100 and
			// counts 1,0,3,0,0 give food 0..25, an empty activities stripe at 25, and places
			// 25..100.
			float right = left + width * counts[i] / total;
			mPaint.setColor(Color.parseColor(colors[i]));
			canvas.drawRect(left, 0, right, height, mPaint);
			left = right;
		}
		canvas.restore();
	}
}
