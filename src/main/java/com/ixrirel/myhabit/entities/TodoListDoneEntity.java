package com.ixrirel.myhabit.entities;

public class TodoListDoneEntity {

    public Integer id;
    /**
     * Stored as a string. This class does not parse it.
     */
    public String doneDate;
    public  Integer todoID;
    public String addTime;

    public String getAddTime() {
        return addTime;
    }

    public String getDoneDate() {
        return doneDate;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTodoID() {
        return todoID;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDoneDate(String doneDate) {
        this.doneDate = doneDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTodoID(Integer todoID) {
        this.todoID = todoID;
    }


}
