/*
 * Replaces the contents of the holiday table with the entries of a given HolidayJsonEntity. It
 * emits one item when every insert succeeds, or passes the exception to onError if any step
 * throws.
 */
package app.dialog;

import android.database.sqlite.SQLiteDatabase;

import com.ixrirel.myhabit.entities.HolidayJsonEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class HolidayInsertTask implements ObservableOnSubscribe<Object> {
    public final HolidayJsonEntity entity;

    public HolidayInsertTask(HolidayJsonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        try {
            SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
            db.delete("holiday", null, null);
            for (int j = 0; j < entity.getData().size(); j++) {
                HolidayJsonEntity.DataBean dataBean = entity.getData().get(j);
                // Each entry keeps its own version here, unlike the asset seed, which stamps every
                // row with the file-wide version.
                HabitDao.saveHoliday(dataBean, dataBean.getVersion());
            }
            emitter.onNext(new Object());
        }catch (Exception e){
            emitter.onError(e);
        }
    }
}
