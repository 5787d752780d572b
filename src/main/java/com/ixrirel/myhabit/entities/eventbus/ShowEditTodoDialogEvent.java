package com.ixrirel.myhabit.entities.eventbus;

public class ShowEditTodoDialogEvent {

    public Integer todoId;
    public ShowEditTodoDialogEvent() {
    }
}
