/*
 * Keeps an in-memory map from holiday dates to status codes, built from the SQLite holiday table,
 * and refills that table either from the bundled holiday.json asset or from a server response.
 * initialize either reads the table directly or seeds it first. Seeding and syncHolidays both
 * clear the table and insert every entry through HabitDao.saveHoliday on an io thread, then call
 * loadCache on the main thread. loadCache reads all rows on an io thread, builds a fresh map,
 * records AppConfig.holidayDataVersion and swaps the map in on the main thread. All work is
 * asynchronous, so callers return before the map changes.
 */
package app.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.network.ApiClient;
import app.network.ApiResponse;
import app.network.BaseObserver;
import app.network.RxIoMainTransformer;
import app.ui.adapter.AppConfig;

import com.google.gson.Gson;
import com.ixrirel.myhabit.entities.HolidayJsonEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HolidayCache {

    /**
     * Keys are holidayDate strings and values are the status integer as decimal text, so status 1
     * is stored as "1". loadCache assigns a new map here rather than editing entries, and the map
     * is empty until its first run finishes.
     */
    public static HashMap<String, String> holidayStatusMap = new HashMap<>();

    /**
     * Returns at once; the context is used to open the asset and to show the failure toast, and
     * the map updates later on the main thread.
     */
    public static void initialize(final Context context){
        // Without holidaysNeedSeeding only the existing table is read; with it, the table is first rebuilt
        // from the bundled holiday.json.
        if(!AppConfig.holidaysNeedSeeding){
            loadCache();
        }else{
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter)  {
                    try {
                        //加载假日的json文件并存到数据库并更新holidaystatusMap
                        InputStream in = context.getResources().getAssets().open("holiday.json");
                        //通过管道线将字节流转化为字符流
                        InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                        //获取字符输入流
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        //创建字符缓冲区
                        StringBuilder result = new StringBuilder();  //创建字符串拼接器
                        String line;  //每次读取到的字符
                        while ((line = reader.readLine()) != null) {   //读取字符

                            // Every line gets a trailing newline, so the parsed text is the whole
                            // asset as one string.
                            result.append(line + "\n");  //把读取到得字符串存到result中
                        }
                        reader.close();  //关闭字符输入流通道
                        inputStreamReader.close();
                        in.close();
                        String resultJson = result.toString();
                        // Gson maps the JSON onto HolidayJsonEntity; getData supplies the entries
                        // and getV supplies the version applied to all of them.
                        HolidayJsonEntity jsonEntity = new Gson().fromJson(resultJson, HolidayJsonEntity.class);
                        //覆盖原有的假日数据
                        SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
                        // Deleting every row first means rows from earlier data do not survive the
                        // seed.
                        db.delete("holiday", null, null);
                        for (int j = 0; j < jsonEntity.getData().size(); j++) {
                            // Each row is saved with the file-wide version from getV, whereas
                            // HolidayInsertTask uses each entry's own version.
                            HabitDao.saveHoliday(jsonEntity.getData().get(j), jsonEntity.getV());
                        }
                        emitter.onNext(new Object());
                    }catch (Exception e){
                        // Any failure in reading, parsing or writing arrives in onError on the
                        // main thread, and no item is emitted in that case.
                        emitter.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // Clearing holidaysNeedSeeding after a successful seed means later calls only read the
                    // table.
                    AppConfig.holidaysNeedSeeding = false;
                    loadCache();
                }

                @Override
                public void onError(Throwable e) {
                    // holidaysNeedSeeding stays set on failure, so the next initialize tries the seed again.
                    DialogUtils.showCenterToast(context, "初始化节假日数据库失败"+e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    public static void loadCache(){
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // A new map is filled here and replaces the old one on the main thread, so
                // lookups never see it half filled and dates removed from the table leave it.
                HashMap<String, String> statusMap = new HashMap<>();
                List<HolidayJsonEntity.DataBean> dataBeanList = new ArrayList<>();
                SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
                // There is no ORDER BY, so the row that counts as first for the version is
                // whichever row SQLite returns first.
                Cursor cursor = db.rawQuery("select * from holiday", null);
                // On an empty table moveToFirst is false, the list stays empty and an empty map
                // replaces the old one.
                if (cursor.moveToFirst()) {
                    do {
                        HolidayJsonEntity.DataBean dataBean = new HolidayJsonEntity.DataBean();
                        dataBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        dataBean.setHolidayDate(cursor.getString(cursor.getColumnIndex("holidayDate")));
                        dataBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                        dataBean.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                        dataBeanList.add(dataBean);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                for (int i = 0; i < dataBeanList.size(); i++) {
                    // If two rows share a holidayDate, the later row read overwrites the earlier
                    // entry.
                    statusMap.put(dataBeanList.get(i).getHolidayDate(), dataBeanList.get(i).getStatus() + "");
                    // holidayDataVersion comes from the first row only; with an empty table it keeps
                    // its old value.
                    if (i == 0) {
                        AppConfig.holidayDataVersion = dataBeanList.get(i).getVersion();
                    }
                }
                emitter.onNext(statusMap);
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    // The cast holds because the emitter above only ever emits the HashMap built
                    // in subscribe.
                    holidayStatusMap = (HashMap<String, String>) o;
                }
            });

    }

    //同步数据库
    public static void syncHolidays() {
        // Requests the holiday data with the argument "t". On success the response is treated as a
        // HolidayJsonEntity and HolidayInsertTask rewrites the table on an io thread, after which
        // HolidayLoadObserver clears the seeding flag and reloads the map. onFailure does nothing,
        // so the table and map keep their previous contents.
        ApiClient.Holder.INSTANCE.api
                .getHolidays("t")
                .compose(new RxIoMainTransformer())
                .subscribe(new BaseObserver() {
                               @Override
                               public void onSuccess(ApiResponse response) {
                                   HolidayJsonEntity holidayJsonEntity = (HolidayJsonEntity) response;
                                   //覆盖原有的假日数据
                                   Observable.create(new HolidayInsertTask(holidayJsonEntity)).subscribeOn(Schedulers.io())
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(new HolidayLoadObserver());
                               }

                               @Override
                               public void onFailure(String msg) {

                               }
                           }

                );
    }


}
