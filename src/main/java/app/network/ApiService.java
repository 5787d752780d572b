/*
 * Declares the server endpoints as Retrofit methods. Each returns a cold Observable, so nothing is
 * sent until it is subscribed. Form posts send url-encoded fields, reads pass values as query
 * parameters, and the backup upload is one multipart request whose parts the caller builds.
 */
package app.network;

import com.ixrirel.myhabit.entities.Config;
import com.ixrirel.myhabit.entities.HabitBackup;
import com.ixrirel.myhabit.entities.HolidayJsonEntity;
import com.ixrirel.myhabit.entities.UserBackupListData;
import com.ixrirel.myhabit.entities.UserInfo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 服务器接口（stubs/server/HabitServer.java 实现同样的路径和参数）
 */
public interface ApiService {

    /**
     * 登录：用户名和密码换取token
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<LoginResult> login(@Field("userName") String userName, @Field("password") String password);

    /**
     * 用激活码开通VIP
     */
    @FormUrlEncoded
    @POST("api/vip/activate")
    Observable<ApiResponse> activateVip(@Field("userName") String userName, @Field("code") String code, @Field("token") String token);

    /**
     * Fetches the app config; the t query value is passed on as given.
     */
    @GET("api/config")
    Observable<Config> config(@Query("t") String t);

    /**
     * 用户在服务器上的备份列表
     */
    @GET("api/backups")
    Observable<UserBackupListData> getBackupList(@Query("token") String token);

    /**
     * 上传备份：backupFile、token、app_version_code、user_local_id、habit_count、punch_card_count、
     * backupDateTime、toDoCount、doneTodoCount
     */
    @Multipart
    @POST("api/backups")
    Observable<ApiResponse> uploadBackup(@Part List<MultipartBody.Part> parts);

    /**
     * 下载一个备份，filePath取自备份列表
     */
    @GET("api/backup")
    Observable<HabitBackup> getBackup(@Query("filePath") String filePath);

    /**
     * Holiday data, with the same t query parameter as config.
     */
    @GET("api/holidays")
    Observable<HolidayJsonEntity> getHolidays(@Query("t") String t);

    /**
     * Sends feedback: the message plus contact, system version, device model and channel, the last
     * of which ChannelReader.readChannel can supply.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Observable<ApiResponse> submitFeedback(@Field("content") String content, @Field("contact") String contact, @Field("osVersion") String osVersion, @Field("model") String model, @Field("channel") String channel);

    /**
     * 登录结果，data为登录的用户
     */
    class LoginResult extends ApiResponse {
        /**
         * LoginActivity checks this for null together with success before it saves the user.
         */
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }
}
