// Stand-in for the uni-app runtime (not served): the activity that hosts the pages. Modules are
// created on it, and it hands its activity and permission results to UTSAndroid's listeners and to
// those modules, as the runtime does.
package io.dcloud.feature.uniapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uts.UTSAndroid;

import java.util.ArrayList;
import java.util.List;

public class UniHostActivity extends ComponentActivity {
    public final UniSDKInstance instance = new UniSDKInstance(this);
    private final List<UniModule> modules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTSAndroid.INSTANCE.attach(this);
    }

    /** Creates the module registered under name on this activity's page instance. */
    public UniModule createModule(String name) throws ReflectiveOperationException {
        UniModule module = (UniModule) UniSDKEngine.lookup(name).getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = instance;
        modules.add(module);
        return module;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UTSAndroid.INSTANCE.dispatchActivityResult(requestCode, resultCode, data);
        for (UniModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (UniModule module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
