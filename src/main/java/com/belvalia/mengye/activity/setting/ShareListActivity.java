/*
 * Lists the users a device is shared with and lets the user cancel sharing for a chosen subset.
 * The list is the shared MWDataSource.shareList itself, and the isChoose flag on each model
 * records the selection. Row taps toggle one flag, the select-all control sets every flag, and
 * isAll tracks whether all rows are chosen. Cancelling sends the chosen user ids with the device
 * id, then replaces the shared list with the unchosen models and closes the screen.
 */
package com.belvalia.mengye.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.ShareListAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.ShareModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.allChoose_imageView)
    ImageView allChoose_imageView;
    ShareListAdapter adapter;
    /**
     * Replaced in onCreate by the list held in MWDataSource, so flag changes made here alter the
     * same model objects the shared list holds.
     */
    List<ShareModel> shareList = new ArrayList<>();
    /**
     * True only while every row is chosen; it decides which select-all icon is shown.
     */
    private Boolean isAll = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        ButterKnife.bind(this);

        shareList = MWDataSource.getInstance().shareList;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ShareListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setDataArray(shareList);
        adapter.setListener(new ShareListAdapter.onListener() {
            @Override
            public void onListener(int position) {
                dataDeal(position);
            }
        });

    }

    /**
     * Flips one row's flag and writes the same object back, then recomputes isAll from all the
     * flags instead of adjusting it. This way, choosing rows one by one can turn the select-all
     * icon on or off.
     */
    private void dataDeal(int position) {
        ShareModel model = shareList.get(position);
        model.isChoose = !model.isChoose;
        shareList.set(position, model);
        adapter.notifyDataSetChanged();
        List<Boolean> chooseList = new ArrayList<>();
        for (ShareModel model1 : shareList) {
            chooseList.add(model1.isChoose);
        }
        isAll = !chooseList.contains(false);
        allChoose_imageView.setImageDrawable(isAll ? getResources().getDrawable(R.drawable.choose) : getResources().getDrawable(R.drawable.unchoose));
    }

    @OnClick({R.id.choose_layout, R.id.cancle_textView})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.choose_layout:
                // Toggles from the current isAll. If two of three rows are chosen, isAll is false,
                // so one tap selects all three and a second tap clears all of them.
                isAll = !isAll;
                for (int i = 0; i < shareList.size(); i++) {
                    ShareModel model = shareList.get(i);
                    model.isChoose = isAll;
                    shareList.set(i, model);
                }
                adapter.notifyDataSetChanged();
                allChoose_imageView.setImageDrawable(isAll ? getResources().getDrawable(R.drawable.choose) : getResources().getDrawable(R.drawable.unchoose));
                break;
            case R.id.cancle_textView: {
                // One pass splits the list: the UserIds of chosen rows go into the request, and
                // the remaining models become the list kept after a successful cancel.
                List<Object> idList = new ArrayList<>();
                List<ShareModel> tempShareList = new ArrayList<>();
                for (ShareModel model : shareList) {
                    if (model.isChoose) {
                        idList.add(model.UserId);
                    } else {
                        tempShareList.add(model);
                    }
                }
                // With nothing chosen, no request is sent and only a prompt appears.
                if (idList.size() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(this, "请选择要取消分享的用户");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
                    map.put("IdList", idList);
                    MBProgressHUD.getInstance().showLoading(this, "取消中,请稍后...");
                    // Request 14. The shared list is replaced only inside the callback, so until a
                    // response arrives MWDataSource still holds every user.
                    MWNetworking.getInstance().networking(14, map,this, new MWNetworking.ValueCallBack() {
                        @Override
                        public void responseObject(JSON response, int statusCode) {
                            MBProgressHUD.getInstance().MBHUDShow(ShareListActivity.this, "取消成功");
                            MWDataSource.getInstance().shareList = tempShareList;
                            ShareListActivity.this.finish();

                        }
                    });
                }
                break;
            }
        }
    }
}
