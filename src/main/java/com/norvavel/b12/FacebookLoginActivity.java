package com.norvavel.b12;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.facebook.FacebookSignIn;

/**
 * Removes the ads for a friend who signs in with Facebook: a signed-in answer sets the "adsFree"
 * preference and returns RESULT_OK; any other answer returns RESULT_CANCELED.
 */
public class FacebookLoginActivity extends ActionBarActivity implements FacebookSignIn.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSignIn.logIn(this);
	}

	@Override
	public void onResult(boolean signedIn) {
		if (signedIn) {
			SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
			editor.putBoolean("adsFree", true);
			editor.commit();
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
