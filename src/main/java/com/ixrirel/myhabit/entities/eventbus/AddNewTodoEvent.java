package com.ixrirel.myhabit.entities.eventbus;

/**
 * Carries the date of a to-do being added; the no-arg constructor leaves it null.
 */
public class AddNewTodoEvent {
    public String getTodoDate() {
        return todoDate;
    }

    public void setTodoDate(String todoDate) {
        this.todoDate = todoDate;
    }

    public String todoDate;

    public AddNewTodoEvent(String todoDate) {
        this.todoDate = todoDate;
    }

    public AddNewTodoEvent() {
    }
}
