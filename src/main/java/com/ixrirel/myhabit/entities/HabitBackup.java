package com.ixrirel.myhabit.entities;

import app.network.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class HabitBackup extends ApiResponse {

    public ArrayList<Habit> habits = new ArrayList<>(); //全部的习惯
    public ArrayList<PunchCardRecord> punchCardRecords = new ArrayList<>();  //业务数据
    public List<ToDoEntity> toDoEntities = new ArrayList<>();
    public List<ToDoEntity> todoDoneEntity = new ArrayList<>();
    public List<TodoTag> tags = new ArrayList<>();
    public String date;

    /**
     * Counts habits whose isDel is 0; habits with isDel 0, 1 and 0 give 2, and a null list gives
     * 0.
     */
    public int getHabitCount(){
        int result=0;
        if (habits!=null){
            for (Habit habit:habits) {
                if (habit.getIsDel()==0){
                    result++;
                }

            }
        }
        return  result;
    }

    public String getDate() {
        return date;
    }

    public List<TodoTag> getTags() {
        return tags;
    }

    public ArrayList<Habit> getHabits() {
        return habits;
    }

    public ArrayList<PunchCardRecord> getPunchCardRecords() {
        return punchCardRecords;
    }

    public List<ToDoEntity> getToDoEntities() {
        return toDoEntities;
    }

    public int getTodoCount(){
        int result=0;
        if (toDoEntities!=null){
            for (ToDoEntity todo:toDoEntities){
                if (todo.getIsDel()==0&&todo.getIsDone()==0){
                    result++;
                }
            }
        }
        return  result;
    }

    public List<ToDoEntity> getTodoDoneEntity() {
        return todoDoneEntity;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHabits(ArrayList<Habit> habits) {
        this.habits = habits;
    }

    public void setPunchCardRecords(ArrayList<PunchCardRecord> punchCardRecords) {
        this.punchCardRecords = punchCardRecords;
    }

    public void setTags(List<TodoTag> tags) {
        this.tags = tags;
    }

    public void setToDoEntities(List<ToDoEntity> toDoEntities) {
        this.toDoEntities = toDoEntities;
    }

    public void setTodoDoneEntity(List<ToDoEntity> todoDoneEntity) {
        this.todoDoneEntity = todoDoneEntity;
    }
}
