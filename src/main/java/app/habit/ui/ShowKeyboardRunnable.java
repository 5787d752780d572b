package app.habit.ui;

import app.util.AppUtils;

import com.ixrirel.myhabit.fragment.ToDoListFragment;

public class ShowKeyboardRunnable implements Runnable {

	public final ToDoListFragment.MoreMenuListener holder;

	public ShowKeyboardRunnable(ToDoListFragment.MoreMenuListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// Reaches the search field through holder.moreClickListener.fragment at run time, not at construction.
		AppUtils.showKeyboard(holder.moreClickListener.fragment.etSearch);
	}

}
