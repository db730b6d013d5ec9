/*
 * Action-bar activity base that adds nothing to ActionBarActivity.
 */
package com.norvavel.b12;

import android.support.v7.app.ActionBarActivity;

public class MainActionBarActivity extends ActionBarActivity {

}
