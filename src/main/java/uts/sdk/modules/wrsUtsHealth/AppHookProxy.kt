package uts.sdk.modules.wrsUtsHealth

import android.app.Application
import io.dcloud.uts.UTSAndroidHookProxy

open class AppHookProxy : UTSAndroidHookProxy { 
	
	/**
	 * Registers once at application creation, so every activity created afterwards passes through
	 * HealthHelpLifecycleCallbacks.
	 */
	override fun onCreate(application:Application){ 
		// mainly used for lifecycle monitoring
		application.registerActivityLifecycleCallbacks(HealthHelpLifecycleCallbacks())
	}
}
