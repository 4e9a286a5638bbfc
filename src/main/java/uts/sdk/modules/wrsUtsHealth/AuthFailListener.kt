/*
 * Hands utsHealth's callback an object tagged OnFailureListener with the exception text; when no
 * callback is set, the failure is dropped.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnFailureListener
import io.dcloud.uts.UTSJSONObject

class AuthFailListener(private val utsHealth:UTSHealth): OnFailureListener {
		override fun onFailure(e:Exception) {
			val re=UTSJSONObject()
			re["opt"]="OnFailureListener"
			re["msg"]=e.toString()
			utsHealth.callback?.invoke(re)
		}
	}
