package com.ixrirel.myhabit.entities.eventbus;

//注册成功以后
public class RegisterSuccess {
}
