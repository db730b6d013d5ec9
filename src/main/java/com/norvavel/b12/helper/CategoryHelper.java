/*
 * Defines the five category ids, 1 through 5, with a hex color string and a string resource for
 * each. DatabaseHelper switches on these ids to choose which per-friend count column to change.
 */
package com.norvavel.b12.helper;

import com.norvavel.b12.R;

public class CategoryHelper {
	
	public static final int CATEGORY_FOOD_DRINK = 1;
	public static final int CATEGORY_ACTIVITIES = 2;
	public static final int CATEGORY_PLACES = 3;
	public static final int CATEGORY_ENTERTAINMENT = 4;
	public static final int CATEGORY_FASHION = 5;
	
	public static String CATEGORY_FOOD_DRINK_COLOR = "#E98D32";
	public static String CATEGORY_ACTIVITIES_COLOR = "#0FA1D3";
	public static String CATEGORY_PLACES_COLOR = "#75A800";
	public static String CATEGORY_ENTERTAINMENT_COLOR = "#EA6150";
	public static String CATEGORY_FASHION_COLOR = "#A16ABC";
	
	/**
	 * Index 0 repeats the food and drink string so that CATEGORY[id] lines up with the ids above,
	 * e.g. CATEGORY[3] is places.
	 */
	public static int[] CATEGORY = {R.string.category_food_drink, R.string.category_food_drink, R.string.category_activities,
		   						    R.string.category_places, R.string.category_entertainment,R.string.category_fashion
									};

}
