/*
 * Stand-in for the ad service's AdView, which this project can't use here: it fetches no ads. A
 * loaded "ad" is a plain grey placeholder with a word on it, and the listener is told at once
 * that it loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener mAdListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.GRAY);
		setMinHeight(60);
		if (mAdListener != null) {
			mAdListener.onAdLoaded();
		}
	}
}
