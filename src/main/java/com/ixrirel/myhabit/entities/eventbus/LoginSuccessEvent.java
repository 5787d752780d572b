package com.ixrirel.myhabit.entities.eventbus;

//登录成功以后
public class LoginSuccessEvent {

}
