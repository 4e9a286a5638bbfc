/*
 * An empty uni module, registered by the start hook as ASV-Recorder.
 */
package com.velrotor.asvsnap.recorder;

import io.dcloud.feature.uniapp.common.UniModule;

public class AliSVideoRecorderModule extends UniModule {
}
