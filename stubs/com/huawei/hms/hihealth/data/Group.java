// Stand-in for the vendor health kit (a device service, not served): a group of data, such as one activity.
package com.huawei.hms.hihealth.data;

public class Group {
    private final int groupType;
    private final String activity;
    private final int activityType;

    public Group(int groupType, String activity, int activityType) {
        this.groupType = groupType;
        this.activity = activity;
        this.activityType = activityType;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getActivity() {
        return activity;
    }

    public int getActivityType() {
        return activityType;
    }
}
