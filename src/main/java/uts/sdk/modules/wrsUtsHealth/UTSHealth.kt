/*
 * Bridges a script layer to two health data stores: the Health Connect client through the
 * companion functions, and the HiHealth SDK through the instance methods. Each entry point takes a
 * UTSJSONObject of parameters and answers through a callback with a UTSJSONObject, usually holding
 * flag plus data or msg, instead of throwing. Health Connect calls share one cached client in
 * connectClient and hand reading, inserting and permission work to HealthHelp. HiHealth calls turn
 * caller-supplied constant names into SDK data types, fields and scope URIs through tables rebuilt
 * on each lookup, and parse yyyy-MM-dd HH:mm:ss strings with one shared formatter. Save, batch
 * query and delete move onto the io dispatcher first, while authorization keeps instance state: a
 * SettingController made once, a handler set by onSetCallback, and a one-shot activity-result
 * handler.
 */
package uts.sdk.modules.wrsUtsHealth

import android.content.Intent
import android.os.Build

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.DataOrigin

import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.hihealth.SettingController
import com.huawei.hms.hihealth.data.DataCollector
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SampleSet
import com.huawei.hms.hihealth.options.DeleteOptions
import com.huawei.hms.hihealth.options.ReadOptions
import com.huawei.hms.hihealth.result.ReadReply
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.api.entity.auth.Scope

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * These aliases give local names to HiHealth SDK classes; an alias and its original name refer to
 * the same class, so either spelling can be used below.
 */
typealias HealthReadReply=ReadReply
typealias HealthDataCollector=DataCollector
typealias HealthDataType=DataType
typealias HealthField=Field
typealias HealthSampleSet=SampleSet
typealias HealthDeleteOptions=DeleteOptions

/**
 * Companion functions run without an instance, while the instance methods need one object kept
 * across calls, because requestAuthorization stores its controller, handler and pending
 * activity-result callback on the instance.
 */
open class UTSHealth {
    /**
     * Members here are shared by every caller in the process, so all Health Connect calls go
     * through the one client that connectClient caches.
     */
    companion object { 
        /**
         * Returns the manufacturer string the platform reports for the device, unchanged.
         */
        fun getManufacturer():String {
            return Build.MANUFACTURER
        }
        
        /**
         * Answers with grantedPermissions as a script array built from what HealthHelp reports. If
         * no client can be obtained, HealthHelp is not called and callback gets flag false with a
         * msg instead.
         */
        fun getGrantedPermissions(callback: (result: UTSJSONObject)->Unit):Unit {
            var healthConnectClient = getHealthConnectClient()
            if (healthConnectClient != null) {
                HealthHelp.getGrantedPermissions(healthConnectClient,{ value ->
                    var granted = UTSArray<String>()
                    // Copies each permission string out of the Kotlin collection into a UTSArray,
                    // because the callback result must hold script-side values.
                    for (element in value) {
                        granted.push(element)
                    }
                    var result = UTSJSONObject()
                    result.set("grantedPermissions", granted)
                    callback(result)
                })
            } else {
                var result = UTSJSONObject()
                result.set("flag",false)
                result.set("msg","UTSHealth.getHealthConnectClient() is null")
                callback(result)
            }
        }
        
        /**
         * Reads one page of Health Connect records of params.type through
         * HealthHelp.readRecordsForType and answers with records converted to JSON plus the
         * pageToken for the next page. Only type is required; missing optional values fall back to
         * startTime 0, endTime 0, ascending order, page size 1000 and no page token. Without a
         * type or a client, callback gets flag false and a msg.
         */
        fun readRecords(params: UTSJSONObject,callback: (result: UTSJSONObject)->Unit):Unit {
            var healthConnectClient=getHealthConnectClient()
            var paramType=params["type"]
            // Both the client and the type must be present; either one missing leads to the same
            // error answer in the else branch.
            if (healthConnectClient != null && paramType != null) {
                // Stays empty, so no data-origin filter is passed to HealthHelp.
                var dataOriginSet = mutableSetOf<DataOrigin>()
                var paramStartTime=params["startTime"]
                var paramEndTime=params["endTime"]
                var paramAscendingOrder=params["ascendingOrder"]
                var paramPageSize=params["pageSize"]
                var paramPageToken=params["pageToken"]
                // Numbers go through their text form before toLong or toInt, so text that is not a
                // plain integer, such as one containing a decimal point, makes the parse throw
                // NumberFormatException instead of rounding.
                var startTime= if (paramStartTime != null) paramStartTime.toString().toLong() else 0L
                var endTime= if (paramEndTime != null) paramEndTime.toString().toLong() else 0L
                // When present, ascendingOrder must already be a Boolean; any other type makes
                // this cast throw ClassCastException.
                var ascendingOrder= if (paramAscendingOrder != null) paramAscendingOrder as Boolean else true
                var pageSize= if (paramPageSize != null) paramPageSize.toString().toInt() else 1000
                var pageToken= if (paramPageToken != null) paramPageToken.toString() else null
                // The lambda's pageToken parameter shadows the local of the same name, so the
                // value put in the result is the one HealthHelp supplies, not the token that was
                // sent in.
                HealthHelp.readRecordsForType(paramType.toString(), healthConnectClient, startTime, endTime, dataOriginSet,ascendingOrder,pageSize,pageToken, { records, pageToken ->
                    var recordArray=UTSArray<UTSJSONObject>()
                    var size=records.size
                    // RecordToJSON can return null; such records are skipped, so records in the
                    // answer can be shorter than the page HealthHelp returned.
                    for( i in 0 until size) {
                        var record=records[i]
                        var recordItem=RecordToJSON(record)
                        if(recordItem != null) {
                            recordArray.push(recordItem)
                        }
                    }
                    var result = UTSJSONObject()
                    result.set("records",recordArray)
                    result.set("pageToken",pageToken)
                    callback(result)
                })
            } else { 
                var result = UTSJSONObject()
                result.set("flag",false)
                result.set("msg","UTSHealth.getHealthConnectClient() is null")
                callback(result)
            }
        }
        
        /**
         * Creates the Health Connect client on first use and caches it in connectClient so later
         * calls reuse it. Returns null only when no app context is available; nothing is cached in
         * that case, so a later call tries again.
         */
        fun getHealthConnectClient():HealthConnectClient? {
            if(connectClient != null) {
                return connectClient
            }
            // The app context rather than an activity is used, so a client can be built even when
            // no activity is in front.
            var context=UTSAndroid.getAppContext()
            if(context != null) {
                connectClient=HealthConnectClient.getOrCreate(context)
                return connectClient
            } else {
                return null
            }
        }
        
        /**
         * Converts each entry of params.records with JSONToRecord, inserts the resulting list
         * through HealthHelp.insertRecord and answers with recordIds. Entries JSONToRecord rejects
         * are dropped without notice, so recordIds can be shorter than records. Missing records or
         * no client answers with only a msg, without flag.
         */
        fun insertRecords(params: UTSJSONObject,callback: (result: UTSJSONObject)->Unit):Unit {
            var paramRecords=params["records"]
            var healthConnectClient=getHealthConnectClient()
            if(paramRecords != null && healthConnectClient != null) {
                // records is taken to be a script array of objects; the generic cast is unchecked,
                // so a wrong element type shows up only when an element is read.
                var paramRecordsArray= paramRecords as UTSArray<UTSJSONObject>
                var recordCount=paramRecordsArray.length
                var recordList= mutableListOf<Record>()
                // length is a script number, so it is turned into an Int for the range.
                for (i in 0 until recordCount.toInt()) { 
                    var newRecord=JSONToRecord(paramRecordsArray[i])
                    if(newRecord != null) {
                        recordList.add(newRecord)
                    }
                }
                // An empty recordList, for example when every entry was rejected, is still handed
                // to insertRecord.
                HealthHelp.insertRecord(healthConnectClient, recordList,{ value ->
                    var uuIds = UTSArray<String>()
                    for (element in value) {
                        uuIds.push(element)
                    }
                    var result = UTSJSONObject()
                    result.set("recordIds",uuIds)
                    callback(result)
                })
            } else { 
                var result = UTSJSONObject()
                result.set("msg","params error or UTSHealth.getHealthConnectClient() is null")
                callback(result)
            }
        }
        
        /**
         * Written only by getHealthConnectClient; because it is a plain var, setting it back to
         * null would make the next call create a new client.
         */
        var connectClient:HealthConnectClient? = null
        
        /**
         * Asks the cached client for the status of a feature id, parsed from the number's text
         * form, and returns that status as a script number. Returns null when no client can be
         * obtained.
         */
        fun getFeatureStatus(feature:Number):Number? {
            var healthConnectClient=getHealthConnectClient()
            if(healthConnectClient != null) {
                var status=healthConnectClient.features.getFeatureStatus(feature.toString().toInt())
                return UTSNumber.from(status)
            } else { 
                return null
            }
        }
        
        /**
         * Unlike getFeatureStatus this needs only an app context, not a client, so it can report
         * the SDK's status before any client exists. Returns null without a context.
         */
        fun getSdkStatus():Number? {
            var context = UTSAndroid.getAppContext()
            if(context != null) {
                var status=HealthConnectClient.getSdkStatus(context)
                return UTSNumber.from(status)
            } else { 
                return null
            }
        }
        
        /**
         * Both permission helpers pass the record type name straight to HealthHelp and return its
         * permission string unchanged.
         */
        fun getReadPermission(type:String):String {
            return HealthHelp.getReadPermission(type)
        }
        
        fun getWritePermission(type:String):String {
            return HealthHelp.getWritePermission(type)
        }
        
        /**
         * Posts to the main dispatcher so the activity is started from the UI thread. With no
         * current uni activity it returns without reporting anything, since it has no callback.
         */
        fun startHealth():Unit {
            UTSAndroid.getDispatcher("main").async(fun(param: Any?){
                var uniActivity=UTSAndroid.getUniActivity()
                if(uniActivity == null) {
                    return
                }
                uniActivity.startActivity(Intent(uniActivity, PermissionActivity::class.java))
            })
        }
        
        /**
         * Launches the Health Connect permission request on the main dispatcher. The granted set
         * reaches callback through grantedPermissionsCallback. Without the permission list, a uni
         * activity or a launcher, callback answers flag false with msg.
         */
        fun requestPermission(params: UTSJSONObject,callback: (result: UTSJSONObject)->Unit):Unit {
            // Everything below runs on the main dispatcher, so the launcher is launched from the
            // UI thread and every callback answer in this method, error cases included, is
            // delivered from there.
            UTSAndroid.getDispatcher("main").async(fun(param: Any?){
                console.log("main")
                var uniActivity=UTSAndroid.getUniActivity()
                var paramPermission=params["permission"]
                // The permission check runs before the activity check, so a call without
                // permission reports that error even when no activity exists.
                if(paramPermission == null) {
                    var result = UTSJSONObject()
                    result.set("flag", false)
                    result.set("msg", "params permission is null")
                    callback(result)
                    return
                }
                if(uniActivity == null) {
                    var result = UTSJSONObject()
                    result.set("flag", false)
                    result.set("msg", "UTSAndroid.getUniActivity() is null")
                    callback(result)
                    return
                }
                // permission is taken to be a script array of strings. Copying into a set drops
                // duplicates, so naming the same permission twice requests it once.
                var paramPermissionArray=paramPermission as UTSArray<String>
                var permissionSet= mutableSetOf<String>()
                for (i in 0 until paramPermissionArray.length.toInt()) { 
                    permissionSet.add(paramPermissionArray[i])
                }
                // grantedPermissionsCallback holds one handler at a time; a second
                // requestPermission before the first result replaces it, and only the later caller
                // hears the outcome. This handler is stored before launching so it is in place
                // when the result comes back.
                grantedPermissionsCallback = { value ->
                    var grantedPermissionArray=UTSArray<String>()
                    for (element in value) {
                        grantedPermissionArray.push(element)
                    }
                    var result = UTSJSONObject()
                    result.set("grantedPermissions",grantedPermissionArray)
                    callback(result)
                }
                // Read once into a local so the null check and the launch use the same value.
                var launcher=requestPermissionLauncher
                if(launcher != null) {
                    console.log("requestPermissionLauncher launch")
                    launcher.launch(permissionSet)
                }else{
                    console.log("requestPermissionLauncher is null")
                    var result = UTSJSONObject()
                    result.set("flag", false)
                    result.set("msg", "requestPermissionLauncher is null")
                    callback(result)
                }
            }, null)
        }
    }
    /**
     * Created on the first requestAuthorization call that finds an activity and reused afterwards,
     * so the health-app authorization listeners are attached only once per instance.
     */
    var settingController: SettingController? = null
    /**
     * Shared formatter created lazily by stringToDate and reused by every later parse on this
     * instance.
     */
    var dateFormat: SimpleDateFormat? = null
    /**
     * Stores the handler the health-app authorization listeners report to. They read this.callback
     * when they fire, so it only needs to be set before that task completes, not before
     * requestAuthorization is called.
     */
    fun onSetCallback(callback: (result: UTSJSONObject)->Unit):Unit {
        this.callback = callback
    }
    /**
     * Requests HiHealth scopes for params.types by launching the SDK's authorization intent and
     * reading its activity result. Type names are mapped through getScopeMap and unknown names are
     * dropped. On a parsed result callback gets flag true, success, and either authorizedTypes
     * mapped back to names or errorCode; flag false with msg covers no activity, missing types,
     * another request code, missing data or an unparsable result.
     */
    fun requestAuthorization(params: UTSJSONObject,callback: (result: UTSJSONObject)->Unit):Unit {
        var uniActivity = UTSAndroid.getUniActivity()
        if (uniActivity != null) {
            if (this.settingController == null) {
                // that captures this for the anonymous listener objects below, inside which this
                // would mean the listener itself.
                var that = this
                var settingController = HuaweiHiHealth.getSettingController(uniActivity)
                // These two listeners answer this.callback, not the callback argument, so the
                // outcome of the health-app authorization check reaches only a handler set through
                // onSetCallback.
                val failListener = object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        var result = UTSJSONObject()
                        result["flag"] = false
                        result["msg"] = "" + e.message
                        that.callback?.invoke(result)
                    }
                }
                // authorized is nullable here and is stored in the result as it arrives, null
                // included.
                val sucListener = object : OnSuccessListener<Boolean> {
                    override fun onSuccess(authorized: Boolean?) {
                        var result = UTSJSONObject()
                        result["flag"] = true
                        result["authorized"] = authorized
                        that.callback?.invoke(result)
                    }
                }
                // Attached only when the controller is first created, so later calls do not add
                // duplicate listeners.
                settingController.healthAppAuthorization.addOnFailureListener(failListener)
                    .addOnSuccessListener(sucListener)
                this.settingController = settingController
            }
            // Read into a val so the closure below captures one reference that the null check has
            // already covered.
            val settingController = this.settingController
            var types = params["types"]
            if (types == null) {
                var result = UTSJSONObject()
                result.set("flag", false)
                result.set("msg", "types is null")
                callback.invoke(result)
            } else {
                var scopes = UTSArray<String>()
                // types is taken to be a script array of strings.
                var typesArray = types as UTSArray<String>
                for (index in 0 until typesArray.length.toInt()) {
                    var type = typesArray[index]
                    // stringToScopeUri rebuilds the scope table each time, so this loop builds it
                    // once per requested name.
                    var item = this.stringToScopeUri(type)
                    if (item != null) {
                        scopes.push(item)
                    }
                }
                if (settingController != null) {
                    console.log("scopes:" + JSON.stringify(scopes))
                    // An empty scopes array, when no name matched, is still passed on to
                    // requestAuthorizationIntent.
                    var intent = settingController.requestAuthorizationIntent(scopes.toTypedArray(), true)
                    // The result handler compares the code it receives with this value; any
                    // activity result carrying a different code ends the wait with requestCode
                    // error.
                    var requestCode = 12000
                    // The handler unregisters itself on the first activity result it sees,
                    // whatever its request code, so each call answers at most once. An unrelated
                    // activity result that arrives first ends the wait with requestCode error, and
                    // the later authorization result is not heard.
                    this.tempActivityCallback = fun(_requestCode: Int, resultCode: Int, data: Intent?){
                        if (this.tempActivityCallback != null) {
                            UTSAndroid.offAppActivityResult(this.tempActivityCallback!!)
                            this.tempActivityCallback = null
                        }
                        // The request code check comes after unregistering, so a mismatched result
                        // still removes the handler.
                        if (_requestCode == requestCode) {
                            if (data != null) {
                                // A null parse result answers flag false with msg authResult is
                                // null instead of guessing an outcome.
                                var authResult = settingController.parseHealthKitAuthResultFromIntent(data)
                                if (authResult != null) {

                                    var result = UTSJSONObject()
                                    // flag true means the result could be parsed; success carries
                                    // whether the authorization itself succeeded.
                                    if(authResult.isSuccess()) {
                                        result.set("flag", true)
                                        result.set("success", true)
                                        var authAccount:AuthAccount? = authResult.getAuthAccount()
                                        if(authAccount != null) {
                                            // Each authorized scope is turned back into its name
                                            // through a reverse search of scopeMap, built once
                                            // here rather than once per scope.
                                            var iterator = authAccount.getAuthorizedScopes().iterator()
                                            var scopeMap = this.getScopeMap()
                                            var authorizedArray = UTSArray<String>()
                                            while (iterator.hasNext()) {
                                                var scope = iterator.next()
                                                var str = this.scopeTostring(scope,scopeMap)
                                                // Scopes whose URI is not a value in scopeMap are
                                                // left out, so authorizedTypes can list fewer scopes
                                                // than were granted.
                                                if (str != null) {
                                                    authorizedArray.push(str)
                                                }
                                            }
                                            result.set("authorizedTypes", authorizedArray)
                                        }
                                    }else{
                                        // A refused or failed authorization still answers flag
                                        // true, with success false and the SDK's errorCode.
                                        result.set("flag", true)
                                        result.set("success", false)
                                        result.set("errorCode", authResult.getErrorCode() ) 
                                    }
                                    callback.invoke(result)

                                } else {
                                    var result = UTSJSONObject()
                                    result.set("flag", false)
                                    result.set("msg", "authResult is null")
                                    callback.invoke(result)
                                }
                            } else {
                                var result = UTSJSONObject()
                                result.set("flag", false)
                                result.set("msg", "result data is null")
                                callback.invoke(result)
                            }
                        } else {
                            var result = UTSJSONObject()
                            result.set("flag", false)
                            result.set("msg", "requestCode error")
                            callback.invoke(result)
                        }
                    }
                    // Registered before the activity starts, so the result cannot arrive before a
                    // handler is listening.
                    UTSAndroid.onAppActivityResult(this.tempActivityCallback!!)
                    uniActivity.startActivityForResult(intent, requestCode)
                } else {
                    console.log("3")
                    var result = UTSJSONObject()
                    result.set("flag", false)
                    result.set("msg", "this.settingController is null")
                    callback.invoke(result)
                }
            }
        } else {
            console.log("4")
            var result = UTSJSONObject()
            result.set("flag", false)
            result.set("msg", "UTSAndroid.getUniActivity() is null")
            callback.invoke(result)
        }
    }

    /**
     * Reads HiHealth sample points of one data type and flattens every point of every returned
     * sample set into dayDataPoints. Each point carries startDay and endDay as yyyy-MM-dd HH:mm:ss
     * in the device time zone, plus fieldData with each field name of the point's data type and
     * its value as text. Runs on the caller's thread and returns at once; the answer arrives from
     * the task listeners.
     */
    fun executeQuery(params: UTSJSONObject, callback: (result: UTSJSONObject) -> Unit) {
        var activity = UTSAndroid.getUniActivity()
        if (activity != null) {

            var type = params["type"]
            if (type != null) {
                // The type name must equal a key of getDataTypeMap exactly, case included; any
                // other name answers type error.
                var dataType = stringToDataType("" + type, this.getDataTypeMap())
                if (dataType != null) {
                    var readBuilder = ReadOptions.Builder()
                    readBuilder.read(dataType)
                    var start = params["startDay"]
                    var end = params["endDay"]
                    // When either bound is missing or fails to parse, no time range is set and the
                    // read goes to the SDK without one rather than failing here.
                    if (start != null && end != null) { 
                        var startDate = this.stringToDate("" + start)
                        var endDate = this.stringToDate("" + end)
                        if(startDate != null && endDate != null) {
                            readBuilder.setTimeRange(startDate.getTime(), endDate.getTime(), TimeUnit.MILLISECONDS)
                        }
                    }
                    // The read is started here; nothing is delivered until one of the two
                    // listeners attached below fires.
                    var task = HuaweiHiHealth.getDataController(activity).read(readBuilder.build())
                    val sucListener = object : OnSuccessListener<HealthReadReply> {
                        override fun onSuccess(readReply: HealthReadReply?) {
                            var result = UTSJSONObject()
                            // A null reply answers an empty object without flag, which differs
                            // from an empty successful read, where flag is true and dayDataPoints
                            // is empty.
                            if (readReply == null) {
                                callback(result)
                                return
                            }
                            // A fresh formatter for each reply, separate from the shared one
                            // stringToDate uses.
                            var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            var dayDataPoints = UTSArray<UTSJSONObject>()
                            for (sampleSet in readReply.sampleSets) {
                                for (samplePoint in sampleSet.samplePoints) {
                                    var dayDataPoint = UTSJSONObject()
                                    // Start and end are read in milliseconds so they fit Date,
                                    // then formatted with the same pattern the inputs use, which
                                    // lets a caller send them back as startDay and endDay.
                                    dayDataPoint.set("startDay", dateFormat.format(Date(samplePoint.getStartTime(TimeUnit.MILLISECONDS))))
                                    dayDataPoint.set("endDay", dateFormat.format(Date(samplePoint.getEndTime(TimeUnit.MILLISECONDS))))
                                    var fieldDataArray = UTSArray<UTSJSONObject>()
                                    // Iterates the fields of the point's data type, so every field
                                    // of that type is listed, and each value is the text form of
                                    // what getFieldValue returns.
                                    for (field in samplePoint.dataType.fields) {
                                        var fieldDataItem = UTSJSONObject()
                                        fieldDataItem.set("field", field.name)
                                        fieldDataItem.set("value", "" + samplePoint.getFieldValue(field))
                                        fieldDataArray.push(fieldDataItem)
                                    }
                                    dayDataPoint.set("fieldData", fieldDataArray)
                                    dayDataPoints.push(dayDataPoint)
                                }
                            }
                            // flag is set only on this path, so callers can treat its absence as
                            // the null-reply case.
                            result.set("flag", true)
                            result.set("dayDataPoints", dayDataPoints)
                            callback(result)
                        }
                    }
                    val failListener = object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            var result = UTSJSONObject()
                            result.set("flag", false)
                            result.set("msg", "" + e.message)
                            callback(result)
                        }
                    }
                    // Exactly one of the two listeners answers per read, so callback fires once
                    // for each executeQuery call that reaches this point.
                    task.addOnSuccessListener(sucListener)
                    task.addOnFailureListener(failListener)
                } else {
                    var result = UTSJSONObject()
                    result.set("flag", false)
                    result.set("msg", "type error")
                    callback.invoke(result)
                }
            }else{
                var result = UTSJSONObject()
                result.set("flag", false)
                result.set("msg", "params type is null")
                callback.invoke(result)
            }

        } else {
            var result = UTSJSONObject()
            result.set("flag", false)
            result.set("msg", "UTSAndroid.getUniActivity() is null")
            callback.invoke(result)
        }
    }

    /**
     * Inserts caller-built sample sets into HiHealth, one insert task per entry of
     * params.dataArray, and answers once with resultArray after every entry has reported. Each
     * entry holds a type, an optional dataStreamName, datas with startDay, endDay and fieldData,
     * and optional metadata. No activity, no dataArray or an empty one answers an empty object
     * without flag.
     */
    fun executeSave(params: UTSJSONObject, callback: (result: UTSJSONObject) -> Unit) {
        // The whole build runs on the io dispatcher, so the caller is not blocked while entries
        // are assembled and inserts issued.
        UTSAndroid.getDispatcher("io").async({
            var activity = UTSAndroid.getUniActivity()
            if (activity != null) {
                var dataArray = params["dataArray"]
                if (dataArray != null) {
                    // dataArray is taken to be a script array of objects, and the same goes for
                    // datas and fieldData below.
                    var saveDataArray = dataArray as UTSArray<UTSJSONObject>
                    var count = saveDataArray.length
                    // An empty array answers at once, because no entry would ever push into
                    // resultArray and the count would never be reached.
                    if (count.toInt() > 0) {
                        var dataController = HuaweiHiHealth.getDataController(activity)
                        var resultArray = UTSArray<UTSJSONObject>()
                        // Both lookup tables are built once per call here and passed into every
                        // lookup, instead of being rebuilt per entry.
                        var fieldMap = this.getFieldMap()
                        var dataTypeMap = this.getDataTypeMap()
                        for (index in 0 until count.toInt()) {
                            var saveData = saveDataArray[index]
                            var type = saveData["type"]
                            if (type != null) {
                                var dataType = this.stringToDataType("" + type, dataTypeMap)
                                if (dataType != null) {
                                    var name = saveData["dataStreamName"]
                                    // Entries without dataStreamName use STEPS_DELTA as the stream
                                    // name whatever their type. executeDelete builds its collector
                                    // with the same default, so saving and deleting without a name
                                    // use matching collector settings.
                                    var dataCollector =
                                        DataCollector.Builder().setPackageName(activity).setDataType(dataType)
                                            .setDataStreamName(if (name != null) "" + name else "STEPS_DELTA")
                                            .setDataGenerateType(0).build()
                                    // One sample set per entry, so all its points share the
                                    // collector above.
                                    var sampleSet = HealthSampleSet.create(dataCollector)
                                    var datas = saveData["datas"]
                                    if ( datas != null) { 
                                        var datasArray = datas as UTSArray<UTSJSONObject>
                                        var dataCount = datasArray.length
                                        for ( dataIndex in 0 until dataCount.toInt()) { 
                                            var data_item = datasArray[dataIndex]
                                            // Every datas item becomes one sample point and is
                                            // added to the set even when its interval or fields
                                            // could not be set.
                                            var samplePoint = sampleSet.createSamplePoint()
                                            var start = data_item["startDay"]
                                            var end = data_item["endDay"]
                                            // The interval is set only when both strings parse;
                                            // with a missing or bad bound the point keeps whatever
                                            // interval createSamplePoint gave it.
                                            if (start != null && end != null) {
                                                var startDate = this.stringToDate("" + start)
                                                var endDate = this.stringToDate("" + end)
                                                if (startDate != null && endDate != null) {

                                                    samplePoint.setTimeInterval(startDate.getTime(), endDate.getTime(), TimeUnit.MILLISECONDS)
                                                }
                                            }
                                            var fieldData = data_item["fieldData"]
                                            if (fieldData != null) {
                                                var fieldDataArray = fieldData as UTSArray<UTSJSONObject>
                                                var fieldDataCount = fieldDataArray.length
                                                for (fieldDataIndex in 0 until fieldDataCount.toInt()) {
                                                    var fieldData_item = fieldDataArray[fieldDataIndex]
                                                    var field = fieldData_item["field"]
                                                    if (field != null) {
                                                        // Field names must equal a getFieldMap key exactly;
                                                        // unknown names are skipped without any error in the
                                                        // result.
                                                        var healthField = this.stringToField("" + field, fieldMap)
                                                        if (healthField != null) {
                                                            var samplePointValue = samplePoint.getFieldValue(healthField)
                                                            var value = fieldData_item["value"]
                                                            if (value != null) {
                                                                // Script strings are stored as string values;
                                                                // anything else goes through its text to a Double,
                                                                // so a step count of 5000 becomes 5000.0, and a
                                                                // non-string value whose text is not numeric throws
                                                                // NumberFormatException.
                                                                if (UTSAndroid.`typeof`(value) == "string") {
                                                                    samplePointValue.setStringValue("" + value)
                                                                } else {
                                                                    samplePointValue.setDoubleValue(("" + value).toDouble())
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            // metadata is read from the entry, not from the datas
                                            // item, so every point of the entry gets the same
                                            // pairs, each key and value turned into text.
                                            var metadata = saveData["metadata"]
                                            if (metadata != null) {
                                                (metadata as UTSJSONObject).toMap().forEach(fun(value, key){
                                                    samplePoint.addMetadata("" + key, "" + value)
                                                })
                                            }
                                            // Points are added in datas order, one addSample per
                                            // item.
                                            sampleSet.addSample(samplePoint)
                                        }
                                    }
                                    // The insert is issued inside the loop, so several tasks can
                                    // be in flight at once and finish in any order.
                                    var task = dataController.insert(sampleSet)
                                    val sucListener = object : OnSuccessListener<Void> {
                                        override fun onSuccess(unused: Void?) {
                                            var result = UTSJSONObject()
                                            result.set("flag", true)
                                            result.set("model", saveData)
                                            // model echoes the input entry, so callers can match
                                            // results to inputs despite the completion order.
                                            // Every entry of dataArray pushes exactly one item,
                                            // through success, failure or an unknown type. Each
                                            // push and the length it gives are taken under the
                                            // array's lock, whatever thread a listener runs on, so
                                            // only the push that reaches count fires the callback.
                                            // Items appear in completion order, not input order.
                                            if (numberEquals(synchronized(resultArray) { resultArray.push(result) }, count)) {
                                                var result = UTSJSONObject()
                                                result.set("resultArray", resultArray)
                                                callback(result)
                                            }
                                        }
                                    }
                                    val failListener = object : OnFailureListener {
                                        override fun onFailure(e: Exception) {
                                            var result = UTSJSONObject()
                                            result.set("flag", false)
                                            result.set("model", saveData)
                                            result.set("msg", "" + e.message)
                                            // Counted the same way as the success listener, so a
                                            // failed insert still moves the total toward count.
                                            if (numberEquals(synchronized(resultArray) { resultArray.push(result) }, count)) {
                                                var result = UTSJSONObject()
                                                result.set("resultArray", resultArray)
                                                callback(result)
                                            }
                                        }
                                    }
                                    task.addOnSuccessListener(sucListener)
                                    task.addOnFailureListener(failListener)
                                } else {
                                    var result = UTSJSONObject()
                                    result["flag"] = false
                                    result["model"] = saveData
                                    result["msg"] = "type is null"
                                    // Pushed right away on the io thread, so an entry with an
                                    // unusable type may complete the count before or after inserts
                                    // still running.
                                    if (numberEquals(synchronized(resultArray) { resultArray.push(result) }, count)) {
                                        var result = UTSJSONObject()
                                        result.set("resultArray", resultArray)
                                        callback(result)
                                    }
                                }
                            } else {
                                var result = UTSJSONObject()
                                result["flag"] = false
                                result["model"] = saveData
                                result["msg"] = "type is null"
                                if (numberEquals(synchronized(resultArray) { resultArray.push(result) }, count)) {
                                    var result = UTSJSONObject()
                                    result.set("resultArray", resultArray)
                                    callback(result)
                                }
                            }
                        }
                    } else {
                        callback(UTSJSONObject())
                    }
                } else {
                    callback(UTSJSONObject())
                }
            } else {
                callback(UTSJSONObject())
            }
        })
    }

    /**
     * Runs one executeQuery per item of params.types, each item being a full params object for
     * executeQuery, and answers once with dataList holding every per-item answer. A missing or
     * empty types answers an empty object.
     */
    fun executeBatchQuery(params: UTSJSONObject, callback: (result: UTSJSONObject) -> Unit) {
        UTSAndroid.getDispatcher("io").async({
            var typeArray = params["types"]
            if (typeArray != null) {
                // types is taken to be a script array of objects, each shaped like executeQuery's
                // params.
                var typeList = typeArray as UTSArray<UTSJSONObject>
                var typeCount = typeList.length
                if (typeCount.toInt() > 0) {
                    var dataArray = UTSArray<UTSJSONObject>()
                    for (index in 0 until typeCount.toInt()) {
                        var item = typeList[index]
                        // Each executeQuery branch answers its callback once, errors included, so
                        // every item adds one entry and the push that reaches typeCount sends
                        // dataList. Entries arrive in completion order and carry no echo of their
                        // request, so their position does not tell which item they answer.
                        this.executeQuery(item, { result ->
                            dataArray.push(result)
                            if (numberEquals(dataArray.length, typeCount)) {
                                var result = UTSJSONObject()
                                result.set("dataList", dataArray)
                                callback(result)
                            }
                        })
                    }
                } else {
                    callback(UTSJSONObject())
                }
            } else {
                callback(UTSJSONObject())
            }
        })
    }

    /**
     * Deletes HiHealth data of one type through DeleteOptions holding a single collector, built
     * from the activity's package, the type and params.dataStreamName or the STEPS_DELTA default,
     * optionally narrowed to the parsed startDay to endDay interval. Answers flag true with a
     * fixed success message, or flag false with msg for no activity, no type, an unknown type or a
     * failed task.
     */
    fun executeDelete(params: UTSJSONObject, callback: (result: UTSJSONObject) -> Unit) {
        UTSAndroid.getDispatcher("io").async({
            var activity = UTSAndroid.getUniActivity()
            if (activity != null) {
                var type = params["type"]
                if (type != null) {
                    // Uses the same exact-name lookup as save and query, so a type that save
                    // rejected is rejected here too.
                    var dataType = this.stringToDataType("" + type, this.getDataTypeMap())
                    if (dataType != null) {
                        var name = params["dataStreamName"]
                        var dataCollector = DataCollector.Builder().setPackageName(activity).setDataType(dataType)
                            .setDataStreamName(if (name != null) "" + name else "STEPS_DELTA")
                            .setDataGenerateType(0).build()
                        var deleteBuilder = DeleteOptions.Builder()
                        // The options carry only this one collector, so the request names just
                        // this type and stream for this app package.
                        deleteBuilder.addDataCollector(dataCollector!!)
                        var startDay = params["startDay"]
                        var endDay = params["endDay"]
                        // Without both bounds parsed, the options go to the SDK with no interval
                        // set.
                        if (startDay != null && endDay != null) {
                            var startDate = this.stringToDate("" + startDay)
                            var endDate = this.stringToDate("" + endDay)
                            if (startDate != null && endDate != null) {
                                deleteBuilder.setTimeInterval(startDate.getTime(), endDate.getTime(), TimeUnit.MILLISECONDS)
                            }
                        }
                        // Only one of the two listeners attached below answers, so callback fires
                        // once per delete that reaches the task.
                        var task = HuaweiHiHealth.getDataController(activity).delete(deleteBuilder.build())
                        val failListener = object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                var result = UTSJSONObject()
                                result.set("flag", false)
                                result.set("msg", "" + e.message)
                                callback(result)
                            }
                        }
                        val sucListener = object : OnSuccessListener<Void> {
                            override fun onSuccess(unused: Void?) {
                                var result = UTSJSONObject()
                                result.set("flag", true)
                                result.set("msg", "数据删除成功")
                                callback(result)
                            }
                        }
                        task.addOnFailureListener(failListener)
                        task.addOnSuccessListener(sucListener)
                    } else {
                        var result = UTSJSONObject()
                        result.set("flag", false)
                        result.set("msg", "type error")
                        callback(result)
                    }
                } else {
                    var result = UTSJSONObject()
                    result.set("flag", false)
                    result.set("msg", "params type is null")
                    callback(result)
                }
            } else {
                var result = UTSJSONObject()
                result.set("flag", false)
                result.set("msg", "UTSAndroid.getUniActivity() is null")
                callback(result)
            }
        })

    }
    /**
     * Target of the health-app authorization listeners, set through onSetCallback; while it is
     * null their results are dropped, because they invoke it with a safe call.
     */
    @Suppress("warnings")
    var callback: ((result: UTSJSONObject) -> Unit)? = null
    /**
     * Pending activity-result handler from requestAuthorization; non-null only from its
     * registration until the first activity result arrives.
     */
    @Suppress("warnings")
    var tempActivityCallback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    /**
     * Scans every entry instead of indexing by key; map keys are unique, so at most one entry
     * matches and an unknown name returns null.
     */
    fun stringToField(str: String, fieldMap: Map<String, HealthField>): HealthField? {
        var field: HealthField? = null
        fieldMap.forEach(fun(value, key){
            if (str == key) {
                field = value
            }
        })
        return field
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone with one formatter shared by this
     * instance, and turns any parse failure into null. SimpleDateFormat is lenient by default, so
     * an out-of-range part such as a 13th month rolls into the next year instead of failing, and
     * text after a valid date is ignored.
     */
    fun stringToDate(str: String): Date? {
        if (this.dateFormat == null) {
            this.dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
        val dateFormat = this.dateFormat
        if (dateFormat != null) {
            try {
                return dateFormat.parse(str)
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    /**
     * Same exact, case-sensitive scan as stringToField, returning null when no key matches.
     */
    fun stringToDataType(str: String, map: Map<String, HealthDataType>): HealthDataType? {
        var dataType: HealthDataType? = null
        map.forEach(fun(value, key){
            if (key == str) {
                dataType = value
            }
        })
        return dataType
    }

    /**
     * Builds a fresh scope table on every call and returns the URI whose name equals value, or
     * null for an unknown name.
     */
    fun stringToScopeUri(value: String): String? {
        var scopeMap = this.getScopeMap()
        var scope: String? = null
        scopeMap.forEach(fun(uri, key){
            if (value == key) {
                scope = uri
            }
        })
        return scope
    }

    /**
     * Reverse lookup from a scope's URI to its name. Where two names share one URI, as the
     * OXYGENSTATURATION and OXYGEN_SATURATION entries do, the name the iteration reaches last
     * overwrites the other, so only one of the pair is reported.
     */
    fun scopeTostring(value: Scope, scopeMap: Map<String, String>): String? {
        var scope = value.getScopeUri()
        var str_scope: String? = null
        scopeMap.forEach(fun(uri, name){
            if (scope == uri) {
                str_scope = name
            }
        })
        return str_scope
    }

    /**
     * Keys are the names callers pass in types and get back in authorizedTypes; values are the
     * scope URIs handed to the SDK. A new table is built on each call.
     */
    fun getScopeMap(): Map<String, String> {
        var scopeMap = Map<String, String>()
        scopeMap["HEALTHKIT_HISTORYDATA_OPEN_WEEK"] = "https://www.huawei.com/healthkit/historydata.open.week"
        scopeMap["HEALTHKIT_HISTORYDATA_OPEN_MONTH"] = "https://www.huawei.com/healthkit/historydata.open.month"
        scopeMap["HEALTHKIT_HISTORYDATA_OPEN_YEAR"] = "https://www.huawei.com/healthkit/historydata.open.year"
        scopeMap["HEALTHKIT_HEIGHTWEIGHT_READ"] = "https://www.huawei.com/healthkit/heightweight.read"
        scopeMap["HEALTHKIT_HEARTRATE_READ"] = "https://www.huawei.com/healthkit/heartrate.read"
        scopeMap["HEALTHKIT_HEIGHTWEIGHT_WRITE"] = "https://www.huawei.com/healthkit/heightweight.write"
        scopeMap["HEALTHKIT_HEIGHTWEIGHT_BOTH"] = "https://www.huawei.com/healthkit/heightweight.both"
        scopeMap["HEALTHKIT_STEP_READ"] = "https://www.huawei.com/healthkit/step.read"
        scopeMap["HEALTHKIT_STEP_WRITE"] = "https://www.huawei.com/healthkit/step.write"
        scopeMap["HEALTHKIT_STEP_BOTH"] = "https://www.huawei.com/healthkit/step.both"
        scopeMap["HEALTHKIT_LOCATION_READ"] = "https://www.huawei.com/healthkit/location.read"
        scopeMap["HEALTHKIT_LOCATION_WRITE"] = "https://www.huawei.com/healthkit/location.write"
        scopeMap["HEALTHKIT_LOCATION_BOTH"] = "https://www.huawei.com/healthkit/location.both"
        scopeMap["HEALTHKIT_HEARTRATE_WRITE"] = "https://www.huawei.com/healthkit/heartrate.write"
        scopeMap["HEALTHKIT_HEARTHEALTH_BOTH"] = "https://www.huawei.com/healthkit/hearthealth.both"
        scopeMap["HEALTHKIT_BLOODGLUCOSE_READ"] = "https://www.huawei.com/healthkit/bloodglucose.read"
        scopeMap["HEALTHKIT_BLOODGLUCOSE_WRITE"] = "https://www.huawei.com/healthkit/bloodglucose.write"
        scopeMap["HEALTHKIT_BLOODGLUCOSE_BOTH"] = "https://www.huawei.com/healthkit/bloodglucose.both"
        scopeMap["HEALTHKIT_DISTANCE_READ"] = "https://www.huawei.com/healthkit/distance.read"
        scopeMap["HEALTHKIT_DISTANCE_WRITE"] = "https://www.huawei.com/healthkit/distance.write"
        scopeMap["HEALTHKIT_DISTANCE_BOTH"] = "https://www.huawei.com/healthkit/distance.both"
        scopeMap["HEALTHKIT_SPEED_READ"] = "https://www.huawei.com/healthkit/speed.read"
        scopeMap["HEALTHKIT_SPEED_WRITE"] = "https://www.huawei.com/healthkit/speed.write"
        scopeMap["HEALTHKIT_SPEED_BOTH"] = "https://www.huawei.com/healthkit/speed.both"
        scopeMap["HEALTHKIT_CALORIES_READ"] = "https://www.huawei.com/healthkit/calories.read"
        scopeMap["HEALTHKIT_CALORIES_WRITE"] = "https://www.huawei.com/healthkit/calories.write"
        scopeMap["HEALTHKIT_CALORIES_BOTH"] = "https://www.huawei.com/healthkit/calories.both"
        scopeMap["HEALTHKIT_PULMONARY_READ"] = "https://www.huawei.com/healthkit/pulmonary.read"
        scopeMap["HEALTHKIT_PULMONARY_WRITE"] = "https://www.huawei.com/healthkit/pulmonary.write"
        scopeMap["HEALTHKIT_PULMONARY_BOTH"] = "https://www.huawei.com/healthkit/pulmonary.both"
        scopeMap["HEALTHKIT_STRENGTH_READ"] = "https://www.huawei.com/healthkit/strength.read"
        scopeMap["HEALTHKIT_STRENGTH_WRITE"] = "https://www.huawei.com/healthkit/strength.write"
        scopeMap["HEALTHKIT_STRENGTH_BOTH"] = "https://www.huawei.com/healthkit/strength.both"
        scopeMap["HEALTHKIT_ACTIVITY_READ"] = "https://www.huawei.com/healthkit/activity.read"
        scopeMap["HEALTHKIT_ACTIVITY_WRITE"] = "https://www.huawei.com/healthkit/activity.write"
        scopeMap["HEALTHKIT_ACTIVITY_BOTH"] = "https://www.huawei.com/healthkit/activity.both"
        scopeMap["HEALTHKIT_BODYFAT_READ"] = "https://www.huawei.com/healthkit/bodyfat.read"
        scopeMap["HEALTHKIT_BODYFAT_WRITE"] = "https://www.huawei.com/healthkit/bodyfat.write"
        scopeMap["HEALTHKIT_BODYFAT_BOTH"] = "https://www.huawei.com/healthkit/bodyfat.both"
        scopeMap["HEALTHKIT_SLEEP_READ"] = "https://www.huawei.com/healthkit/sleep.read"
        scopeMap["HEALTHKIT_SLEEP_WRITE"] = "https://www.huawei.com/healthkit/sleep.write"
        scopeMap["HEALTHKIT_SLEEP_BOTH"] = "https://www.huawei.com/healthkit/sleep.both"
        scopeMap["HEALTHKIT_NUTRITION_READ"] = "https://www.huawei.com/healthkit/nutrition.read"
        scopeMap["HEALTHKIT_NUTRITION_WRITE"] = "https://www.huawei.com/healthkit/nutrition.write"
        scopeMap["HEALTHKIT_NUTRITION_BOTH"] = "https://www.huawei.com/healthkit/nutrition.both"
        scopeMap["HEALTHKIT_BLOODPRESSURE_READ"] = "https://www.huawei.com/healthkit/bloodpressure.read"
        scopeMap["HEALTHKIT_BLOODPRESSURE_WRITE"] = "https://www.huawei.com/healthkit/bloodpressure.write"
        scopeMap["HEALTHKIT_BLOODPRESSURE_BOTH"] = "https://www.huawei.com/healthkit/bloodpressure.both"
        // These three and the three below map different names to the same URIs: a lookup by either
        // name works, but the reverse lookup reports only one of them.
        scopeMap["HEALTHKIT_OXYGENSTATURATION_READ"] = "https://www.huawei.com/healthkit/oxygensaturation.read"
        scopeMap["HEALTHKIT_OXYGENSTATURATION_WRITE"] = "https://www.huawei.com/healthkit/oxygensaturation.write"
        scopeMap["HEALTHKIT_OXYGENSTATURATION_BOTH"] = "https://www.huawei.com/healthkit/oxygensaturation.both"
        scopeMap["HEALTHKIT_OXYGEN_SATURATION_READ"] = "https://www.huawei.com/healthkit/oxygensaturation.read"
        scopeMap["HEALTHKIT_OXYGEN_SATURATION_WRITE"] = "https://www.huawei.com/healthkit/oxygensaturation.write"
        scopeMap["HEALTHKIT_OXYGEN_SATURATION_BOTH"] = "https://www.huawei.com/healthkit/oxygensaturation.both"
        scopeMap["HEALTHKIT_BODYTEMPERATURE_READ"] = "https://www.huawei.com/healthkit/bodytemperature.read"
        scopeMap["HEALTHKIT_BODYTEMPERATURE_WRITE"] = "https://www.huawei.com/healthkit/bodytemperature.write"
        scopeMap["HEALTHKIT_BODYTEMPERATURE_BOTH"] = "https://www.huawei.com/healthkit/bodytemperature.both"
        scopeMap["HEALTHKIT_REPRODUCTIVE_READ"] = "https://www.huawei.com/healthkit/reproductive.read"
        scopeMap["HEALTHKIT_REPRODUCTIVE_WRITE"] = "https://www.huawei.com/healthkit/reproductive.write"
        scopeMap["HEALTHKIT_REPRODUCTIVE_BOTH"] = "https://www.huawei.com/healthkit/reproductive.both"
        scopeMap["HEALTHKIT_ACTIVITY_RECORD_READ"] = "https://www.huawei.com/healthkit/activityrecord.read"
        scopeMap["HEALTHKIT_ACTIVITY_RECORD_WRITE"] = "https://www.huawei.com/healthkit/activityrecord.write"
        scopeMap["HEALTHKIT_ACTIVITY_RECORD_BOTH"] = "https://www.huawei.com/healthkit/activityrecord.both"
        scopeMap["HEALTHKIT_EXTEND_SPORT_READ"] = "https://www.huawei.com/healthkit/extend/sport.read"
        scopeMap["HEALTHKIT_STRESS_READ"] = "https://www.huawei.com/healthkit/stress.read"
        scopeMap["HEALTHKIT_STRESS_WRITE"] = "https://www.huawei.com/healthkit/stress.write"
        scopeMap["HEALTHKIT_STRESS_BOTH"] = "https://www.huawei.com/healthkit/stress.both"
        scopeMap["HEALTHKIT_HUAWEIHEALTH_LINK"] = "https://www.huawei.com/healthkit/huaweihealth.link"
        // This value is only a shared prefix of the other URIs; the reverse lookup matches
        // exactly, so this name comes back only for a scope equal to the prefix itself.
        scopeMap["HEALTHKIT_SCOPE_PREFIX"] = "https://www.huawei.com/healthkit"
        return scopeMap
    }

    /**
     * Keys repeat the SDK's DataType constant names, so callers pick data types by those names; a
     * new table is built on each call.
     */
    fun getDataTypeMap(): Map<String, HealthDataType> {
        var dataTypeMap = Map<String, HealthDataType>()
        // Handled like any other entry, so a caller that names it gets the constant with no extra
        // check here.
        dataTypeMap["DT_UNUSED_DATA_TYPE"] = HealthDataType.DT_UNUSED_DATA_TYPE

        dataTypeMap["DT_CONTINUOUS_STEPS_DELTA"] = HealthDataType.DT_CONTINUOUS_STEPS_DELTA
        dataTypeMap["DT_CONTINUOUS_STEPS_TOTAL"] = HealthDataType.DT_CONTINUOUS_STEPS_TOTAL
        dataTypeMap["DT_INSTANTANEOUS_STEPS_RATE"] = HealthDataType.DT_INSTANTANEOUS_STEPS_RATE
        dataTypeMap["DT_CONTINUOUS_STEPS_RATE_STATISTIC"] = HealthDataType.DT_CONTINUOUS_STEPS_RATE_STATISTIC

        dataTypeMap["DT_CONTINUOUS_ACTIVITY_SEGMENT"] = HealthDataType.DT_CONTINUOUS_ACTIVITY_SEGMENT
        dataTypeMap["DT_CONTINUOUS_ACTIVITY_FRAGMENT"] = HealthDataType.DT_CONTINUOUS_ACTIVITY_FRAGMENT
        dataTypeMap["DT_CONTINUOUS_CALORIES_CONSUMED"] = HealthDataType.DT_CONTINUOUS_CALORIES_CONSUMED
        dataTypeMap["DT_CONTINUOUS_CALORIES_BURNT"] = HealthDataType.DT_CONTINUOUS_CALORIES_BURNT
        dataTypeMap["DT_INSTANTANEOUS_CALORIES_BMR"] = HealthDataType.DT_INSTANTANEOUS_CALORIES_BMR
        dataTypeMap["DT_INSTANTANEOUS_POWER_SAMPLE"] = HealthDataType.DT_INSTANTANEOUS_POWER_SAMPLE
        dataTypeMap["DT_INSTANTANEOUS_ACTIVITY_SAMPLE"] = HealthDataType.DT_INSTANTANEOUS_ACTIVITY_SAMPLE
        dataTypeMap["DT_INSTANTANEOUS_ACTIVITY_SAMPLES"] = HealthDataType.DT_INSTANTANEOUS_ACTIVITY_SAMPLES
        dataTypeMap["DT_INSTANTANEOUS_HEART_RATE"] = HealthDataType.DT_INSTANTANEOUS_HEART_RATE
        dataTypeMap["DT_INSTANTANEOUS_EXERCISE_HEART_RATE"] = HealthDataType.DT_INSTANTANEOUS_EXERCISE_HEART_RATE
        dataTypeMap["DT_INSTANTANEOUS_LOCATION_SAMPLE"] = HealthDataType.DT_INSTANTANEOUS_LOCATION_SAMPLE
        dataTypeMap["DT_INSTANTANEOUS_LOCATION_TRACE"] = HealthDataType.DT_INSTANTANEOUS_LOCATION_TRACE
        dataTypeMap["DT_CONTINUOUS_EXERCISE_HEART_RATE_STATISTICS"] = HealthDataType.DT_CONTINUOUS_EXERCISE_HEART_RATE_STATISTICS
        dataTypeMap["DT_CONTINUOUS_DISTANCE_DELTA"] = HealthDataType.DT_CONTINUOUS_DISTANCE_DELTA
        dataTypeMap["DT_CONTINUOUS_DISTANCE_TOTAL"] = HealthDataType.DT_CONTINUOUS_DISTANCE_TOTAL
        dataTypeMap["DT_CONTINUOUS_CALORIES_BURNT_TOTAL"] = HealthDataType.DT_CONTINUOUS_CALORIES_BURNT_TOTAL
        dataTypeMap["DT_INSTANTANEOUS_SPEED"] = HealthDataType.DT_INSTANTANEOUS_SPEED
        dataTypeMap["DT_CONTINUOUS_BIKING_WHEEL_ROTATION_TOTAL"] = HealthDataType.DT_CONTINUOUS_BIKING_WHEEL_ROTATION_TOTAL
        dataTypeMap["DT_INSTANTANEOUS_BIKING_WHEEL_ROTATION"] = HealthDataType.DT_INSTANTANEOUS_BIKING_WHEEL_ROTATION
        dataTypeMap["DT_INSTANTANEOUS_WHEEL_ROTATION"] = HealthDataType.DT_INSTANTANEOUS_WHEEL_ROTATION
        dataTypeMap["DT_CONTINUOUS_BIKING_PEDALING_TOTAL"] = HealthDataType.DT_CONTINUOUS_BIKING_PEDALING_TOTAL
        dataTypeMap["DT_INSTANTANEOUS_BIKING_PEDALING_RATE"] = HealthDataType.DT_INSTANTANEOUS_BIKING_PEDALING_RATE
        dataTypeMap["DT_INSTANTANEOUS_HEIGHT"] = HealthDataType.DT_INSTANTANEOUS_HEIGHT
        dataTypeMap["DT_INSTANTANEOUS_BODY_WEIGHT"] = HealthDataType.DT_INSTANTANEOUS_BODY_WEIGHT
        dataTypeMap["DT_INSTANTANEOUS_BODY_FAT_RATE"] = HealthDataType.DT_INSTANTANEOUS_BODY_FAT_RATE
        dataTypeMap["DT_INSTANTANEOUS_NUTRITION_FACTS"] = HealthDataType.DT_INSTANTANEOUS_NUTRITION_FACTS
        dataTypeMap["DT_INSTANTANEOUS_HYDRATE"] = HealthDataType.DT_INSTANTANEOUS_HYDRATE
        dataTypeMap["DT_CONTINUOUS_HYDRATE_TOTAL"] = HealthDataType.DT_CONTINUOUS_HYDRATE_TOTAL
        dataTypeMap["DT_CONTINUOUS_WORKOUT_DURATION"] = HealthDataType.DT_CONTINUOUS_WORKOUT_DURATION
        dataTypeMap["DT_CONTINUOUS_EXERCISE_INTENSITY"] = HealthDataType.DT_CONTINUOUS_EXERCISE_INTENSITY
        dataTypeMap["DT_CONTINUOUS_EXERCISE_INTENSITY_V2"] = HealthDataType.DT_CONTINUOUS_EXERCISE_INTENSITY_V2
        dataTypeMap["DT_STATISTICS_EXERCISE_INTENSITY_V2"] = HealthDataType.DT_STATISTICS_EXERCISE_INTENSITY_V2
        dataTypeMap["DT_STATISTICS_SLEEP"] = HealthDataType.DT_STATISTICS_SLEEP
        dataTypeMap["DT_CONTINUOUS_SLEEP"] = HealthDataType.DT_CONTINUOUS_SLEEP
        dataTypeMap["DT_SLEEP_ON_OFF_BED"] = HealthDataType.DT_SLEEP_ON_OFF_BED
        dataTypeMap["DT_INSTANTANEOUS_STRESS"] = HealthDataType.DT_INSTANTANEOUS_STRESS
        dataTypeMap["DT_INSTANTANEOUS_STRESS_STATISTICS"] = HealthDataType.DT_INSTANTANEOUS_STRESS_STATISTICS
        dataTypeMap["DT_INSTANTANEOUS_RUN_VDOT"] = HealthDataType.DT_INSTANTANEOUS_RUN_VDOT
        dataTypeMap["DT_INSTANTANEOUS_RUN_TRAINING_INDEX"] = HealthDataType.DT_INSTANTANEOUS_RUN_TRAINING_INDEX
        dataTypeMap["DT_INSTANTANEOUS_RUN_FATIGUE_INDEX"] = HealthDataType.DT_INSTANTANEOUS_RUN_FATIGUE_INDEX
        dataTypeMap["DT_INSTANTANEOUS_RUN_PHYSICAL_FITNESS_INDEX"] = HealthDataType.DT_INSTANTANEOUS_RUN_PHYSICAL_FITNESS_INDEX
        dataTypeMap["DT_INSTANTANEOUS_RUN_STATE_INDEX"] = HealthDataType.DT_INSTANTANEOUS_RUN_STATE_INDEX
        dataTypeMap["DT_INSTANTANEOUS_RESTING_HEART_RATE"] = HealthDataType.DT_INSTANTANEOUS_RESTING_HEART_RATE
        dataTypeMap["DT_RESTING_HEART_RATE_STATISTICS"] = HealthDataType.DT_RESTING_HEART_RATE_STATISTICS
        dataTypeMap["DT_CONTINUOUS_JUMP"] = HealthDataType.DT_CONTINUOUS_JUMP
        dataTypeMap["DT_CONTINUOUS_JUMP_STATISTICS"] = HealthDataType.DT_CONTINUOUS_JUMP_STATISTICS
        dataTypeMap["DT_INSTANTANEOUS_ALTITUDE"] = HealthDataType.DT_INSTANTANEOUS_ALTITUDE
        dataTypeMap["DT_CONTINUOUS_ALTITUDE_STATISTICS"] = HealthDataType.DT_CONTINUOUS_ALTITUDE_STATISTICS
        dataTypeMap["DT_INSTANTANEOUS_SKIP_SPEED"] = HealthDataType.DT_INSTANTANEOUS_SKIP_SPEED
        dataTypeMap["DT_CONTINUOUS_SKIP_SPEED_STATISTICS"] = HealthDataType.DT_CONTINUOUS_SKIP_SPEED_STATISTICS
        dataTypeMap["DT_CONTINUOUS_RUN_POSTURE"] = HealthDataType.DT_CONTINUOUS_RUN_POSTURE
        dataTypeMap["DT_CONTINUOUS_RUN_POSTURE_STATISTICS"] = HealthDataType.DT_CONTINUOUS_RUN_POSTURE_STATISTICS
        dataTypeMap["DT_ACTIVITY_FEATURE_JUMPING_ROPE"] = HealthDataType.DT_ACTIVITY_FEATURE_JUMPING_ROPE
        dataTypeMap["DT_ACTIVITY_FEATURE_BASKETBALL"] = HealthDataType.DT_ACTIVITY_FEATURE_BASKETBALL
        dataTypeMap["DT_ACTIVITY_FEATURE_FREEDIVING"] = HealthDataType.DT_ACTIVITY_FEATURE_FREEDIVING
        dataTypeMap["DT_ACTIVITY_FEATURE_SCUBA_DIVING"] = HealthDataType.DT_ACTIVITY_FEATURE_SCUBA_DIVING
        dataTypeMap["DT_ACTIVITY_FEATURE_BREATH_HOLDING_TRAIN"] = HealthDataType.DT_ACTIVITY_FEATURE_BREATH_HOLDING_TRAIN
        dataTypeMap["DT_ACTIVITY_FEATURE_BREATH_HOLDING_TEST"] = HealthDataType.DT_ACTIVITY_FEATURE_BREATH_HOLDING_TEST
        dataTypeMap["DT_INSTANTANEOUS_FREEDIVING_ASCENT_SPEED"] = HealthDataType.DT_INSTANTANEOUS_FREEDIVING_ASCENT_SPEED
        dataTypeMap["DT_INSTANTANEOUS_FREEDIVING_DESCENT_SPEED"] = HealthDataType.DT_INSTANTANEOUS_FREEDIVING_DESCENT_SPEED
        dataTypeMap["DT_CONTINUOUS_FREEDIVING_ASCENT_SPEED_STATISTICS"] = HealthDataType.DT_CONTINUOUS_FREEDIVING_ASCENT_SPEED_STATISTICS
        dataTypeMap["DT_CONTINUOUS_FREEDIVING_DESCENT_SPEED_STATISTICS"] = HealthDataType.DT_CONTINUOUS_FREEDIVING_DESCENT_SPEED_STATISTICS
        dataTypeMap["DT_ACTIVITY_FEATURE_ROWING"] = HealthDataType.DT_ACTIVITY_FEATURE_ROWING
        dataTypeMap["DT_INSTANTANEOUS_STROKE_RATE"] = HealthDataType.DT_INSTANTANEOUS_STROKE_RATE
        dataTypeMap["DT_INSTANTANEOUS_PEDALING_RATE"] = HealthDataType.DT_INSTANTANEOUS_PEDALING_RATE
        dataTypeMap["DT_CONTINUOUS_STROKE_RATE_STATISTICS"] = HealthDataType.DT_CONTINUOUS_STROKE_RATE_STATISTICS
        dataTypeMap["DT_CONTINUOUS_PEDALING_RATE_STATISTICS"] = HealthDataType.DT_CONTINUOUS_PEDALING_RATE_STATISTICS
        dataTypeMap["DT_RESISTANCE"] = HealthDataType.DT_RESISTANCE
        dataTypeMap["DT_RESISTANCE_STATISTICS"] = HealthDataType.DT_RESISTANCE_STATISTICS
        dataTypeMap["DT_VO2MAX"] = HealthDataType.DT_VO2MAX
        dataTypeMap["DT_VO2MAX_STATISTICS"] = HealthDataType.DT_VO2MAX_STATISTICS
        dataTypeMap["DT_INSTANTANEOUS_SWIMMING_STROKE_RATE"] = HealthDataType.DT_INSTANTANEOUS_SWIMMING_STROKE_RATE
        dataTypeMap["DT_CONTINUOUS_SWIMMING_STROKE_RATE_STATISTICS"] = HealthDataType.DT_CONTINUOUS_SWIMMING_STROKE_RATE_STATISTICS
        dataTypeMap["DT_INSTANTANEOUS_SWIMMING_SWOLF"] = HealthDataType.DT_INSTANTANEOUS_SWIMMING_SWOLF
        dataTypeMap["DT_CONTINUOUS_SWIMMING_SWOLF_STATISTICS"] = HealthDataType.DT_CONTINUOUS_SWIMMING_SWOLF_STATISTICS
        dataTypeMap["DT_DIVING_DEPTH"] = HealthDataType.DT_DIVING_DEPTH
        dataTypeMap["DT_DIVING_DEPTH_STATISTICS"] = HealthDataType.DT_DIVING_DEPTH_STATISTICS
        dataTypeMap["DT_WATER_TEMPERATURE"] = HealthDataType.DT_WATER_TEMPERATURE
        dataTypeMap["DT_WATER_TEMPERATURE_STATISTICS"] = HealthDataType.DT_WATER_TEMPERATURE_STATISTICS
        dataTypeMap["DT_ACTIVITY_FEATURE_SWIMMING_OPEN_WATER"] = HealthDataType.DT_ACTIVITY_FEATURE_SWIMMING_OPEN_WATER
        dataTypeMap["DT_ACTIVITY_FEATURE_SWIMMING_POOL"] = HealthDataType.DT_ACTIVITY_FEATURE_SWIMMING_POOL
        dataTypeMap["DT_ACTIVITY_FEATURE_SKIING"] = HealthDataType.DT_ACTIVITY_FEATURE_SKIING
        dataTypeMap["DT_ACTIVITY_FEATURE_SNOWBOARDING"] = HealthDataType.DT_ACTIVITY_FEATURE_SNOWBOARDING
        dataTypeMap["DT_ACTIVITY_FEATURE_GOLF"] = HealthDataType.DT_ACTIVITY_FEATURE_GOLF
        dataTypeMap["DT_ACTIVITY_FEATURE_GOLF_AREA"] = HealthDataType.DT_ACTIVITY_FEATURE_GOLF_AREA
        // The POLYMERIZE entries are looked up exactly like the DT entries; nothing here treats
        // them differently.
        dataTypeMap["POLYMERIZE_CONTINUOUS_WORKOUT_DURATION"] = HealthDataType.POLYMERIZE_CONTINUOUS_WORKOUT_DURATION
        dataTypeMap["POLYMERIZE_CONTINUOUS_ACTIVITY_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_ACTIVITY_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_CALORIES_BMR_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_CALORIES_BMR_STATISTICS
        dataTypeMap["POLYMERIZE_STEP_COUNT_DELTA"] = HealthDataType.POLYMERIZE_STEP_COUNT_DELTA
        dataTypeMap["POLYMERIZE_DISTANCE_DELTA"] = HealthDataType.POLYMERIZE_DISTANCE_DELTA
        dataTypeMap["POLYMERIZE_CALORIES_CONSUMED"] = HealthDataType.POLYMERIZE_CALORIES_CONSUMED
        dataTypeMap["POLYMERIZE_CALORIES_EXPENDED"] = HealthDataType.POLYMERIZE_CALORIES_EXPENDED
        dataTypeMap["POLYMERIZE_CONTINUOUS_EXERCISE_INTENSITY_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_EXERCISE_INTENSITY_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_HEART_RATE_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_HEART_RATE_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_LOCATION_BOUNDARY_RANGE"] = HealthDataType.POLYMERIZE_CONTINUOUS_LOCATION_BOUNDARY_RANGE
        dataTypeMap["POLYMERIZE_CONTINUOUS_POWER_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_POWER_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_SPEED_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_SPEED_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_BODY_FAT_RATE_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_BODY_FAT_RATE_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_BODY_WEIGHT_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_BODY_WEIGHT_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_HEIGHT_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_HEIGHT_STATISTICS
        dataTypeMap["POLYMERIZE_CONTINUOUS_NUTRITION_FACTS_STATISTICS"] = HealthDataType.POLYMERIZE_CONTINUOUS_NUTRITION_FACTS_STATISTICS
        dataTypeMap["POLYMERIZE_HYDRATION"] = HealthDataType.POLYMERIZE_HYDRATION
        dataTypeMap["POLYMERIZE_LOCATION"] = HealthDataType.POLYMERIZE_LOCATION
        dataTypeMap["POLYMERIZE_BREATH_HOLDING_TRAIN_STATISTICS"] = HealthDataType.POLYMERIZE_BREATH_HOLDING_TRAIN_STATISTICS
        dataTypeMap["POLYMERIZE_FREEDIVING_STATISTICS"] = HealthDataType.POLYMERIZE_FREEDIVING_STATISTICS
        dataTypeMap["DT_DIVING_STATISTICS"] = HealthDataType.DT_DIVING_STATISTICS
        dataTypeMap["DT_GOLF_AREA_STATISTICS"] = HealthDataType.DT_GOLF_AREA_STATISTICS
        dataTypeMap["DT_MARK_POINT"] = HealthDataType.DT_MARK_POINT
        return dataTypeMap
    }

    /**
     * Keys repeat the SDK's Field constant names, and executeSave resolves fieldData names through
     * this table. executeQuery does not use it and reports each field by the field's own name.
     */
    fun getFieldMap(): Map<String, HealthField> {
        // 创建字段映射表实例（每次方法调用独立生成）
        val map: Map<String, HealthField> = Map()

        map["FIELD_PRECISION"] = HealthField.FIELD_PRECISION
        map["FIELD_ALTITUDE"] = HealthField.FIELD_ALTITUDE
        map["FIELD_TYPE_OF_ACTIVITY"] = HealthField.FIELD_TYPE_OF_ACTIVITY
        map["FIELD_POSSIBILITY_OF_ACTIVITY"] = HealthField.FIELD_POSSIBILITY_OF_ACTIVITY
        map["FIELD_BPM"] = HealthField.FIELD_BPM
        map["FIELD_POSSIBILITY"] = HealthField.FIELD_POSSIBILITY
        map["FIELD_SPAN"] = HealthField.FIELD_SPAN
        map["FIELD_DISTANCE"] = HealthField.FIELD_DISTANCE
        map["FIELD_DISTANCE_DELTA"] = HealthField.FIELD_DISTANCE_DELTA
        map["FIELD_HEIGHT"] = HealthField.FIELD_HEIGHT
        map["FIELD_STEPS_DELTA"] = HealthField.FIELD_STEPS_DELTA
        map["FIELD_STEPS"] = HealthField.FIELD_STEPS
        map["FIELD_DURATION"] = HealthField.FIELD_DURATION
        map["FIELD_STEP_LENGTH"] = HealthField.FIELD_STEP_LENGTH
        map["FIELD_LATITUDE"] = HealthField.FIELD_LATITUDE
        map["FIELD_LONGITUDE"] = HealthField.FIELD_LONGITUDE
        map["FIELD_COORDINATE"] = HealthField.FIELD_COORDINATE
        map["FIELD_BODY_WEIGHT"] = HealthField.FIELD_BODY_WEIGHT
        map["FIELD_BMI"] = HealthField.FIELD_BMI
        map["FIELD_BODY_FAT"] = HealthField.FIELD_BODY_FAT
        map["FIELD_BODY_FAT_RATE"] = HealthField.FIELD_BODY_FAT_RATE
        map["FIELD_MUSCLE_MASS"] = HealthField.FIELD_MUSCLE_MASS
        map["FIELD_BASAL_METABOLISM"] = HealthField.FIELD_BASAL_METABOLISM
        map["FIELD_MOISTURE"] = HealthField.FIELD_MOISTURE
        map["FIELD_MOISTURE_RATE"] = HealthField.FIELD_MOISTURE_RATE
        map["FIELD_VISCERAL_FAT_LEVEL"] = HealthField.FIELD_VISCERAL_FAT_LEVEL
        map["FIELD_BONE_SALT"] = HealthField.FIELD_BONE_SALT
        map["FIELD_PROTEIN_RATE"] = HealthField.FIELD_PROTEIN_RATE
        map["FIELD_BODY_AGE"] = HealthField.FIELD_BODY_AGE
        map["FIELD_BODY_SCORE"] = HealthField.FIELD_BODY_SCORE
        map["FIELD_SKELETAL_MUSCLEL_MASS"] = HealthField.FIELD_SKELETAL_MUSCLEL_MASS
        map["FIELD_IMPEDANCE"] = HealthField.FIELD_IMPEDANCE
        map["FIELD_CIRCUMFERENCE"] = HealthField.FIELD_CIRCUMFERENCE
        map["FIELD_SPEED"] = HealthField.FIELD_SPEED
        map["FIELD_RPM"] = HealthField.FIELD_RPM
        map["FIELD_STEP_RATE"] = HealthField.FIELD_STEP_RATE
        map["FIELD_ROTATION"] = HealthField.FIELD_ROTATION
        map["FIELD_CALORIES"] = HealthField.FIELD_CALORIES
        map["FIELD_CALORIES_TOTAL"] = HealthField.FIELD_CALORIES_TOTAL
        map["FIELD_POWER"] = HealthField.FIELD_POWER
        map["FIELD_HYDRATE"] = HealthField.FIELD_HYDRATE
        map["FIELD_HYDRATE_TOTAL"] = HealthField.FIELD_HYDRATE_TOTAL
        map["FIELD_MEAL"] = HealthField.FIELD_MEAL
        map["FIELD_FOOD"] = HealthField.FIELD_FOOD
        map["FIELD_NUTRIENTS"] = HealthField.FIELD_NUTRIENTS
        map["FIELD_NUTRIENTS_FACTS"] = HealthField.FIELD_NUTRIENTS_FACTS
        map["FIELD_FRAGMENTS"] = HealthField.FIELD_FRAGMENTS
        map["FIELD_AVG"] = HealthField.FIELD_AVG
        map["FIELD_MAX"] = HealthField.FIELD_MAX
        map["FIELD_LAST"] = HealthField.FIELD_LAST
        map["FIELD_AVG_BODY_FAT_RATE"] = HealthField.FIELD_AVG_BODY_FAT_RATE
        map["FIELD_MAX_BODY_FAT_RATE"] = HealthField.FIELD_MAX_BODY_FAT_RATE
        map["FIELD_MIN_BODY_FAT_RATE"] = HealthField.FIELD_MIN_BODY_FAT_RATE
        map["FIELD_AVG_SKELETAL_MUSCLEL_MASS"] = HealthField.FIELD_AVG_SKELETAL_MUSCLEL_MASS
        map["FIELD_MAX_SKELETAL_MUSCLEL_MASS"] = HealthField.FIELD_MAX_SKELETAL_MUSCLEL_MASS
        map["FIELD_MIN_SKELETAL_MUSCLEL_MASS"] = HealthField.FIELD_MIN_SKELETAL_MUSCLEL_MASS
        map["FIELD_JUMP_HEIGHT"] = HealthField.FIELD_JUMP_HEIGHT
        map["FIELD_PASSAGE_DURATION"] = HealthField.FIELD_PASSAGE_DURATION
        map["FIELD_JUMP_TIMES"] = HealthField.FIELD_JUMP_TIMES
        map["FIELD_MIN_JUMP_HEIGHT"] = HealthField.FIELD_MIN_JUMP_HEIGHT
        map["FIELD_AVG_JUMP_HEIGHT"] = HealthField.FIELD_AVG_JUMP_HEIGHT
        map["FIELD_MAX_JUMP_HEIGHT"] = HealthField.FIELD_MAX_JUMP_HEIGHT
        map["FIELD_MIN_PASSAGE_DURATION"] = HealthField.FIELD_MIN_PASSAGE_DURATION
        map["FIELD_AVG_PASSAGE_DURATION"] = HealthField.FIELD_AVG_PASSAGE_DURATION
        map["FIELD_MAX_PASSAGE_DURATION"] = HealthField.FIELD_MAX_PASSAGE_DURATION
        map["FIELD_MIN"] = HealthField.FIELD_MIN
        map["FIELD_ASCENT_TOTAL"] = HealthField.FIELD_ASCENT_TOTAL
        map["FIELD_DESCENT_TOTAL"] = HealthField.FIELD_DESCENT_TOTAL

        map["FIELD_MIN_LATITUDE"] = HealthField.FIELD_MIN_LATITUDE
        map["FIELD_MIN_LONGITUDE"] = HealthField.FIELD_MIN_LONGITUDE
        map["FIELD_MAX_LATITUDE"] = HealthField.FIELD_MAX_LATITUDE
        map["FIELD_MAX_LONGITUDE"] = HealthField.FIELD_MAX_LONGITUDE

        map["FIELD_APPEARANCE"] = HealthField.FIELD_APPEARANCE

        map["FIELD_INTENSITY"] = HealthField.FIELD_INTENSITY
        map["EXERCISE_TYPE"] = HealthField.EXERCISE_TYPE
        map["INTENSITY_MAP"] = HealthField.INTENSITY_MAP
        map["FALL_ASLEEP_TIME"] = HealthField.FALL_ASLEEP_TIME
        map["WAKE_UP_TIME"] = HealthField.WAKE_UP_TIME
        map["SLEEP_SCORE"] = HealthField.SLEEP_SCORE
        map["SLEEP_LATENCY"] = HealthField.SLEEP_LATENCY
        map["GO_BED_TIME"] = HealthField.GO_BED_TIME
        map["PREPARE_SLEEP_TIME"] = HealthField.PREPARE_SLEEP_TIME
        map["OFF_BED_TIME"] = HealthField.OFF_BED_TIME
        map["GO_BED_TIME_NEW"] = HealthField.GO_BED_TIME_NEW
        map["SLEEP_EFFICIENCY"] = HealthField.SLEEP_EFFICIENCY
        map["LIGHT_SLEEP_TIME"] = HealthField.LIGHT_SLEEP_TIME
        map["DEEP_SLEEP_TIME"] = HealthField.DEEP_SLEEP_TIME
        map["DREAM_TIME"] = HealthField.DREAM_TIME
        map["AWAKE_TIME"] = HealthField.AWAKE_TIME
        map["ALL_SLEEP_TIME"] = HealthField.ALL_SLEEP_TIME
        map["WAKE_UP_CNT"] = HealthField.WAKE_UP_CNT
        map["DEEP_SLEEP_PART"] = HealthField.DEEP_SLEEP_PART

        map["SLEEP_TYPE"] = HealthField.SLEEP_TYPE
        map["SLEEP_STATE"] = HealthField.SLEEP_STATE
        map["SLEEP_ON_OFF_BED_STATE"] = HealthField.SLEEP_ON_OFF_BED_STATE
        map["SCORE"] = HealthField.SCORE
        map["GRADE"] = HealthField.GRADE
        map["MEASURE_TYPE"] = HealthField.MEASURE_TYPE
        map["STRESS_AVG"] = HealthField.STRESS_AVG
        map["STRESS_MAX"] = HealthField.STRESS_MAX
        map["STRESS_MIN"] = HealthField.STRESS_MIN
        map["STRESS_LAST"] = HealthField.STRESS_LAST
        map["MEASURE_COUNT"] = HealthField.MEASURE_COUNT

        map["SLEEP_RESPIRATORY_TYPE"] = HealthField.SLEEP_RESPIRATORY_TYPE
        map["SLEEP_RESPIRATORY_VALUE"] = HealthField.SLEEP_RESPIRATORY_VALUE

        map["EVENT_NAME"] = HealthField.EVENT_NAME

        map["VDOT"] = HealthField.VDOT
        map["TRAINING_INDEX"] = HealthField.TRAINING_INDEX
        map["FATIGUE_INDEX"] = HealthField.FATIGUE_INDEX
        map["PHYSICAL_FITNESS_INDEX"] = HealthField.PHYSICAL_FITNESS_INDEX
        map["STATE_INDEX"] = HealthField.STATE_INDEX
        map["ALTITUDE"] = HealthField.ALTITUDE
        map["SKIP_SPEED"] = HealthField.SKIP_SPEED

        // Short names such as AVG sit beside FIELD_AVG above; each key maps to the constant of
        // exactly that name, so callers must send the one they mean.
        map["AVG"] = HealthField.AVG
        map["MAX"] = HealthField.MAX
        map["MIN"] = HealthField.MIN
        map["LAST"] = HealthField.LAST

        map["SKIP_NUM"] = HealthField.SKIP_NUM
        map["STUMBLING_ROPE"] = HealthField.STUMBLING_ROPE
        map["MAX_SKIPPING_TIMES"] = HealthField.MAX_SKIPPING_TIMES
        return map
    }
}
