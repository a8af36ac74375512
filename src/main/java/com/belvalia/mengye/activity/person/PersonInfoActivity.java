/*
 * Shows the signed-in user's profile from the shared MWDataSource model and lets the user change
 * it. Each onStart re-reads the model into the views through refresh. Taps on the profile rows
 * open edit screens, a gender popup or a logout confirmation. Changing the avatar is a chain of
 * steps: a permission check, the Matisse picker, then onActivityResult decodes, rotates, crops and
 * Base64-encodes the picture and uploads it through RmtswApi, whose callback shows the new bitmap.
 * The mDontReloadAvatar flag is shared between that callback and refresh, so a successful upload
 * is not overwritten on the next onStart.
 */
package com.belvalia.mengye.activity.person;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.xy.util.BitmapUtil;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.login.ModifyActivity;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.PersonModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.GlideLoader;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.controls.RoundImageView;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;
import com.belvalia.mengye.untils.tool.XQLogger;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.head_imageView)
    RoundImageView head_imageView;
    @BindView(R.id.nickName_textView)
    TextView nickName_textView;
    @BindView(R.id.userName_textView)
    TextView userName_textView;
    @BindView(R.id.gender_textView)
    TextView gender_textView;
    @BindView(R.id.tel_textView)
    TextView tel_textView;

    /**
     * Request code passed to Matisse.forResult and matched in onActivityResult to recognise the
     * picker's reply.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Set true only after a successful upload; once set, refresh leaves head_imageView alone, so
     * the uploaded bitmap stays shown instead of being replaced by a load of model.AvatarUrl.
     */
    private boolean mDontReloadAvatar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        setStatusBarColor(true);
        ButterKnife.bind(this);
        // Corner radius of the round avatar, converted from 24 dp to pixels for the current screen
        // density.
        head_imageView.mBorderRadius = Methods.dip2px(24.0F);
        mDontReloadAvatar = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called here rather than in onCreate so the views are re-read from the shared model each
        // time the screen comes back into view, for example after returning from
        // ModifyInfoActivity.
        refresh();
    }

    private void refresh() {
        PersonModel model = MWDataSource.getInstance().model;
        if (!mDontReloadAvatar) {
            Glide.with(this).load(model.AvatarUrl).placeholder(R.drawable.logo).into(head_imageView);
        }
        nickName_textView.setText(model.NickName);
        userName_textView.setText(model.UserName);
        // Maps the gender code to a label in three passes: "0" gives 保密, "1" gives 男, "2" gives 女,
        // and anything else stays empty. For "2", the first line yields "", the second keeps it
        // and the third sets 女.
        String gender = model.Gender.equals("0") ? "保密" : "" ;
        gender = model.Gender.equals("1") ? "男" : gender ;
        gender = model.Gender.equals("2") ? "女" : gender ;
        gender_textView.setText(gender);
        tel_textView.setText(model.PhoneNum);
    }

    @OnClick({R.id.head_layout, R.id.nick_name_layout, R.id.sex_layout, R.id.tel_layout, R.id.password_layout, R.id.drop_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_layout: {
                // When permissions are missing, getPermission asks for them and returns false; the
                // picker is then opened from onPermissionsGranted instead.
                if (getPermission()) {
                    chooseImage();
                }
                break;
            }
            case R.id.nick_name_layout: {
                Intent intent = new Intent(PersonInfoActivity.this, ModifyInfoActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.sex_layout: {
                PopUpBox moreBox = new PopUpBox();
                moreBox.moreShow(this, 2);
                // The popup's click re-runs refresh so the gender row shows the model's current
                // value.
                moreBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
                    @Override
                    public void Click(View view) {
                        refresh();
                    }
                });
                break;
            }
            case R.id.password_layout: {
                Intent intent = new Intent(PersonInfoActivity.this, ModifyActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.drop_layout: {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示")
                        .setContentText("是否退出登录？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // Clears the stored session data, then sends a "home" broadcast with a
                            // refresh extra and a "WsDisconnect" broadcast for any receivers
                            // registered for those actions.
                            sweetAlertDialog.dismiss();
                            MWDataSource.getInstance().cleanData(this);
                            Intent intent1 = new Intent("home");
                            intent1.putExtra("refresh", "refresh");
                            sendBroadcast(intent1);
                            sendBroadcast(new Intent("WsDisconnect"));
                        })
                        .show();
                break;
            }
        }
    }

    private void chooseImage() {
        // Single-image selection with an in-picker camera; CaptureStrategy names the FileProvider
        // authority used for the captured photo's file. The result comes back to onActivityResult
        // under REQUEST_CODE_SELECT.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                // 是否提供拍照功能
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.belvalia.mengye.fileProvider"))
                // 加载图片的方式
                .imageEngine(new GlideLoader())
                .forResult(REQUEST_CODE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled picker, is ignored.
        if (requestCode == REQUEST_CODE_SELECT && resultCode == RESULT_OK) {
            List<Uri> result = Matisse.obtainResult(data);
            List<String> stringList = Matisse.obtainPathResult(data);
            // An empty selection leaves the avatar untouched.
            if (result.size() > 0) {
                Bitmap bitmap = null;
                Map param = new HashMap();
                try {
                    String path = stringList.get(0);
                    Log.d("XQ_log", "imgPath: " + path);
                    int degree = BitmapUtil.getPictureDegree(path);
                    // A negative degree means the orientation could not be read; the user is told,
                    // but processing goes on without rotation.
                    if (degree < 0) {
                        Toast.makeText(this, "获取图像角度失败", Toast.LENGTH_SHORT).show();
                    }
                    // The bitmap is decoded from the content Uri rather than the file path;
                    // try-with-resources closes the stream even when decoding throws.
                    try (InputStream in = getContentResolver().openInputStream(result.get(0))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (degree > 0) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                    }
                    bitmap = cropImage(bitmap);
                    String base64Str = encodeImage(bitmap);
                    param.put("AvatarData", base64Str);
                } catch (Exception e) {
                    XQLogger.d("XQ_log", "图像转换异常");
                    // 图像无法读取时不上传
                    Toast.makeText(this, "图像转换异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                MBProgressHUD.getInstance().showLoading(this, "头像修改中...");
                // A copy the lambda can capture, since bitmap is reassigned above and so is not
                // effectively final.
                Bitmap finalBitmap = bitmap;
                // Sends the Base64 image under the AvatarData key. The callback hides the loading
                // indicator in both outcomes; on errCode 0 it shows the local bitmap and sets
                // mDontReloadAvatar.
                RmtswApi.getInstance().request(7, param, (resp, errCode, errMsg) -> {
                    MBProgressHUD.getInstance().dismissLoading();
                    if (errCode != 0) {
                        Toast.makeText(this, "头像修改失败(" + errCode + ")" + errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        head_imageView.setImageBitmap(finalBitmap);
                        Toast.makeText(this, "头像修改成功", Toast.LENGTH_SHORT).show();
                        mDontReloadAvatar = true;
                    }
                    // The callback is a Kotlin function type returning Unit, so Java code must
                    // return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * 图片裁剪
     * 默认裁成正方形，如果面积大于640x640,缩放到640x640
     */
    private Bitmap cropImage(Bitmap bitmap) {
        // Limits the image to at most 640*640 = 409,600 pixels. For a 1080x1080 bitmap, pixels is
        // 1,166,400, so scale is 409,600 / 1,166,400, about 0.351, an area ratio handed to
        // scaleBitmapArea. Bitmaps at or below the limit are returned as cropped.
        bitmap = BitmapUtil.cropBitmap(bitmap, true);
        int pixels = bitmap.getWidth() * bitmap.getHeight();
        if (pixels > 640 * 640) {
            float scale = 640 * 640 * 1.0f / pixels;
            bitmap = BitmapUtil.scaleBitmapArea(bitmap, scale);
        }
        return bitmap;
    }

    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; NO_WRAP yields a single line without newline characters, so the
        // string goes into the request map as is.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Returns true only when both camera and storage-write permissions are held; otherwise it
     * starts a request with code 1 whose answer arrives through onRequestPermissionsResult.
     */
    private boolean getPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "需要获取相册、相机权限", 1, permissions);
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Rechecks both permissions because this callback can fire when only part of the requested
        // set was granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            chooseImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
