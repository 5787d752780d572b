/*
 * Carries an int type field that defaults to zero and is set by the sender after construction.
 */
package com.ixrirel.myhabit.entities.eventbus;

public class ShowTodoCalendarViewOrTodoListView {
    public int type;

    public ShowTodoCalendarViewOrTodoListView() {
    }

}
