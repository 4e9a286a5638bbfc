package uts.sdk.modules.wrsUtsHealth

import android.app.Application

class AppHookProxyByJs : AppHookProxy() {
	
	/**
	 * Each call adds another HealthHelpLifecycleCallbacks instance, so one registration stays in
	 * place per call.
	 */
	fun onCreateByJs(application:Application){
		this.onCreate(application)
	}
}
