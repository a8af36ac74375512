/*
 * Shows the profile tab. User info is fetched with request 6, stored both in the shared
 * MWDataSource model and in SharedPreferences, and rendered as an avatar and a name. Loads start
 * from pull-to-refresh, from the public loadFromSrv, and from onStart after the info screen has
 * been opened. Every path goes through loadUserData, whose 10-second limit is tracked in
 * mLastUpdateTime. The tab can also send a refresh broadcast and run an app update check.
 */
package com.belvalia.mengye.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xy.util.XyMisc;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.MyApplication;
import com.belvalia.mengye.model.PersonModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.RoundImageView;
import com.belvalia.mengye.untils.tool.KeyConstants;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;
import com.belvalia.mengye.untils.tool.VersionBox;
import com.belvalia.mengye.untils.tool.XQLogger;

import kotlin.Unit;

public class PersonFragments extends Fragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.head_imageView)
    RoundImageView head_imageView;
    @BindView(R.id.name_textView)
    TextView name_textView;

    /**
     * This flag is cleared on the first load attempt, even one that is throttled or fails, so
     * later loadFromSrv(true) calls do nothing.
     */
    boolean mIsFirstLoadData = true;
    /**
     * Set when the info screen is opened; onStart uses it up on the next return.
     */
    boolean mMustReload = false;
    // 最后一次刷新时间
    private long mLastUpdateTime = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_person, container, false);
        initView(viewRoot);
        return viewRoot;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView(View viewRoot) {
        ButterKnife.bind(this, viewRoot);

        // The 32 dp corner radius is converted to pixels for the image view.
        this.head_imageView.mBorderRadius = Methods.dip2px(32);

        ((TextView) viewRoot.findViewById(R.id.app_version)).setText(XyMisc.getAppVersionName() + " (" + XyMisc.getAppVersionCode() + ")");

        // Pull-to-refresh skips the first-load check but is still held to the 10-second limit.
        refreshLayout.setOnRefreshListener(refreshlayout -> this.loadFromSrv(false));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared before loading, and the 10-second limit is lifted, so one return triggers
        // exactly one reload.
        if (mMustReload) {
            this.mMustReload = false;
            this.mLastUpdateTime = 0;
            this.loadFromSrv(false);
        }
    }

    // When onlyIfFirst is set, data is loaded only if it has never been loaded before
    public void loadFromSrv(boolean onlyIfFirst) {
        // For example, the first loadFromSrv(true) sees the flag as true and loads; a second call
        // finds it false and returns.
        if (!onlyIfFirst || this.mIsFirstLoadData) {
            this.mIsFirstLoadData = false;
            this.loadUserData();
        }
    }

    private void loadUserData() {
        // For example, a refresh 4000 ms after the last one gives 4000 < 10000 and is ignored, and
        // finishRefresh still stops the spinner. Because the time starts at 0, the first call
        // always passes.
        if (System.currentTimeMillis() - mLastUpdateTime < 10 * 1000) {
            refreshLayout.finishRefresh();
            Log.d("XQ_log", "刷新太频繁，忽略");
            return;
        }

        // The timestamp is set before the request is sent, so a failed request also starts the
        // 10-second window.
        mLastUpdateTime = System.currentTimeMillis();
        RmtswApi.getInstance().request(6, null, (data, code, message) -> {
            // Any nonzero code, or a reply that is not a fastjson JSON value, takes this path and
            // leaves the model untouched.
            if (code != 0 || !(data instanceof JSON)) {
                this.refreshLayout.finishRefresh();
                // 界面已离开时不再提示
                if (getActivity() != null) {
                    MBProgressHUD.getInstance().MBHUDShow(getActivity(),"获取用户信息失败: " + code);
                }
                return Unit.INSTANCE;
            }
            // The reply is turned to text and parsed again into a new PersonModel, which replaces
            // the shared model as a whole.
            MWDataSource.getInstance().model = JSON.toJavaObject(JSON.parseObject(data.toString()), PersonModel.class);
            // The raw JSON is cached under the personInfo key; apply writes it asynchronously.
            MyApplication.getContext().getSharedPreferences(KeyConstants.MySharedPreference, Context.MODE_PRIVATE).edit().putString(KeyConstants.personInfo, data.toString()).apply();

            this.updateUi();

            this.refreshLayout.finishRefresh();
            return Unit.INSTANCE;
        });
    }

    private void updateUi(){
        // The model is kept either way; a tab that has left its activity shows nothing.
        if (null == MWDataSource.getInstance().model || getContext() == null){
            return;
        }

        PersonModel model = MWDataSource.getInstance().model;

        Glide.with(getContext()).load(model.AvatarUrl).placeholder(R.drawable.logo).into(this.head_imageView);
        // UserName is shown when NickName is empty; a null NickName would throw here.
        this.name_textView.setText(model.NickName.length() == 0 ? model.UserName : model.NickName);
    }

    @OnClick({R.id.person_info_layout,R.id.person_ev_layout,R.id.person_update_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.person_info_layout:
                mMustReload = true;
                startActivity(new Intent(getContext(), PersonInfoActivity.class));
                break;
            case R.id.person_ev_layout:
                // The broadcast has the action "home" and carries the extra refresh=refresh for
                // any receiver registered for that action.
                Intent evIntent = new Intent("home");
                evIntent.putExtra("refresh", "refresh");
                getActivity().sendBroadcast(evIntent);
                break;
            case R.id.person_update_layout:
                updateVersion();
                break;
            default:
                break;
        }
    }

    private void updateVersion() {
        String verCode = String.valueOf(XyMisc.getAppVersionCode());
        XQLogger.d("XQ_log","版本号 -- " + verCode);
        MBProgressHUD.getInstance().showLoading(getActivity(),"检查中，请稍后...");

        // The installed version code is passed as a string; the callback dismisses the loading HUD
        // before handling any result.
        RmtswApi.getInstance().checkAppUpdate(verCode,10*1000,"from=setting_page",(model,code,message ) -> {
            MBProgressHUD.getInstance().dismissLoading();
            if (code != 0) {
                MBProgressHUD.getInstance().MBHUDShow(getActivity(), "查询失败: " + code);
                return Unit.INSTANCE;
            }
            // When there is no newer version, only a message is shown; otherwise VersionBox shows
            // the update details.
            if (!model.hasNew) {
                MBProgressHUD.getInstance().MBHUDShow(getActivity(), "已是最新版本");
                return Unit.INSTANCE;
            }

            new VersionBox().versionShow(model,getActivity(),getContext());
            return Unit.INSTANCE;
        });
    }


}
