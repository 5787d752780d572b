/*
 * When the server accepts an uploaded backup, marks the given backup record as uploaded and then
 * writes that flag into the stored backup list on disk; failures and unsuccessful responses leave
 * both unchanged.
 */
package app.dialog;

import android.content.Context;

import app.network.ApiResponse;
import app.network.BaseObserver;

import com.ixrirel.myhabit.entities.HabitBackupInfo;
import com.ixrirel.myhabit.entities.HabitBackupInfoList;

/**
 * 上传备份数据回调
 */
public final class BackupUploadCallback extends BaseObserver<ApiResponse> {
    public final HabitBackupInfo info;
    public final Context appContext;

    public BackupUploadCallback(HabitBackupInfo info, Context appContext) {
        this.info = info;
        this.appContext = appContext;
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            //保存已经上传的记录
            this.info.setUpload(true);
            // The list is reloaded from disk and matched by id because info is not one of its
            // elements; the file is rewritten only once an entry with the same id is found.
            HabitBackupInfoList backupInfoList = HabitBackupManager.loadBackupInfoList(this.appContext);
            for (HabitBackupInfo hbi : backupInfoList.getBackupInfos()) {
                if (hbi.getId().equals(this.info.getId())) {
                    hbi.setUpload(true);
                    HabitBackupManager.saveBackupInfoList(this.appContext, backupInfoList);
                    return;
                }
            }
        }
    }
}
