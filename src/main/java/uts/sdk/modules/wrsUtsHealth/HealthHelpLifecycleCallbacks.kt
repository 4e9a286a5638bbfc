package uts.sdk.modules.wrsUtsHealth

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultCallback
import androidx.health.connect.client.PermissionController

//use Application.ActivityLifecycleCallbacks for monitoring any activity
class HealthHelpLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
  //override other methods with empty bodies

  // Each live ComponentActivity's launcher, in creation order.
  private val launchers = mutableMapOf<Activity, ActivityResultLauncher<Set<String>>>()

  override fun onActivityDestroyed(activity:Activity) {
    // A destroyed activity's launcher is unregistered: the shared launcher goes back to the last
    // created activity still alive, or null when none is.
    if (launchers.remove(activity) != null) requestPermissionLauncher = launchers.values.lastOrNull()
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    if (activity is ComponentActivity) {
      // Registration must happen before the activity starts, which is why it is done on creation.
      // Each new ComponentActivity overwrites the shared launcher, so the last created one wins.
      requestPermissionLauncher= activity.registerForActivityResult(
				PermissionController.createRequestPermissionResultContract(),
        ActivityResultCallback {
          // The callback is read when the result arrives, not when registering; if it is null
          // then, the grant set is dropped.
          grantedPermissionsCallback?.invoke(it)
          }
        ).also { launchers[activity] = it }
    }
  }
  override fun onActivityPaused(activity: Activity) {
  }
  override fun onActivityResumed(activity: Activity) {
  }
  override fun onActivityStarted(activity: Activity) {
  }
  override fun onActivityStopped(activity: Activity) {
  }
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
  }

}
