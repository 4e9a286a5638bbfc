/*
 * Replays a list of health calls against a fake Health Connect client, one at a time. Calls that
 * return a value are printed at once. The others get a printer callback that bumps a counter
 * shared under the test's lock, and the loop waits until that counter passes its value from before
 * the call. The permission and sign-in steps let the main looper run first, so the screen they
 * open exists before it is answered.
 */
import android.app.Activity
import androidx.health.connect.client.testing.FakeHealthConnectClient
import host.answerPermissions
import host.startHost
import host.waitFor
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import uts.sdk.modules.wrsUtsHealth.AppHookProxyByJs
import uts.sdk.modules.wrsUtsHealth.PermissionActivity
import uts.sdk.modules.wrsUtsHealth.UTSHealth
import uts.sdk.modules.wrsUtsHealth.UTSHealthByJs
import uts.sdk.modules.wrsUtsHealth.grantedPermissionsCallback
import java.io.File

/**
 * The host's part for the health module: runs the start hook, starts the uni activity, hands in
 * the Health Connect client, then makes each call of -Dcalls (a JSON object of function name to
 * params, in order; examples/health-calls.json by default). It answers the permission and sign-in
 * screens as a user granting everything would, and prints each answer.
 */
@RunWith(RobolectricTestRunner::class)
class HealthExample {
    /**
     * Counts callback invocations; it may be written from whichever thread calls back, so every
     * read and write holds the test instance's lock.
     */
    private var answered = 0

    private fun printer(name: String) = object : UTSCallback() {
        override fun invoke(vararg args: Any?) {
            println("$name -> ${JSON.stringify(args[0])}")
            // this@HealthExample is the lock taken in run; a bare this here would be the callback
            // object.
            synchronized(this@HealthExample) { answered++ }
        }
    }

    @Test
    fun run() {
        AppHookProxyByJs().onCreateByJs(RuntimeEnvironment.getApplication())
        val activity = startHost()
        UTSHealth.connectClient = FakeHealthConnectClient()
        val health = UTSHealthByJs()
        // -Dcalls wins over the file; the object's key order sets the call order, and since an
        // object holds each key once, a function runs at most once per run.
        val calls = JSON.parseObject(System.getProperty("calls") ?: File("examples/health-calls.json").readText())!!
        for ((name, value) in calls) {
            // Every value must be an object, even for calls that read nothing from it, or the cast
            // fails.
            val params = value as UTSJSONObject
            // Read before the call, so an answer given synchronously inside the call still counts.
            val before = synchronized(this) { answered }
            val answer = printer(name)
            var waits = true
            when (name) {
                "getManufacturer" -> println("$name -> ${UTSHealthByJs.getManufacturerByJs()}").also { waits = false }
                "getSdkStatus" -> println("$name -> ${UTSHealthByJs.getSdkStatusByJs()}").also { waits = false }
                "getFeatureStatus" -> println("$name -> ${UTSHealthByJs.getFeatureStatusByJs(params["feature"] as Number)}").also { waits = false }
                "getReadPermission" -> println("$name -> ${UTSHealthByJs.getReadPermissionByJs(params["type"] as String)}").also { waits = false }
                "getWritePermission" -> println("$name -> ${UTSHealthByJs.getWritePermissionByJs(params["type"] as String)}").also { waits = false }
                "insertRecords" -> UTSHealthByJs.insertRecordsByJs(params, answer)
                "readRecords" -> UTSHealthByJs.readRecordsByJs(params, answer)
                "getGrantedPermissions" -> UTSHealthByJs.getGrantedPermissionsByJs(answer)
                "requestPermission" -> {
                    UTSHealthByJs.requestPermissionByJs(params, answer)
                    ShadowLooper.idleMainLooper()
                    answerPermissions(activity) { true }
                }
                "startHealth" -> {
                    UTSHealthByJs.startHealthByJs()
                    ShadowLooper.idleMainLooper()
                    // Waits only when a grant callback is registered once the looper has run; with
                    // none, no answer would arrive.
                    waits = grantedPermissionsCallback != null
                    // Builds the permission screen from the intent the host started and runs it to
                    // resumed.
                    val screen = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
                    answerPermissions(screen.get()) { true }
                    // the screen has finished itself: the host destroys it
                    screen.pause().stop().destroy()
                }
                "onSetCallback" -> health.onSetCallbackByJs(answer).also { waits = false }
                "requestAuthorization" -> {
                    health.requestAuthorizationByJs(params, answer)
                    // If authorization started a screen for a result, it is answered OK with its
                    // own intent as data.
                    shadowOf(activity).nextStartedActivityForResult?.let {
                        shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, it.intent)
                    }
                }
                "executeSave" -> health.executeSaveByJs(params, answer)
                "executeQuery" -> health.executeQueryByJs(params, answer)
                "executeBatchQuery" -> health.executeBatchQueryByJs(params, answer)
                "executeDelete" -> health.executeDeleteByJs(params, answer)
                else -> error("unknown call $name")
            }
            if (waits) waitFor { synchronized(this) { answered > before } }
        }
    }
}
