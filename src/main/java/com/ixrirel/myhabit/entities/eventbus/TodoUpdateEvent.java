package com.ixrirel.myhabit.entities.eventbus;

import com.ixrirel.myhabit.entities.ToDoEntity;

//刷新待办事项的数据
public class TodoUpdateEvent {

    /**
     * Shares the caller's entity instance rather than a copy of it.
     */
    public ToDoEntity toDoEntity;
    public TodoUpdateEvent(ToDoEntity toDoEntity) {
        this.toDoEntity = toDoEntity;
    }

}
