/*
 * Builds the Retrofit service used for every request, with Gson for bodies and RxJava 2
 * Observables for results. The shared instance lives in Holder.INSTANCE and is created from
 * baseUrl when Holder is first loaded. setBaseUrl replaces both.
 */
package app.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口，统一用 ApiClient.Holder.INSTANCE.api
 */
public class ApiClient {

    /**
     * 服务器地址，默认是本机上的替代服务器（stubs/server/HabitServer.java，端口8080）。
     * 要换地址（测试、真机调试）就在请求前调用setBaseUrl。
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    public final ApiService api;

    public ApiClient(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * 换服务器地址，之后的请求都发往新地址。地址要以/结尾，如 http://127.0.0.1:18080/
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        // Code that has already taken the old ApiService keeps using it; only later reads of
        // Holder.INSTANCE get the new one.
        Holder.INSTANCE = new ApiClient(url);
    }

    public static class Holder {
        public static ApiClient INSTANCE = new ApiClient(baseUrl);
    }
}
