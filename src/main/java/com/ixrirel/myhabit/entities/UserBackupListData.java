/*
 * Lists a user's backups as an ApiResponse subtype. Each DataBean holds ids, a file path, two time
 * strings and counts, and HabitBackupInfo.convertFromServerData turns one DataBean into a local
 * HabitBackupInfo.
 */
package com.ixrirel.myhabit.entities;

import app.network.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回用户备份的 习惯的文件名称
 */
public class UserBackupListData extends ApiResponse {

    /**
     * Starts as an empty list, so getData is non-null unless setData was given null.
     */
    public List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class; convertFromServerData reads every field here except addDate and uid.
     */
    public static class DataBean {

        public String addDate;
        public String appVersionCode;
        public String backupDateTime;
        /**
         * The counts are plain ints that default to 0 when never set, and convertFromServerData
         * boxes them into the Integer counters of HabitBackupInfo.
         */
        public int doneTodoCount;
        /**
         * Copied into HabitBackupInfo.fileName by convertFromServerData.
         */
        public String filePath;
        public int habitCount;
        /**
         * Copied into HabitBackupInfo.servierID, while userLocalID below becomes
         * HabitBackupInfo.id; swapping them mixes up the two ids.
         */
        public String id;
        /**
         * Copied into HabitBackupInfo.punchCount, whose name differs from this one.
         */
        public int punchCardCount;
        public int toDoCount;
        public int uid;
        public String userLocalID;

        public String getAddDate() {
            return addDate;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public String getBackupDateTime() {
            return backupDateTime;
        }

        public int getDoneTodoCount() {
            return doneTodoCount;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getHabitCount() {
            return habitCount;
        }

        public String getId() {
            return id;
        }

        public int getPunchCardCount() {
            return punchCardCount;
        }

        public int getToDoCount() {
            return toDoCount;
        }

        public int getUid() {
            return uid;
        }

        public String getUserLocalID() {
            return userLocalID;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        public void setAppVersionCode(String appVersionCode) {
            this.appVersionCode = appVersionCode;
        }

        public void setBackupDateTime(String backupDateTime) {
            this.backupDateTime = backupDateTime;
        }

        public void setDoneTodoCount(int doneTodoCount) {
            this.doneTodoCount = doneTodoCount;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHabitCount(int habitCount) {
            this.habitCount = habitCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPunchCardCount(int punchCardCount) {
            this.punchCardCount = punchCardCount;
        }

        public void setToDoCount(int toDoCount) {
            this.toDoCount = toDoCount;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserLocalID(String userLocalID) {
            this.userLocalID = userLocalID;
        }
    }
}
