package com.ixrirel.myhabit.entities;

public class TodoListItem {


    public static int ITEM_TYPE_TITLE =1;        //标题
    public static int ITEM_TYPE_TODO =2;          //待办

    public static final int ITEM_STATE_EXPIRE =1;       //当前日期之前的 待办事项
    public static final int ITEM_STATE_TODAY =2;        //当前日期的事项
    public static final int ITEM_STATE_FUTURE=3;        //当前日期之后未完成的事项

    public static final int ITEM_STATE_NODATE=4;              //没有要做的日期的事项

    public ToDoEntity toDoEntity;          //当标题为待办积极列表标题时赋值啊
    public String title;               //当该对象为标题时赋值
    public int itemType = ITEM_TYPE_TODO;      //item 的类型
    /**
     * Boxed, so it can be set to null and then unboxing throws. It defaults to the today state.
     */
    public Integer todoState = ITEM_STATE_TODAY;   // 当前 item 的属于哪一个状态


}
