// Stand-in for the uni-app runtime (not served): a page script's callback.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
