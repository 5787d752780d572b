/*
 * Wraps an ArrayList of HabitBackupInfo summaries; it starts empty, and setBackupInfos stores the
 * given list itself.
 */
package com.ixrirel.myhabit.entities;

import java.util.ArrayList;

public class HabitBackupInfoList {

    public ArrayList<HabitBackupInfo> getBackupInfos() {
        return backupInfos;
    }

    public void setBackupInfos(ArrayList<HabitBackupInfo> backupInfos) {
        this.backupInfos = backupInfos;
    }

    public ArrayList<HabitBackupInfo> backupInfos= new ArrayList<>();



}
