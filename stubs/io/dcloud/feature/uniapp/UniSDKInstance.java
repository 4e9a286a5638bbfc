// Stand-in for the uni-app runtime (not served): the page instance, with its context, its URI
// rewriting and the events its components fire, handed to the host.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Map;
import java.util.function.BiConsumer;

public class UniSDKInstance {
    private final Context context;
    /** The host's receiver of every component event: type, then params. */
    public BiConsumer<String, Map<String, Object>> eventListener;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** A local path becomes a file:// URI; a URI with a scheme, http(s) among them, stays. */
    public Uri rewriteUri(Uri uri, String type) {
        if (uri.getScheme() != null) {
            return uri;
        }
        return Uri.parse("file://" + new File(uri.getPath()).getAbsolutePath());
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (eventListener != null) {
            eventListener.accept(type, params);
        }
    }
}
