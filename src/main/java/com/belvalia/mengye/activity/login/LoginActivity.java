/*
 * Runs the login screen: it restores the last saved account name, initialises the client
 * connection and, once that succeeds, logs in automatically if the launching intent carries "user"
 * and "pass" extras. A manual login goes through onViewClicked, which checks the fields and then
 * calls loginNetwork. When the server answers -2102 or -2109, getVCodeAndLogin fetches an image
 * code, shows it in a popup and then calls loginNetwork again with the entered code. On success
 * the user id and session go into the MWDataSource singleton and the shared preferences, and
 * MainActivity is started.
 */
package com.belvalia.mengye.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.MainActivity;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.KeyConstants;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;
import com.belvalia.mengye.untils.tool.XQLogger;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.userName_editText)
    EditText userName_editText;
    @BindView(R.id.password_editText)
    EditText password_editText;

    /**
     * The id and text of the last image code. Both start empty and every login request sends them,
     * so only a retry after getVCodeAndLogin carries real values.
     */
    private String vCodeId = "";
    private String vCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //本Activity已在task中存在并被带到前台时，直接finish即可
            finish();
            // Returning here skips setContentView and ButterKnife.bind for an instance that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The account is written in loginNetwork before each request, so this brings back the last
        // name tried, even after a failed login.
        String account = getSharedPreferences(KeyConstants.MySharedPreference, Context.MODE_PRIVATE).getString(KeyConstants.account, "");
        userName_editText.setText(account);

        // Auto-login cannot run until clientInit reports success, so the intent extras are only
        // read inside its callback.
        certificationNetwork();
    }

    // 初始化网络连接
    private void certificationNetwork() {
        RmtswApi.getInstance().clientInit((data, response, error) -> {
            // Any non-zero code ends the flow here: the error is shown and no auto-login is tried.
            if (response != 0) {
                MBProgressHUD.getInstance().MBHUDShow(this, "认证失败: " + response + ", " + error);
                return Unit.INSTANCE;
            }
            String user = getIntent().getStringExtra("user");
            String pass = getIntent().getStringExtra("pass");
            // Both extras must be present and non-empty. This path calls loginNetwork directly, so
            // the 8 to 32 character check in onViewClicked is not applied.
            if (user != null && pass != null && !user.isEmpty() && !pass.isEmpty()) {
                userName_editText.setText(user);
                password_editText.setText(pass);
                loginNetwork();
            }
            return Unit.INSTANCE;
        });
    }

    @OnClick({R.id.login_layout, R.id.reg_layout, R.id.forget_textView})
    public void onViewClicked(View view) {
        Methods.getInstance().hideKeyBoard(view);
        switch (view.getId()) {
            case R.id.login_layout:
                // The checks run in order and stop at the first failure. For example, a
                // 5-character password passes the empty check but fails the length range, so the
                // "8~32" message is shown.
                if (userName_editText.getText().toString().length() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(LoginActivity.this, "请输入用户名");
                } else if (password_editText.getText().toString().length() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(LoginActivity.this, "请输入密码");
                } else if (password_editText.getText().toString().length() >= 8 && password_editText.getText().toString().length() <= 32) {
                    loginNetwork();
                } else {
                    MBProgressHUD.getInstance().MBHUDShow(LoginActivity.this, "密码要8~32个字符");
                }
                break;
            case R.id.reg_layout:
                startActivity(new Intent(LoginActivity.this, RegActivity.class));
                break;
            case R.id.forget_textView:
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
                break;
        }
    }

    private void loginNetwork() {
        String userName = userName_editText.getText().toString();
        String password = password_editText.getText().toString();
        // The account name and the in-memory password are stored before the request is sent, so
        // they keep the entered values even when the login fails.
        SharedPreferences saveUserShare = getSharedPreferences(KeyConstants.MySharedPreference, Context.MODE_PRIVATE);
        saveUserShare.edit().putString(KeyConstants.account, userName_editText.getText().toString()).apply();
        MWDataSource.getInstance().password = password_editText.getText().toString();

        MBProgressHUD.getInstance().showLoading(this, "登录中,请稍后...");
        // Also called again from the image-code popup, and each call sends the current vCodeId and
        // vCode.
        RmtswApi.getInstance().login(userName, password, vCodeId, vCode, (data, response, error) -> {
            MBProgressHUD.getInstance().dismissLoading();
            // These two codes are treated as "an image code is needed". If the resent code fails
            // in the same way, the flow simply asks for a new image again.
            if (response == -2102 || response == -2109) {
                getVCodeAndLogin();
            } else if (response == 0 && data instanceof JSON) {
                Map dataMap = JSON.toJavaObject((JSON) data, Map.class);
                // MainActivity is started on any successful JSON reply. The id and session are
                // only saved when "UserId" is present.
                if (dataMap.get("UserId") != null) {
                    MWDataSource.getInstance().userId = String.valueOf(dataMap.get("UserId"));
                    // String.valueOf turns a missing session entry into the text "null", not into
                    // a null reference.
                    MWDataSource.getInstance().userSsoSession = String.valueOf(dataMap.get("UserSsoSession"));

                    saveUserShare.edit().putString(KeyConstants.userId, MWDataSource.getInstance().userId).apply();
                    saveUserShare.edit().putString(KeyConstants.userSsoSession, MWDataSource.getInstance().userSsoSession).apply();
                }
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            } else {
                MBProgressHUD.getInstance().MBHUDShow(this, "登录失败: " + response + ", " + error);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Asks for an image code with request type 101 and VCodeType 2. The dialog uses mode 0, while
     * registration uses mode 1.
     */
    private void getVCodeAndLogin() {
        Map requestMap = new HashMap<>();
        requestMap.put("VCodeType", 2);

        MBProgressHUD.getInstance().showLoading(this, "获取中,请稍后...");
        RmtswApi.getInstance().request(101, requestMap, (data, response, error) -> {
            MBProgressHUD.getInstance().dismissLoading();
            if (response == 0 && data instanceof JSON) {
                Map dataMap = JSON.toJavaObject((JSON) data, Map.class);
                PopUpBox popUpBox = new PopUpBox();
                String vCodeImg = (String) dataMap.get("VCodeImg");
                // vCodeId is overwritten before the popup appears, so the retried login pairs the
                // new id with whatever the user types.
                vCodeId = (String) dataMap.get("VCodeId");
                if (!vCodeImg.isEmpty()) {
                    popUpBox.vCodeShow(this, vCodeImg, 0, vCode -> {
                        // An empty entry does nothing, so the user must press login again to
                        // retry.
                        if (!vCode.isEmpty()) {
                            XQLogger.d("XQ_log", "输入验证码后重新登录 -- " + response);
                            this.vCode = vCode;
                            loginNetwork();
                        }
                    });
                }
            } else {
                MBProgressHUD.getInstance().MBHUDShow(this, "获取验证码失败: " + response);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the home screen and is not passed to super, so this activity stays in
        // its task. The FLAG_ACTIVITY_BROUGHT_TO_FRONT check in onCreate handles the case when it
        // is brought back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XQLogger.d("XQ_log", "登录界面销毁");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
