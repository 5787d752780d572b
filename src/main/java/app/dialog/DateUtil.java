/*
 * Converts dates between yyyy-MM-dd, yyyyMMdd and date-time strings, Calendar, Date, Joda
 * LocalDate and the calendar-view Calendar. It also works out the current week and month bounds
 * and the next due day of a repeating habit. Most methods read the clock through
 * Calendar.getInstance, so their results depend on the moment of the call and the default time
 * zone. Formatting and parsing go through three shared static formats whose format and parse
 * overloads are synchronized. computeNextDate combines parsing, day-of-week renumbering and
 * setDayClamped to step forward by week or by month.
 */
package app.dialog;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.LocalDate;

import app.util.AppUtils;

public class DateUtil {
    // Shared by the main thread and the io loaders (TodayFragment.loadHabits formats week and
    // month bounds while onCreateView checks the install date), so each format and parse locks it.
    public static SimpleDateFormat dateFormat = new LockedDateFormat("yyyy-MM-dd");
    /**
     * Digits only, with no separators; within this class only parseLocalDate reads it.
     */
    public static SimpleDateFormat compactDateFormat = new LockedDateFormat("yyyyMMdd");
    /**
     * Used by formatMillis and getNowDateTime; HH is the 24-hour clock, 0 to 23.
     */
    public static SimpleDateFormat dateTimeFormat = new LockedDateFormat("yyyy-MM-dd HH:mm:ss");

    /** A SimpleDateFormat keeps its calendar as state; one call at a time keeps it whole. */
    static class LockedDateFormat extends SimpleDateFormat {
        LockedDateFormat(String pattern) {
            super(pattern);
        }

        /**
         * DateFormat.format(Date) routes through this overload, so the plain format calls in this
         * class take the lock. The lock is the instance itself, so each of the three formats is
         * guarded on its own.
         */
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        /**
         * DateFormat.parse(String) routes through this overload, so the parse calls in this class
         * share the same per-instance lock as format.
         */
        @Override
        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }

    /**
     * Builds yyyy-MM-dd by hand and pads month and day below 10 with one zero, so month 3, day 7
     * gives -03-07. The month is used as it stands, so it must already be 1-based, which is how
     * parseToCalendar stores it.
     */
    public static String formatCalendarYmd(com.haibin.calendarview.Calendar date) {
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();
        return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
    }

    /**
     * Gives the same text as formatCalendarYmd. In the last branch, the concatenation only turns
     * the day into text.
     */
    public static String formatCalendarYmdPadded(com.haibin.calendarview.Calendar date) {
        return date.getYear() + "-" + (date.getMonth() < 10 ? "0" + date.getMonth() : date.getMonth()) + "-" + (date.getDay() < 10 ? "0" + date.getDay() : date.getDay() + "");
    }

    /**
     * 格式化时间为yyyy-MM-dd HH:mm:ss，入参毫秒数
     * @param millis 毫秒数
     * @return 格式化后的时间
     */
    public static String formatMillis(long millis) {
        // Rendered in the default time zone, so the same millis can give different text on devices
        // set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateTimeFormat.format(calendar.getTime());
    }

    /**
     * 获取今天的日期（yyyy-MM-dd 格式）
     * @return 今天的日期
     */
    public static String getToday() {
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 计算两个日期之间的天数
     * @param start 开始日期（yyyy-MM-dd）
     * @param end 结束日期（yyyy-MM-dd）
     * @return 天数差
     */
    public static int daysBetween(String start, String end) {
        // Whole days are found by rounding the millisecond difference, so a daylight-saving
        // change of an hour in between does not lose a day, and the result is negative when end
        // precedes start. An empty start or end gives 0; on a ParseException the trace is
        // printed and 0 is returned.
        long diff = 0;
        if (start.isEmpty() || end.isEmpty()) {
            return 0;
        }
        try {
            // Both strings must start with a yyyy-MM-dd date. DateFormat.parse(String) throws only
            // when no leading date parses, and it ignores any text after a valid date. For
            // example, the 1st to the 31st of the same month gives 30.
            Date endDate = dateFormat.parse(end);
            long endTime = endDate.getTime();
            Date startDate = dateFormat.parse(start);
            // 1000 * 60 * 60 * 24 = 86,400,000 ms per day.
            diff = Math.round((endTime - startDate.getTime()) / (1000.0 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int)diff;
    }

    /**
     * 格式化时间字符串（补零）
     * @param hour 小时
     * @param minute 分钟
     * @return 格式化后的时间字符串（HH:mm）
     */
    public static String formatTime(int hour, int minute) {
        // Hour 9, minute 5 gives 09:05; values of 10 and above are used as they are.
        return padNumber(hour) + ":" + padNumber(minute);
    }

    /**
     * 数字补零（如 5 -> 05）
     * @param num 需要补零的数字
     * @return 补零后的字符串
     */
    public static String padNumber(int num) {
        // Only one zero is added, and only below 10: 5 gives 05, 12 gives 12.
        return num < 10 ? "0" + num : num + "";
    }

    /**
     * 解析时间字符串（HH:mm），兼容一层补零
     * @param timeStr 待解析的时间字符串
     * @return 解析后的时间数字组成的集合
     */
    public static int[] parseTimePair(String timeStr) {
        // Needs at least one colon, or parts[1] throws ArrayIndexOutOfBoundsException. For 08:30
        // the parts are 08 and 30, giving 8 and 30. Anything after a second colon is ignored.
        String[] parts = timeStr.split(":");
        return new int[]{parseIntLenient(parts[0]), parseIntLenient(parts[1])};
    }

    /**
     * 解析时间字符串（HH:mm）宽松模式（兼容补零数字）
     * @param timeStr 待解析的时间字符串
     * @return 解析后的时间数字组成的集合
     */
    public static int[] parseTimePairLenient(String timeStr) {
        // Same steps as parseTimePair, so both return equal arrays for any input.
        String[] parts = timeStr.split(":");
        return new int[]{parseIntLenient(parts[0]), parseIntLenient(parts[1])};
    }



    /**
     * 进行一层补零的宽松解析
     * @param num 数字字符串
     * @return 解析后的数字
     */
    public static int parseIntLenient(String num) {
        // Exactly one leading zero is stripped before Integer.parseInt, so 08 gives 8.
        if (num.startsWith("0")) {
            return Integer.parseInt(num.substring(1));
        }
        return Integer.parseInt(num);
    }

    /**
     * 获取当前时间（yyyy-MM-dd HH:mm:ss 格式）
     * @return 当前时间
     */
    public static String getNowDateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Gives the same text as formatMillis(System.currentTimeMillis()).
        return dateTimeFormat.format(calendar.getTime());
    }

    /**
     * 获取本周一的日期（yyyy-MM-dd 格式）
     * @return 本周一的日期
     */
    public static String getWeekStart() {
        int diffToMonday = getDaysToMonday();
        GregorianCalendar date = new GregorianCalendar();
        // add with the signed offset carries across month and year ends, so a day early in a month
        // can yield a Monday in the previous month.
        date.add(GregorianCalendar.DATE, diffToMonday);
        Date monday = date.getTime();
        return dateFormat.format(monday);
    }

    /**
     * 获取本周日的日期（yyyy-MM-dd 格式）
     * @return 本周日的日期
     */
    public static String getWeekEnd() {
        int diffToMonday = getDaysToMonday();
        GregorianCalendar date = new GregorianCalendar();
        // Adding 6 to Monday's offset reaches Sunday, so the week runs Monday to Sunday. On a
        // Sunday the offset is -6, so the end is today.
        date.add(GregorianCalendar.DATE, diffToMonday + 6);
        Date sunday = date.getTime();
        return dateFormat.format(sunday);
    }

    /**
     * 获取今天到本周一相差的天数（周一为一周的第一天）
     * @return 差值
     */
    public static int getDaysToMonday() {
        Calendar today = Calendar.getInstance();
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers SUNDAY as 1 and MONDAY as 2, so Wednesday (4) gives 2 - 4 = -2 and
        // Monday gives 0. Sunday would give +1, so it is mapped to -6 and counts as the last day
        // of the week.
        return dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
    }

    /**
     * 获取本月最后一天的日期（yyyy-MM-dd 格式）
     * @return 本月最后一天的日期（yyyy-MM-dd 格式）
     */
    public static String getMonthEnd() {
        Calendar calendar = Calendar.getInstance();
        try {
            // getActualMaximum follows the current month and leap years, giving 28 or 29 in
            // February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the calendar calls throw, in which case callers get null.
        return null;
    }

    /**
     * 获取本月第一天的日期（yyyy-MM-dd 格式）
     * @return 本月第一天的日期（yyyy-MM-dd 格式）
     */
    public static String getMonthStart() {
        Calendar calendar = Calendar.getInstance();
        try {
            // In a Gregorian calendar the actual minimum is 1, so this sets the 1st of the current
            // month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTomorrow() {
        Calendar calendar = Calendar.getInstance();
        // add, unlike set, carries past month and year ends, so the last day of a month moves to
        // the 1st of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 解析日期字符串为 LocalDate 对象
     * @param dateStr 日期字符串（紧凑格式，如 yyyyMMdd）
     * @return 解析后的 LocalDate 对象
     */
    public static LocalDate parseLocalDate(String dateStr) {
        Date parsedDate = null;
        try {
            // If parsing throws, parsedDate stays null and is still passed to
            // LocalDate.fromDateFields.
            parsedDate = compactDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return LocalDate.fromDateFields(parsedDate);
    }

    /**
     * 获取重复习惯的下一个日期
     * @param type 类型（1按周几重复，2按每月几号重复）
     * @param typeValue 类型值（type为1时是周几的列表，1~7表示周一到周日；type为2时是几号）
     * @param habitDate 起始日期（yyyy-MM-dd）
     * @param includeToday 是否包含起始日期本身（type为1时为false则从次日开始查找；type为2时为false则直接取下个月的对应日期）
     * @return 下一个重复日期，找不到时返回起始日期
     */
    public static String computeNextDate(int type, String typeValue, String habitDate, boolean includeToday) {
        // If habitDate fails to parse, the trace is printed and habitCal keeps the current moment,
        // so the search starts from now.
        Calendar habitCal = Calendar.getInstance();
        try {
            habitCal.setTime(dateFormat.parse(habitDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == 1) {
            // The weekly search runs only when typeValue is not empty. Otherwise habitDate is
            // returned as given.
            if (AppUtils.isNotEmpty(typeValue)) {
                // With includeToday false, the weekly search starts the day after habitDate.
                if (!includeToday) {
                    habitCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                int temp = 0;
                // The loop checks up to ten consecutive days, which covers any seven-day cycle,
                // and stops at the first match. If nothing matches, habitDate is returned as
                // given.
                while (temp < 10) {
                    int dayOfWeek = habitCal.get(Calendar.DAY_OF_WEEK);
                    // Remaps Calendar's Sunday-first numbering to 1 for Monday through 7 for
                    // Sunday, the digits expected in typeValue.
                    switch (dayOfWeek) {
                        case Calendar.SUNDAY:
                            dayOfWeek = 7;
                            break;
                        case Calendar.MONDAY:
                            dayOfWeek = 1;
                            break;
                        case Calendar.TUESDAY:
                            dayOfWeek = 2;
                            break;
                        case Calendar.WEDNESDAY:
                            dayOfWeek = 3;
                            break;
                        case Calendar.THURSDAY:
                            dayOfWeek = 4;
                            break;
                        case Calendar.FRIDAY:
                            dayOfWeek = 5;
                            break;
                        case Calendar.SATURDAY:
                            dayOfWeek = 6;
                            break;
                    }
                    // A contains test over the whole string: with typeValue 1,3,5, Monday,
                    // Wednesday and Friday match whatever the separator.
                    if (typeValue.contains(dayOfWeek + "")) {
                        habitDate = dateFormat.format(habitCal.getTime());
                        break;
                    } else {
                        habitCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    temp++;
                }
            }
        } else if (type == 2) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and it is not
            // caught here.
            Integer dayOfMonth = Integer.parseInt(typeValue);
            if (includeToday) {
                int currentDay = habitCal.get(Calendar.DAY_OF_MONTH);
                // When habitDate already falls on the target day and includeToday is true,
                // habitDate is returned unchanged.
                if (currentDay != dayOfMonth) {
                    // 先取本月的几号
                    String startDate = dateFormat.format(habitCal.getTime());
                    setDayClamped(habitCal, dayOfMonth);
                    habitDate = dateFormat.format(habitCal.getTime());
                    // 如果本月的几号不晚于输入日期，则取下月几号
                    if (startDate.compareTo(habitDate) >= 0) {
                        // Starting from day 1 makes the month step independent of habitDate's day.
                        // setDayClamped then places the target, so 31 in a 30-day month gives the
                        // 30th.
                        habitCal.set(Calendar.DAY_OF_MONTH, 1);
                        habitCal.add(Calendar.MONTH, 1);
                        setDayClamped(habitCal, dayOfMonth);
                        habitDate = dateFormat.format(habitCal.getTime());
                    }
                }
            } else {
                // With includeToday false, the result always lands in the month after habitDate,
                // even if the target day is still ahead this month.
                habitCal.set(Calendar.DAY_OF_MONTH, 1);
                habitCal.add(Calendar.MONTH, 1);
                setDayClamped(habitCal, dayOfMonth);
                habitDate = dateFormat.format(habitCal.getTime());
            }
        }
        return habitDate;
    }

    /**
     * 日历类写日
     * @param calendar 日历类
     * @param temp 日期
     */
    public static void setDayClamped(Calendar calendar, int temp) {
        // The maximum comes from the calendar's current month, so the month must already be set:
        // temp 31 in February gives 28 or 29.
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (temp > maxDay) {
            // 在日历里设置月份的日期时，设置值比本月最大天数还大，则会增加月份，而不是将日期设置成最后一天
            calendar.set(Calendar.DAY_OF_MONTH, maxDay);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, temp);
        }
    }

    /**
     * 返回相应的星期几
     * @param day 星期几（0为周日，1~6为周一到周六）
     * @return 星期几
     */
    public static String getWeekdayName(int day) {
        // Sunday is 0 here, while computeNextDate uses 7 for Sunday. Values outside 0 to 6 give an
        // empty result.
        String dayName = "";
        switch (day) {
            case 0: dayName = "周日"; break;
            case 1: dayName = "周一"; break;
            case 2: dayName = "周二"; break;
            case 3: dayName = "周三"; break;
            case 4: dayName = "周四"; break;
            case 5: dayName = "周五"; break;
            case 6: dayName = "周六"; break;
        }
        return dayName;
    }

    /**
     * On a ParseException, dst is returned without any of its setters having run.
     */
    public static com.haibin.calendarview.Calendar parseToCalendar(String str) {
        com.haibin.calendarview.Calendar dst = new com.haibin.calendarview.Calendar();
        try {
            Calendar temp = Calendar.getInstance();
            temp.setTime(dateFormat.parse(str));
            dst.setYear(temp.get(Calendar.YEAR));
            // Calendar.MONTH is 0-based, so 1 is added to store a 1-based month.
            dst.setMonth(temp.get(Calendar.MONTH) + 1);
            dst.setDay(temp.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dst;
    }

    /**
     * The input must parse as yyyy-MM-dd. A string without a day part throws ParseException here,
     * and the method returns null; otherwise the day is reset to the 1st.
     */
    public static String getMonthStartOf(String yearAndMonth) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(yearAndMonth);
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            return DateUtil.dateFormat.format(calendar.getTime());
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return null;
    }
}
