/*
 * Click handler that hides the fragment's comment layout and stores "user_is_comment" as "1", the
 * same flag the confirm listener sets, without saving any comment.
 */
package app.habit.ui;

import android.view.View;

import app.dialog.PreferenceStore;

public class CommentDismissClickListener implements View.OnClickListener {

	public final TodayFragment fragment;

	public CommentDismissClickListener(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.commentLayout.setVisibility(View.GONE);
		PreferenceStore.putPreference(fragment.getContext(), "user_is_comment", "1");
	}
}
