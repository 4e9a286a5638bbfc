/*
 * Drives the crop module end to end under Robolectric, answering each screen in the order a device
 * would show it. All-files access starts refused so that checkPermissions must open the settings
 * screen. The -Dgrant choice is written into the app-op mode before that screen's result comes
 * back. The crop screen is then created from its own intent, and its result is handed back to the
 * host activity.
 */
import android.app.AppOpsManager
import com.alibaba.fastjson.JSON
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity
import com.velrotor.asvsnap.ASVSnapAppProxy
import com.velrotor.asvsnap.ASVSnapModule
import host.answerPermissions
import host.startHost
import host.waitFor
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/**
 * The host's part for the crop module: runs the start hook, creates the "ASV-Crop" module on the
 * uni activity, calls checkPermissions, checkFilePermission and startCrop with -Doptions, answers
 * the permission screens as the user would (-Dgrant=false refuses) and brings the crop screen's
 * result back, printing every callback.
 */
@RunWith(RobolectricTestRunner::class)
class CropExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        ASVSnapAppProxy().onCreate(app)
        // Polls until the start hook has filled effectDirs; the !! below relies on this wait.
        waitFor { ASVSnapAppProxy.effectDirs != null }
        println("effectDirs ${ASVSnapAppProxy.effectDirs!!.size} entries")
        ShadowEnvironment.addExternalDir("sdcard")
        // Any value other than true, in any letter case, reads as false, since this is
        // String.toBoolean.
        val grant = System.getProperty("grant", "true").toBoolean()
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        val activity = startHost()
        val host = shadowOf(activity)
        val module = activity.createModule("ASV-Crop") as ASVSnapModule
        fun printer(call: String) = UniJSCallback { println("$call -> $it") }

        module.checkPermissions(printer("checkPermissions"))
        val settings = host.nextStartedActivityForResult
        if (grant) appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        // The result carries no code or data of its own; the user's choice travels only in the
        // app-op mode set just above.
        host.receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null)
        answerPermissions(activity) { grant }
        module.checkFilePermission(printer("checkFilePermission"))
        // Answers a further settings screen if checkFilePermission opened one; with none started,
        // nothing happens.
        host.nextStartedActivityForResult?.let { host.receiveResult(it.intent, android.app.Activity.RESULT_CANCELED, null) }

        module.startCrop(JSON.parseObject(System.getProperty("options", "{}")), printer("startCrop"))
        // generateSequence stops at the first null, so every started activity is taken off the
        // queue and the last crop screen is kept; last throws if none matches.
        val crop = generateSequence { host.nextStartedActivityForResult }.last { it.intent.component?.className == AliyunVideoCropActivity::class.java.name }
        println("crop screen extras ${crop.intent.extras!!.keySet().sorted()}")
        val screen = Robolectric.buildActivity(AliyunVideoCropActivity::class.java, crop.intent).create().get()
        host.receiveResult(crop.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}
