package com.ixrirel.myhabit.entities;

public class TodoTag {

    /**
     * Boxed, so it may be null.
     */
    public Integer id;
    public String tagName; //标签名
    public String addTime;
    /**
     * Defaults to false; isSelect reads it and setSelect writes it.
     */
    public boolean select;

    public String getAddTime() {
        return addTime;
    }

    public Integer getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
