package app.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.util.TextUtils2;

import com.ixrirel.myhabit.entities.eventbus.AddNewTodoEvent;

import java.util.ArrayList;

public final class AddTodoClickListener implements View.OnClickListener {
   public final Context context;
   public final String eventTag;
   public final b.b.a.g_2 dialog;
   public final View.OnClickListener listener;

   public AddTodoClickListener(Context context, String eventTag, b.b.a.g_2 dialog, View.OnClickListener listener) {
      this.context = context;
      this.eventTag = eventTag;
      this.dialog = dialog;
      this.listener = listener;
   }

   public void onClick(View v) {
      // The daily limit check runs only when b.t.w.d(context) returns false.
      if(!b.t.w.d(this.context)) {
         // 当天未完成的待办超过5条时提示开通VIP
         ArrayList<Object> todayTodos = new ArrayList<>();
         String today = DateHelper.getTodayDate();
         // Both bounds are inclusive strings covering the whole current day, so addTime only
         // matches if it uses this same date-time text format.
         String dayStart = TextUtils2.concat(today, " 00:00:00");
         String dayEnd = TextUtils2.concat(today, " 23:59:59");
         Cursor cursor = HabitDao.dbHelper.getWritableDatabase()
               .rawQuery("select * from todoList where addTime>=? and addTime<=? and isDel=0 and isDone=0 order by sort desc",
               new String[]{dayStart, dayEnd});
         if(cursor.moveToFirst()) {
            do {
               todayTodos.add(HabitDao.readTodo(cursor));
            } while(cursor.moveToNext());
         }
         if(todayTodos.size() > 5) {
            Context context = this.context;
            b.b.a.g_2.a builder = new b.b.a.g_2.a(context);
            builder.a.h = "非VIP每天只能通过月视图添加5条待办事项哦,VIP会员无限制。";
            ContextClickListener vipClickListener = new ContextClickListener(context);
            AlertController.b_2 params = builder.a;
            params.i = "开通VIP";
            params.j = vipClickListener;
            NoopClickListener cancelListener = new NoopClickListener();
            AlertController.b_2 cancelParams = builder.a;
            cancelParams.k = "取消";
            cancelParams.l = cancelListener;
            // Returning here skips the event, the dialog hide and the forwarded click.
            builder.b();
            return;
         }
      }

      final AddNewTodoEvent event = new AddNewTodoEvent(this.eventTag);
      Handler handler = new Handler();
      Runnable runnable = new Runnable() {
         public void run() {
            j.a.a.c_2.b().a(event);
         }
      };
      // The event is posted 250 ms later, so it arrives after hide() and the listener call below
      // have run.
      handler.postDelayed(runnable, 250L);
      // dialog and listener are optional. A null value skips that step.
      if(this.dialog != null) {
         this.dialog.hide();
      }

      if(this.listener != null) {
         this.listener.onClick(v);
      }

   }
}
