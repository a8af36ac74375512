/*
 * Changes the signed-in user's password. One click handler checks that the old, new and
 * confirmation fields are filled, that the new password is 8 to 32 characters and that it matches
 * the confirmation. It then sends request 18 with the old and new password. On success the
 * in-memory password in MWDataSource is replaced and the screen closes; on failure the server code
 * and error are shown.
 */
package com.belvalia.mengye.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvalia.mengye.R;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class ModifyActivity extends BaseActivity {

    @BindView(R.id.old_password_editText)
    EditText old_password_editText;
    @BindView(R.id.new_password_editText)
    EditText new_password_editText;
    @BindView(R.id.sure_password_editText)
    EditText sure_password_editText;

    /**
     * There is no other setup; all the work happens when the confirm view is clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.sure_layout})
    public void onViewClicked(View view) {
        Methods.getInstance().hideKeyBoard(view);
        switch (view.getId()) {
            case R.id.sure_layout:
                // Only the new password's length is checked. The old password only needs to be
                // non-empty, because the server checks it.
                if (old_password_editText.getText().toString().length() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(ModifyActivity.this, "请输入原密码");
                } else if (new_password_editText.getText().toString().length() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(ModifyActivity.this, "请输入新密码");
                } else if (new_password_editText.getText().toString().length() >= 8 && new_password_editText.getText().toString().length() <= 32) {
                    if (sure_password_editText.getText().toString().length() == 0) {
                        MBProgressHUD.getInstance().MBHUDShow(ModifyActivity.this, "请输入确认密码");
                    } else if (new_password_editText.getText().toString().equals(sure_password_editText.getText().toString())) {
                        Map requestMap = new HashMap<>();
                        requestMap.put("UserPass", old_password_editText.getText().toString());
                        requestMap.put("NewPass", new_password_editText.getText().toString());

                        MBProgressHUD.getInstance().showLoading(this, "修改中,请稍后...");
                        // The loading indicator stays until this callback dismisses it, whether
                        // the request succeeds or fails.
                        RmtswApi.getInstance().request(18, requestMap, (data, response, error) -> {
                            MBProgressHUD.getInstance().dismissLoading();
                            if (response == 0) {
                                // 保存新密码（只在内存中）
                                MWDataSource.getInstance().password = new_password_editText.getText().toString();

                                MBProgressHUD.getInstance().MBHUDShow(ModifyActivity.this, "修改成功");
                                // finish runs right after the success message is shown, so the
                                // user returns to the previous screen.
                                finish();
                            } else {
                                MBProgressHUD.getInstance().MBHUDShow(ModifyActivity.this, "修改失败: " + response + ", " + error);
                            }
                            return Unit.INSTANCE;
                        });
                    } else {
                        MBProgressHUD.getInstance().MBHUDShow(ModifyActivity.this, "两次密码输入不一致");
                    }
                } else {
                    MBProgressHUD.getInstance().MBHUDShow(ModifyActivity.this, "密码要8~32个字符");
                }
                break;
        }
    }
    
}
