package com.ixrirel.myhabit.entities;

import androidx.appcompat.app.AlertDialog;

import app.todo.adapter.TodoAdapter;

public class TodoDialogInfo {

    /**
     * Both fields stay public and can be reassigned after construction.
     */
    public TodoDialogInfo(AlertDialog dialog, TodoAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    public AlertDialog dialog;
    public TodoAdapter adapter;
}
