/*
 * Reports a failed task to the given callback as an object with opt OnFailureListener and the
 * exception text under msg.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnFailureListener
import io.dcloud.uts.UTSJSONObject

class DeleteFailListener(private val callback:(UTSJSONObject)->Unit): OnFailureListener {
		override fun onFailure(e:Exception) {
			val re=UTSJSONObject()
			re["opt"]="OnFailureListener"
			re["msg"]=e.toString()
			this.callback(re)
		}
	}
