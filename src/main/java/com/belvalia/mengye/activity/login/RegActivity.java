/*
 * Registers a new account in two stages. First, the code button checks the inputs, shows an image
 * code and, after the user enters it, asks the server to text a code to the phone. The returned
 * MVCodeId is stored and a resend countdown starts. Second, the confirm view checks the inputs
 * again, now also needing the texted code and a stored MVCodeId, and then calls regUser. The
 * countdown reads static fields of MyCountDownTimer so that time left from an earlier visit
 * carries over when the screen is opened again.
 */
package com.belvalia.mengye.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.Methods;
import com.belvalia.mengye.untils.tool.MyCountDownTimer;
import com.belvalia.mengye.untils.tool.XQLogger;

import java.util.Map;

import kotlin.Unit;

public class RegActivity extends BaseActivity {

    /**
     * Resend interval in milliseconds: 120000 ms, which is 120 seconds.
     */
    private static final int MVCODE_SEND_INTERVAL = 120000;

    @BindView(R.id.userName_editText)
    EditText userName_editText;
    @BindView(R.id.password_editText)
    EditText password_editText;
    @BindView(R.id.sure_password_editText)
    EditText sure_password_editText;
    @BindView(R.id.tel_editText)
    EditText tel_editText;
    @BindView(R.id.mvcode_editText)
    EditText mvcode_editText;
    @BindView(R.id.code_textView)
    TextView code_button_textView;

    /**
     * vCodeId comes from the last image-code reply. mvCodeId stays empty until a texted code has
     * been sent, and checkInput(1) refuses to register while it is empty.
     */
    private String vCodeId = "";
    private String mvCodeId = "";

    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, because the timer callbacks write to
        // code_button_textView.
        initCountDownTimer();

        XQLogger.d("XQ_log", " ----- " + getIntent().getFlags());
    }

    @OnClick({R.id.code_textView, R.id.sure_layout})
    public void onViewClicked(View view) {
        Methods.getInstance().hideKeyBoard(view);
        switch (view.getId()) {
            case R.id.code_textView:
                // 0--验证输入框
                if (checkInput(0)) {
                    doGetVCodeImg();
                }
                break;
            case R.id.sure_layout:
                // 1--注册
                if (checkInput(1)) {
                    doRegUser();
                }
                break;
        }
    }

    // 验证输入框
    private boolean checkInput(int type) {
        if (userName_editText.getText().toString().length() == 0) {
            MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "请输入用户名");
        } else if (userName_editText.getText().toString().length() >= 4 && userName_editText.getText().toString().length() <= 20) {
            if (password_editText.getText().toString().length() == 0) {
                MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "请输入密码");
            } else if (password_editText.getText().toString().length() >= 8 && password_editText.getText().toString().length() <= 32) {
                if (sure_password_editText.getText().toString().length() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "请再次输入密码");
                } else {
                    if (password_editText.getText().toString().equals(sure_password_editText.getText().toString())) {
                        if (tel_editText.getText().toString().length() == 0) {
                            MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "请输入手机号码");
                        } else {
                            switch (type) {
                                // 0--验证输入框
                                case 0:
                                    return true;
                                // 1--注册
                                case 1:
                                    if (mvcode_editText.getText().toString().length() == 0) {
                                        MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "请输入验证码");
                                    } else {
                                        if (mvCodeId.length() == 0) {
                                            MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "请点击发送验证码");
                                        } else {
                                            return true;
                                        }
                                    }
                                    // This break is reached only when the type 1 checks fail, so
                                    // execution falls through to return false.
                                    break;
                            }
                        }
                    } else {
                        MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "两次密码输入不一致");
                    }
                }
            } else {
                MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "密码要8~32个字符");
            }
        } else {
            MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "用户名要4~20个字符，字母开头+字母数字下划线的组合");
        }
        return false;
    }

    private void doGetVCodeImg() {
        // Image code type 4 is used, and the dialog below uses mode 1.
        RmtswApi.getInstance().getVCodeImg(4, (data, response, error) -> {
            if (response == 0 && data instanceof JSON) {
                Map dataMap = JSON.toJavaObject((JSON) data, Map.class);
                PopUpBox popUpBox = new PopUpBox();
                final String vCodeImg = (String) dataMap.get("VCodeImg");
                // vCodeId is overwritten on every fetch, so doSendMVCode always sends the id of
                // the image the user was just shown.
                vCodeId = (String) dataMap.get("VCodeId");
                if (!TextUtils.isEmpty(vCodeImg)) {
                    popUpBox.vCodeShow(RegActivity.this, vCodeImg, 1, vCode -> {
                        if (!vCode.isEmpty()) {
                            doSendMVCode(vCode);
                        }
                    });
                }
            } else {
                MBProgressHUD.getInstance().MBHUDShow(this, "获取验证码失败: " + response);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The texted code is requested with type 1, using the current phone field, the image id and
     * the entered image code.
     */
    private void doSendMVCode(final String vCode) {
        RmtswApi.getInstance().sendPhoneVCode(1, tel_editText.getText().toString(), vCodeId, vCode, (data, response, error) -> {
            // On -2102 a new image is fetched and shown again.
            if (response == -2102) {
                doGetVCodeImg();
                return Unit.INSTANCE;
            }
            if (response == 0 && data instanceof JSON) {
                Map dataMap = JSON.toJavaObject((JSON) data, Map.class);
                // The countdown starts only when the reply contains an MVCodeId, so a successful
                // reply without one leaves the button enabled.
                if (dataMap.get("MVCodeId") != null) {
                    mvCodeId = String.valueOf(dataMap.get("MVCodeId"));
                    myCountDownTimer.timerStart(true);
                }
            } else {
                MBProgressHUD.getInstance().MBHUDShow(this, "(" + response + ") " + error);
            }
            return Unit.INSTANCE;
        });
    }

    private void doRegUser() {
        String userName = userName_editText.getText().toString();
        String password = password_editText.getText().toString();
        String userTel = tel_editText.getText().toString();
        String mvCode = mvcode_editText.getText().toString();

        // The texted code's id from doSendMVCode is sent together with the code the user typed.
        RmtswApi.getInstance().regUser(userName, password, userTel, mvCodeId, mvCode, (data, response, error) -> {
            MBProgressHUD.getInstance().dismissLoading();
            if (response == 0) {
                MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "注册成功!");
                finish();
            } else {
                MBProgressHUD.getInstance().MBHUDShow(RegActivity.this, "注册失败: " + response + ", " + error);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever timer instance is current, either the one from initCountDownTimer or
        // the replacement made in onFinish.
        myCountDownTimer.cancel();
    }

    // region -------------------------------------------倒计时--------------------------------------------

    public void initCountDownTimer() {
        // Resumes a running countdown when the stored start time is less than 120 s ago. For
        // example, if curMillis was 30000 ms ago, the new timer gets 120000 + curMillis - now =
        // 90000 ms and starts with false.
        if (!MyCountDownTimer.FLAG_FIRST_IN && MyCountDownTimer.curMillis + MVCODE_SEND_INTERVAL > System.currentTimeMillis()) {
            setCountDownTimer(MyCountDownTimer.curMillis + MVCODE_SEND_INTERVAL - System.currentTimeMillis());
            myCountDownTimer.timerStart(false);
        } else {
            setCountDownTimer(MVCODE_SEND_INTERVAL);
        }
    }

    private void setCountDownTimer(final long countDownTimer) {
        // Replaces the current timer each time it is called, and counts down in 1000 ms steps.
        myCountDownTimer = new MyCountDownTimer(countDownTimer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                code_button_textView.setEnabled(false);
                // Integer division shows whole seconds, so 89999 ms is shown as "89s".
                code_button_textView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                code_button_textView.setEnabled(true);
                code_button_textView.setText("重新获取");

                // A shortened, resumed timer is replaced by a full 120 s one, so the next send
                // after it ends counts down the whole interval.
                if (countDownTimer != MVCODE_SEND_INTERVAL) {
                    setCountDownTimer(MVCODE_SEND_INTERVAL);
                }
            }
        };
    }

    // endregion

}
