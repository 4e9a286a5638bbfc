// Stand-in for the vendor health kit (a device service, not served): hands out its controllers.
package com.huawei.hms.hihealth;

import android.app.Activity;

public class HuaweiHiHealth {
    public static DataController getDataController(Activity activity) {
        return new DataController();
    }

    public static SettingController getSettingController(Activity activity) {
        return new SettingController();
    }
}
