/*
 * Part of the stand-in for haibin CalendarView (not served by any registry): date arithmetic for
 * the month, week and year grids. Package-private helper, not the library's code.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

final class CalendarUtil {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private CalendarUtil() {
    }

    static int getMonthDaysCount(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** 0 = Sunday … 6 = Saturday. */
    static int getWeek(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** Columns before the 1st of the month, for a week starting on weekStart (1 Sun, 2 Mon, 7 Sat). */
    static int getMonthStartDiff(int year, int month, int weekStart) {
        return (getWeek(year, month, 1) - (weekStart - 1) + 7) % 7;
    }

    static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return create(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), null);
    }

    static Calendar create(int year, int month, int day, Calendar today) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setWeek(getWeek(year, month, day));
        c.setCurrentDay(today != null && today.getYear() == year && today.getMonth() == month && today.getDay() == day);
        return c;
    }

    static Calendar addDays(Calendar from, int days, Calendar today) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(from.getYear(), from.getMonth() - 1, from.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return create(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), today);
    }

    /**
     * The days shown for a month: the leading days of the previous month, the month itself and the
     * trailing days of the next, in whole weeks; six weeks unless fixRows.
     */
    static List<Calendar> buildMonth(int year, int month, int weekStart, boolean fixRows, Calendar today) {
        int diff = getMonthStartDiff(year, month, weekStart);
        int count = getMonthDaysCount(year, month);
        int cells = fixRows ? (diff + count + 6) / 7 * 7 : 42;
        Calendar first = create(year, month, 1, today);
        List<Calendar> items = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            Calendar c = addDays(first, i - diff, today);
            c.setCurrentMonth(c.getMonth() == month);
            items.add(c);
        }
        return items;
    }

    /** The seven days of the week holding day, starting on weekStart. */
    static List<Calendar> buildWeek(Calendar day, int weekStart, Calendar today) {
        int diff = (day.getWeek() - (weekStart - 1) + 7) % 7;
        List<Calendar> items = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            Calendar c = addDays(day, i - diff, today);
            c.setCurrentMonth(c.getMonth() == day.getMonth());
            items.add(c);
        }
        return items;
    }

    /** Lunar day text by android.icu's ChineseCalendar (API 24+): 初一 … 三十, month name on day 1. */
    static String lunar(int year, int month, int day) {
        // Below API 24 this gives an empty string, and above it only the lunar day or month name.
        // The library computes the lunar text itself on every API level and also puts festivals
        // and solar terms into it.
        if (Build.VERSION.SDK_INT < 24) {
            return "";
        }
        java.util.Calendar g = java.util.Calendar.getInstance();
        g.clear();
        g.set(year, month - 1, day, 12, 0);
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar(g.getTime());
        int lunarDay = cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = LUNAR_MONTHS[cc.get(android.icu.util.ChineseCalendar.MONTH)];
            return cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        return LUNAR_DAY_TENS[lunarDay / 10] + LUNAR_DIGITS[lunarDay % 10];
    }

    static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static float sp(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
