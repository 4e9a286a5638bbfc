/*
 * Records one failed save as flag false, with the exception text and its model, in resultArray,
 * which the caller can share with SaveSucListener instances.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnFailureListener
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals

class SaveFailListener(
	private val model:UTSJSONObject,
	private val resultArray:UTSArray<UTSJSONObject>,
	private val length:Number,
	private val callback:(UTSJSONObject)->Unit
	): OnFailureListener {
		override fun onFailure(e:Exception) {
			val re=UTSJSONObject()
			re["flag"]=false
			re["msg"]=e.toString()
			re["model"]=this.model
			resultArray.push(re)
			// The array is checked after every push. For example, with length 3, two successes
			// followed by this failure make the third push, which delivers all three results.
			if(numberEquals(resultArray.length, this.length)){
				val re=UTSJSONObject()
				re["resultArray"]=resultArray
				this.callback(re)
			}
		}
	}
