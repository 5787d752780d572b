package app.habit.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;

import app.dialog.HabitDao;

import app.util.AppUtils;

import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoListItem;
import com.ixrirel.myhabit.fragment.ToDoListFragment;

import java.util.ArrayList;
import java.util.List;

public class TodoSearchWatcher implements TextWatcher {

	public final ToDoListFragment fragment;

	public TodoSearchWatcher(ToDoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String query = s.toString();
		List<TodoListItem> items = fragment.searchAdapter.items;
		// The list is cleared first, so an empty query shows no results after the refresh below.
		items.clear();
		if (AppUtils.isNotEmpty(query)) {
			List<ToDoEntity> records = new ArrayList<>();
			SQLiteDatabase db = HabitDao.dbHelper.getReadableDatabase();
			String sql = "select * from todoList" +
					" where (title like ? or content like ?)" +
					" and isDel=0 and isDone=0";
			// The text is bound as an argument rather than joined into the SQL string; a % or _
			// typed by the user still acts as a LIKE wildcard.
			String like = "%" + query + "%";
			Cursor cursor = db.rawQuery(sql, new String[]{like, like});
			if (cursor.moveToFirst()) {
				do {
					ToDoEntity item = HabitDao.cursorToToDo(cursor);
					records.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
			if (records.size() > 0) {
				for (int i = 0; i < records.size(); i++) {
					ToDoEntity item = records.get(i);
					// This case-sensitive contains check filters rows matched by SQLite LIKE,
					// which ignores case for ASCII letters; for example the query "Milk" drops a
					// title "milk" unless its content contains "Milk".
					if (item.getTitle().contains(query)) {
						TodoListItem todoViewItem = new TodoListItem();
						todoViewItem.toDoEntity = item;
						items.add(todoViewItem);
					} else if (AppUtils.isNotEmpty(item.getContent()) && item.getContent().contains(query)) {
						TodoListItem todoViewItem = new TodoListItem();
						todoViewItem.toDoEntity = item;
						items.add(todoViewItem);
					}
				}
			}
		}
		fragment.searchAdapter.notifyDataSetChanged();

	}

}
