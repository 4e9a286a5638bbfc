/*
 * Converts a successful ReadReply through ReadReplyToJSON into data, sets flag true, and passes
 * the object to the callback.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.hihealth.result.ReadReply
import io.dcloud.uts.UTSJSONObject

class QuerySucListener(private val callback:(UTSJSONObject)->Unit): OnSuccessListener<ReadReply> {
		override fun onSuccess(readReply: ReadReply) {
			val re=UTSJSONObject()
			re["data"]=ReadReplyToJSON(readReply)
			re["flag"]=true
			this.callback(re)
		}
	}
