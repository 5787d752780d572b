package app.habit.ui;

import b.t.w;

import com.ixrirel.myhabit.fragment.ToDoListFragment;

public class ShowKeyboardRunnable implements Runnable {

	public final ToDoListFragment.SearchHolder holder;

	public ShowKeyboardRunnable(ToDoListFragment.SearchHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// Reaches the search field through holder.outer.fragment at run time, not at construction.
		w.b(holder.outer.fragment.etSearch);
	}

}
