/*
 * Signal with no fields, so a receiver can act only on its type.
 */
package com.ixrirel.myhabit.entities.eventbus;

/**
 * tododialog点击完成
 */
public class OnTodoDayDialogDoneTodoEvent {
    public OnTodoDayDialogDoneTodoEvent() {
    }
}
