package com.ixrirel.myhabit.entities;

public class ToDoEntity implements Cloneable {

    public String addTime;
    public String content;
    public Integer id;
    public Integer isDel;
    public Integer isDone;
    public Integer level;
    /**
     * Boxed Integer; compare ids with equals, since == on Integer objects checks identity.
     */
    public Integer parentTodoID;
    public String reminderTime; //提醒时间 0 不提醒
    /**
     * Held as a String, so the codes in the trailing comment must be compared as text; repeatType
     * is a separate Integer, and nothing in this class keeps the two in step.
     */
    public String repeatStr;     //重复 规则   0不重复  1每个工作日   2 每天  3每周 4每两周（推迟14天）  5每个月（推迟30天）
    public Integer repeatType;
    public Integer sort;
    public String tags;
    public String timeStr;
    public String toDoDate;
    public String title;

    /**
     * Object.clone makes a shallow copy; since every field is an immutable String or Integer, the
     * copy and the original can then be changed separately. If cloning throws, the stack trace is
     * printed and null is returned, so callers may receive null.
     */
    @Override
    public Object clone() {
        ToDoEntity copy = null;
        try{
            copy = (ToDoEntity) super.clone();//Object 中的clone()识别出你要复制的是哪一个对象。
        }catch(Exception e) {
            e.printStackTrace();
        }
        return copy;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsDel() {
        return isDel;
    }

    public Integer getIsDone() {
        return isDone;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getParentTodoID() {
        return parentTodoID;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public String getRepeatStr() {
        return repeatStr;
    }

    public Integer getRepeatType() {
        return repeatType;
    }

    public Integer getSort() {
        return sort;
    }

    public String getTags() {
        return tags;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getTitle() {
        return title;
    }

    public String getToDoDate() {
        return toDoDate;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDel(Integer isDel) {
        this.isDel = isDel;
    }

    public void setIsDone(Integer isDone) {
        this.isDone = isDone;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setParentTodoID(Integer parentTodoID) {
        this.parentTodoID = parentTodoID;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setRepeatStr(String repeatStr) {
        this.repeatStr = repeatStr;
    }

    public void setRepeatType(Integer repeatType) {
        this.repeatType = repeatType;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToDoDate(String toDoDate) {
        this.toDoDate = toDoDate;
    }
}
