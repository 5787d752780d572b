package com.ixrirel.myhabit.entities.eventbus;

import com.ixrirel.myhabit.entities.ToDoEntity;

/**
 * 添加待办事项的事件
 */
public class OnAddTodoEvent {
    /**
     * Holds the caller's entity by reference, so later changes to it are visible.
     */
    public ToDoEntity toDoEntity;

    public OnAddTodoEvent(ToDoEntity toDoEntity) {
        this.toDoEntity = toDoEntity;
    }
}
