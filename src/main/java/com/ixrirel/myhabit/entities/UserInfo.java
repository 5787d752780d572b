/*
 * Plain mutable holder for a signed-in user's name, token and VIP flag. It has public fields as
 * well as getters and setters, does no validation, and every field starts as null or false.
 */
package com.ixrirel.myhabit.entities;

/**
 * 登录用户，以JSON保存在配置user_login_info中
 */
public class UserInfo {

    public String userName;
    public String token;
    public boolean vip;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public boolean isVip() {
        return vip;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
