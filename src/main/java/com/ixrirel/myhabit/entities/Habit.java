/*
 * Describes one habit as a plain mutable object: public fields with matching getters and setters
 * and no logic. Its schedule is spread over type, dayOFWeek, daysAMonth and daysAWeek, and its
 * state over isDel, archive, isPunch and punchCount; HabitBackup counts only entries whose isDel
 * is 0.
 */
package com.ixrirel.myhabit.entities;

public class Habit {

    /**
     * Boxed Integer, so it can be null, unlike the int fields, which default to 0.
     */
    public Integer id;
    public String habitName;
    public String habitColor;
    public String iconID;
    /**
     * Stored as a String, so the codes in the trailing comment must be compared as text, for
     * example "1".equals(type), not as numbers.
     */
    public String type;        //1 -> 每天 ,  2 ->每周
    public String dayOFWeek;   // 1 -> 周一   每周的哪几天有
    public int daysAMonth;       //1 -> 每月 1 号 ， 29 ->每月的最后一天
    public int daysAWeek;          //每周要做的天数
    /**
     * HabitBackup.getHabitCount counts a habit only when this is 0, so any other value leaves it
     * out of that total.
     */
    public int isDel;      //是否删除了
    /**
     * Boxed, so getIsShowLog can return null as well as the 0 and 1 listed in the trailing
     * comment.
     */
    public Integer isShowLog;  //是否显示 日志  0 不显示 1 表示 显示
    /**
     * Starts as an empty string, so getReminderTime yields "" rather than null until a setter call
     * stores something else.
     */
    public String reminderTime = "";
    public String addTime;
    public String encourageLanguage;
    public int archive = 0;     //是否归档
    public boolean isPunch;
    public int punchCount;
    public int sort;
    /**
     * Also starts as an empty string instead of null.
     */
    public String activateTime = "";
    /**
     * Boxed Long, so it stays null until set.
     */
    public Long modificationTime;//修改的时间

    public String getActivateTime() {
        return activateTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getArchive() {
        return archive;
    }

    public String getDayOFWeek() {
        return dayOFWeek;
    }

    public int getDaysAMonth() {
        return daysAMonth;
    }

    public int getDaysAWeek() {
        return daysAWeek;
    }

    public String getEncourageLanguage() {
        return encourageLanguage;
    }

    public String getHabitColor() {
        return habitColor;
    }

    public String getHabitName() {
        return habitName;
    }

    public String getIconID() {
        return iconID;
    }

    public Integer getId() {
        return id;
    }

    public int getIsDel() {
        return isDel;
    }

    public Integer getIsShowLog() {
        return isShowLog;
    }

    public Long getModificationTime() {
        return modificationTime;
    }

    public int getPunchCount() {
        return punchCount;
    }


    public String getReminderTime() {
        return reminderTime;
    }

    public int getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    /**
     * Boolean getter named isPunch; its setter is setPunch, which writes the same field.
     */
    public boolean isPunch() {
        return isPunch;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setArchive(int archive) {
        this.archive = archive;
    }

    public void setDayOFWeek(String dayOFWeek) {
        this.dayOFWeek = dayOFWeek;
    }

    public void setDaysAMonth(int daysAMonth) {
        this.daysAMonth = daysAMonth;
    }

    public void setDaysAWeek(int daysAWeek) {
        this.daysAWeek = daysAWeek;
    }

    public void setEncourageLanguage(String encourageLanguage) {
        this.encourageLanguage = encourageLanguage;
    }

    public void setHabitColor(String habitColor) {
        this.habitColor = habitColor;
    }

    public void setHabitName(String habitName) {
        this.habitName = habitName;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setIsShowLog(Integer isShowLog) {
        this.isShowLog = isShowLog;
    }


    public void setModificationTime(Long modificationTime) {
        this.modificationTime = modificationTime;
    }

    public void setPunch(boolean punch) {
        isPunch = punch;
    }

    public void setPunchCount(int punchCount) {
        this.punchCount = punchCount;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }
}
