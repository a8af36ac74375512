/*
 * Resets a forgotten password in three steps. First the user enters a phone number and the new
 * password twice and taps the code button: checkInput(0), then doGetVCodeImg shows an image
 * captcha and stores vCodeId. Next, the captcha answer goes to doSendMVCode, which requests an SMS
 * code, stores mvCodeId and starts the countdown. Finally, tapping confirm runs checkInput(1),
 * which needs mvCodeId, and then doRetrievePass. The countdown's start time lives in static fields
 * of MyCountDownTimer, read by initCountDownTimer, so reopening the screen resumes the remaining
 * wait.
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

import java.util.Map;

import kotlin.Unit;

public
class ForgetActivity extends BaseActivity
{
    @BindView(R.id.tel_editText)
    EditText  tel_editText;

    @BindView(R.id.password_editText)
    EditText  password_editText;

    @BindView(R.id.sure_password_editText)
    EditText  sure_password_editText;

    @BindView(R.id.mvcode_editText)
    EditText  mvcode_editText;

    @BindView(R.id.code_textView)
    TextView code_button_textView;

    /**
     * Captcha id from the latest doGetVCodeImg, sent along with the typed captcha answer. Each
     * fetch overwrites it.
     */
    private String         vCodeId = "";

    /**
     * Stays empty until an SMS send succeeds. checkInput(1) refuses to submit while it is empty.
     */
    private String mvCodeId = "";

    /**
     * Milliseconds: 120000 is 120 seconds between SMS sends.
     */
    private static final int MVCODE_SEND_INTERVAL    = 120000; /*短信发送间隔*/

    private
    MyCountDownTimer myCountDownTimer;

    @Override
    protected
    void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ButterKnife.bind(this);
        // 判断上次发送验证码是否仍在间隔时间内
        initCountDownTimer();

    }

    @OnClick({R.id.sure_layout, R.id.code_textView})
    public
    void onViewClicked(View view)
    {
        Methods.getInstance().hideKeyBoard(view);
        switch (view.getId())
        {
            case R.id.sure_layout:
                if (!checkInput(1)) { return; }
                doRetrievePass();
                break;
            case R.id.code_textView:
                if (!checkInput(0)) { return; }
                doGetVCodeImg();
                break;
        }
    }

    /**
     * type 0 is a code request and 1 is a submit. The password checks apply to both, so no code
     * can be requested until the passwords are valid: 7 characters fail, 8 to 32 pass.
     */
    private boolean checkInput(int type){
        if (password_editText.getText().toString().length() == 0) {
            MBProgressHUD.getInstance().MBHUDShow(this, "请输入密码");
            return false;
        }
        if (password_editText.getText().toString().length() < 8 ||
                password_editText.getText().toString().length() > 32) {
            MBProgressHUD.getInstance().MBHUDShow(this, "密码要8~32个字符");
            return false;
        }
        if (sure_password_editText.getText().toString().length() == 0) {
            MBProgressHUD.getInstance().MBHUDShow(this, "请再次输入密码");
            return false;
        }
        if (!password_editText.getText().toString().equals(sure_password_editText.getText().toString())) {
            MBProgressHUD.getInstance().MBHUDShow(this, "两次密码输入不一致");
            return false;
        }
        if (tel_editText.getText().toString().length() == 0) {
            MBProgressHUD.getInstance().MBHUDShow(this, "请输入手机号码");
            return false;
        }
        // 获取验证码时无需检查验证码
        if (type != 1) {
            // The code field and mvCodeId are checked only on submit.
            return true;
        }
        if (mvcode_editText.getText().toString().length() == 0) {
            MBProgressHUD.getInstance().MBHUDShow(this, "请输入验证码");
            return false;
        }
        if (mvCodeId.length() == 0) {
            MBProgressHUD.getInstance().MBHUDShow(this, "请点击发送验证码");
            return false;
        }

        return true;
    }

    private
    void doGetVCodeImg()
    {
        // The callback returns Unit.INSTANCE because RmtswApi takes a Kotlin function type.
        RmtswApi.getInstance().getVCodeImg(4, (res_data, error_no, error_msg) -> {
            if (error_no == 0 && res_data instanceof JSON){
                Map<String,Object> dataMap = JSON.toJavaObject((JSON) res_data, Map.class);
                PopUpBox popUpBox = new PopUpBox();// 弹窗逻辑
                String vCodeImg = (String) dataMap.get("VCodeImg");
                // vCodeId is stored even when the image is empty. The popup opens only when there
                // is an image.
                vCodeId = (String)dataMap.get("VCodeId");
                if (!TextUtils.isEmpty(vCodeImg)) {
                    popUpBox.vCodeShow(this, vCodeImg, 1, inputCode -> {
                        // An empty captcha answer sends nothing.
                        if (!inputCode.isEmpty()) { doSendMVCode(inputCode); }// 调用发送短信验证码逻辑
                    });
                }

                return Unit.INSTANCE;
            }

            MBProgressHUD.getInstance().MBHUDShow(this, "获取验证码失败: " + error_no);
            return Unit.INSTANCE;
        });
    }

    private
    void doSendMVCode(String code)
    {
        RmtswApi.getInstance().sendPhoneVCode(2, tel_editText.getText().toString(), vCodeId, code,
                                              (res_data, error_no, error_msg) -> {
                                                  // On this error code, a new captcha is fetched and
                                                  // shown instead of an error message.
                                                  if (error_no == -2102) {
                                                      doGetVCodeImg();
                                                      return Unit.INSTANCE;
                                                  }
                                                  
                                                  if (error_no == 0  && res_data instanceof JSON){
                                                      Map<String,Object> dataMap = JSON.toJavaObject((JSON) res_data,Map.class);
                                                      // A success response without MVCodeId neither stores
                                                      // an id nor starts the countdown, and shows no
                                                      // message.
                                                      if (dataMap.get("MVCodeId") != null){
                                                          mvCodeId = String.valueOf(dataMap.get("MVCodeId"));
                                                          // Starts the countdown, which disables the code
                                                          // button and shows the seconds left.
                                                          myCountDownTimer.timerStart(true);
                                                      }
                                                      return Unit.INSTANCE;
                                                  }
                                                  MBProgressHUD.getInstance().MBHUDShow(this, "("+error_no+") "+error_msg);

                                                  return Unit.INSTANCE;
                                              });
    }

    private
    void doRetrievePass()
    {
        String pass = password_editText.getText().toString();
        String phone = tel_editText.getText().toString();
        String code = mvcode_editText.getText().toString();

        // The loading indicator is dismissed first in the callback, on success and on failure
        // alike.
        MBProgressHUD.getInstance().showLoading(this, "修改中,请稍候...");
        RmtswApi.getInstance().retrieveUserPass(pass, phone, mvCodeId, code,
                                                (res_data, error_no, error_msg) -> {
                                                    MBProgressHUD.getInstance().dismissLoading();
                                                    if (error_no != 0) {
                                                        MBProgressHUD.getInstance().MBHUDShow(this, "修改失败, " + error_no + ", " + error_msg);
                                                        return Unit.INSTANCE;
                                                    }

                                                    MBProgressHUD.getInstance().MBHUDShow(this, "修改成功!");
                                                    // The screen closes only on success. On failure it
                                                    // stays open with the input kept, so the user can
                                                    // retry.
                                                    finish();
                                                    return Unit.INSTANCE;
                                                });
    }

    @Override
    protected
    void onDestroy(){
        super.onDestroy();
        // Cancelling stops further ticks from updating the button of a destroyed screen.
        myCountDownTimer.cancel();
    }

    public void initCountDownTimer() {
        // If the last send was 30 s ago, curMillis + 120000 - now gives 90000 ms, so a 90-second
        // countdown starts at once. Otherwise a full 120-second timer is prepared but not started.
        if (!MyCountDownTimer.FLAG_FIRST_IN && MyCountDownTimer.curMillis + MVCODE_SEND_INTERVAL > System.currentTimeMillis()){
            setCountDownTimer(MyCountDownTimer.curMillis + MVCODE_SEND_INTERVAL - System.currentTimeMillis());
            myCountDownTimer.timerStart(false);
        }else{
            setCountDownTimer(MVCODE_SEND_INTERVAL);
        }
    }

    private void setCountDownTimer(long countDownTimer) {
        // Ticks every 1000 ms, updating the button each second.
        myCountDownTimer = new MyCountDownTimer(countDownTimer, 1000) {
            @Override
            public void onTick(long l) {
                code_button_textView.setEnabled(false);
                // Integer division: 89500 ms left shows "89s".
                code_button_textView.setText(l / 1000 + "s");
            }
            @Override
            public void onFinish() {
                code_button_textView.setEnabled(true);
                code_button_textView.setText("重新获取");
                // A resumed, shorter timer replaces itself with a full 120-second one when it
                // ends, so the next send waits the full interval. A full timer is kept for reuse.
                if (countDownTimer != MVCODE_SEND_INTERVAL) {
                    setCountDownTimer(MVCODE_SEND_INTERVAL);
                }
            }
        };
    }

}
