/*
 * Holds app configuration as an ApiResponse subtype: a VIP display flag, the alipayAccount and
 * wxAccount strings, a price, a holiday data version and a userQQGroup string, each with a plain
 * getter and setter and no other logic.
 */
package com.ixrirel.myhabit.entities;

import app.network.ApiResponse;

public class Config extends ApiResponse {

    public boolean isShowVip;
    public String alipayAccount;
    /**
     * Boxed Integer, so getPrice returns null when no price was set, unlike the int and boolean
     * fields, which default to 0 and false.
     */
    public Integer price;
    public String wxAccount;
    public int holidayDataVersion;
    public String userQQGroup;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public int getHolidayDataVersion() {
        return holidayDataVersion;
    }

    public Integer getPrice() {
        return price;
    }

    public String getUserQQGroup() {
        return userQQGroup;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public boolean isShowVip() {
        return isShowVip;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setHolidayDataVersion(int holidayDataVersion) {
        this.holidayDataVersion = holidayDataVersion;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setShowVip(boolean showVip) {
        isShowVip = showVip;
    }

    public void setUserQQGroup(String userQQGroup) {
        this.userQQGroup = userQQGroup;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }
}
