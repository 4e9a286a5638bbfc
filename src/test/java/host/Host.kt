package host

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import io.dcloud.feature.uniapp.UniHostActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the uni activity, as the runtime does before any page runs. */
fun startHost(): UniHostActivity = Robolectric.buildActivity(UniHostActivity::class.java).setup().get()

/**
 * Runs the main looper's due tasks until the condition holds, for work done off the main thread.
 * The clock stays put, so a started animation does not run on.
 */
fun waitFor(condition: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    val deadline = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
    }
}

/** The system's answer to the permission request last made on the activity, granting where granted says. */
fun answerPermissions(activity: Activity, granted: (permission: String) -> Boolean) {
    val request = shadowOf(activity).lastRequestedPermission ?: return
    val results = request.requestedPermissions.map { if (granted(it)) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
}

/** Lets that much time pass frame by frame: idling the looper would run an animation to its end. */
fun advance(millis: Long) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = SystemClock.uptimeMillis() + millis
    while (looper.nextScheduledTaskTime.toMillis() in 1..end) looper.runOneTask()
}
