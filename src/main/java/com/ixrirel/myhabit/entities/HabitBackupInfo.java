package com.ixrirel.myhabit.entities;

/*
 * HabitBackup 备份的摘要信息
 */
public class HabitBackupInfo {

    public String id;
    public String time;
    public String fileName;
    /**
     * Plain int counts default to 0 when never set.
     */
    public int habitCount;
    public int punchCount;

    public String appVersionCode;
    public boolean isUpload;
    public String servierID;
    public boolean localIsHave;    //本地是否有数据
    public String jsonContent;
    /**
     * Both start at 0, but the setters accept null, which is why their getters guard against it.
     */
    public Integer todoDataCount=0;
    public Integer doneTodoCount = 0;


    /**
     * Copies a server entry field by field, so bean must not be null. The names differ: the bean's
     * id goes to servierID, userLocalID to id, filePath to fileName and punchCardCount to
     * punchCount. isUpload, localIsHave and jsonContent keep their earlier values.
     */
    public void convertFromServerData(UserBackupListData.DataBean bean) {
        this.servierID = bean.getId();
        this.time = bean.getBackupDateTime();
        this.habitCount = bean.getHabitCount();
        this.punchCount = bean.getPunchCardCount();
        this.appVersionCode = bean.getAppVersionCode();
        this.id = bean.getUserLocalID();
        this.fileName = bean.getFilePath();
        this.todoDataCount = bean.getToDoCount();
        this.doneTodoCount = bean.getDoneTodoCount();
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public Integer getDoneTodoCount() {
        // A null field reads as 0: after setDoneTodoCount(null) this returns 0, while the field
        // itself stays null.
        return doneTodoCount==null?0:doneTodoCount;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHabitCount() {
        return habitCount;
    }

    public String getId() {
        return id;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public int getPunchCount() {
        return punchCount;
    }

    public String getServierID() {
        return servierID;
    }

    public String getTime() {
        return time;
    }

    public Integer getTodoDataCount() {
        return todoDataCount==null?0:todoDataCount;
    }

    public boolean isLocalIsHave() {
        return localIsHave;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setDoneTodoCount(Integer doneTodoCount) {
        this.doneTodoCount = doneTodoCount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHabitCount(int habitCount) {
        this.habitCount = habitCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setLocalIsHave(boolean localIsHave) {
        this.localIsHave = localIsHave;
    }

    public void setPunchCount(int punchCount) {
        this.punchCount = punchCount;
    }

    public void setServierID(String servierID) {
        this.servierID = servierID;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTodoDataCount(Integer todoDataCount) {
        this.todoDataCount = todoDataCount;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
