/*
 * Holds one entry of a habit library: an id, a name, an icon id and a version string.
 */
package com.ixrirel.myhabit.entities;

/**
 * 习惯库
 */
public class HabitLibrary {

    /**
     * Boxed, so it may be null.
     */
    public Integer id;
    public String habitName;
    public String iconID;
    /**
     * Kept as a String, so versions compare as text, and "10" sorts before "9".
     */
    public String versionCode;


    public String getHabitName() {
        return habitName;
    }

    public String getIconID() {
        return iconID;
    }

    public Integer getId() {
        return id;
    }

    public String getVersionCode() {
        return versionCode;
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

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
