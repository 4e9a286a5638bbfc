/*
 * An empty uni module, registered by the start hook as VOD-Upload.
 */
package com.velrotor.asvsnap.upload;

import io.dcloud.feature.uniapp.common.UniModule;

public class VODUploadModule extends UniModule {
}
