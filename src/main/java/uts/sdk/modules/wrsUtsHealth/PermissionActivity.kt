package uts.sdk.modules.wrsUtsHealth

import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.health.connect.client.PermissionController
import io.dcloud.uts.console

class PermissionActivity : ComponentActivity() {

  /**
   * Lifecycle method that sets up permission request launcher and requests health permissions.
   * Initializes the UI layout.
   *
   * @param savedInstanceState bundle containing any previously saved state
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // An empty layout: this activity only hosts the permission request.
    setContentView(LinearLayout(this))

    // Registered in onCreate, before the activity starts. This replaces any launcher set for this
    // activity in onActivityCreated, so results reach this handler.
    requestPermissionLauncher = registerForActivityResult(
			PermissionController.createRequestPermissionResultContract()
		) { granted ->
			console.log("onActivityResult")
			for(per in granted){
				console.log("per: "+per)
			}
			grantedPermissionsCallback?.invoke(granted)
			// Closes the host activity once the result is delivered, whether or not anything was
			// granted.
			this.finish()
		}

    val permissions = setOf(
			"android.permission.health.READ_STEPS",
			"android.permission.health.WRITE_STEPS"
		)

    if (requestPermissionLauncher != null) {
			console.log("requestPermissionLauncher launch")
      requestPermissionLauncher?.launch(permissions)
		}else{
			console.log("requestPermissionLauncher is null")
		}
  }
}
