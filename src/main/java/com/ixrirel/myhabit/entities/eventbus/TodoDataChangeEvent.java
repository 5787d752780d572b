package com.ixrirel.myhabit.entities.eventbus;

//待办事项的数据发生改变
public class TodoDataChangeEvent {
}
