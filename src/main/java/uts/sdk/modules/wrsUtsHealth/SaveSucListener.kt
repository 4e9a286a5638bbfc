/*
 * Records one successful save as flag true with its model in resultArray. When the array's size
 * reaches length, the whole array goes to the callback.
 */
package uts.sdk.modules.wrsUtsHealth

import com.huawei.hmf.tasks.OnSuccessListener
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals

class SaveSucListener(
	private val model:UTSJSONObject,
	private val resultArray:UTSArray<UTSJSONObject>,
	private val length:Number,
	private val callback:(UTSJSONObject)->Unit
	): OnSuccessListener<Void> {
		override fun onSuccess(result: Void?) {
			val re=UTSJSONObject()
			re["flag"]=true
			re["model"]=this.model
			resultArray.push(re)
			// Whichever listener pushes the last entry delivers the array. If fewer than length
			// tasks ever finish, the callback never runs.
			if(numberEquals(resultArray.length, this.length)){
				val re=UTSJSONObject()
				re["resultArray"]=resultArray
				this.callback(re)
			}
		}
	}
