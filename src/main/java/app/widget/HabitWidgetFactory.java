/*
 * Feeds the home-screen collection widget with today's habits. The habit list and the VIP flag are
 * static, so reload, setPunch and onDestroy affect what every factory instance shows. onCreate and
 * reload fill the list from ReminderScheduler.getTodayHabits. For a non-VIP user with more than
 * three habits, only the first three appear, followed by a blank Habit at index 3 that is drawn as
 * a go-to-VIP entry. Fill-in intents on each row carry the habit's id, name, icon, log flag and
 * punch state, so a click delivers those extras.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.util.AppUtils;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.Habit;

import app.dialog.ReminderScheduler;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 小组件相关
 */

public class HabitWidgetFactory  implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Holds the last row built by getViewAt; getLoadingView returns it, so it is null until a row
     * has been built.
     */
    public RemoteViews remoteViews;
    public Context context;
    public static boolean isVip;
    /**
     * Shared by all instances. It starts empty and loadHabits replaces it with a new reference
     * rather than filling it.
     */
    public static List<Habit> habits = new ArrayList<>();

    public HabitWidgetFactory(Context context){
        this.context = context;

        // isVip is static too, so the latest AppUtils.isVip result, set here or in reload, applies to every
        // instance.
        isVip = AppUtils.isVip(context);


    }

    @Override
    public void onCreate() {
        loadHabits();

    }

    //重新读取会员状态并加载习惯数据
    public static void reload(Context context){
        // The VIP flag is read before loadHabits, because loadHabits uses it to decide whether to
        // cut the list.
        isVip = AppUtils.isVip(context);
        loadHabits();
    }


    public static void loadHabits() {
        //在oncreate的时候去重载一次所有数据设置正确的选中状态
        List<Habit> list = ReminderScheduler.getTodayHabits();
        // Example: a non-VIP user with five habits keeps indices 0 to 2 plus the placeholder, for
        // a count of 4. With VIP, or with three or fewer habits, the whole list is used.
        if(!isVip && list.size() > 3){
            // subList gives a view over the first three entries of list, not a separate list.
            habits = list.subList(0,3);

            //占位项，用于显示开通会员的入口
            Habit habit = new Habit();
            // The placeholder lands at index 3, where getViewAt draws the VIP entry by position,
            // not by content.
            habits.add(habit);
        }else {
            habits = list;
        }
    }

    /**
     * Nothing is reloaded here; the list changes only through onCreate, reload, setPunch and
     * onDestroy.
     */
    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {
        // Because habits is static, clearing it empties the list for every instance until the next
        // load.
        habits.clear();
    }

    @Override
    public int getCount() {
        return habits.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_item);
        // Index 3 is the placeholder only when isVip is false; a non-VIP list of three or fewer
        // habits never reaches index 3.
        if(!isVip && position==3){
            remoteViews.setViewVisibility(R.id.content_layout, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.tv_to_vip, View.VISIBLE);

            Intent fillIntent = new Intent();
            // Only the go-to-VIP flag is sent, so a click here carries no habit data.
            fillIntent.putExtra("collection_view_extra_go_to_vip",true);
            remoteViews.setOnClickFillInIntent(R.id.tv_to_vip, fillIntent);
            return remoteViews;
        }

        remoteViews.setViewVisibility(R.id.content_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.tv_to_vip, View.INVISIBLE);

        // The normal row shows the content layout and hides the VIP text, which undoes a VIP
        // layout on a reused view.
        Habit habit = habits.get(position);
        //这里可以捆绑数据进去
        Intent fillIntent = new Intent();
        fillIntent.putExtra("collection_view_extra_habit_id", habit.getId());
        fillIntent.putExtra("collection_view_extra_habit_name", habit.getHabitName());
        fillIntent.putExtra("collection_view_extra_habit_icon", habit.getIconID());
        fillIntent.putExtra("collection_view_extra_habit_show_log", habit.getIsShowLog() + "");
        fillIntent.putExtra("collection_view_extra_habit_is_punch", habit.isPunch());
        remoteViews.setOnClickFillInIntent(R.id.content_layout, fillIntent);

        remoteViews.setTextViewText(R.id.tv_habit_name, habit.getHabitName());

        // submit().get() blocks until Glide decodes the icon asset. If that fails or is
        // interrupted, the stack trace is printed and the row keeps the layout's default image.
        try {
            //返回bitmap
            Bitmap bitmap = Glide.with(context).asBitmap()
                    .load("file:///android_asset/habit_icons/" + habit.getIconID()).submit().get();
            remoteViews.setImageViewBitmap(R.id.iv_habit_icon, bitmap);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A punched habit shows "已打卡" with the result mark, and its punch area gets its own
        // intent.
        if(habit.isPunch()){
            remoteViews.setTextViewText(R.id.tv_punch, "已打卡");
            remoteViews.setViewVisibility(R.id.tv_result, View.VISIBLE);

            //含有数据，已经打卡的情况，需要设置intent，不然无法在点击后传递数据进去

            Intent punchFillIntent = new Intent();
            // The content-part flag is set only on this intent, so a click on the punch area of a
            // punched habit can be told apart from other clicks.
            punchFillIntent.putExtra("collection_view_extra_content_part", true);
            punchFillIntent.putExtra("collection_view_extra_habit_id", habit.getId());
            punchFillIntent.putExtra("collection_view_extra_habit_name", habit.getHabitName());
            punchFillIntent.putExtra("collection_view_extra_habit_icon", habit.getIconID());
            punchFillIntent.putExtra("collection_view_extra_habit_show_log", habit.getIsShowLog() + "");
            punchFillIntent.putExtra("collection_view_extra_habit_is_punch", habit.isPunch());

            remoteViews.setOnClickFillInIntent(R.id.ll_punch_empty, punchFillIntent);
        }else {
            // For an unpunched habit the punch area reuses the row's fillIntent, so clicking it
            // delivers the same extras as clicking the row content.
            remoteViews.setTextViewText(R.id.tv_punch, "未打卡");
            remoteViews.setViewVisibility(R.id.tv_result, View.INVISIBLE);

            //未打卡情况下点击部分也捆绑基本数据
            remoteViews.setOnClickFillInIntent(R.id.ll_punch_empty, fillIntent);
        }


        return remoteViews;
    }

    /**
     * Sets the punch flag on every entry whose id equals habitId, skipping entries whose name
     * AppUtils.isEmpty treats as empty.
     */
    public static void setPunch(int habitId,boolean isPunch){
        for(Habit habit : habits){
            if(AppUtils.isEmpty(habit.getHabitName())){
                //占位符的情况下，不用设置意义不大
                continue;
            }
            if(habitId == habit.getId())habit.setPunch(isPunch);
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returns the last built row, or null before any row exists; a null return makes the host
        // use its default loading view.
        return remoteViews;
    }

    @Override
    public int getViewTypeCount() {
        // Every row, including the VIP entry, uses appwidget_item, so one view type is enough.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; for example, row 2 has id 2.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
