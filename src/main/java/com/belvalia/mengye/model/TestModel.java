/*
 * Typed fastjson mapping of a reply that holds a DeviceList and a GroupList. Each @JSONField pins
 * a Java field to its exact capitalised JSON key, and the private fields are reached through the
 * public getters and setters. DeviceListDTO carries the same device keys as DeviceModel but uses
 * boxed Integer ids and counts, so a key missing from the JSON stays null rather than taking a
 * default. Neither list is initialised, so both list getters return null until a setter or the
 * parser fills them.
 */
package com.belvalia.mengye.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TestModel {

    /**
     * Without the annotation, the getter name getDeviceList would map to the key deviceList; this
     * keeps it DeviceList.
     */
    @JSONField(name = "DeviceList")
    private List<DeviceListDTO> DeviceList;
    /**
     * Same reason as DeviceList: the name stays GroupList rather than groupList.
     */
    @JSONField(name = "GroupList")
    private List<GroupListDTO> GroupList;

    /**
     * May return null, and the returned list is the stored object itself, so changes to it show up
     * here.
     */
    public List<DeviceListDTO> getDeviceList() {
        return DeviceList;
    }

    public void setDeviceList(List<DeviceListDTO> DeviceList) {
        this.DeviceList = DeviceList;
    }

    public List<GroupListDTO> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<GroupListDTO> GroupList) {
        this.GroupList = GroupList;
    }

    /**
     * One entry of DeviceList; every field is boxed, so callers must null-check before unboxing or
     * a missing key throws NullPointerException.
     */
    public static class DeviceListDTO {

        /**
         * Integer here, whereas DeviceModel holds DeviceId as a String, so only numeric ids fit
         * this field.
         */
        @JSONField(name = "DeviceId")
        private Integer DeviceId;
        @JSONField(name = "GroupId")
        private Integer GroupId;
        @JSONField(name = "DeviceName")
        private String DeviceName;
        @JSONField(name = "DeviceType")
        private Integer DeviceType;
        @JSONField(name = "DeviceFirmVer")
        private String DeviceFirmVer;
        @JSONField(name = "DeviceIdentifier")
        private String DeviceIdentifier;
        /**
         * A Boolean, while IsDeviceOwner below is an Integer, so ownership is read as a number.
         */
        @JSONField(name = "IsDeviceOnline")
        private Boolean IsDeviceOnline;
        @JSONField(name = "IsDeviceOwner")
        private Integer IsDeviceOwner;
        @JSONField(name = "DeviceRemark")
        private String DeviceRemark;
        @JSONField(name = "DeviceAiBoxPwrOffMode")
        private Integer DeviceAiBoxPwrOffMode;
        /**
         * Kept as an unparsed string; this class does not interpret its contents.
         */
        @JSONField(name = "DeviceRuntimeInfo")
        private String DeviceRuntimeInfo;
        @JSONField(name = "DeviceHardVer")
        private String DeviceHardVer;
        /**
         * Boxed counts; null means the key was absent, not zero.
         */
        @JSONField(name = "DeviceBindUserCount")
        private Integer DeviceBindUserCount;
        @JSONField(name = "DeviceScheduleCount")
        private Integer DeviceScheduleCount;

        /**
         * The getter name gives a bean property spelled isDeviceOnline; the field annotation keeps
         * the JSON key as IsDeviceOnline.
         */
        public Boolean getIsDeviceOnline() {
            return IsDeviceOnline;
        }

        public void setIsDeviceOnline(Boolean IsDeviceOnline) {
            this.IsDeviceOnline = IsDeviceOnline;
        }

        public Integer getIsDeviceOwner() {
            return IsDeviceOwner;
        }

        public void setIsDeviceOwner(Integer IsDeviceOwner) {
            this.IsDeviceOwner = IsDeviceOwner;
        }

        /**
         * Compare ids with equals: == on Integer works only within the cached range -128 to 127,
         * so two ids of 1000 from separate parses compare unequal with ==.
         */
        public Integer getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(Integer DeviceId) {
            this.DeviceId = DeviceId;
        }

        public String getDeviceRemark() {
            return DeviceRemark;
        }

        public void setDeviceRemark(String DeviceRemark) {
            this.DeviceRemark = DeviceRemark;
        }

        public Integer getDeviceAiBoxPwrOffMode() {
            return DeviceAiBoxPwrOffMode;
        }

        public void setDeviceAiBoxPwrOffMode(Integer DeviceAiBoxPwrOffMode) {
            this.DeviceAiBoxPwrOffMode = DeviceAiBoxPwrOffMode;
        }

        public String getDeviceRuntimeInfo() {
            return DeviceRuntimeInfo;
        }

        public void setDeviceRuntimeInfo(String DeviceRuntimeInfo) {
            this.DeviceRuntimeInfo = DeviceRuntimeInfo;
        }

        public String getDeviceHardVer() {
            return DeviceHardVer;
        }

        public void setDeviceHardVer(String DeviceHardVer) {
            this.DeviceHardVer = DeviceHardVer;
        }

        public Integer getDeviceBindUserCount() {
            return DeviceBindUserCount;
        }

        public void setDeviceBindUserCount(Integer DeviceBindUserCount) {
            this.DeviceBindUserCount = DeviceBindUserCount;
        }

        public Integer getDeviceScheduleCount() {
            return DeviceScheduleCount;
        }

        public void setDeviceScheduleCount(Integer DeviceScheduleCount) {
            this.DeviceScheduleCount = DeviceScheduleCount;
        }

        public String getDeviceIdentifier() {
            return DeviceIdentifier;
        }

        public void setDeviceIdentifier(String DeviceIdentifier) {
            this.DeviceIdentifier = DeviceIdentifier;
        }

        public Integer getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(Integer DeviceType) {
            this.DeviceType = DeviceType;
        }

        public String getDeviceFirmVer() {
            return DeviceFirmVer;
        }

        public void setDeviceFirmVer(String DeviceFirmVer) {
            this.DeviceFirmVer = DeviceFirmVer;
        }

        /**
         * Same Integer type as GroupListDTO.GroupId, so a device can be matched to its group with
         * equals.
         */
        public Integer getGroupId() {
            return GroupId;
        }

        public void setGroupId(Integer GroupId) {
            this.GroupId = GroupId;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public void setDeviceName(String DeviceName) {
            this.DeviceName = DeviceName;
        }
    }

    /**
     * One entry of GroupList: a numeric GroupId and a GroupName, both null until parsed or set.
     */
    public static class GroupListDTO {

        @JSONField(name = "GroupId")
        private Integer GroupId;
        @JSONField(name = "GroupName")
        private String GroupName;

        /**
         * Null when the GroupId key is absent, so unboxing to int needs a check first.
         */
        public Integer getGroupId() {
            return GroupId;
        }

        public void setGroupId(Integer GroupId) {
            this.GroupId = GroupId;
        }

        public String getGroupName() {
            return GroupName;
        }

        /**
         * Stores the given reference as is, so null is accepted.
         */
        public void setGroupName(String GroupName) {
            this.GroupName = GroupName;
        }
    }
}
