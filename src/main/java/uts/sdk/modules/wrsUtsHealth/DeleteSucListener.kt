/*
 * Reports success to the given callback as an object holding only opt OnSuccessListener, because
 * the task yields no value.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnSuccessListener
import io.dcloud.uts.UTSJSONObject

class DeleteSucListener(private val callback:(UTSJSONObject)->Unit): OnSuccessListener<Void> {
		override fun onSuccess(result: Void?) {
			val re=UTSJSONObject()
			re["opt"]="OnSuccessListener"
			this.callback(re)
		}
	}
