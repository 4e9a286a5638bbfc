/*
 * Wraps the Health Connect client for callers that name record types by string. Type names become
 * record classes through getRecordClass, which also feeds the read and write permission builders.
 * Permission requests go through one shared result launcher, so createActivityResultLauncher must
 * run before launchPermission, and requestPermission does both steps at once. Reads and inserts
 * start a GlobalScope coroutine, call a private suspend task, and deliver results through a
 * callback. readRecordsForType resolves the class, then hands off to readRecords and
 * readRecordsTask; paging goes through the pageToken passed in and the next token handed back.
 */
package uts.sdk.modules.wrsUtsHealth

import android.app.Application
import android.health.connect.datatypes.ActivityIntensityRecord
import android.os.Build
import android.os.ext.SdkExtensions

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.BasalBodyTemperatureRecord
import androidx.health.connect.client.records.BasalMetabolicRateRecord
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.BodyTemperatureRecord
import androidx.health.connect.client.records.BodyWaterMassRecord
import androidx.health.connect.client.records.BoneMassRecord
import androidx.health.connect.client.records.CervicalMucusRecord
import androidx.health.connect.client.records.CyclingPedalingCadenceRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ElevationGainedRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.FloorsClimbedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.IntermenstrualBleedingRecord
import androidx.health.connect.client.records.LeanBodyMassRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.MindfulnessSessionRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.OvulationTestRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.PlannedExerciseSessionRecord
import androidx.health.connect.client.records.PowerRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SexualActivityRecord
import androidx.health.connect.client.records.SkinTemperatureRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.StepsCadenceRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.Vo2MaxRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.records.WheelchairPushesRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import java.time.Instant
import java.time.ZoneOffset

import kotlin.reflect.KClass

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Being a Kotlin object, there is one instance per process, so the launcher slot below is shared
 * by every activity that uses it.
 */
object HealthHelp {
     /**
      * A single shared slot. Every register call replaces the previous launcher, so only the most
      * recently registered activity and callback receive results. It is emptied when the activity
      * whose launcher it holds is destroyed.
      */
     private var requestPermissionLauncher :  ActivityResultLauncher<Set<String>>? = null;
     fun getReadPermission(type: String): String{
         // An unknown type name still gives a permission string, because getRecordClass falls back
         // to PowerRecord; for example "Steps" yields the PowerRecord read permission rather than
         // an error.
         return HealthPermission.getReadPermission(getRecordClass(type))
     }

    fun getWritePermission(type: String): String{
        // Resolves the class the same way as getReadPermission, so the same fallback to
        // PowerRecord applies to unknown names.
        return HealthPermission.getWritePermission(getRecordClass(type))
    }

    fun onCreate(application: Application){
        // Registers HealthHelpLifecycleCallbacks for every activity the application creates from
        // now on; activities already created before this call do not trigger it for their
        // creation.
        application.registerActivityLifecycleCallbacks(HealthHelpLifecycleCallbacks())
    }

    fun createActivityResultLauncher(activity: ComponentActivity, callback: (Set<String>)->Unit){
        // registerForActivityResult must be called before the activity reaches STARTED, so call
        // this from the activity's onCreate. The callback receives the set of permissions granted,
        // which may be smaller than the set requested.
        requestPermissionLauncher = activity.registerForActivityResult(PermissionController.createRequestPermissionResultContract()) { granted ->
            callback(granted)
        }
        // Ties the slot to this activity's lifecycle so a destroyed activity's launcher is not
        // kept in the slot.
        releaseOnDestroy(activity)
    }
    fun launchPermission(permission: Set<String>) {
        // Does nothing if no launcher is registered or the registering activity has been
        // destroyed, and in that case the callback is never called.
        requestPermissionLauncher?.launch(permission)
    }
    fun requestPermission(activity: ComponentActivity, permission: Set<String>, callback: (Set<String>)->Unit){
        // Registers and launches in one call, so the same rule applies: registration has to happen
        // before the activity is started, not from a later click handler.
        requestPermissionLauncher = activity.registerForActivityResult(PermissionController.createRequestPermissionResultContract()) { granted ->
            callback(granted)
        }
        releaseOnDestroy(activity)
        // Launches on the launcher just stored; the result comes back asynchronously through
        // callback, not from this call.
        requestPermissionLauncher?.launch(permission)
    }

    /** Empties the shared slot when the activity that registered the launcher it holds is destroyed. */
    private fun releaseOnDestroy(activity: ComponentActivity) {
        // Captures the launcher as it is now so the observer can compare by identity. Example:
        // activity A registers, then activity B registers; when A is destroyed the slot holds B's
        // launcher, the === test fails, and B keeps its slot.
        val launcher = requestPermissionLauncher
        // The observer stays attached for the activity's whole life and only acts on ON_DESTROY.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && requestPermissionLauncher === launcher) requestPermissionLauncher = null
        })
    }

    fun getGrantedPermissions(healthConnectClient: HealthConnectClient, callback: (Set<String>)->Unit) {
          // The coroutine runs on the default background dispatcher, so callback is invoked off
          // the main thread. If the client call throws, the callback is not called.
          GlobalScope.launch {
              var permissions = healthConnectClient.permissionController.getGrantedPermissions()
              // The set holds permission strings in the same form as getReadPermission and
              // getWritePermission return, so callers can test membership directly.
              callback(permissions)
          }
      }

     /**
      * Times are epoch milliseconds; for example 1_700_000_000_000 becomes the Instant at that
      * millisecond. Pass a null pageToken for the first page, then pass back the token handed to
      * callback to get the next page.
      */
     fun <T : Record> readRecords(recordType: KClass<T>, healthConnectClient: HealthConnectClient, startTimeMs: Long, endTimeMs: Long, dataOriginFilter: Set<DataOrigin> = emptySet(), ascendingOrder: Boolean = true, pageSize: Int = 1000, pageToken: String? = null, callback: (List<T>, String?) -> Unit){
          GlobalScope.launch {
              // The callback receives one page of at most pageSize records, plus the token for the
              // next page, which is null when no further page exists.
              readRecordsTask(startTimeMs, endTimeMs, healthConnectClient, recordType, dataOriginFilter = dataOriginFilter, ascendingOrder = ascendingOrder, pageSize = pageSize, pageToken = pageToken) { result,nextpageToken->
                  callback(result, nextpageToken)
              }
          }
    }

    /**
     * Matching is exact and case sensitive, and any name not listed falls back to PowerRecord. The
     * casts widen each concrete class to KClass<Record>; generics are erased, so they are never
     * checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    fun getRecordClass(type: String): KClass<Record> {
        when (type) {
            "BasalBodyTemperatureRecord" -> {
                return BasalBodyTemperatureRecord::class as KClass<Record>
            }
            "BasalMetabolicRateRecord" -> {
                return BasalMetabolicRateRecord::class as KClass<Record>
            }
            "BloodPressureRecord" -> {
                return BloodPressureRecord::class as KClass<Record>
            }
            "BloodGlucoseRecord" -> {
                return BloodGlucoseRecord::class as KClass<Record>
            }
            "BodyFatRecord" -> {
                return BodyFatRecord::class as KClass<Record>
            }
            "MenstruationFlowRecord" -> {
                return MenstruationFlowRecord::class as KClass<Record>
            }
            "MindfulnessSessionRecord" -> {
                return MindfulnessSessionRecord::class as KClass<Record>
            }
            "OxygenSaturationRecord" -> {
                return OxygenSaturationRecord::class as KClass<Record>
            }
            "RespiratoryRateRecord" -> {
                return RespiratoryRateRecord::class as KClass<Record>
            }
            "Vo2MaxRecord" -> {
                return Vo2MaxRecord::class as KClass<Record>
            }
            "SkinTemperatureRecord" -> {
                return SkinTemperatureRecord::class as KClass<Record>
            }
            "ActiveCaloriesBurnedRecord" -> {
                return ActiveCaloriesBurnedRecord::class as KClass<Record>
            }
            "DistanceRecord" -> {
                return DistanceRecord::class as KClass<Record>
            }
            "ExerciseSessionRecord" -> {
                return ExerciseSessionRecord::class as KClass<Record>
            }
            "FloorsClimbedRecord" -> {
                return FloorsClimbedRecord::class as KClass<Record>
            }
            "ElevationGainedRecord" -> {
                return ElevationGainedRecord::class as KClass<Record>
            }
            "HeartRateVariabilityRmssdRecord" -> {
                return HeartRateVariabilityRmssdRecord::class as KClass<Record>
            }
            "WeightRecord" -> {
                return WeightRecord::class as KClass<Record>
            }
            "HeartRateRecord" -> {
                return HeartRateRecord::class as KClass<Record>
            }
            "IntermenstrualBleedingRecord" -> {
                return IntermenstrualBleedingRecord::class as KClass<Record>
            }
            "LeanBodyMassRecord" -> {
                return LeanBodyMassRecord::class as KClass<Record>
            }
            "HeightRecord" -> {
                return HeightRecord::class as KClass<Record>
            }
            "MenstruationPeriodRecord" -> {
                return MenstruationPeriodRecord::class as KClass<Record>
            }
            "NutritionRecord" -> {
                return NutritionRecord::class as KClass<Record>
            }
            "HydrationRecord" -> {
                return HydrationRecord::class as KClass<Record>
            }
            "PlannedExerciseSessionRecord" -> {
                return PlannedExerciseSessionRecord::class as KClass<Record>
            }
            "CyclingPedalingCadenceRecord" -> {
                return CyclingPedalingCadenceRecord::class as KClass<Record>
            }
            "PowerRecord" -> {
                return PowerRecord::class as KClass<Record>
            }
            "ActivityIntensityRecord" -> {
                // 16是version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) >= 16) {
                    // SdkExtensions.getExtensionVersion exists only from API level R, so the
                    // SDK_INT test must come first in the condition. If either test fails, the
                    // name resolves to PowerRecord like an unknown name.
                    return ActivityIntensityRecord::class as KClass<Record>
                }else{
                    return PowerRecord::class as KClass<Record>
                }
            }
            "SleepSessionRecord" -> {
                return SleepSessionRecord::class as KClass<Record>
            }
            "WheelchairPushesRecord" -> {
                return WheelchairPushesRecord::class as KClass<Record>
            }
            "StepsCadenceRecord" -> {
                return StepsCadenceRecord::class as KClass<Record>
            }
            "StepsRecord" -> {
                return StepsRecord::class as KClass<Record>
            }
            "SpeedRecord" -> {
                return SpeedRecord::class as KClass<Record>
            }
            "CervicalMucusRecord" -> {
                return CervicalMucusRecord::class as KClass<Record>
            }
            "OvulationTestRecord" -> {
                return OvulationTestRecord::class as KClass<Record>
            }
            "SexualActivityRecord" -> {
                return SexualActivityRecord::class as KClass<Record>
            }
            "TotalCaloriesBurnedRecord" -> {
                return TotalCaloriesBurnedRecord::class as KClass<Record>
            }
            "BodyTemperatureRecord" -> {
                return BodyTemperatureRecord::class as KClass<Record>
            }
            "BodyWaterMassRecord" -> {
                return BodyWaterMassRecord::class as KClass<Record>
            }
            "BoneMassRecord" -> {
                return BoneMassRecord::class as KClass<Record>
            }
            "RestingHeartRateRecord" -> {
                return RestingHeartRateRecord::class as KClass<Record>
            }
            else -> {
                // Unknown or misspelled names land here, so reads return PowerRecord data and no
                // error is raised.
                return PowerRecord::class as KClass<Record>
            }
        }
    }

    fun readRecordsForType(type: String, healthConnectClient: HealthConnectClient, startTimeMs: Long, endTimeMs: Long, dataOriginFilter: Set<DataOrigin> = emptySet(), ascendingOrder: Boolean = true, pageSize: Int = 1000, pageToken: String? = null, callback: (List<Record>, String?) -> Unit) {
        // The records come back typed only as Record, so callers must cast each one to the
        // concrete class that getRecordClass chose.
        readRecords(getRecordClass(type),healthConnectClient,startTimeMs,endTimeMs,dataOriginFilter = dataOriginFilter, ascendingOrder = ascendingOrder, pageSize = pageSize, pageToken = pageToken){ result,nextpageToken->
            callback(result, nextpageToken)
        }
    }

    fun insertRecord(healthConnectClient: HealthConnectClient, records: List<Record>, callback: (List<String>)->Unit) {
        // Runs in a GlobalScope coroutine, so callback fires on a background thread once the
        // insert completes, and is not called if the insert throws.
        GlobalScope.launch {
            insertRecordTask(healthConnectClient, records, callback)
        }
    }

    fun insert(healthConnectClient: HealthConnectClient, startTimeMs: Long, endTimeMs: Long, callback: (List<String>)->Unit) {
        // Times are epoch milliseconds, converted the same way as in reads; the record written
        // always has a fixed step count regardless of the interval length.
        GlobalScope.launch {
            insertTask(startTimeMs, endTimeMs, healthConnectClient, callback)
        }
    }

    fun readRecordsHeartRateRecord(healthConnectClient: HealthConnectClient, startTimeMs: Long, endTimeMs: Long, dataOriginFilter: Set<DataOrigin> = emptySet(), ascendingOrder: Boolean = true, pageSize: Int = 1000, pageToken: String? = null, callback: (List<HeartRateRecord>, String?) -> Unit){
        GlobalScope.launch {
            // A typed form of readRecords fixed to HeartRateRecord, so callers receive
            // List<HeartRateRecord> without casting.
            readRecordsHeartRateRecordTask(startTimeMs, endTimeMs, healthConnectClient,  dataOriginFilter = dataOriginFilter, ascendingOrder = ascendingOrder, pageSize = pageSize, pageToken = pageToken) { result,nextpageToken->
                callback(result, nextpageToken)
            }
        }
    }

    /**
     * Reads one page of recordType between the two times and hands its records and the next
     * page's token to the callback.
     */
    private suspend fun <T : Record> readRecordsTask(startTimeMs: Long, endTimeMs: Long, healthConnectClient: HealthConnectClient, recordType: KClass<T>, dataOriginFilter: Set<DataOrigin>, ascendingOrder: Boolean, pageSize: Int, pageToken: String?, callback: (List<T>, String?) -> Unit) {
        // The request combines the time range, origin filter, sort order, page size and token; an
        // empty dataOriginFilter applies no origin filtering.
        val response = healthConnectClient.readRecords(ReadRecordsRequest(recordType, TimeRangeFilter.between(Instant.ofEpochMilli(startTimeMs), Instant.ofEpochMilli(endTimeMs)), dataOriginFilter, ascendingOrder, pageSize, pageToken))
        // Returns only the single page the server sent; getting more means calling again with
        // response.pageToken.
        callback(response.records, response.pageToken)
    }

    private suspend fun insertRecordTask(healthConnectClient: HealthConnectClient, records: List<Record>, callback: (List<String>) -> Unit) {
        // The callback gets the IDs Health Connect assigned to the inserted records.
        callback(healthConnectClient.insertRecords(records).recordIdsList)
    }

    /**
     * Inserts one manually entered StepsRecord of 120 steps over the two times.
     */
    private suspend fun insertTask(startTimeMs: Long, endTimeMs: Long, healthConnectClient: HealthConnectClient, callback: (List<String>) -> Unit) {
        // Both ends are converted from epoch milliseconds with no checking, so the values must
        // satisfy StepsRecord's own rules for start and end times.
        val startTime = Instant.ofEpochMilli(startTimeMs)
        val endTime = Instant.ofEpochMilli(endTimeMs)
        // Each zone offset is looked up for its own instant in the system default zone, so a
        // record spanning a daylight-saving change gets different start and end offsets.
        val record = StepsRecord(
            startTime = startTime,
            startZoneOffset = ZoneOffset.systemDefault().rules.getOffset(startTime),
            endTime = endTime,
            endZoneOffset = ZoneOffset.systemDefault().rules.getOffset(endTime),
            count = 120,
            metadata = Metadata.manualEntry()
        )
        // Goes through the same insert path as insertRecord, so callback receives the new record's
        // ID in a one-element list.
        insertRecordTask(healthConnectClient, listOf(record), callback)
    }

    private suspend fun readRecordsHeartRateRecordTask(startTimeMs: Long, endTimeMs: Long, healthConnectClient: HealthConnectClient, dataOriginFilter: Set<DataOrigin>, ascendingOrder: Boolean, pageSize: Int, pageToken: String?, callback: (List<HeartRateRecord>, String?) -> Unit) {
        // Passes HeartRateRecord::class to the generic reader, so the type parameter is
        // HeartRateRecord and the callback's list type matches without a cast.
        readRecordsTask(startTimeMs, endTimeMs, healthConnectClient, HeartRateRecord::class, dataOriginFilter, ascendingOrder, pageSize, pageToken, callback)
    }

}
