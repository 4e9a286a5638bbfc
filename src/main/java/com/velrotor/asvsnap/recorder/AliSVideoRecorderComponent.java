/*
 * A uni component hosting a plain View with no behaviour of its own; the start hook registers it
 * as asv_recorder_view.
 */
package com.velrotor.asvsnap.recorder;

import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class AliSVideoRecorderComponent extends UniComponent<View> {
    public AliSVideoRecorderComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }
}
