/*
 * Stand-in for the Facebook sign-in service, which can't be reached here. It signs nobody in: it
 * answers "not signed in" unless a test's own call to setSignedIn says otherwise.
 */
package com.facebook;

public final class FacebookSignIn {

	public interface Callback {
		public void onResult(boolean signedIn);
	}

	private static boolean sSignedIn = false;

	private FacebookSignIn() {
	}

	/**
	 * For tests only: what the next sign-ins answer.
	 */
	public static void setSignedIn(boolean signedIn) {
		sSignedIn = signedIn;
	}

	public static void logIn(Callback callback) {
		callback.onResult(sSignedIn);
	}
}
