/*
 * Holds the success flag and message that every server reply has; Gson fills the public fields by
 * name.
 */
package app.network;

/**
 * 接口返回的公共部分：是否成功和提示信息。Config、HabitBackup、HolidayJsonEntity、UserBackupListData
 * 继承它，由Gson创建，所以保留无参构造。
 */
public class ApiResponse {

    public boolean success;
    public String msg;

    public ApiResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
