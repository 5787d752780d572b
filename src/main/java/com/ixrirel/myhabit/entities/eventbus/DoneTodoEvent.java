package com.ixrirel.myhabit.entities.eventbus;

/**
 * Posted with the ID of a to-do; nothing stops the ID being null.
 */
public class DoneTodoEvent {
    public Integer toDoID;

    public DoneTodoEvent(Integer toDoID) {
        this.toDoID =toDoID;
    }
}
