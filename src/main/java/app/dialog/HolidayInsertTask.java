package app.dialog;

import android.database.sqlite.SQLiteDatabase;

import com.ixrirel.myhabit.entities.HolidayJsonEntity;

public final class HolidayInsertTask implements f.a.j_2<Object> {
    public final HolidayJsonEntity entity;

    public HolidayInsertTask(HolidayJsonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void a(f.a.i_2<Object> emitter) {
        try {
            SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
            // All rows are deleted first, so the server list fully replaces stored holidays.
            db.delete("holiday", null, null);
            for (int j = 0; j < entity.getData().size(); j++) {
                HolidayJsonEntity.DataBean dataBean = entity.getData().get(j);
                // Each row keeps its own version here.
                HabitDao.saveHoliday(dataBean, dataBean.getVersion());
            }
            ((f.a.u.e.c.d_2.a<Object>) emitter).a(new Object());
        }catch (Exception e){
            ((f.a.u.e.c.d_2.a<Object>) emitter).a(e.getCause());
        }
    }
}
