/*
 * Records one punch of a habit: the habit's id, two date strings, a log text, the time it was
 * added and a deletion flag, with plain getters and setters.
 */
package com.ixrirel.myhabit.entities;

public class PunchCardRecord {

    public Integer id;
    /**
     * A String, while Habit.id is an Integer, so linking the two needs a conversion.
     */
    public String habitID;
    public String recordDateStr;
    public String recordDate;
    public String log;
    public String addTime;
    public String isDel;

    public String getAddTime() {
        return addTime;
    }

    public String getHabitID() {
        return habitID;
    }

    public Integer getId() {
        return id;
    }

    public String getIsDel() {
        return isDel;
    }

    public String getLog() {
        return log;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getRecordDateStr() {
        return recordDateStr;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setHabitID(String habitID) {
        this.habitID = habitID;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRecordDateStr(String recordDateStr) {
        this.recordDateStr = recordDateStr;
    }
}
