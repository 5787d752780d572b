package com.ixrirel.myhabit.entities.eventbus;

//待办事项的列表需要被刷新
public class TodoListRefreshEvent {
}
