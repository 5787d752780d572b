/*
 * Stand-in for com.haibin.calendarview.Calendar (haibin CalendarView, not served by any registry).
 * A small replacement written from the project's calls: one day (1-based month) with its scheme
 * marks. Not the library's code.
 */
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public final class Calendar implements Comparable<Calendar> {

    private int year;
    private int month;
    private int day;
    private int week;
    private String lunar;
    private int lunarKey;
    private boolean currentDay;
    private boolean currentMonth;

    private String scheme;
    private int schemeColor;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Day of the week, 0 = Sunday … 6 = Saturday. */
    public int getWeek() {
        return week;
    }

    void setWeek(int week) {
        this.week = week;
    }

    /** Chinese lunar day (or the month's name on its first day), worked out when first asked. */
    public String getLunar() {
        if (!isAvailable()) {
            return "";
        }
        if (lunar == null || lunarKey != key()) {
            lunar = CalendarUtil.lunar(year, month, day);
            lunarKey = key();
        }
        return lunar;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    /** Whether the day belongs to the month it is shown in. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isWeekend() {
        return week == 0 || week == 6;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes;
    }

    public void addScheme(int type, int color, String scheme) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(new Scheme(type, color, scheme));
    }

    public boolean hasScheme() {
        return (scheme != null && scheme.length() > 0) || (schemes != null && !schemes.isEmpty());
    }

    public void clearScheme() {
        scheme = "";
        schemeColor = 0;
        schemes = null;
    }

    /** A real date: month 1-12 and a day that exists in that month. */
    public boolean isAvailable() {
        return year > 0 && month > 0 && month <= 12 && day > 0
                && day <= CalendarUtil.getMonthDaysCount(year, month);
    }

    @Override
    public int compareTo(Calendar other) {
        return Integer.compare(key(), other.key());
    }

    private int key() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar c = (Calendar) o;
        return c.year == year && c.month == month && c.day == day;
    }

    @Override
    public int hashCode() {
        return key();
    }

    /** yyyyMMdd, e.g. 20240305: the key of the scheme maps. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }

    public static final class Scheme {
        private final int type;
        private final int shcemeColor;
        private final String scheme;

        public Scheme(int type, int color, String scheme) {
            this.type = type;
            this.shcemeColor = color;
            this.scheme = scheme;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }
    }
}
