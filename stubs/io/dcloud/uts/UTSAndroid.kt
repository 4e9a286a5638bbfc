// Stand-in for the uni-app UTS runtime (not served): the app context, the uni activity, the
// dispatchers and the activity-result listeners, and the application start hook.
package io.dcloud.uts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

interface UTSAndroidHookProxy {
    fun onCreate(application: Application)
}

class UTSDispatcher(private val executor: Executor) {
    fun async(action: (Any?) -> Unit, param: Any? = null) {
        executor.execute { action(param) }
    }
}

object UTSAndroid {
    private var appContext: Context? = null
    private var activity: Activity? = null
    private val activityResultListeners = mutableListOf<(Int, Int, Intent?) -> Unit>()
    private val main = UTSDispatcher { Handler(Looper.getMainLooper()).post(it) }
    private val io = UTSDispatcher(Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } })

    /** Called by the host activity when it is created; before that there is neither. */
    fun attach(activity: Activity?) {
        this.activity = activity
        appContext = activity?.applicationContext
    }

    fun getAppContext(): Context? = appContext

    fun getUniActivity(): Activity? = activity

    fun getDispatcher(name: String): UTSDispatcher = if (name == "main") main else io

    fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListeners.add(listener)
    }

    fun offAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListeners.remove(listener)
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultListeners.toList().forEach { it(requestCode, resultCode, data) }
    }

    fun `typeof`(value: Any?): String = when (value) {
        is String -> "string"
        is Number -> "number"
        is Boolean -> "boolean"
        else -> "object"
    }
}
