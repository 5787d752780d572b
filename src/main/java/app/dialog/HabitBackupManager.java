/*
 * Builds, stores, uploads and restores snapshots of the habit, punch card, to-do, finished to-do
 * and tag data. createBackup writes one snapshot as a JSON file and appends its metadata to
 * backupInfo.json, which loadBackupInfoList and saveBackupInfoList read and rewrite. syncBackups
 * asks the server which backups it holds, matching local ids to the server's local-id field, and
 * hands the rest to uploadBackups, which sends them one request at a time. restoreBackup replaces
 * the database tables with a parsed snapshot.
 */
package app.dialog;

import android.content.Context;
import android.database.Cursor;

import app.network.ApiClient;
import app.network.ApiResponse;
import app.network.BaseObserver;
import app.network.RxIoMainTransformer;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.HabitBackup;
import com.ixrirel.myhabit.entities.HabitBackupInfo;
import com.ixrirel.myhabit.entities.HabitBackupInfoList;
import com.ixrirel.myhabit.entities.PunchCardRecord;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.entities.UserBackupListData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 习惯数据备份管理类
 */
public class HabitBackupManager {

    //创建备份
    public static HabitBackupInfo createBackup(Context appContext) {
        // Returns null when the habit, to-do and finished to-do tables are all empty, even if
        // punch records or tags exist; otherwise returns the metadata of the written snapshot.
        HabitBackup backup = new HabitBackup();
        ArrayList<Habit> habitList = new ArrayList<>();
        //获取习惯数据
        Cursor cursor = HabitDao.dbHelper.getReadableDatabase().rawQuery("select * from habit", null);
        if (cursor.moveToFirst()) {
            do {
                habitList.add(HabitDao.cursorToHabit(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        ArrayList<ToDoEntity> toDoEntityList = new ArrayList<>();
        //获取task数据
        Cursor todoCursor = HabitDao.dbHelper.getWritableDatabase().rawQuery("select * from todoList", null);
        if (todoCursor.moveToFirst()) {
            do {
                toDoEntityList.add(HabitDao.cursorToToDo(todoCursor));
            } while (todoCursor.moveToNext());
        }
        todoCursor.close();
        //获取已完成task数据
        Cursor doneCursor = HabitDao.dbHelper.getReadableDatabase().rawQuery("select * from todoListDone", null);
        ArrayList<ToDoEntity> todoDoneList = new ArrayList<>();
        if (doneCursor.moveToFirst()) {
            do {
                ToDoEntity toDoEntity = HabitDao.cursorToToDo(doneCursor);
                // parentTodoID is read from the finished-to-do row and set on the entity after the
                // shared cursorToToDo mapping.
                toDoEntity.setParentTodoID(doneCursor.getInt(doneCursor.getColumnIndex("parentTodoID")));
                todoDoneList.add(toDoEntity);
            } while (doneCursor.moveToNext());
        }
        doneCursor.close();
        //如果没有数据没必要备份
        if (habitList.size() == 0 && toDoEntityList.size() == 0 && todoDoneList.size() == 0) {
            return null;
        }
        // Habits and punch records are added to the backup's own lists, while to-dos, finished
        // to-dos and tags replace its lists.
        backup.getHabits().addAll(habitList);
        //获取打卡记录
        List<PunchCardRecord> cards = HabitDao.findPunchCardRecords("");
        backup.getPunchCardRecords().addAll(cards);
        backup.setToDoEntities(toDoEntityList);
        backup.setTodoDoneEntity(todoDoneList);
        backup.setTags(HabitDao.getAllTags());
        // The date string both names the file and fills the info's time, which loadBackupInfoList
        // sorts by.
        backup.setDate(DateUtil.dateTimeFormat.format(new Date()));
        // The whole snapshot is serialised once; the same string is written to the file and later
        // attached to the returned info for uploading.
        String json = new Gson().toJson(backup);
        File filesPathDir = new File(MyHabitApplication.instance.filesPath);
        //备份文件
        final File habitBackFile = new File(filesPathDir, backup.getDate() + ".json");
        HabitBackupInfo info = new HabitBackupInfo();
        try {
            FileOutputStream fos = new FileOutputStream(habitBackFile);
            //写入json字符串
            fos.write(json.getBytes());
            fos.close();
            // The stored file name is the formatted date plus .json, the same name the file was
            // written under, so syncBackups can find the file later.
            info.setFileName(backup.getDate() + ".json");
            info.setHabitCount(backup.getHabitCount());
            info.setPunchCount(backup.getPunchCardRecords().size());
            info.setTime(backup.getDate());
            info.setTodoDataCount(backup.getTodoCount());
            info.setDoneTodoCount(backup.getTodoDoneEntity().size());
            // A random UUID identifies the backup locally and is sent as user_local_id, which is
            // how syncBackups tells uploaded backups apart.
            info.setId(UUID.randomUUID().toString());
            //保存备份信息
            HabitBackupInfoList infoList = loadBackupInfoList(appContext);
            infoList.getBackupInfos().add(info);
            saveBackupInfoList(appContext, infoList);
            // The JSON is attached only after the list is saved, so backupInfo.json is written
            // before this entry holds the whole snapshot.
            info.setJsonContent(json);
        } catch (Exception ex) {
            // If writing fails, the toast shows the exception message and the info is returned
            // with only the fields set before the failure.
            DialogUtils.showCenterToast(appContext, ex.getMessage());
        }
        return info;
    }

    public static HabitBackupInfoList loadBackupInfoList(Context context) {
        // Starts from an empty list, so a missing file or a parse failure yields an empty list
        // rather than null.
        HabitBackupInfoList backupInfoInfoList = new HabitBackupInfoList();
        File backFile = new File(MyHabitApplication.instance.filesPath, "backupInfo.json");
        if (backFile.exists()) {
            try {
                Gson gson = new Gson();
                FileInputStream backFileStream = new FileInputStream(backFile);
                backupInfoInfoList = gson.fromJson(new InputStreamReader(backFileStream), HabitBackupInfoList.class);
                backFileStream.close();
                // An empty file parses to null.
                if (backupInfoInfoList == null) {
                    backupInfoInfoList = new HabitBackupInfoList();
                }

                //备份信息按时间倒序，只保留限定条数
                if (backupInfoInfoList.getBackupInfos() != null && backupInfoInfoList.getBackupInfos().size() > 0) {
                    // Sorts by descending time string, compared as text, so the first entries are
                    // those with the greatest time value.
                    Collections.sort(backupInfoInfoList.getBackupInfos(), new Comparator() {
                        @Override
                        public int compare(Object obj, Object obj2) {
                            HabitBackupInfo info = (HabitBackupInfo) obj;
                            return ((HabitBackupInfo) obj2).getTime().compareTo(info.getTime());
                        }
                    });
                    // Only the first defaultLimit entries are returned; for example, with a limit
                    // of 10 and 12 entries the two with the smallest time strings are dropped. The
                    // file itself is not rewritten here; it changes only when a caller saves the
                    // trimmed list.
                    if (backupInfoInfoList.getBackupInfos().size() > MyHabitApplication.defaultLimit) {
                        ArrayList<HabitBackupInfo> temp = new ArrayList<>();
                        temp.addAll(backupInfoInfoList.getBackupInfos().subList(0, MyHabitApplication.defaultLimit));
                        backupInfoInfoList.setBackupInfos(temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return backupInfoInfoList;
    }

    //上传服务器上还没有的本地备份
    public static void syncBackups(final Context appContext) {
        // Only members sync; for anyone else nothing is requested.
        if (!AppUtils.isVip(appContext)) {
            return;
        }
        ApiClient.Holder.INSTANCE.api.getBackupList(AppUtils.getCurrentUser(appContext).getToken()).compose(new RxIoMainTransformer<UserBackupListData>()).subscribe(new BaseObserver<UserBackupListData>() {
            @Override
            public void onSuccess(UserBackupListData userBackupListData) {
                // Each local entry is checked against every server item, and it counts as uploaded
                // when its id equals a server item's local id; the local upload flag is not
                // consulted.
                if (userBackupListData.isSuccess()) {
                    ArrayList<HabitBackupInfo> noUploadBacks = new ArrayList<>();
                    for (HabitBackupInfo hbi : loadBackupInfoList(appContext).getBackupInfos()) {
                        boolean isUpload = false;
                        for (UserBackupListData.DataBean item : userBackupListData.getData()) {
                            if (hbi.getId().equals(item.getUserLocalID())) {
                                isUpload = true;
                                break;
                            }
                        }
                        if (!isUpload) {
                            String json = "";
                            // The file name comes from the stored metadata and is resolved in the
                            // same files directory that createBackup writes to.
                            File file = new File(MyHabitApplication.instance.filesPath, hbi.getFileName());
                            try {
                                FileInputStream backFileStream = new FileInputStream(file);
                                Gson gson = new Gson();
                                // The file is parsed and re-serialised as HabitBackup. If it is
                                // unreadable, the entry is not queued, so no empty backup is
                                // uploaded under its id.
                                json = gson.toJson(gson.fromJson(new InputStreamReader(backFileStream), HabitBackup.class));
                                backFileStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // continue skips only this entry; the remaining local entries are
                                // still checked.
                                continue;
                            }
                            hbi.setJsonContent(json);
                            noUploadBacks.add(hbi);
                        }
                    }
                    // The list goes to uploadBackups, which consumes it from the front.
                    if (noUploadBacks.size() > 0) {
                        uploadBackups(noUploadBacks, appContext);
                    }
                }
            }

            @Override
            public void onFailure(String str) {
            }
        });
    }

    /**
     * 上传备份
     */
    public static void uploadBackups(final ArrayList<HabitBackupInfo> noUploadBacks, final Context appContext) {
        // Null or empty input ends the upload chain without a request.
        if (noUploadBacks != null && noUploadBacks.size() > 0) {
            // remove(0) shortens the caller's list, so each recursive call sends the next entry;
            // e.g. three queued backups produce three requests in order.
            final HabitBackupInfo habitBackupInfo = noUploadBacks.remove(0);
            ArrayList<MultipartBody.Part> parts = new ArrayList<>();
            // The backup body is the stored JSON string, so jsonContent must be set before this
            // call, as createBackup and syncBackups do.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), habitBackupInfo.getJsonContent());
            MultipartBody.Part versionCode = MultipartBody.Part.createFormData("app_version_code", ChannelReader.getAppVersionCode(MyHabitApplication.instance));
            MultipartBody.Part userLocalId = MultipartBody.Part.createFormData("user_local_id", habitBackupInfo.getId());
            MultipartBody.Part habitCount = MultipartBody.Part.createFormData("habit_count", "" + habitBackupInfo.getHabitCount());
            MultipartBody.Part punchCardCount = MultipartBody.Part.createFormData("punch_card_count", "" + habitBackupInfo.getPunchCount());
            // The file part uses the backup id as its file name.
            MultipartBody.Part backupFile = MultipartBody.Part.createFormData("backupFile", habitBackupInfo.getId(), fileBody);
            // The token part is added only for a logged-in user; the other parts are always sent.
            if (AppUtils.isLoggedIn(appContext)) {
                parts.add(MultipartBody.Part.createFormData("token", AppUtils.getCurrentUser(appContext).getToken()));
            }
            MultipartBody.Part dt = MultipartBody.Part.createFormData("backupDateTime", habitBackupInfo.getTime());
            MultipartBody.Part toDoCount = MultipartBody.Part.createFormData("toDoCount", "" + habitBackupInfo.getTodoDataCount());
            MultipartBody.Part doneTodoCount = MultipartBody.Part.createFormData("doneTodoCount", "" + habitBackupInfo.getDoneTodoCount());
            parts.add(backupFile);
            parts.add(dt);
            parts.add(habitCount);
            parts.add(punchCardCount);
            parts.add(versionCode);
            parts.add(userLocalId);
            parts.add(toDoCount);
            parts.add(doneTodoCount);

            final BaseObserver<ApiResponse> callback = new BaseObserver<ApiResponse>() {

                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.isSuccess()) {
                        //上传成功后，上传剩下的
                        // Proceeds only after the server accepts the current file. An unsuccessful
                        // response or onFailure ends the chain, and the remaining entries wait for
                        // the next sync.
                        uploadBackups(noUploadBacks, appContext);
                    } else {
                        //上传失败后不再继续上传
                    }

                }

                @Override
                public void onFailure(String err) {
                }
            };
            // The request runs through RxIoMainTransformer, and callback decides whether the next
            // entry is sent.
            ApiClient.Holder.INSTANCE.api.uploadBackup(parts).compose(new RxIoMainTransformer<ApiResponse>()).subscribe(callback);
        }
    }

    //保存备份文件跟信息list
    public static void saveBackupInfoList(Context context, HabitBackupInfoList infoList) {
        // Serialises the whole list and overwrites backupInfo.json with it, so any entry missing
        // from infoList is dropped from the file.
        String json = new Gson().toJson(infoList);
        //生成一份备份信息在手机上
        File filesPathDir = new File(MyHabitApplication.instance.filesPath);
        //文件信息
        final File backupInfoFile = new File(filesPathDir, "backupInfo.json");
        try {
            FileOutputStream fos = new FileOutputStream(backupInfoFile);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos.write(json.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            // Write errors are only logged, and the caller is not told of them.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //恢复备份
    public static void restoreBackup(HabitBackup backup) {
        // Each table is cleared, then refilled from the backup, in one transaction: an exception
        // midway rolls every table back and is passed on to the caller.
        HabitDao.dbHelper.getWritableDatabase().beginTransaction();
        try {
            // The habit and punchCardRecord tables are cleared before any habit or record is
            // saved, so restored rows do not mix with current ones.
            HabitDao.dbHelper.getWritableDatabase().execSQL("delete from habit");
            HabitDao.dbHelper.getWritableDatabase().delete("punchCardRecord", null, null);
            for (Habit habit : backup.getHabits()) {
                HabitDao.saveHabit(habit);
            }
            for (PunchCardRecord record : backup.getPunchCardRecords()) {
                HabitDao.savePunchRecord(record);
            }
            HabitDao.dbHelper.getWritableDatabase().delete("todoList", null, null);
            for (ToDoEntity e : backup.getToDoEntities()) {
                HabitDao.insertToDo(e);
            }
            HabitDao.dbHelper.getWritableDatabase().delete("todoListDone", null, null);
            for (ToDoEntity e : backup.getTodoDoneEntity()) {
                HabitDao.archiveToDo(e);
            }
            HabitDao.dbHelper.getWritableDatabase().delete("todoTag", null, null);
            for (TodoTag tag : backup.getTags()) {
                HabitDao.addTag(tag);
            }
            HabitDao.dbHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            HabitDao.dbHelper.getWritableDatabase().endTransaction();
        }
    }
}
