package app.habit.ui;

import app.todo.drag.TodoDragCallback;

import com.ixrirel.myhabit.fragment.ToDoListFragment;

//拖动监听器
public class ToDoListCallback implements TodoDragCallback.DragStateListener {

	/**
	 * Fixed at construction; this listener keeps the same fragment for its lifetime.
	 */
	public final ToDoListFragment fragment;

	public ToDoListCallback(ToDoListFragment fragment) {
		this.fragment = fragment;
	}
}
