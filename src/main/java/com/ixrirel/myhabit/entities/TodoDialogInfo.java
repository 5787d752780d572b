package com.ixrirel.myhabit.entities;

import b.b.a.g_2;

import app.todo.adapter.TodoAdapter;

public class TodoDialogInfo {

    /**
     * Both fields stay public and can be reassigned after construction.
     */
    public TodoDialogInfo(g_2 dialog, TodoAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    public g_2 dialog;
    public TodoAdapter adapter;
}
