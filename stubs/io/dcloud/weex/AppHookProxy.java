// Stand-in for the uni-app runtime (not served): the application start hook of a plug-in.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
