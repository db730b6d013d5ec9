/*
 * Drives the app by hand under Robolectric: main runs the class through JUnit so the test runner
 * builds the Android environment, and run opens the launcher activity, then reads one command per
 * line from standard input. mStack holds activity controllers with the visible one on top, and
 * mStarts holds the start request of each in the same order, so both are pushed together in open
 * and popped together in settle. After every command settle lets queued starts, finishes and
 * results play out, then show prints the screen's text and saves a numbered PNG. An implicit start
 * is taken to be the image picker and held in mPicker until pick answers it.
 */
package com.norvavel.b12;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * The app's start: runs FriendListActivity under Robolectric as its launcher intent does, prints
 * what the screen shows and saves it as target/screens/NN.png. Each line of standard input is then
 * one thing a user does (tap TEXT, tap #view_id [n], type TEXT, menu item_id, up, back, pick), and
 * the screen is shown again. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Running through JUnitCore rather than calling run directly is what gets
	 * RobolectricTestRunner to set up the app; each failure's trace is printed and the exit code
	 * is 0 only on success.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon thread behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
	/**
	 * Parallel to mStack: the request that started each activity, needed when it finishes to
	 * decide whether a result goes back to the one below.
	 */
	private final Deque<IntentForResult> mStarts = new ArrayDeque<>();
	/**
	 * Null when no picker is pending; a later implicit start replaces an earlier one.
	 */
	private IntentForResult mPicker;
	/**
	 * Screens saved so far; while 0, show first empties the output folder, and numbering starts at
	 * 01.
	 */
	private int mScreen;

	@Test
	public void run() throws Exception {
		// The app leaves cursors open; keep the warnings about them off the screen's text.
		dalvik.system.CloseGuard.setReporter((message, allocationSite) -> { });
		Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		// A request code of -1 marks a plain start, so settle never tries to deliver a result for
		// the launcher activity.
		open(new IntentForResult(launcher, -1, null));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Blank lines are skipped without settling, so they neither print nor save a screen.
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				act(line.trim());
			} catch (IllegalStateException | IllegalArgumentException e) {
				System.out.println("(" + e.getMessage() + ")");
			}
			settle();
		}
	}

	private Activity top() {
		// The stack must not be empty here, since peek returns null on an empty deque.
		return mStack.peek().get();
	}

	private PopupWindow popup() {
		// This can be a popup already dismissed, which is why callers also check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void act(String line) throws Exception {
		// Splitting into at most two parts keeps spaces in the argument, e.g. "type Carol Ann"
		// sets the field to "Carol Ann".
		String[] words = line.split(" ", 2);
		String arg = words.length > 1 ? words[1] : "";
		Activity activity = top();
		switch (words[0]) {
			case "tap":
				tap(arg);
				break;
			case "type":
				// Takes the first visible EditText in depth-first order.
				View field = find(activity.getWindow().getDecorView(), v -> v instanceof EditText, 1);
				if (field == null) {
					throw new IllegalStateException("no text field on the screen");
				}
				((EditText) field).setText(arg);
				break;
			case "menu":
				shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(arg, "id", mContext.getPackageName()));
				break;
			case "up":
				shadowOf(activity).clickMenuItem(android.R.id.home);
				// NavUtils.navigateUpTo asks the system to finish the activity and bring back its
				// parent, which Robolectric does not do: do it here.
				if (!activity.isFinishing() && NavUtils.getParentActivityName(activity) != null) {
					activity.finish();
				}
				break;
			case "back":
				activity.onBackPressed();
				break;
			case "pick":
				pick();
				break;
			default:
				throw new IllegalArgumentException("unknown: " + words[0]);
		}
	}

	/** Taps the view showing TEXT, or the n-th view with the id after '#', in a popup first. */
	private void tap(String target) {
		View found = null;
		PopupWindow popup = popup();
		if (target.startsWith("#")) {
			// For "#item 2" parts is ["item", "2"] and the second visible view with that id is
			// taken; without a count the first is.
			String[] parts = target.substring(1).split(" ");
			int id = mContext.getResources().getIdentifier(parts[0], "id", mContext.getPackageName());
			// Searches by id look only in the activity's window, never in a popup.
			found = find(top().getWindow().getDecorView(), v -> v.getId() == id, parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
		} else {
			Predicate<View> shows = v -> v instanceof TextView && target.equals(((TextView) v).getText().toString());
			// Text searches try a showing popup first, since it lies above the activity.
			if (popup != null && popup.isShowing()) {
				found = find(popup.getContentView(), shows, 1);
			}
			if (found == null) {
				found = find(top().getWindow().getDecorView(), shows, 1);
			}
		}
		if (found == null) {
			throw new IllegalStateException("nothing like " + target + " on the screen");
		}
		// Walks from the found view up through its parents; at each level the AdapterView check
		// comes before isClickable, so a text inside a list row fires the list's item click rather
		// than a click on some clickable child.
		for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				// The popup is closed after an item pick so the next screen does not still print
				// it.
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
		throw new IllegalStateException(target + " can't be tapped");
	}

	/** Answers the system's image picker with a photo: a blue square. */
	private void pick() throws Exception {
		if (mPicker == null) {
			throw new IllegalStateException("no image picker is open");
		}
		// The same cache file is overwritten on each pick.
		File file = new File(mContext.getCacheDir(), "photo.png");
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(0x30, 0x60, 0xC0));
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(top()).receiveResult(mPicker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Clearing it makes a second pick fail until the app opens a picker again.
		mPicker = null;
	}

	private void open(IntentForResult start) throws Exception {
		// A start with no component is implicit; it is recorded for pick instead of being built.
		if (start.intent.getComponent() == null) {
			mPicker = start;
			System.out.println("(the system's image picker is open: 'pick' chooses a photo)");
			return;
		}
		if (!mStack.isEmpty()) {
			// The covered activity is paused and stopped, as the system would when another opens
			// on top.
			mStack.peek().pause().stop();
		}
		Class<? extends Activity> type = Class.forName(start.intent.getComponent().getClassName()).asSubclass(Activity.class);
		mStack.push(Robolectric.buildActivity(type, start.intent).setup());
		mStarts.push(start);
	}

	/** Lets the app run until it waits for the user: starts, finishes and results. */
	private void settle() throws Exception {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Activity activity = top();
			// A queued start is handled before a finish, so an activity that starts another and
			// finishes in the same step gets the new one pushed above it, and its own finish is
			// seen only once that one closes.
			IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null) {
				open(next);
			} else if (activity.isFinishing()) {
				ActivityController<? extends Activity> done = mStack.pop();
				IntentForResult start = mStarts.pop();
				// The finished activity is destroyed before the one below is told of the result
				// and resumed.
				done.pause().stop().destroy();
				System.out.println("(" + activity.getClass().getSimpleName() + " closes"
						+ (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? " with RESULT_OK)" : ")"));
				if (mStack.isEmpty()) {
					System.out.println("(the app is closed)");
					return;
				}
				// Only non-negative request codes get a result, mirroring startActivityForResult;
				// plain starts carry -1.
				if (start.requestCode >= 0) {
					shadowOf(top()).receiveResult(start.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				mStack.peek().restart().start().resume();
			} else {
				break;
			}
		}
		show();
	}

	private void show() throws Exception {
		View root = top().getWindow().getDecorView();
		System.out.println("== " + top().getClass().getSimpleName() + " ==");
		print(root);
		PopupWindow popup = popup();
		if (popup != null && popup.isShowing()) {
			System.out.println("-- popup --");
			print(popup.getContentView());
		}
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Only the first screen of a run clears earlier PNGs from the folder.
		if (mScreen == 0) {
			for (File old : dir.listFiles()) {
				old.delete();
			}
		}
		// Pre-increment makes the first file 01.png; %02d pads to two digits, so the 100th file is
		// 100.png.
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", ++mScreen)))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** One line a view that shows text, a horizontal row on one line; images by their id. */
	private void print(View view) {
		// Each view outside a horizontal row ends up on its own line, since collect calls print
		// for every child of a vertical group.
		StringBuilder line = new StringBuilder();
		collect(view, line, false);
		if (line.length() > 0) {
			System.out.println(line.toString().trim());
		}
	}

	private void collect(View view, StringBuilder line, boolean inRow) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			// Once inside a horizontal LinearLayout every descendant joins the same line, whatever
			// its own orientation.
			boolean row = inRow || view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (row) {
					collect(((ViewGroup) view).getChildAt(i), line, true);
				} else {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString();
			// Selected views are marked between asterisks, e.g. "*Likes* ".
			line.append(view.isSelected() ? "*" + text + "* " : text + " ");
		} else if (view instanceof ImageView && view.getId() >>> 24 == 0x7f) {
			line.append("[").append(view.getResources().getResourceEntryName(view.getId())).append("] ");
		}
	}

	private View find(View view, Predicate<View> match, int nth) {
		// The count lives in a one-element array so decrements made deep in the recursion carry
		// over to later siblings.
		return find(view, match, new int[] {nth});
	}

	private View find(View view, Predicate<View> match, int[] left) {
		// Hidden views and everything under them are neither matched nor counted.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A group is tested before its children, and the count drops only on a match: with nth 2
		// the second matching view in depth-first order is returned.
		if (match.test(view) && --left[0] == 0) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match, left);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
