/*
 * Lets the user edit the nickname held in the shared MWDataSource model. onCreate binds the views
 * and fills the field with the current name. Tapping complete rejects empty or unchanged input,
 * then sends request 7 with a NickName parameter. On code 0 the new name is written back into the
 * model. Both success and failure close the screen.
 */
package com.belvalia.mengye.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvalia.mengye.R;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class ModifyInfoActivity extends BaseActivity {

    @BindView(R.id.editText)
    EditText editText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);

        setStatusBarColor(true);

        ButterKnife.bind(this);

        // The model must already be loaded before this screen opens; a null model would throw
        // here.
        editText.setText(MWDataSource.getInstance().model.NickName);
    }

    @OnClick(R.id.complete_textView)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.complete_textView:
                String nickName = editText.getText().toString();
                // The only check is for length 0, so a name made only of spaces passes and is
                // sent.
                if (nickName.length() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(ModifyInfoActivity.this,"请输入昵称");
                    break;
                }
                // Unchanged input is rejected locally, so no request is made that would not change
                // anything.
                if (nickName.equals(MWDataSource.getInstance().model.NickName)) {
                    MBProgressHUD.getInstance().MBHUDShow(ModifyInfoActivity.this,"未修改");
                    break;
                }

                Map<String, Object> parameter = new HashMap<>();
                parameter.put("NickName", editText.getText().toString());

                MBProgressHUD.getInstance().showLoading(ModifyInfoActivity.this, "修改中,请稍后...");
                // The loading HUD is dismissed first in the callback so that it is cleared on both
                // the failure and success paths; returning Unit satisfies the Kotlin function type
                // the API takes.
                RmtswApi.getInstance().request(7, parameter, (data, code, message) -> {
                    MBProgressHUD.getInstance().dismissLoading();
                    if (code != 0) {
                        Toast.makeText(ModifyInfoActivity.this,"修改失败("+code+")",Toast.LENGTH_LONG).show();
                        // On failure the screen also closes, so the user has to reopen it to try
                        // again.
                        finish();
                        return Unit.INSTANCE;
                    }
                    // The field is read again when the reply arrives, and its text at that moment
                    // becomes the model's name.
                    MWDataSource.getInstance().model.NickName = editText.getText().toString();
                    MBProgressHUD.getInstance().MBHUDShow(ModifyInfoActivity.this,"修改成功");
                    finish();
                    return Unit.INSTANCE;
                });

                break;
            default:
                break;
        }
    }
}
