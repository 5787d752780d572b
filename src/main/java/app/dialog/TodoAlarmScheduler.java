package app.dialog;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixrirel.myhabit.broadcast.TodoAlarmBroadcast;

import java.util.Calendar;
import java.util.HashMap;

public class TodoAlarmScheduler {
    public static HashMap<String,PendingIntent> pendingIntents=new HashMap<>();
    public static void scheduleTodoAlarm(int todoID,int hour,int minute,Context context){

        // Only the time fields are changed, so the date stays today even when that time has
        // already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        //注册闹钟

        Intent intent =new Intent(context, TodoAlarmBroadcast.class);

        intent.putExtra("todoID",todoID+"");
        // The to-do id is the request code, so different to-dos get separate PendingIntents, while
        // scheduling the same id again gives back the same one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, todoID, intent, 0);
        ReminderAlarms.setAlarm(context,
                pendingIntent,calendar.getTimeInMillis());
        // A later call for the same id replaces the earlier entry.
        pendingIntents.put(todoID+"",pendingIntent);
    }

}
