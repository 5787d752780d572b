/*
 * Click handler for the comment prompt's confirm button: it saves a comment with a null value,
 * stores the "user_is_comment" preference as "1", then hides the fragment's comment layout.
 */
package app.habit.ui;

import android.view.View;

import app.dialog.ChannelReader;
import app.dialog.PreferenceStore;

public class CommentConfirmClickListener implements View.OnClickListener {

	public final TodayFragment fragment;

	public CommentConfirmClickListener(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ChannelReader.saveComment(fragment.getContext(), null);
		PreferenceStore.putPreference(fragment.getContext(), "user_is_comment", "1");
		fragment.commentLayout.setVisibility(View.GONE);
	}
}
