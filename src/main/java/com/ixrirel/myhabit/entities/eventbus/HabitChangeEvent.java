package com.ixrirel.myhabit.entities.eventbus;

//习惯数据改变
public class HabitChangeEvent {
}
