package com.ixrirel.myhabit.entities;

/**
 * One row of the today page. ITEM_TYPE_* are static but not final, so they cannot be used as
 * switch case labels.
 */
public class TodayPageItem {



    public static int ITEM_TYPE_HEADER_TODAY = 2;        //今天的习惯标题  多少过期多少完成
    public static int ITEM_TYPE_HEADER_EXPIRE = 1;        //最近的过期的标题  显示 最近的过期日期

    public static int ITEM_TYPE_HEADER_PUNCH = 3;
    public static int ITEM_TYPE_PUNCH = 4;
    public static int ITEM_TYPE_TODO = 5;

    public Habit habit; //习惯
    public String title;  //标题
    public int itemType;  //IteType 类型 ， 假如不是 该值，表示为习惯 Item
    public int todoState = 1;        //   0 不提醒 未提醒   1  今日待办  2 未完成  3 完成   4  提醒时间已到  当没有到提醒时间的为  1状态  4没有到提醒时间的为   0 的状态
    public ToDoEntity toDoEntity;

}
