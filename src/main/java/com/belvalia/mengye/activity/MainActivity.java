/*
 * Hosts three pages in a NoScrollViewPager switched by three text tabs, and a receiver that
 * finishes the activity on "WsDisconnect" or reloads devices on "home". The device page sends
 * command 9 through RmtswApi, whose callback runs on the main thread. It refills the group and
 * device lists held by MWDataSource, then filters them by selGroupIndex and sorts them into
 * EquipmentAdapter. selGroupIndex is shared: the group bar and the "All" label set it, loadDevices
 * clamps it, and EquipmentAdapter reads it back through a listener. The receiver and selectTab
 * reach pages by array index, so page order matters.
 */
package com.belvalia.mengye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.equipment.GroupListEditeActivity;
import com.belvalia.mengye.activity.equipment.WayNetworkActivity;
import com.belvalia.mengye.activity.manual.ManualFragments;
import com.belvalia.mengye.activity.person.PersonFragments;
import com.belvalia.mengye.adapter.EquipmentAdapter;
import com.belvalia.mengye.adapter.GroupAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.DeviceModel;
import com.belvalia.mengye.model.GroupModel;
import com.belvalia.mengye.model.TestModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.NoScrollViewPager;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.PinyinComparator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * 登录后的主界面：设备列表、使用手册、个人中心三个标签页。
 * "home" 广播刷新设备列表，"WsDisconnect"（退出登录）广播关闭本界面。
 */
public class MainActivity extends BaseActivity {

    /** 设备与分组列表的命令号 */
    public static final int CMD_DEVICE_LIST = 9;

    private NoScrollViewPager viewPager;
    private final TextView[] tabs = new TextView[3];
    /**
     * Created once with the activity and returned as-is by getItem; the receiver casts pages[0]
     * and selectTab casts pages[2], so this order must match tabIds and those casts.
     */
    private final Fragment[] pages = {new EquipmentFragments(), new ManualFragments(), new PersonFragments()};

    /**
     * Only "home" and "WsDisconnect" are registered, so any other action reaching this receiver is
     * "home".
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("WsDisconnect".equals(intent.getAction())) {
                finish();
            } else if (!MWDataSource.getInstance().userSsoSession.isEmpty()) { // 退出登录后不再请求
                ((EquipmentFragments) pages[0]).loadDevices();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page reaches onResume, so
        // EquipmentFragments reloads when its tab becomes current or the activity resumes on it,
        // not while another tab is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // A limit of 2 with three pages keeps every page's view alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        int[] tabIds = {R.id.equipment_tab, R.id.manual_tab, R.id.person_tab};
        for (int i = 0; i < tabs.length; i++) {
            // Copied per iteration so each click lambda captures its own tab index.
            final int index = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // Runs after all tabs are bound, since selectTab colours every entry of tabs.
        selectTab(0);

        IntentFilter filter = new IntentFilter("home");
        filter.addAction("WsDisconnect");
        // Unregistered in onDestroy; the two calls must stay paired on the same receiver.
        registerReceiver(receiver, filter);
    }

    /**
     * Jumps without animation and colours the chosen tab colorTheme and the rest gary; e.g. index
     * 1 gives only the manual tab colorTheme.
     */
    private void selectTab(int index) {
        viewPager.setCurrentItem(index, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorTheme : R.color.gary, null));
        }
        // The person page reloads its data on every selection of its tab, not only when it is
        // first shown.
        if (index == 2) {
            ((PersonFragments) pages[2]).loadFromSrv(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 设备列表页：分组栏 + 设备列表，在线设备在前、按名称排序；回到本页时重新加载。
     */
    public static class EquipmentFragments extends Fragment {

        /**
         * Null until onCreateView runs; loadDevices uses that as its sign that the views exist.
         */
        private SmartRefreshLayout refreshLayout;
        private TextView all_textView;
        private GroupAdapter groupAdapter;
        private EquipmentAdapter equipmentAdapter;
        /** -1 为"全部"分组 */
        private int selGroupIndex = -1;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View viewRoot = inflater.inflate(R.layout.fragment_equipment, container, false);

            RecyclerView groupRecyclerView = viewRoot.findViewById(R.id.group_recyclerView);
            groupRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            groupAdapter = new GroupAdapter(getContext());
            // Picking a group only re-filters the lists already in MWDataSource; nothing is
            // fetched.
            groupAdapter.setOnSelectListener(index -> {
                selGroupIndex = index;
                showDevices();
            });
            groupRecyclerView.setAdapter(groupAdapter);

            RecyclerView recyclerView = viewRoot.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            equipmentAdapter = new EquipmentAdapter(getActivity());
            // EquipmentAdapter asks for the group index through this callback, so it always sees
            // the current field value rather than a copy.
            equipmentAdapter.setOnGetCurrentGroupIndexListener(() -> selGroupIndex);
            recyclerView.setAdapter(equipmentAdapter);

            all_textView = viewRoot.findViewById(R.id.all_textView);
            // The "All" label resets both this fragment's index and the group bar's highlight to
            // -1 before re-filtering.
            all_textView.setOnClickListener(v -> {
                selGroupIndex = -1;
                groupAdapter.setSelRow(-1);
                showDevices();
            });
            viewRoot.findViewById(R.id.add_imageView).setOnClickListener(v ->
                    startActivity(new Intent(getContext(), WayNetworkActivity.class)));
            viewRoot.findViewById(R.id.group_imageView).setOnClickListener(v ->
                    startActivity(new Intent(getContext(), GroupListEditeActivity.class)));

            refreshLayout = viewRoot.findViewById(R.id.refreshLayout);
            // Pull-to-refresh reloads; the reply ends the spinner through finishRefresh on success
            // and failure alike.
            refreshLayout.setOnRefreshListener(layout -> loadDevices());
            return viewRoot;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloads on each resume, which includes coming back from the add-device and
            // group-edit screens.
            loadDevices();
        }

        /**
         * Sends command 9 with an empty map through the RmtswApi overload that uses its default
         * timeout and RE_LOGIN recovery; the "home" receiver also calls this, possibly before the
         * views exist.
         */
        public void loadDevices() {
            RmtswApi.getInstance().request(CMD_DEVICE_LIST, new HashMap<>(), (data, code, message) -> {
                // A reply that arrives before onCreateView has set the views is dropped, since
                // every later step touches views or adapters.
                if (refreshLayout == null) {
                    return Unit.INSTANCE;
                }
                refreshLayout.finishRefresh();
                // Failure covers a non-zero code and data that isn't a fastjson JSON, such as
                // null; the shared lists are then left unchanged because the method returns before
                // clearing them.
                if (code != 0 || !(data instanceof JSON)) {
                    MBProgressHUD.getInstance().MBHUDShow(getActivity(), "获取设备列表失败: " + code);
                    return Unit.INSTANCE;
                }
                TestModel model = JSON.toJavaObject((JSON) data, TestModel.class);
                // Both shared lists are cleared and refilled in place, so the list objects held by
                // MWDataSource stay the same.
                List<GroupModel> groupList = MWDataSource.getInstance().groupList;
                groupList.clear();
                if (model.getGroupList() != null) {
                    for (TestModel.GroupListDTO dto : model.getGroupList()) {
                        GroupModel group = new GroupModel();
                        // Ids become strings here and in toDeviceModel; showDevices matches
                        // device.GroupId to GroupId by string equality, so both sides must be
                        // converted the same way.
                        group.GroupId = String.valueOf(dto.getGroupId());
                        group.GroupName = dto.getGroupName();
                        groupList.add(group);
                    }
                }
                List<DeviceModel> deviceList = MWDataSource.getInstance().deviceList;
                deviceList.clear();
                if (model.getDeviceList() != null) {
                    for (TestModel.DeviceListDTO dto : model.getDeviceList()) {
                        deviceList.add(toDeviceModel(dto));
                    }
                }
                // Keeps the index inside the new group list: e.g. group 3 selected and only 2
                // groups returned falls back to -1, so showDevices doesn't read past the end.
                if (selGroupIndex >= groupList.size()) {
                    selGroupIndex = -1;
                }
                groupAdapter.setDataArray(groupList);
                groupAdapter.setSelRow(selGroupIndex);
                showDevices();
                return Unit.INSTANCE;
            });
        }

        /**
         * Copies the reply fields one by one; ids become strings and a null online flag reads as
         * offline.
         */
        private static DeviceModel toDeviceModel(TestModel.DeviceListDTO dto) {
            DeviceModel device = new DeviceModel();
            device.DeviceId = String.valueOf(dto.getDeviceId());
            device.GroupId = String.valueOf(dto.getGroupId());
            device.DeviceName = dto.getDeviceName();
            device.DeviceType = dto.getDeviceType();
            device.DeviceFirmVer = dto.getDeviceFirmVer();
            device.DeviceHardVer = dto.getDeviceHardVer();
            device.DeviceIdentifier = dto.getDeviceIdentifier();
            device.IsDeviceOnline = Boolean.TRUE.equals(dto.getIsDeviceOnline());
            device.IsDeviceOwner = dto.getIsDeviceOwner();
            device.DeviceRemark = dto.getDeviceRemark();
            device.DeviceAiBoxPwrOffMode = dto.getDeviceAiBoxPwrOffMode();
            device.DeviceRuntimeInfo = dto.getDeviceRuntimeInfo();
            device.DeviceBindUserCount = dto.getDeviceBindUserCount();
            device.DeviceScheduleCount = dto.getDeviceScheduleCount();
            return device;
        }

        // 当前分组的设备：在线在前，各自按名称排序
        private void showDevices() {
            // With index -1 every device passes the filter; otherwise only devices whose GroupId
            // equals the selected group's pass.
            String groupId = selGroupIndex >= 0 ? MWDataSource.getInstance().groupList.get(selGroupIndex).GroupId : "";
            List<DeviceModel> online = new ArrayList<>();
            List<DeviceModel> offline = new ArrayList<>();
            for (DeviceModel device : MWDataSource.getInstance().deviceList) {
                if (groupId.isEmpty() || groupId.equals(device.GroupId)) {
                    (device.IsDeviceOnline ? online : offline).add(device);
                }
            }
            // Each half is sorted on its own with PinyinComparator, then offline devices are
            // appended, so e.g. online [B] and offline [A] show as B, A.
            Collections.sort(online, new PinyinComparator());
            Collections.sort(offline, new PinyinComparator());
            online.addAll(offline);
            equipmentAdapter.setDataArray(online);
            // The "All" label is white while no group is selected and light grey otherwise.
            all_textView.setTextColor(getResources().getColor(selGroupIndex == -1 ? R.color.white : R.color.lightGrey, null));
        }
    }
}
