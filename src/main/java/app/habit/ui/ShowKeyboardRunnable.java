package app.habit.ui;

import app.util.AppUtils;

import com.ixrirel.myhabit.fragment.ToDoListFragment;

public class ShowKeyboardRunnable implements Runnable {

	public final ToDoListFragment.SearchHolder holder;

	public ShowKeyboardRunnable(ToDoListFragment.SearchHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// Reaches the search field through holder.outer.fragment at run time, not at construction.
		AppUtils.showKeyboard(holder.outer.fragment.etSearch);
	}

}
