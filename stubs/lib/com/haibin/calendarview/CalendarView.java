/*
 * Stand-in for com.haibin.calendarview.CalendarView (haibin CalendarView, not served by any
 * registry). A small replacement written from the project's calls, not the library's code:
 * a week bar, a month grid (or the selected week while the CalendarLayout is shrunk) and a
 * year-select page, drawn by the classes named in the layout's month_view / week_view / year_view /
 * week_bar_view attributes (a plain month view and week bar when none is named). Schemes are read from the map handed to setSchemeDate (kept by
 * reference, keyed by Calendar.toString()). Swipe or scrollToNext/Pre pages; a tap selects a day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrirel.myhabit.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    static final int MODE_ALL = 0;
    static final int MODE_ONLY_CURRENT = 1;
    static final int MODE_FIX = 2;

    // attributes
    final int weekStart;
    final int monthViewShowMode;
    final int calendarHeight;
    final int calendarPadding;
    final int weekBackground;
    final int weekTextColor;
    final float weekTextSize;
    final int curMonthTextColor;
    final int otherMonthTextColor;
    final int curMonthLunarTextColor;
    final int otherMonthLunarTextColor;
    final int selectedTextColor;
    final int selectedLunarTextColor;
    final int selectedThemeColor;
    final int schemeTextColor;
    final int schemeLunarTextColor;
    final int schemeThemeColor;
    final String schemeText;
    final int curDayTextColor;
    final int curDayLunarTextColor;
    final float dayTextSize;
    final float lunarTextSize;
    final float yearMonthTextSize;
    final int yearMonthTextColor;
    final int yearMonthHeight;
    final float yearWeekTextSize;
    final int yearWeekTextColor;
    final int yearWeekHeight;
    final float yearDayTextSize;
    final int yearDayTextColor;
    final int yearSchemeTextColor;
    final int yearSelectTextColor;
    final int yearBackground;

    // state
    Calendar minDate;
    Calendar maxDate;
    Calendar today;
    Calendar selected;
    Map<String, Calendar> schemes;
    int shownYear;
    int shownMonth;
    boolean weekMode;
    boolean yearMode;

    final WeekBar weekBar;
    final MonthView monthView;
    final WeekView weekView;
    final YearSelectLayout yearLayout;
    CalendarLayout parentLayout;

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        String weekViewClass = a.getString(R.styleable.CalendarView_week_view);
        String yearViewClass = a.getString(R.styleable.CalendarView_year_view);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        weekStart = a.getInt(R.styleable.CalendarView_week_start_with, 1);
        monthViewShowMode = a.getInt(R.styleable.CalendarView_month_view_show_mode, MODE_ALL);
        calendarHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) CalendarUtil.dp(context, 56));
        calendarPadding = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_padding, 0);
        int weekBarHeight = a.getDimensionPixelSize(R.styleable.CalendarView_week_bar_height, (int) CalendarUtil.dp(context, 40));
        weekBackground = a.getColor(R.styleable.CalendarView_week_background, 0);
        weekTextColor = a.getColor(R.styleable.CalendarView_week_text_color, 0xFF666666);
        weekTextSize = a.getDimension(R.styleable.CalendarView_week_text_size, CalendarUtil.sp(context, 12));
        curMonthTextColor = a.getColor(R.styleable.CalendarView_current_month_text_color, 0xFF333333);
        otherMonthTextColor = a.getColor(R.styleable.CalendarView_other_month_text_color, 0xFFBBBBBB);
        curMonthLunarTextColor = a.getColor(R.styleable.CalendarView_current_month_lunar_text_color, 0xFF999999);
        otherMonthLunarTextColor = a.getColor(R.styleable.CalendarView_other_month_lunar_text_color, 0xFFDDDDDD);
        selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, 0xFF111111);
        selectedLunarTextColor = a.getColor(R.styleable.CalendarView_selected_lunar_text_color, 0xFF111111);
        selectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, 0x50CFCFCF);
        schemeTextColor = a.getColor(R.styleable.CalendarView_scheme_text_color, 0xFF333333);
        schemeLunarTextColor = a.getColor(R.styleable.CalendarView_scheme_lunar_text_color, 0xFF999999);
        schemeThemeColor = a.getColor(R.styleable.CalendarView_scheme_theme_color, 0xFF3F8CE8);
        String text = a.getString(R.styleable.CalendarView_scheme_text);
        schemeText = text == null ? "记" : text;
        curDayTextColor = a.getColor(R.styleable.CalendarView_current_day_text_color, 0xFFE02D2D);
        curDayLunarTextColor = a.getColor(R.styleable.CalendarView_current_day_lunar_text_color, 0xFFE02D2D);
        dayTextSize = a.getDimension(R.styleable.CalendarView_day_text_size, CalendarUtil.sp(context, 16));
        lunarTextSize = a.getDimension(R.styleable.CalendarView_lunar_text_size, CalendarUtil.sp(context, 10));
        yearMonthTextSize = a.getDimension(R.styleable.CalendarView_year_view_month_text_size, CalendarUtil.sp(context, 14));
        yearMonthTextColor = a.getColor(R.styleable.CalendarView_year_view_month_text_color, 0xFF333333);
        yearMonthHeight = a.getDimensionPixelSize(R.styleable.CalendarView_year_view_month_height, (int) CalendarUtil.dp(context, 28));
        yearWeekTextSize = a.getDimension(R.styleable.CalendarView_year_view_week_text_size, CalendarUtil.sp(context, 8));
        yearWeekTextColor = a.getColor(R.styleable.CalendarView_year_view_week_text_color, 0xFF999999);
        yearWeekHeight = a.getDimensionPixelSize(R.styleable.CalendarView_year_view_week_height, (int) CalendarUtil.dp(context, 16));
        yearDayTextSize = a.getDimension(R.styleable.CalendarView_year_view_day_text_size, CalendarUtil.sp(context, 9));
        yearDayTextColor = a.getColor(R.styleable.CalendarView_year_view_day_text_color, 0xFF333333);
        yearSchemeTextColor = a.getColor(R.styleable.CalendarView_year_view_scheme_color, schemeTextColor);
        yearSelectTextColor = a.getColor(R.styleable.CalendarView_year_view_select_text_color, selectedTextColor);
        yearBackground = a.getColor(R.styleable.CalendarView_year_view_background, 0);
        int minYear = a.getInt(R.styleable.CalendarView_min_year, 1971);
        int minMonth = a.getInt(R.styleable.CalendarView_min_year_month, 1);
        int minDay = a.getInt(R.styleable.CalendarView_min_year_day, 1);
        int maxYear = a.getInt(R.styleable.CalendarView_max_year, 2055);
        int maxMonth = a.getInt(R.styleable.CalendarView_max_year_month, 12);
        int maxDay = a.getInt(R.styleable.CalendarView_max_year_day, -1);
        a.recycle();

        today = CalendarUtil.today();
        applyRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
        selected = clamp(today);
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();

        weekBar = weekBarClass == null ? new WeekBar(context) : newView(context, weekBarClass, WeekBar.class);
        weekBar.setup(this);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, weekBarHeight));
        monthView = monthViewClass == null ? new DefaultMonthView(context) : newView(context, monthViewClass, MonthView.class);
        monthView.setup(this);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Without a week_view attribute, no week view is made here, so setWeekMode returns false
        // and the grid never shrinks to one week. The library falls back to its DefaultWeekView
        // instead.
        if (weekViewClass != null) {
            weekView = newView(context, weekViewClass, WeekView.class);
            weekView.setup(this);
            weekView.setVisibility(GONE);
            addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            weekView = null;
        }
        // Without a year_view attribute, no year page is made here, so showYearSelectLayout does
        // nothing. The library falls back to its DefaultYearView instead.
        if (yearViewClass != null) {
            yearLayout = new YearSelectLayout(context, this, yearViewClass);
            yearLayout.setVisibility(GONE);
            addView(yearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            yearLayout = null;
        }
        weekBar.onWeekStartChange(weekStart);
        refresh();
        weekBar.onDateSelected(selected, weekStart, false);
    }

    static <T> T newView(Context context, String className, Class<T> type) {
        try {
            Class<?> c = Class.forName(className, true, context.getClassLoader());
            return type.cast(c.getConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("CalendarView can't create " + className, e);
        }
    }

    // ---- listeners

    public interface OnCalendarSelectListener {
        /** A tap on a day outside the range set by setRange. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected: by a tap (isClick) or by paging/scrolling (not isClick). */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        /** The year shown by the year-select page changed. */
        void onYearChange(int year);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    // ---- today and the shown month

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    /** The days of the shown month's grid, including the leading and trailing days of its neighbours. */
    public List<Calendar> getCurrentMonthCalendars() {
        return monthView.mItems;
    }

    // ---- range

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        applyRange(minYear, minYearMonth, minYearDay, maxYear, maxYearMonth, maxYearDay);
        selected = clamp(selected);
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        refresh();
    }

    private void applyRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = CalendarUtil.create(minYear, minMonth, Math.max(1, minDay), today);
        int lastDay = CalendarUtil.getMonthDaysCount(maxYear, maxMonth);
        maxDate = CalendarUtil.create(maxYear, maxMonth, maxDay < 1 ? lastDay : Math.min(maxDay, lastDay), today);
    }

    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(minDate) >= 0 && calendar.compareTo(maxDate) <= 0;
    }

    private Calendar clamp(Calendar calendar) {
        Calendar c = calendar.compareTo(minDate) < 0 ? minDate : calendar.compareTo(maxDate) > 0 ? maxDate : calendar;
        return CalendarUtil.create(c.getYear(), c.getMonth(), c.getDay(), today);
    }

    private boolean isMonthInRange(int year, int month) {
        int m = year * 12 + month;
        return m >= minDate.getYear() * 12 + minDate.getMonth() && m <= maxDate.getYear() * 12 + maxDate.getMonth();
    }

    // ---- schemes

    /** Marks the days of the map (kept by reference; keys are Calendar.toString()). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        updateSchemes();
    }

    public void addSchemeDate(Calendar calendar) {
        if (calendar == null || !calendar.isAvailable()) {
            return;
        }
        if (schemes == null) {
            schemes = new HashMap<>();
        }
        schemes.remove(calendar.toString());
        schemes.put(calendar.toString(), calendar);
        updateSchemes();
    }

    public void removeSchemeDate(Calendar calendar) {
        if (calendar == null || schemes == null || schemes.isEmpty()) {
            return;
        }
        schemes.remove(calendar.toString());
        if (selected.equals(calendar)) {
            selected.clearScheme();
        }
        updateSchemes();
    }

    /** Copies each day's marks from the scheme map (an empty scheme text becomes scheme_text). */
    void mergeSchemes(List<Calendar> items) {
        for (Calendar item : items) {
            Calendar mark = schemes == null ? null : schemes.get(item.toString());
            if (mark == null) {
                item.clearScheme();
                continue;
            }
            String text = mark.getScheme();
            item.setScheme(text == null || text.length() == 0 ? schemeText : text);
            item.setSchemeColor(mark.getSchemeColor());
            item.setSchemes(mark.getSchemes());
        }
    }

    private void updateSchemes() {
        mergeSchemes(monthView.mItems);
        monthView.invalidate();
        if (weekView != null) {
            mergeSchemes(weekView.mItems);
            weekView.invalidate();
        }
        if (yearLayout != null) {
            yearLayout.updateSchemes();
        }
    }

    List<Calendar> monthItems(int year, int month, boolean fixRows) {
        List<Calendar> items = CalendarUtil.buildMonth(year, month, weekStart, fixRows, today);
        mergeSchemes(items);
        return items;
    }

    /** Rebuilds the shown month and week around the selected day. */
    private void refresh() {
        today = CalendarUtil.today();
        monthView.setItems(monthItems(shownYear, shownMonth, monthViewShowMode == MODE_FIX), selected);
        if (weekView != null) {
            List<Calendar> week = CalendarUtil.buildWeek(selected, weekStart, today);
            mergeSchemes(week);
            weekView.setItems(week, selected);
        }
        mergeSchemes(java.util.Collections.singletonList(selected));
    }

    // ---- selection and paging

    private void select(Calendar calendar, boolean isClick, boolean invokeListener) {
        boolean monthChanged = calendar.getYear() != shownYear || calendar.getMonth() != shownMonth;
        selected = CalendarUtil.create(calendar.getYear(), calendar.getMonth(), calendar.getDay(), today);
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        refresh();
        selected.setCurrentMonth(true);
        weekBar.onDateSelected(selected, weekStart, isClick);
        if (invokeListener && selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownYear, shownMonth);
        }
    }

    /** A tap on a day of the month or week view. */
    void onItemClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, true, true);
    }

    /** Shows a month, selecting today in today's month and otherwise the first day (within range). */
    private void showMonth(int year, int month) {
        if (!isMonthInRange(year, month)) {
            return;
        }
        Calendar first = year == today.getYear() && month == today.getMonth()
                ? today : CalendarUtil.create(year, month, 1, today);
        select(clamp(first), false, true);
    }

    private void moveWeek(int days) {
        Calendar target = clamp(CalendarUtil.addDays(selected, days, today));
        if (!target.equals(selected)) {
            select(target, false, true);
        }
    }

    /**
     * smoothScroll is ignored here. The next month, week or year replaces the shown page at once,
     * while the library's pager animates the change when smoothScroll is true.
     */
    public void scrollToNext(boolean smoothScroll) {
        if (yearMode) {
            showYear(yearLayout.mYear + 1, true);
        } else if (weekMode) {
            moveWeek(7);
        } else {
            showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth % 12 + 1);
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        if (yearMode) {
            showYear(yearLayout.mYear - 1, true);
        } else if (weekMode) {
            moveWeek(-7);
        } else {
            showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
        }
    }

    /** Shows and selects today. */
    public void scrollToCurrent() {
        today = CalendarUtil.today();
        if (yearMode) {
            closeYearSelectLayout();
        }
        if (isInRange(today)) {
            select(today, false, true);
        }
    }

    /**
     * smoothScroll is ignored here as well, so the target month is shown without the page
     * animation the library gives when it is true.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        Calendar target = CalendarUtil.create(year, month, day, today);
        if (!target.isAvailable() || !isInRange(target)) {
            return;
        }
        if (yearMode) {
            closeYearSelectLayout();
        }
        select(target, false, invokeListener);
    }

    // ---- week mode (CalendarLayout shrunk)

    boolean setWeekMode(boolean week) {
        if (weekView == null || yearMode) {
            return false;
        }
        weekMode = week;
        monthView.setVisibility(week ? GONE : VISIBLE);
        weekView.setVisibility(week ? VISIBLE : GONE);
        refresh();
        return true;
    }

    // ---- year select

    /** Replaces the week bar and month with the twelve months of year; a tap on a month shows it. */
    public void showYearSelectLayout(int year) {
        if (yearLayout == null) {
            return;
        }
        if (parentLayout != null) {
            parentLayout.expand();
            parentLayout.showContent(false);
        }
        yearMode = true;
        weekBar.setVisibility(GONE);
        monthView.setVisibility(GONE);
        if (weekView != null) {
            weekView.setVisibility(GONE);
        }
        yearLayout.setVisibility(VISIBLE);
        showYear(year, false);
    }

    void showYear(int year, boolean notify) {
        year = Math.max(minDate.getYear(), Math.min(maxDate.getYear(), year));
        if (year == yearLayout.mYear && notify) {
            return;
        }
        yearLayout.setYear(year);
        if (notify && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    void closeYearSelectLayout() {
        yearMode = false;
        yearLayout.setVisibility(GONE);
        weekBar.setVisibility(VISIBLE);
        monthView.setVisibility(weekMode ? GONE : VISIBLE);
        if (weekView != null) {
            weekView.setVisibility(weekMode ? VISIBLE : GONE);
        }
        if (parentLayout != null) {
            parentLayout.showContent(true);
        }
    }

    void onYearMonthClick(int year, int month) {
        if (!isMonthInRange(year, month)) {
            return;
        }
        closeYearSelectLayout();
        Calendar first = year == today.getYear() && month == today.getMonth()
                ? today : CalendarUtil.create(year, month, 1, today);
        select(clamp(first), false, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (yearMode && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // the year page takes all the room it is given
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
