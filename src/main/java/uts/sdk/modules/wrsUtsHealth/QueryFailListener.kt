/*
 * Reports a failed task to the callback as flag false plus the exception text, mirroring
 * QuerySucListener's flag true.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnFailureListener
import io.dcloud.uts.UTSJSONObject

class QueryFailListener(private val callback:(UTSJSONObject)->Unit): OnFailureListener {
		override fun onFailure(e:Exception) {
			val re=UTSJSONObject()
			re["flag"]=false
			re["msg"]=e.toString()
			this.callback(re)
		}
	}
