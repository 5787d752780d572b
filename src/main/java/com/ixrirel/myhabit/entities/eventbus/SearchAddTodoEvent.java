package com.ixrirel.myhabit.entities.eventbus;

import com.ixrirel.myhabit.entities.ToDoEntity;

public class SearchAddTodoEvent {
    /**
     * Stores the entity exactly as given, and it may be null.
     */
    public ToDoEntity toDoEntity;

    public SearchAddTodoEvent(ToDoEntity toDoEntity) {
        this.toDoEntity=toDoEntity;
    }
}
