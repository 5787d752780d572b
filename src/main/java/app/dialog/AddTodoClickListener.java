package app.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.util.TextUtils2;

import com.ixrirel.myhabit.entities.eventbus.AddNewTodoEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public final class AddTodoClickListener implements View.OnClickListener {
   public final Context context;
   public final String eventTag;
   /**
    * May be null; hide is skipped then.
    */
   public final AlertDialog dialog;
   /**
    * Optional extra handler, called last with the same view; may be null.
    */
   public final View.OnClickListener listener;

   public AddTodoClickListener(Context context, String eventTag, AlertDialog dialog, View.OnClickListener listener) {
      this.context = context;
      this.eventTag = eventTag;
      this.dialog = dialog;
      this.listener = listener;
   }

   public void onClick(View v) {
      // The daily limit check runs only when AppUtils.isVip(context) returns false.
      if(!AppUtils.isVip(this.context)) {
         // 当天未完成的待办达到5条时提示开通VIP
         ArrayList<Object> todayTodos = new ArrayList<>();
         String today = DateUtil.getToday();
         // Inclusive bounds for today, built by appending start and end times to the day string
         // that the query compares addTime against.
         String dayStart = TextUtils2.concat(today, " 00:00:00");
         String dayEnd = TextUtils2.concat(today, " 23:59:59");
         Cursor cursor = HabitDao.dbHelper.getWritableDatabase()
               .rawQuery("select * from todoList where addTime>=? and addTime<=? and isDel=0 and isDone=0 order by sort desc",
               new String[]{dayStart, dayEnd});
         // On an empty result moveToFirst is false, the list stays at size 0 and the add goes
         // ahead.
         if(cursor.moveToFirst()) {
            do {
               todayTodos.add(HabitDao.cursorToToDo(cursor));
            } while(cursor.moveToNext());
         }
         if(todayTodos.size() >= 5) {
            Context context = this.context;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("非VIP每天只能通过月视图添加5条待办事项哦,VIP会员无限制。");
            ContextClickListener vipClickListener = new ContextClickListener(context);
            builder.setPositiveButton("开通VIP", vipClickListener);
            NoopClickListener cancelListener = new NoopClickListener();
            builder.setNegativeButton("取消", cancelListener);
            builder.show();
            // Returning here skips the event, the hide and the forwarded click, so the calling
            // dialog stays open.
            return;
         }
      }

      final AddNewTodoEvent event = new AddNewTodoEvent(this.eventTag);
      // The no-argument Handler binds to the calling thread's Looper, which for a click callback
      // is the main thread.
      Handler handler = new Handler();
      Runnable runnable = new Runnable() {
         public void run() {
            EventBus.getDefault().post(event);
         }
      };
      // The delay means the post happens after the hide and the forwarded click below have already
      // run.
      handler.postDelayed(runnable, 250L);
      if(this.dialog != null) {
         this.dialog.hide();
      }

      if(this.listener != null) {
         this.listener.onClick(v);
      }

   }
}
