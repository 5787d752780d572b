/*
 * Collects a user name and password and sends them to the login endpoint through the shared
 * ApiClient. The request runs on the io thread and delivers results on the main thread. The
 * activity is passed to BaseObserver, so a loading indicator shows while the request runs. On
 * success the user is saved, a LoginSuccessEvent is posted and the screen closes; any other
 * outcome shows a toast and leaves the form for another try.
 */
package com.ixrirel.myhabit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.entities.eventbus.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import app.dialog.DialogUtils;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.BaseObserver;
import app.network.RxIoMainTransformer;
import app.util.AppUtils;

/**
 * 登录：用户名和密码换取token，保存登录用户后通知各页面刷新
 */
public class LoginActivity extends BaseActivity {

    public EditText etUserName;
    public EditText etPassword;
    public Button btnLogin;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public final void login() {
        hideKeyboard();
        // Only the name is trimmed; the password is sent exactly as typed, spaces included.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Empty fields stop here without a request, e.g. a name of only spaces trims to an empty
        // string and is rejected.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            DialogUtils.showCenterToast(this, "请输入用户名和密码");
            return;
        }
        ApiClient.Holder.INSTANCE.api.login(userName, password)
                .compose(new RxIoMainTransformer<ApiService.LoginResult>())
                .subscribe(new BaseObserver<ApiService.LoginResult>(LoginActivity.this) {
                    @Override
                    public void onSuccess(ApiService.LoginResult result) {
                        // The success flag alone is not enough: without data there is no user to
                        // save.
                        if (result.isSuccess() && result.getData() != null) {
                            UserInfo userInfo = result.getData();
                            // Saved before the event is posted, so subscribers that read the
                            // current user already see the new one.
                            AppUtils.saveUser(userInfo, LoginActivity.this);
                            DialogUtils.showCenterToast(LoginActivity.this, "登录成功");
                            EventBus.getDefault().post(new LoginSuccessEvent());
                            finish();
                        } else {
                            DialogUtils.showCenterToast(LoginActivity.this, result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Reached for network and HTTP errors; msg is the exception's message or,
                        // when there is none, its text form.
                        DialogUtils.showCenterToast(LoginActivity.this, "登录失败:" + msg);
                    }
                });
    }
}
