/*
 * Checks the crop module under Robolectric: what the start hook registers, the permission flow,
 * and the intents startCrop builds. Each test resets the shared filter list, runs the start hook,
 * starts the host activity and creates the module. All-files access starts refused, so each
 * permission check opens the settings screen first. Screens are answered through the host
 * activity's shadow, and every callback answer is collected as a JSONObject in order.
 */
package com.velrotor.asvsnap

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.provider.Settings
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.base.http.EffectService
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.aliyun.svideosdk.common.struct.common.VideoQuality
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs
import com.aliyun.svideosdk.common.struct.recorder.CameraType
import com.aliyun.svideosdk.common.struct.recorder.FlashType
import com.velrotor.asvsnap.recorder.AliSVideoRecorderComponent
import com.velrotor.asvsnap.recorder.AliSVideoRecorderModule
import com.velrotor.asvsnap.upload.VODSVideoUploadModule
import com.velrotor.asvsnap.upload.VODUploadModule
import host.answerPermissions
import host.startHost
import host.waitFor
import io.dcloud.feature.uniapp.UniHostActivity
import io.dcloud.feature.uniapp.UniSDKEngine
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ASVSnapModuleTest {
    private lateinit var activity: UniHostActivity
    private lateinit var module: ASVSnapModule
    private val answers = mutableListOf<JSONObject>()

    @Before
    fun start() {
        // effectDirs is static and outlives a test; clearing it makes waitFor see this run's hook
        // fill it.
        ASVSnapAppProxy.effectDirs = null
        ShadowEnvironment.addExternalDir("sdcard")
        ASVSnapAppProxy().onCreate(RuntimeEnvironment.getApplication())
        activity = startHost()
        module = activity.createModule("ASV-Crop") as ASVSnapModule
        allFilesAccess(AppOpsManager.MODE_ERRORED)
    }

    private fun allFilesAccess(mode: Int) {
        val app = activity.application
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    /** The storage screen answers, then the system answers the camera and microphone request. */
    private fun answerScreens(storage: Boolean, granted: ((String) -> Boolean)?) {
        // The settings screen comes first; its result code says nothing, and the choice travels in
        // the app-op mode.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        if (storage) allFilesAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // null means no runtime request is expected, as after a refused storage screen or for
        // checkFilePermission.
        if (granted == null) return
        // The value is dropped: the call only takes the request's activity off the queue of
        // started activities.
        shadowOf(activity).nextStartedActivityForResult
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), request.requestedPermissions)
        answerPermissions(activity, granted)
    }

    private fun crop(options: String): Intent {
        module.startCrop(JSON.parseObject(options)) { answers.add(it as JSONObject) }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** The crop screen runs and its result comes back to the host activity. */
    private fun finishCrop(intent: Intent) {
        // Only create() runs; the screen is expected to finish during it, and its result is then
        // delivered to the host as the answer to the crop request.
        val screen = Robolectric.buildActivity(AliyunVideoCropActivity::class.java, intent).create().get()
        assertTrue(screen.isFinishing)
        shadowOf(activity).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun startHookRegistersSetsUpAndFillsTheFilterList() {
        assertEquals(VODUploadModule::class.java, UniSDKEngine.lookup("VOD-Upload"))
        assertEquals(VODSVideoUploadModule::class.java, UniSDKEngine.lookup("VOD-SVideoUpload"))
        assertEquals(ASVSnapModule::class.java, UniSDKEngine.lookup("ASV-Crop"))
        assertEquals(AliSVideoRecorderModule::class.java, UniSDKEngine.lookup("ASV-Recorder"))
        assertEquals(AliSVideoRecorderComponent::class.java, UniSDKEngine.lookup("asv_recorder_view"))
        assertEquals("ASVSnap", EffectService.appName)
        assertEquals("com.velrotor.asvsnap", EffectService.packageName)
        waitFor { ASVSnapAppProxy.effectDirs != null }
        val dirs = ASVSnapAppProxy.effectDirs!!
        // Slot 0 is null, slot 1 is a filter folder under AliyunDemo/filter, and slot 28 holds an
        // icon.png.
        assertEquals(29, dirs.size)
        assertNull(dirs[0])
        assertTrue(dirs[1].endsWith("/AliyunDemo/filter/柔柔"))
        assertTrue(File(dirs[28], "icon.png").isFile)
    }

    @Test
    fun checkPermissionsAsksStorageThenCameraAndMicrophone() {
        module.checkPermissions { answers.add(it as JSONObject) }
        answerScreens(true) { true }
        // Success is code 0 with an empty msg.
        assertEquals(listOf(mapOf("code" to 0, "msg" to "")), answers)
    }

    @Test
    fun refusedPermissionsAnswerWithTheirMessage() {
        module.checkPermissions { answers.add(it as JSONObject) }
        // Every permission but the microphone is granted, which answers code -1 with the
        // microphone message.
        answerScreens(true) { it != Manifest.permission.RECORD_AUDIO }
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        module.checkPermissions { answers.add(it as JSONObject) }
        // With storage refused, no camera or microphone request follows, and the answer is code -1
        // with the storage message.
        answerScreens(false, null)
        assertEquals(listOf(mapOf("code" to -1, "msg" to "麦克风权限被禁止啦！"), mapOf("code" to -1, "msg" to "存储权限获取失败")), answers)
    }

    @Test
    fun checkFilePermissionAnswersTheStorageScreen() {
        module.checkFilePermission { answers.add(it as JSONObject) }
        answerScreens(true, null)
        assertEquals(listOf(mapOf("code" to 0, "msg" to "")), answers)
    }

    @Test
    fun cropsTheGivenFileWithDefaultsAndAnswersSuccess() {
        // Only filePath, duration and saveAlbum are given; the extras below pin the defaults for
        // the rest.
        val intent = crop("{\"filePath\":\"/sdcard/a.mp4\",\"duration\":8000,\"saveAlbum\":true}")
        // saveAlbum is kept in a static field of the crop activity, not in the intent, and reads
        // false again when the next request omits it.
        assertTrue(AliyunVideoCropActivity.sSaveAlbum)
        assertEquals(AliyunVideoCropActivity::class.java.name, intent.component!!.className)
        assertEquals("/sdcard/a.mp4", intent.getStringExtra("video_path"))
        assertEquals(8000, intent.getIntExtra("video_duration", 0))
        assertEquals(2, intent.getIntExtra("video_ratio", 0))
        assertEquals(VideoDisplayMode.FILL, intent.getSerializableExtra("crop_mode"))
        assertEquals(VideoQuality.HD, intent.getSerializableExtra("video_quality"))
        assertEquals(250, intent.getIntExtra("video_gop", 0))
        assertEquals(30, intent.getIntExtra("video_framerate", 0))
        assertEquals(3, intent.getIntExtra("video_resolution", 0))
        assertEquals(0, intent.getIntExtra("action", -1))
        assertEquals(VideoCodecs.H264_HARDWARE, intent.getSerializableExtra("video_codec"))
        finishCrop(intent)
        // duration comes back as a Long, with startTime 0.
        val data = mapOf("cropPath" to "/sdcard/a.mp4", "duration" to 8000L, "startTime" to 0L)
        assertEquals(listOf(mapOf("type" to "onCropSuccess", "data" to data)), answers)
        // ratio and cropMode override the defaults; cropMode 0 gives SCALE where the default gives
        // FILL.
        crop("{\"filePath\":\"/sdcard/a.mp4\",\"ratio\":1,\"cropMode\":0}").let {
            assertFalse(AliyunVideoCropActivity.sSaveAlbum)
            assertEquals(1, it.getIntExtra("video_ratio", 0))
            assertEquals(VideoDisplayMode.SCALE, it.getSerializableExtra("crop_mode"))
        }
    }

    @Test
    fun cropsWithSnapParamsFromThePresentKeysAndAnswersCancel() {
        // The filter list defaults to effectDirs, so the start hook must have filled it first.
        waitFor { ASVSnapAppProxy.effectDirs != null }
        // needRecord true packs the options into an AliyunSnapVideoParam under video_param.
        // videoQuality 2 maps to SD, cameraType 1 to FRONT, torch to TORCH in any letter case, and
        // videoCodecs 1 to software H264.
        val intent = crop("{\"needRecord\":true,\"videoQuality\":2,\"gop\":5,\"cameraType\":1,\"flashType\":\"torch\",\"videoCodecs\":1}")
        val param = intent.getSerializableExtra("video_param") as AliyunSnapVideoParam
        assertTrue(param.needRecord)
        assertFalse(param.needClip)
        assertEquals(VideoQuality.SD, param.videoQuality)
        assertEquals(5, param.gop)
        // Absent keys stay at the param's own default, so the frame rate is 0 here rather than 30.
        assertEquals(0, param.frameRate)
        assertEquals(CameraType.FRONT, param.cameraType)
        assertEquals(FlashType.TORCH, param.flashType)
        assertEquals(VideoCodecs.H264_SOFTWARE, param.videoCodec)
        assertArrayEquals(ASVSnapAppProxy.effectDirs, param.filterList)
        finishCrop(intent)
        // A cancelled crop answers onCropCancel with empty data.
        assertEquals(listOf(mapOf("type" to "onCropCancel", "data" to "")), answers)
        // An empty flashType leaves the flash unset.
        assertNull((crop("{\"needRecord\":true,\"flashType\":\"\"}").getSerializableExtra("video_param") as AliyunSnapVideoParam).flashType)
    }

    @Test
    fun filterListGivenEmptyOrAbsent() {
        waitFor { ASVSnapAppProxy.effectDirs != null }
        fun filters(options: String) = (crop(options).getSerializableExtra("video_param") as AliyunSnapVideoParam).filterList
        // An empty list gives no filter list at all, a given list passes through, and an absent
        // one falls back to effectDirs.
        assertNull(filters("{\"filterList\":[]}"))
        assertArrayEquals(arrayOf("/a", "/b"), filters("{\"filterList\":[\"/a\",\"/b\"]}"))
        assertArrayEquals(ASVSnapAppProxy.effectDirs, filters("{}"))
    }
}
