/*
 * Hands utsHealth's callback an object tagged OnSuccessListener with the task's Boolean under suc;
 * when no callback is set, nothing is reported.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnSuccessListener
import io.dcloud.uts.UTSJSONObject

class AuthSucListener(private val utsHealth:UTSHealth): OnSuccessListener<Boolean> {
		override fun onSuccess(suc: Boolean) {
			val re=UTSJSONObject()
			re["opt"]="OnSuccessListener"
			re["suc"]=suc
			utsHealth.callback?.invoke(re)
		}
	}
