// Stand-in for the uni-app runtime (not served): the base of a native component, with its host
// view, its layout size and the events it fires to the page.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class UniComponent<T extends View> {
    protected UniSDKInstance mUniSDKInstance;
    private T hostView;
    private boolean destroyed;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        mUniSDKInstance = instance;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    /** Called by the host once the component is created. */
    public void createView() {
        hostView = initComponentHostView(mUniSDKInstance.getContext());
    }

    public T getHostView() {
        return hostView;
    }

    public UniSDKInstance getInstance() {
        return mUniSDKInstance;
    }

    public float getLayoutWidth() {
        return hostView == null ? 0 : hostView.getWidth();
    }

    public float getLayoutHeight() {
        return hostView == null ? 0 : hostView.getHeight();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mUniSDKInstance.fireEvent(type, params);
    }

    public boolean isDestoryed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
