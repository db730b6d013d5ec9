package com.norvavel.b12;

import android.support.v4.app.DialogFragment;

/**
 * A dialog about a new friend; the activity that shows it hears its buttons through
 * {@link NewUserListener}.
 */
public class NewUserFragment extends DialogFragment {

	public interface NewUserListener {
		public void onDialogPositiveClick(DialogFragment dialog);

		public void onDialogNegativeClick(DialogFragment dialog);
	}
}
