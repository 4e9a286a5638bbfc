/*
 * Converts health data between script-side JSON objects and typed records. RecordToJSON tests a
 * Health Connect record's class and copies its fields into a UTSJSONObject. It uses helpers such
 * as MassToJSON to expand each quantity into several units. JSONToRecord goes the other way: it
 * reads a "type" name and a "params" object, parses times and numbers from their text form,
 * rebuilds quantities with the JSONTo* unit helpers, and gives every record it builds manual-entry
 * metadata. A separate chain runs from ReadReplyToJSON down through sample sets, points, data
 * types and fields to ValueToJSON, turning a ReadReply into nested objects. Two top-level
 * variables hold a permission callback and launcher that stay null until assigned.
 */
package uts.sdk.modules.wrsUtsHealth

import android.health.connect.datatypes.ActivityIntensityRecord

import androidx.activity.result.ActivityResultLauncher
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
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.BloodGlucose
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Mass
import androidx.health.connect.client.units.Percentage
import androidx.health.connect.client.units.Power
import androidx.health.connect.client.units.Pressure
import androidx.health.connect.client.units.Temperature
import androidx.health.connect.client.units.TemperatureDelta
import androidx.health.connect.client.units.Velocity
import androidx.health.connect.client.units.Volume

import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.Group
import com.huawei.hms.hihealth.data.SamplePoint
import com.huawei.hms.hihealth.data.SampleSet
import com.huawei.hms.hihealth.data.Value
import com.huawei.hms.hihealth.result.ReadReply
import com.huawei.hms.support.api.client.Status

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

import java.time.Instant
import java.time.ZoneOffset
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Handler that receives the granted permission names as a set of strings. It is a mutable
 * top-level var, so one value is shared by every caller in the process, and it stays null until
 * something assigns it.
 */
var grantedPermissionsCallback: ((Set<String>) -> Unit)? = null
/**
 * Launcher whose input is a set of permission name strings. It is shared top-level state like the
 * callback above and is null until assigned.
 */
var requestPermissionLauncher: ActivityResultLauncher<Set<String>>? = null



/**
 * Returns null only for a null model; any other record yields an object, which is empty when
 * nothing matched and the fallback found nothing. The is-checks run from top to bottom and the
 * first match wins, so a new branch must not sit after one it would also match. Each Instant
 * becomes epoch milliseconds through toEpochMilli, e.g. 1970-01-01T00:00:01Z gives 1000.
 */
fun RecordToJSON(model: Record?): UTSJSONObject? {

	if(model != null){
		// This is a var because the fallback branch at the end can replace it with a parsed
		// object.
		var json = UTSJSONObject()
		if( model is StepsRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// count is copied as the record's number as is; JSONToRecord reads it back with
			// toLong.
			json.set("count",model.count)
		}
		else if( model is StepsCadenceRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// Samples become an array of objects, each holding its own rate and time. An empty
			// sample list still produces an empty array under samples, not a missing key.
			var samples = UTSArray<UTSJSONObject>()
			model.samples
				.forEach { item->
					var json = UTSJSONObject()
					json.set("rate",item.rate)
					json.set("time",item.time.toEpochMilli())
					samples.push(json)
				}
			json.set("samples",samples)
		}
		else if( model is ExerciseSessionRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// exerciseType is copied as the library's raw integer constant, with no mapping to a
			// name; JSONToRecord reads it back as an integer too.
			json.set("exerciseType",model.exerciseType)
			json.set("title",model.title )
			json.set("notes",model.notes )

			// Segments and laps each become arrays of objects with their own epoch-millisecond
			// bounds. Both are written even when empty, so a reader can rely on the keys being
			// present for this record type.
			var segments = UTSArray<UTSJSONObject>()
			model.segments
				.forEach { item->
					var json = UTSJSONObject()

					json.set("segmentType",item.segmentType )
					json.set("repetitions",item.repetitions )
					json.set("startTime",item.startTime.toEpochMilli())
					json.set("endTime",item.endTime.toEpochMilli())

					segments.push(json)
				}
			json.set("segments",segments)

			var laps = UTSArray<UTSJSONObject>()
			model.laps
				.forEach { item->
					var json = UTSJSONObject()

					json.set("length",item.length )
					json.set("startTime",item.startTime.toEpochMilli())
					json.set("endTime",item.endTime.toEpochMilli())

					laps.push(json)
				}
			json.set("laps",laps)

			// This is null when the session is not linked to a planned session.
			json.set("plannedExerciseSessionId",model.plannedExerciseSessionId )
		}
		else if( model is CervicalMucusRecord){
			json.set("time",model.time.toEpochMilli())
			// appearance and sensation are integer constants passed through unchanged.
			json.set("appearance",model.appearance)
			json.set("sensation",model.sensation)
		}
		else if( model is BoneMassRecord){
			json.set("time",model.time.toEpochMilli())
			// Mass is expanded into six units of the same quantity so the script side can pick
			// one. For 2.5 kg this gives inGrams 2500.0, inKilograms 2.5 and inMilligrams
			// 2500000.0. The object is built inline with let, which returns it once the keys are
			// set.
			json.set("mass",UTSJSONObject().let {
				it.set("inGrams",model.mass?.inGrams)
				it.set("inKilograms",model.mass?.inKilograms)
				it.set("inMilligrams",model.mass?.inMilligrams)
				it.set("inMicrograms",model.mass?.inMicrograms)
				it.set("inOunces",model.mass?.inOunces)
				it.set("inPounds",model.mass?.inPounds)
				it
			})
		}
		else if( model is RespiratoryRateRecord){
			json.set("time",model.time.toEpochMilli())
			// rate is a Double in breaths per minute and is copied unchanged.
			json.set("rate",model.rate)
		}
		else if( (model as Any) is ActivityIntensityRecord){
			// Platform record type, not a Health Connect client record
			val record = (model as Any) as ActivityIntensityRecord
			// Only the two time bounds are copied for this platform type.
			json.set("startTime",record.startTime.toEpochMilli())
			json.set("endTime",record.endTime.toEpochMilli())
		}
		else if( model is BasalMetabolicRateRecord){
			json.set("time",model.time.toEpochMilli())
			// The same rate is given both in kilocalories per day and in watts, so a reader needs
			// only one of the two keys.
			json.set("basalMetabolicRate",UTSJSONObject().let {
				it.set("inKilocaloriesPerDay",model.basalMetabolicRate?.inKilocaloriesPerDay)
				it.set("inWatts",model.basalMetabolicRate?.inWatts)
				it
			})
		}
		else if( model is BasalBodyTemperatureRecord){
			json.set("time",model.time.toEpochMilli())
			// The temperature is written in both scales; 36.5 °C gives inFahrenheit 97.7.
			json.set("temperature",UTSJSONObject().let {
				it.set("inCelsius",model.temperature?.inCelsius)
				it.set("inFahrenheit",model.temperature?.inFahrenheit)
				it
			})
			// measurementLocation stays the record's integer constant.
			json.set("measurementLocation",model.measurementLocation)
		}
		else if( model is PlannedExerciseSessionRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// hasExplicitTime and completedExerciseSessionId are copied as they are; the id is
			// null when no completed session is linked.
			json.set("hasExplicitTime",model.hasExplicitTime)
			json.set("completedExerciseSessionId",model.completedExerciseSessionId )
			json.set("title",model.title )
			json.set("notes",model.notes )

			// Blocks nest a second level. Each block holds an array of its steps, and the inner
			// lambda's item and json shadow the block's own, so each step lands only in the
			// current block's steps array.
			var blocks = UTSArray<UTSJSONObject>()
			model.blocks
				.forEach { item->
					var json = UTSJSONObject()

					json.set("repetitions",item.repetitions )
					json.set("description",item.description )

					var steps = UTSArray<UTSJSONObject>()
					item.steps
						.forEach { item->
							var json = UTSJSONObject()

							json.set("exercisePhase",item.exercisePhase )
							json.set("description",item.description )
							json.set("exerciseType",item.exerciseType )

							steps.push(json)
						}
					json.set("steps",steps)
					blocks.push(json)
				}
			json.set("blocks",blocks)
		}
		else if( model is IntermenstrualBleedingRecord){
			json.set("time",model.time.toEpochMilli())
		}
		else if( model is SexualActivityRecord){
			json.set("time",model.time.toEpochMilli())
			// protectionUsed is the integer constant from the record.
			json.set("protectionUsed",model.protectionUsed )
		}
		else if( model is LeanBodyMassRecord){
			json.set("time",model.time.toEpochMilli())
			json.set("mass",UTSJSONObject().let {
				it.set("inGrams",model.mass?.inGrams)
				it.set("inKilograms",model.mass?.inKilograms)
				it.set("inMilligrams",model.mass?.inMilligrams)
				it.set("inMicrograms",model.mass?.inMicrograms)
				it.set("inOunces",model.mass?.inOunces)
				it.set("inPounds",model.mass?.inPounds)
				it
			})
		}
		else if( model is RestingHeartRateRecord){
			json.set("time",model.time.toEpochMilli())
			// beatsPerMinute is a Long here; JSONToRecord parses it back with toLong.
			json.set("beatsPerMinute",model.beatsPerMinute)
		}
		else if( model is DistanceRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// The Length value is set as the object itself, not split into per-unit keys the way
			// mass is. JSONToLength, used on the way in, expects unit keys such as meters instead.
			json.set("distance",model.distance)
		}
		else if( model is FloorsClimbedRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// floors is a Double and may be fractional.
			json.set("floors",model.floors)
		}
		else if( model is ElevationGainedRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// Elevation is stored as the Length object itself, the same as distance above.
			json.set("elevation",model.elevation)
		}
		else if( model is OvulationTestRecord){
			json.set("time",model.time.toEpochMilli())
			// result is the integer constant for the test outcome.
			json.set("result",model.result )
		}
		else if( model is CyclingPedalingCadenceRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			var samples = UTSArray<UTSJSONObject>()
			model.samples
				.forEach { item->
					var json = UTSJSONObject()
					json.set("time",item.time.toEpochMilli())
					// Each cadence sample keeps its time and its revolutionsPerMinute as a Double.
					json.set("revolutionsPerMinute",item.revolutionsPerMinute)
					samples.push(json)
				}
			json.set("samples",samples)
		}
		else if( model is WeightRecord){
			json.set("time",model.time.toEpochMilli())
			// Weight uses the same six mass keys as bone and lean mass; 70 kg gives inGrams
			// 70000.0 and inPounds about 154.3.
			json.set("weight",UTSJSONObject().let {
				it.set("inGrams",model.weight?.inGrams)
				it.set("inKilograms",model.weight?.inKilograms)
				it.set("inMilligrams",model.weight?.inMilligrams)
				it.set("inMicrograms",model.weight?.inMicrograms)
				it.set("inOunces",model.weight?.inOunces)
				it.set("inPounds",model.weight?.inPounds)
				it
			})
		}
		else if( model is HeightRecord){
			json.set("time",model.time.toEpochMilli())
			// height is stored as the Length object itself, like distance and elevation.
			json.set("height",model.height)
		}
		else if( model is BodyWaterMassRecord){
			json.set("time",model.time.toEpochMilli())
			json.set("mass",UTSJSONObject().let {
				it.set("inGrams",model.mass?.inGrams)
				it.set("inKilograms",model.mass?.inKilograms)
				it.set("inMilligrams",model.mass?.inMilligrams)
				it.set("inMicrograms",model.mass?.inMicrograms)
				it.set("inOunces",model.mass?.inOunces)
				it.set("inPounds",model.mass?.inPounds)
				it
			})
		}
		else if( model is PowerRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			var samples = UTSArray<UTSJSONObject>()
			model.samples
				.forEach { item->
					var json = UTSJSONObject()

					json.set("time",item.time.toEpochMilli())
					// Each power sample is expanded into watts and kilocalories per day, the two
					// keys JSONToPower can read back without the in prefix.
					json.set("power",UTSJSONObject().let {
						it.set("inWatts",item.power?.inWatts)
						it.set("inKilocaloriesPerDay",item.power?.inKilocaloriesPerDay)
						it
					})

					samples.push(json)
				}
			json.set("samples",samples)
		}
		else if( model is HydrationRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// Volume is expanded into liters, milliliters and US fluid ounces; 0.5 L gives
			// inMilliliters 500.0.
			json.set("volume",UTSJSONObject().let {
				it.set("inLiters",model.volume?.inLiters)
				it.set("inMilliliters",model.volume?.inMilliliters)
				it.set("inFluidOuncesUs",model.volume?.inFluidOuncesUs)
				it
			})
		}
		else if( model is Vo2MaxRecord){
			json.set("time",model.time.toEpochMilli())
			json.set("vo2MillilitersPerMinuteKilogram",model.vo2MillilitersPerMinuteKilogram )
			json.set("measurementMethod",model.measurementMethod )
		}
		else if( model is TotalCaloriesBurnedRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// Energy is written inline here, with the same four keys that EnergyToJSON produces
			// for other records.
			json.set("energy",UTSJSONObject().let {
				it.set("inCalories",model.energy?.inCalories)
				it.set("inKilocalories",model.energy?.inKilocalories)
				it.set("inJoules",model.energy?.inJoules)
				it.set("inKilojoules",model.energy?.inKilojoules)
				it
			})
		}
		else if( model is MenstruationFlowRecord){
			json.set("time",model.time.toEpochMilli())
			// flow is the integer constant for flow level.
			json.set("flow",model.flow )
		}
		else if( model is MenstruationPeriodRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
		}
		else if( model is NutritionRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())

			// Each nutrient goes through MassToJSON or EnergyToJSON, which return null for an
			// absent value. set therefore receives null for any nutrient the record does not
			// carry. Only the nutrients listed here are copied.
			json.set("biotin",MassToJSON(model.biotin))
			json.set("caffeine",MassToJSON(model.caffeine))
			json.set("calcium",MassToJSON(model.calcium))
			json.set("energy",EnergyToJSON(model.energy))
			json.set("energyFromFat",EnergyToJSON(model.energyFromFat))
			json.set("chloride",MassToJSON(model.chloride))
			json.set("cholesterol",MassToJSON(model.cholesterol))
			json.set("chromium",MassToJSON(model.chromium))
			json.set("copper",MassToJSON(model.copper))
			json.set("dietaryFiber",MassToJSON(model.dietaryFiber))
			json.set("folate",MassToJSON(model.folate))
			json.set("folicAcid",MassToJSON(model.folicAcid))
			json.set("iodine",MassToJSON(model.iodine))
			json.set("iron",MassToJSON(model.iron))
		}
		else if( model is OxygenSaturationRecord){
			json.set("time",model.time.toEpochMilli())
			// Percentage is wrapped as an object with a single value key; JSONToRecord reads the
			// same value key back.
			json.set("percentage",UTSJSONObject().let {
				it.set("value",model.percentage?.value)
				it
			})
		}
		else if( model is BloodPressureRecord){
			json.set("time",model.time.toEpochMilli())
			// Both pressures go through PressureToJSON, which gives millimeters of mercury only.
			json.set("systolic",PressureToJSON(model.systolic))
			json.set("diastolic",PressureToJSON(model.diastolic))
			json.set("bodyPosition",model.bodyPosition)
			json.set("measurementLocation",model.measurementLocation )
		}
		else if( model is BloodGlucoseRecord){
			json.set("time",model.time.toEpochMilli())
			// level goes through BloodGlucoseToJSON, which holds both mmol/L and mg/dL. The three
			// integer constants that follow are copied unchanged.
			json.set("level",BloodGlucoseToJSON(model.level))
			json.set("specimenSource",model.specimenSource )
			json.set("mealType",model.mealType )
			json.set("relationToMeal",model.relationToMeal )
		}
		else if( model is HeartRateVariabilityRmssdRecord){
			json.set("time",model.time.toEpochMilli())
			// The value is a Double in milliseconds.
			json.set("heartRateVariabilityMillis",model.heartRateVariabilityMillis )
		}
		else if( model is HeartRateRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			var samples = UTSArray<UTSJSONObject>()
			model.samples
				.forEach { item->
					var json = UTSJSONObject()
					// Each heart-rate sample carries beatsPerMinute as a Long and its own time.
					json.set("beatsPerMinute",item.beatsPerMinute)
					json.set("time",item.time.toEpochMilli())
					samples.push(json)
				}
			json.set("samples",samples)
		}
		else if( model is ActiveCaloriesBurnedRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			json.set("energy",EnergyToJSON(model.energy))
		}
		else if( model is WheelchairPushesRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// count is the number of pushes in the interval, copied unchanged.
			json.set("count",model.count )
		}
		else if( model is BodyFatRecord){
			json.set("time",model.time.toEpochMilli())
			json.set("percentage",UTSJSONObject().let {
				it.set("value",model.percentage?.value)
				it
			})
		}
		else if( model is BodyTemperatureRecord){
			json.set("time",model.time.toEpochMilli())
			// TemperatureToJSON gives both scales. measurementLocation stays an integer.
			json.set("temperature",TemperatureToJSON(model.temperature))
			json.set("measurementLocation",model.measurementLocation )
		}
		else if( model is SkinTemperatureRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			// baseline can be null on the record, and TemperatureToJSON then returns null for this
			// key.
			json.set("baseline",TemperatureToJSON(model.baseline))
			var deltas = UTSArray<UTSJSONObject>()
			// Each delta keeps its own time and the change in degrees in both scales; an empty
			// delta list still yields an empty array.
			model.deltas
				.forEach { item: SkinTemperatureRecord.Delta->
					var json = UTSJSONObject()
					json.set("time",item.time.toEpochMilli())
					json.set("delta",UTSJSONObject().let {
						it.set("inCelsius",item.delta?.inCelsius)
						it.set("inFahrenheit",item.delta?.inFahrenheit)
						it
					})
					deltas.push(json)
				}
			json.set("deltas",deltas)
			json.set("measurementLocation",model.measurementLocation )
		}
		else if( model is SpeedRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())
			var samples = UTSArray<UTSJSONObject>()
			model.samples
				.forEach { item: SpeedRecord.Sample ->
					var json = UTSJSONObject()
					json.set("time",item.time.toEpochMilli())
					// speed is set as the Velocity object itself. JSONToVelocity, used on the way
					// in, reads unit keys such as metersPerSecond instead.
					json.set("speed",item.speed )
					samples.push(json)
				}
			json.set("samples",samples)
		}
		else if( model is SleepSessionRecord){
			json.set("startTime",model.startTime.toEpochMilli())
			json.set("endTime",model.endTime.toEpochMilli())

			var stages = UTSArray<UTSJSONObject>()
			// Each stage keeps its own bounds and its integer stage constant; the session's title
			// and notes are not copied.
			model.stages
				.forEach { item->
					var json = UTSJSONObject()

					json.set("startTime",item.startTime.toEpochMilli())
					json.set("endTime",item.endTime.toEpochMilli())
					json.set("stage",item.stage )

					stages.push(json)
				}
			json.set("stages",stages)
		}
		else {

			// Any record that matched no branch above goes to
			// HealthModel.MindfulnessSessionRecordToJSON. A non-null result is treated as JSON
			// text. When JSON.parseObject yields an object, that object replaces json entirely;
			// when it yields null, the empty object stays.
			val result = HealthModel.MindfulnessSessionRecordToJSON(model)
			if (result != null) {
				JSON.parseObject(result)?.let { item ->
					json = item
				}
			} else {
				// A null result is only logged, and the empty object is still returned. A null
				// check by the caller therefore cannot tell an unhandled type from a handled one.
				console.log("no parse model")
			}

		}

		return json
	}
	return null;
}

fun JSONToRecord(model: UTSJSONObject): Record? {
	var result : Record? = null
	var type = model.get("type")
	var params = model.get("params")
	// Both keys must be present. A missing key returns null without error.
	if( type != null && params != null ){
		// This is a cast used as a statement: after it, params is smart-cast to UTSJSONObject in
		// every branch. Any other value throws here, before any branch runs.
		params as UTSJSONObject
		// The type text is matched exactly and case-sensitively, e.g. "StepsRecord". There is no
		// else branch, so an unknown name falls through and null is returned.
		when( type.toString() ){
			"MenstruationFlowRecord" -> {

				var time = params.get("time")
				var flow = params.get("flow")
				if(time != null && flow != null ){
					// Times are turned into text and parsed as a Long. 1700000000000 works, but a
					// value that prints with a fraction, such as 1700000000000.0, throws
					// NumberFormatException.
					val time = Instant.ofEpochMilli("${time}".toLong());
					// The offset is the one the device's default zone has at that instant, so
					// daylight-saving changes are reflected. In a zone at UTC+8 this yields
					// +08:00. Every branch derives offsets this same way.
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
					val flow =  "${flow}".toInt()

					// Metadata.manualEntry marks the record as entered by hand. Every record this
					// function builds uses it.
					result = MenstruationFlowRecord(
						time= time,
						zoneOffset= zoneOffset,
						metadata= Metadata.manualEntry(),
						flow= flow

					)

				}

			}
			"BodyTemperatureRecord" -> {

				var time = params.get("time")
				var temperature = params.get("temperature")
				var measurementLocation = params.get("measurementLocation")
				if(time != null && temperature != null && measurementLocation != null ){
					// The record is built only when the temperature object has a celsius or
					// fahrenheit key. Otherwise JSONToTemperature returns null, let is skipped and
					// result stays null.
					JSONToTemperature(temperature as UTSJSONObject)?.let { it->
						val time = Instant.ofEpochMilli("${time}".toLong());
						val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

						// measurementLocation must print as a whole number, since toInt rejects
						// text such as 1.0.
						val measurementLocation =  "${measurementLocation}".toInt()

						result = BodyTemperatureRecord(
							time= time,
							zoneOffset= zoneOffset,
							metadata= Metadata.manualEntry(),
							temperature= it,
							measurementLocation= measurementLocation

						)
					}

				}

			}
			"BodyWaterMassRecord" -> {
				var time = params.get("time")
				var mass = params.get("mass")

				if(time != null && mass != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

					// Time is parsed before the mass is checked, so a bad time throws even when
					// the mass object has no known unit key.
					JSONToMass(mass as UTSJSONObject)?.let { it->
						result = BodyWaterMassRecord(
							time= time,
							zoneOffset= zoneOffset,
							mass= it,
							metadata= Metadata.manualEntry()
						)
					}

				}
			}
			"ElevationGainedRecord" -> {

				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var elevation = params.get("elevation")
				if(startTime != null && endTime != null && elevation != null ){
					// Elevation comes from a unit object such as {meters: 120}. When several unit
					// keys are present, JSONToLength's order decides, so feet wins over meters.
					JSONToLength(elevation as UTSJSONObject)?.let { it->
						val startTime = Instant.ofEpochMilli("${startTime}".toLong());
						val endTime = Instant.ofEpochMilli("${endTime}".toLong());
						val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(startTime);
						val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);
						val elevation =  it

						result = ElevationGainedRecord(
							startTime= startTime,
							startZoneOffset= startZoneOffset,
							endTime= endTime,
							endZoneOffset= endZoneOffset,
							elevation= elevation,
							metadata= Metadata.manualEntry()

						)
					}

				}

			}
			"HeartRateRecord" -> {

				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var samples = params.get("samples")
				if(startTime != null && endTime != null && samples != null ){

					// A sample missing time or beatsPerMinute is skipped silently. The record may
					// then hold fewer samples than were given, or none.
					var listDatas = ArrayList<HeartRateRecord.Sample>()


					// samples must be a UTSArray, or the cast throws ClassCastException. Each item
					// is also cast to UTSJSONObject before its keys are read.
					for (i in 0 until (samples as UTSArray<*>).length.toInt()) {
						var item = samples.get(i)
						var datetime = (item as UTSJSONObject).get("time")
						var beatsPerMinute = item .get("beatsPerMinute")

						if(datetime != null && beatsPerMinute != null ){
							val datetime = Instant.ofEpochMilli("${datetime}".toLong());
							// beatsPerMinute is parsed with toLong, so 72 works but 72.5 throws.
							val beatsPerMinute =  "${beatsPerMinute}".toLong()

							listDatas.add(HeartRateRecord.Sample(
								time= datetime,
								beatsPerMinute= beatsPerMinute

							))
						}

					}


					// Session bounds are parsed after the samples. Start and end each get their
					// own offset, and the two differ when a daylight-saving change falls between
					// them.
					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);


					result = HeartRateRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						samples= listDatas,
						metadata= Metadata.manualEntry()

					)
				}
			}
			"DistanceRecord" -> {

				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var distance = params.get("distance")
				if(startTime != null && endTime != null && distance != null ){

					// Distance must carry one of the unit keys JSONToLength reads; {kilometers: 5}
					// becomes a 5 km Length.
					JSONToLength(distance as UTSJSONObject)?.let { it->
						val startTime = Instant.ofEpochMilli("${startTime}".toLong());
						val endTime = Instant.ofEpochMilli("${endTime}".toLong());
						val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
							startTime);
						val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);
						val distance =  it


						result = DistanceRecord(
							startTime= startTime,
							startZoneOffset= startZoneOffset,
							endTime= endTime,
							endZoneOffset= endZoneOffset,
							distance= distance,
							metadata= Metadata.manualEntry()

						)
					}

				}
			}
			"CervicalMucusRecord" -> {

				var time = params.get("time")
				var appearance = params.get("appearance")
				var sensation = params.get("sensation")
				if(time != null && appearance != null && sensation != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

					// appearance and sensation must print as integers and are passed through as
					// constants.
					val appearance =  "${appearance}".toInt()
					val sensation =  "${sensation}".toInt()

					result = CervicalMucusRecord(
						time= time,
						zoneOffset= zoneOffset,
						metadata= Metadata.manualEntry(),
						appearance= appearance,
						sensation= sensation

					)
				}
			}
			"BloodPressureRecord" -> {
				var time = params.get("time")
				var systolic = params.get("systolic")
				var diastolic = params.get("diastolic")
				var bodyPosition = params.get("bodyPosition")
				var measurementLocation = params.get("measurementLocation")
				// All five fields must be present. systolic and diastolic must each carry
				// millimetersOfMercury, the only key JSONToPressure reads, or result stays null.
				if(time != null && systolic != null && diastolic != null && bodyPosition != null && measurementLocation != null ){
					JSONToPressure(systolic as UTSJSONObject)?.let { systolic->
						JSONToPressure(diastolic as UTSJSONObject)?.let { diastolic->
							val time = Instant.ofEpochMilli("${time}".toLong());
							val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
							val bodyPosition =  "${bodyPosition}".toInt()
							val measurementLocation =  "${measurementLocation}".toInt()
							result = BloodPressureRecord(
								time= time,
								zoneOffset= zoneOffset,
								metadata= Metadata.manualEntry(),
								systolic= systolic,
								diastolic= diastolic,
								bodyPosition= bodyPosition,
								measurementLocation= measurementLocation
							)
						}
					}
				}

			}
			"WheelchairPushesRecord" -> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var count = params.get("count")
				if(startTime != null && endTime != null && count != null ){

					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					// count is parsed with toLong, so it must print without a fraction.
					val count =  "${count}".toLong()

					result =  WheelchairPushesRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						count= count,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"SexualActivityRecord" -> {
				var time = params.get("time")
				var protectionUsed = params.get("protectionUsed")
				if(time != null && protectionUsed != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
					// protectionUsed must print as an integer.
					val protectionUsed =  "${protectionUsed}".toInt()
					result = SexualActivityRecord(
						time= time,
						zoneOffset= zoneOffset,
						metadata= Metadata.manualEntry(),
						protectionUsed= protectionUsed
					)
				}
			}
			"SpeedRecord" -> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var samples = params.get("samples")
				if(startTime != null && endTime != null && samples != null ){
					var listDatas = ArrayList<SpeedRecord.Sample>()

					// Each speed needs a unit object. A sample whose speed has no known unit key
					// is dropped by the let, just as a sample missing time is.
					for (i in 0 until (samples as UTSArray<*>).length.toInt()) {
						var item = samples.get(i)
						var datetime = (item as UTSJSONObject).get("time")
						var speed = item .get("speed")

						if(datetime != null && speed != null ){
							JSONToVelocity(speed as UTSJSONObject)?.let { speed->

								var time = Instant.ofEpochMilli("${datetime}".toLong())

								listDatas.add(SpeedRecord.Sample(
									time= time,
									speed= speed
								))
							}

						}

					}

					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					result = SpeedRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						samples= listDatas,
						metadata= Metadata.manualEntry()
					)

				}
			}
			"HydrationRecord" -> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var volume = params.get("volume")
				if(startTime != null && endTime != null && volume != null ){
					// Volume must carry fluidOuncesUs, liters or milliliters, tried in that order.
					JSONToVolume(volume as UTSJSONObject)?.let { volume->
						val startTime = Instant.ofEpochMilli("${startTime}".toLong());
						val endTime = Instant.ofEpochMilli("${endTime}".toLong());
						val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
							startTime);
						val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

						result = HydrationRecord(
							startTime= startTime,
							startZoneOffset= startZoneOffset,
							endTime= endTime,
							endZoneOffset= endZoneOffset,
							volume= volume,
							metadata= Metadata.manualEntry()
						)
					}
				}
			}
			"RespiratoryRateRecord" -> {
				var time = params.get("time")
				var rate = params.get("rate")
				if(time != null && rate != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
					val rate =  "${rate}".toDouble()

					result = RespiratoryRateRecord(
						time= time,
						zoneOffset= zoneOffset,
						rate= rate,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"BodyFatRecord" -> {
				var time = params.get("time")
				var percentage = params.get("percentage")

				// percentage must be an object with a value key, e.g. {value: 23.5}. A missing
				// value leaves result null, and the time is then never parsed.
				if(time != null && percentage != null ){

					(percentage as UTSJSONObject).get("value")?.let { it ->
						val percentage = Percentage(value = it.toString().toDouble())
						val time = Instant.ofEpochMilli("${time}".toLong());
						val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);


						result = BodyFatRecord(
							time= time,
							zoneOffset= zoneOffset,
							percentage= percentage,
							metadata= Metadata.manualEntry()
						)
					}


				}
			}
			"RestingHeartRateRecord" -> {
				var time = params.get("time")
				var beatsPerMinute = params.get("beatsPerMinute")
				if(time != null && beatsPerMinute != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
					// beatsPerMinute goes through toLong, so it must be a whole number.
					val beatsPerMinute =  "${beatsPerMinute}".toLong()

					result = RestingHeartRateRecord(
						time= time,
						zoneOffset= zoneOffset,
						beatsPerMinute= beatsPerMinute,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"ActiveCaloriesBurnedRecord" -> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var energy = params.get("energy")
				if(startTime != null && endTime != null && energy != null ){
					// Energy must carry calories, joules, kilocalories or kilojoules. The first
					// one found in that order is used.
					JSONToEnergy(energy as UTSJSONObject)?.let { energy->

						val startTime = Instant.ofEpochMilli("${startTime}".toLong());
						val endTime = Instant.ofEpochMilli("${endTime}".toLong());
						val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
							startTime);
						val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

						result = ActiveCaloriesBurnedRecord(
							startTime= startTime,
							startZoneOffset= startZoneOffset,
							endTime= endTime,
							endZoneOffset= endZoneOffset,
							energy= energy,
							metadata= Metadata.manualEntry(),
						)
					}
				}
			}
			"LeanBodyMassRecord" -> {
				var time = params.get("time")
				var mass = params.get("mass")
				if(time != null && mass != null ){
					JSONToMass(mass as UTSJSONObject)?.let { mass->
						val time = Instant.ofEpochMilli("${time}".toLong());
						val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
						result = LeanBodyMassRecord(
							time= time,
							zoneOffset= zoneOffset,
							mass= mass,
							metadata= Metadata.manualEntry()
						)
					}
				}
			}
			"WeightRecord" -> {
				var time = params.get("time")
				var weight = params.get("weight")
				if(time != null && weight != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

					// Time is parsed before the unit check here too, so a bad time throws before
					// JSONToMass is consulted.
					JSONToMass(weight as UTSJSONObject)?.let { weight->

						result = WeightRecord(
							time= time,
							zoneOffset= zoneOffset,
							weight= weight,
							metadata= Metadata.manualEntry()
						)
					}
				}
			}
			"HeartRateVariabilityRmssdRecord" -> {
				var time = params.get("time")
				var heartRateVariabilityMillis = params.get("heartRateVariabilityMillis")
				if(time != null && heartRateVariabilityMillis != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
					val heartRateVariabilityMillis =  "${heartRateVariabilityMillis}".toDouble()

					result = HeartRateVariabilityRmssdRecord(
						time= time,
						zoneOffset= zoneOffset,
						heartRateVariabilityMillis= heartRateVariabilityMillis,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"IntermenstrualBleedingRecord"->{
				var time = params.get("time")
				// Only time is required for this record type.
				if(time != null  ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

					result = IntermenstrualBleedingRecord(
						time= time,
						zoneOffset= zoneOffset,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"ExerciseSessionRecord" -> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var exerciseType = params.get("exerciseType")
				// Only startTime, endTime and exerciseType are read. Title, notes, segments and
				// laps that RecordToJSON writes are not read back here.
				if(startTime != null && endTime != null && exerciseType != null ){
					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);
					val exerciseType =  "${exerciseType}".toInt()

					result = ExerciseSessionRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						metadata= Metadata.manualEntry(),
						exerciseType= exerciseType
					)
				}
			}
			"MenstruationPeriodRecord"->{
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				// Only the two bounds are required; the period carries no other field.
				if(startTime != null && endTime != null ){
					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					result = MenstruationPeriodRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"BloodGlucoseRecord" -> {
				var time = params.get("time")
				var level = params.get("level")
				var specimenSource = params.get("specimenSource")
				var mealType = params.get("mealType")
				var relationToMeal = params.get("relationToMeal")
				// All five fields must be present. The three constants are parsed with toInt after
				// the level is converted.
				if(time != null && level != null && specimenSource != null && mealType != null && relationToMeal != null ){
					JSONToBloodGlucose(level as UTSJSONObject)?.let { level->
						val time = Instant.ofEpochMilli("${time}".toLong());
						val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
						val specimenSource = "${specimenSource}".toInt()
						val mealType = "${mealType}".toInt()
						val relationToMeal = "${relationToMeal}".toInt()


						result = BloodGlucoseRecord(
							time= time,
							zoneOffset= zoneOffset,
							metadata= Metadata.manualEntry(),
							level= level,
							specimenSource= specimenSource,
							mealType= mealType,
							relationToMeal= relationToMeal
						)
					}

				}
			}
			"PlannedExerciseSessionRecord"-> {
				// Planned exercise sessions are not converted
				null
			}
			"NutritionRecord"-> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				// Only the two bounds are required. Each of the five nutrients read here is
				// optional and becomes null when absent or when it has no known unit key. Any
				// other nutrient keys in params are ignored.
				if(startTime != null && endTime != null ){

					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);


					var biotin = params.get("biotin")
					var caffeine = params.get("caffeine")
					var calcium = params.get("calcium")
					var energy = params.get("energy")
					var energyFromFat = params.get("energyFromFat")

					// The explicit null check avoids casting a missing value, but a present value
					// that is not an object still throws ClassCastException.
					val biotinMass = if (biotin != null) JSONToMass(biotin as UTSJSONObject) else null
					val caffeineMass = if (caffeine != null) JSONToMass(caffeine as UTSJSONObject) else null
					val calciumMass = if (calcium != null) JSONToMass(calcium as UTSJSONObject) else null
					val energyValue = if (energy != null) JSONToEnergy(energy as UTSJSONObject) else null
					val energyFromFatValue = if (energyFromFat != null) JSONToEnergy(energyFromFat as UTSJSONObject) else null


					result = NutritionRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						metadata= Metadata.manualEntry(),
						biotin= biotinMass,
						caffeine = caffeineMass,
						calcium = calciumMass,
						energy = energyValue,
						energyFromFat = energyFromFatValue
					)

				}
			}
			"BasalMetabolicRateRecord"-> {
				var time = params.get("time")
				var basalMetabolicRate = params.get("basalMetabolicRate")
				if(time != null && basalMetabolicRate != null ){
					// The rate goes through JSONToPower, which tries kilocaloriesPerDay before
					// watts.
					JSONToPower(basalMetabolicRate as UTSJSONObject)?.let { basalMetabolicRate->
						val time = Instant.ofEpochMilli("${time}".toLong());
						val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

						result = BasalMetabolicRateRecord(
							time= time,
							zoneOffset= zoneOffset,
							basalMetabolicRate= basalMetabolicRate,
							metadata= Metadata.manualEntry()
						)
					}
				}
			}
			"OxygenSaturationRecord"-> {
				var time = params.get("time")
				var percentage = params.get("percentage")
				if(time != null && percentage != null ){

					(percentage as UTSJSONObject).get("value")?.let { it ->
						val percentage = Percentage(value = "${it}".toDouble())
						val time = Instant.ofEpochMilli("${time}".toLong());
						val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

						result = OxygenSaturationRecord(
							time= time,
							zoneOffset= zoneOffset,
							percentage= percentage,
							metadata= Metadata.manualEntry()
						)
					}


				}
			}
			"FloorsClimbedRecord"-> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var floors = params.get("floors")
				if(startTime != null && endTime != null && floors != null ){
					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);
					val floors =  "${floors}".toDouble()

					result = FloorsClimbedRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						floors= floors,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"SleepSessionRecord"-> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var stages = params.get("stages")
				// stages is required even though it may be empty; an empty array gives a session
				// with no stages.
				if(startTime != null && endTime != null && stages != null ) {
					var listDatas = ArrayList<SleepSessionRecord.Stage>()

					for (i in 0 until (stages as UTSArray<*>).length.toInt()) {
						var item = stages.get(i)
						var itemStartTime = (item as UTSJSONObject).get("startTime")
						var itemEndTime = item.get("endTime")
						var stage = item.get("stage")

						// A stage missing any of its three fields is skipped silently.
						if(itemStartTime != null && itemEndTime != null && stage != null ){
								val itemStartTime = Instant.ofEpochMilli("${itemStartTime}".toLong());
								val itemEndTime = Instant.ofEpochMilli("${itemEndTime}".toLong());
								val stage =  "${stage}".toInt()

								listDatas.add(SleepSessionRecord.Stage(

									startTime= itemStartTime,
									endTime= itemEndTime,
									stage= stage

								))
						}

					}


					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					// notes and title are set to null explicitly. stages may end up empty when
					// every entry was skipped.
					result = SleepSessionRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						metadata= Metadata.manualEntry(),
						notes= null,
						title= null,
						stages= listDatas

					)
				}
			}
			"Vo2MaxRecord"-> {
				var time = params.get("time")
				var vo2MillilitersPerMinuteKilogram = params.get("vo2MillilitersPerMinuteKilogram")
				var measurementMethod = params.get("measurementMethod")
				if(time != null && vo2MillilitersPerMinuteKilogram != null && measurementMethod != null){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);
					// The value is parsed as a Double and the method as an integer constant.
					val vo2MillilitersPerMinuteKilogram =  "${vo2MillilitersPerMinuteKilogram}".toDouble()
					val measurementMethod =  "${measurementMethod}".toInt()

					result = Vo2MaxRecord(
						time= time,
						zoneOffset= zoneOffset,
						metadata= Metadata.manualEntry(),
						vo2MillilitersPerMinuteKilogram= vo2MillilitersPerMinuteKilogram,
						measurementMethod= measurementMethod
					)
				}
			}
			"BasalBodyTemperatureRecord"-> {
				var time = params.get("time")
				var temperature = params.get("temperature")
				var measurementLocation = params.get("measurementLocation")
				if(time != null && temperature != null && measurementLocation != null ){
					// Same shape as the body-temperature branch: a temperature unit object plus an
					// integer measurementLocation.
					JSONToTemperature(temperature as UTSJSONObject)?.let { temperature->
						val time = Instant.ofEpochMilli("${time}".toLong());
						val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

						val measurementLocation =  "${measurementLocation}".toInt()

						result = BasalBodyTemperatureRecord(
							time= time,
							zoneOffset= zoneOffset,
							metadata= Metadata.manualEntry(),
							temperature= temperature,
							measurementLocation= measurementLocation

						)
					}

				}
			}
			"StepsRecord" -> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var count = params.get("count")
				if(startTime != null && endTime != null && count != null ){

					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					// count is parsed with toLong, as in the wheelchair branch.
					val count =  "${count}".toLong()

					result =  StepsRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						count= count,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"StepsCadenceRecord" -> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var samples = params.get("samples")
				// Unlike the heart-rate branch, this one parses the session bounds before the
				// samples. The order does not change the result, only which bad value throws
				// first.
				if(startTime != null && endTime != null && samples != null ){

					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					var listDatas = ArrayList<StepsCadenceRecord.Sample>()

					for (i in 0 until (samples as UTSArray<*>).length.toInt()) {
						var item = samples.get(i)
						var datetime = (item as UTSJSONObject).get("time")
						var rate = item .get("rate")

						// A sample missing time or rate is skipped; rate is parsed as a Double.
						if(datetime != null && rate != null ){

							listDatas.add(StepsCadenceRecord.Sample(
								time= Instant.ofEpochMilli("${datetime}".toLong()),
								rate= "${rate}".toDouble()
							))

						}

					}

					result = StepsCadenceRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						samples= listDatas,
						metadata= Metadata.manualEntry()
					)

				}
			}
			"TotalCaloriesBurnedRecord"-> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var energy = params.get("energy")
				if(startTime != null && endTime != null && energy != null ){
					JSONToEnergy(energy as UTSJSONObject)?.let { energy->
						val startTime = Instant.ofEpochMilli("${startTime}".toLong());
						val endTime = Instant.ofEpochMilli("${endTime}".toLong());
						val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
							startTime);
						val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

						result = TotalCaloriesBurnedRecord(
							startTime= startTime,
							startZoneOffset= startZoneOffset,
							endTime= endTime,
							endZoneOffset= endZoneOffset,
							energy= energy,
							metadata= Metadata.manualEntry()
						)
					}
				}
			}
			"CyclingPedalingCadenceRecord"-> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var samples = params.get("samples")
				if(startTime != null && endTime != null && samples != null ) {

					var listDatas = ArrayList<CyclingPedalingCadenceRecord.Sample>()

					for (i in 0 until (samples as UTSArray<*>).length.toInt()) {
						var item = samples.get(i)
						var time = (item as UTSJSONObject).get("time")
						var revolutionsPerMinute = item.get("revolutionsPerMinute")

						// Each cadence sample needs both time and revolutionsPerMinute, or it is
						// skipped.
						if(time != null && revolutionsPerMinute != null ){
							val time = Instant.ofEpochMilli("${time}".toLong());
							val revolutionsPerMinute =  "${revolutionsPerMinute}".toDouble()

							listDatas.add(CyclingPedalingCadenceRecord.Sample(
								time= time,
								revolutionsPerMinute= revolutionsPerMinute

							))
						}

					}
					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					result = CyclingPedalingCadenceRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						samples= listDatas,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"BoneMassRecord"-> {
				var time = params.get("time")
				var mass = params.get("mass")
				if(time != null && mass != null ){
					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

					JSONToMass(mass as UTSJSONObject)?.let { mass->

						result = BoneMassRecord(
							time= time,
							zoneOffset= zoneOffset,
							mass= mass,
							metadata= Metadata.manualEntry()
						)
					}
				}
			}
			"SkinTemperatureRecord"-> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var deltas = params.get("deltas")
				var baseline = params.get("baseline")
				var measurementLocation = params.get("measurementLocation")
				// baseline is optional and converted at construction, where a baseline without
				// celsius or fahrenheit becomes null. measurementLocation is required here.
				if(startTime != null && endTime != null && deltas != null && measurementLocation != null ) {

					var listDeltas = ArrayList<SkinTemperatureRecord.Delta>()

					// deltas must be an array of objects, each with time and a delta unit object.
					for (i in 0 until (deltas as UTSArray<*>).length.toInt()) {
						var item = deltas.get(i)
						var time = (item as UTSJSONObject).get("time")
						var delta = item.get("delta")

						if(time != null && delta != null ){

							// JSONToTemperatureDelta checks fahrenheit before celsius, the reverse
							// of JSONToTemperature. {celsius: 0.3, fahrenheit: 0.5} therefore
							// becomes a 0.5 °F delta.
							JSONToTemperatureDelta(delta as UTSJSONObject)?.let {  delta->
								listDeltas.add(SkinTemperatureRecord.Delta(
									time= Instant.ofEpochMilli("${time}".toLong()),
									delta= delta
								))
							}

						}
					}
					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);


					result = SkinTemperatureRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						metadata= Metadata.manualEntry(),
						baseline= if (baseline == null) null else JSONToTemperature(baseline as UTSJSONObject),
						deltas= listDeltas,
						measurementLocation= "${measurementLocation}".toInt()
					)
				}
			}
			"PowerRecord"-> {
				var startTime = params.get("startTime")
				var endTime = params.get("endTime")
				var samples = params.get("samples")
				if(startTime != null && endTime != null && samples != null ) {

					var listSamples = ArrayList<PowerRecord.Sample>()

					for (i in 0 until (samples as UTSArray<*>).length.toInt()) {
						var item = samples.get(i)
						var time = (item as UTSJSONObject).get("time")
						var power = item.get("power")

						if(time != null && power != null ){
							// A power sample whose power object has neither kilocaloriesPerDay nor
							// watts is dropped.
							JSONToPower(power as UTSJSONObject)?.let {  power->
									val time = Instant.ofEpochMilli("${time}".toLong());
									listSamples.add(PowerRecord.Sample(
										time= time,
										power= power
									))
							}
						}
					}
					val startTime = Instant.ofEpochMilli("${startTime}".toLong());
					val endTime = Instant.ofEpochMilli("${endTime}".toLong());
					val startZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(
						startTime);
					val endZoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(endTime);

					result = PowerRecord(
						startTime= startTime,
						startZoneOffset= startZoneOffset,
						endTime= endTime,
						endZoneOffset= endZoneOffset,
						metadata= Metadata.manualEntry(),
						samples= listSamples
					)
				}
			}
			"OvulationTestRecord"-> {
				var time = params.get("time")
				// The params key is result. It is read into testResult so that it does not clash
				// with this function's result variable.
				var testResult = params.get("result")
				if(time != null && testResult != null ){

					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

					val testResultValue =  "${testResult}".toInt()

					result = OvulationTestRecord(
						time= time,
						zoneOffset= zoneOffset,
						result= testResultValue,
						metadata= Metadata.manualEntry()
					)
				}
			}
			"HeightRecord"-> {

				var time = params.get("time")
				var height = params.get("height")

				if(time != null && height != null ){

					val time = Instant.ofEpochMilli("${time}".toLong());
					val zoneOffset: ZoneOffset? = ZoneOffset.systemDefault().getRules().getOffset(time);

					// height must be a unit object such as {meters: 1.75}, read through
					// JSONToLength.
					JSONToLength(height as UTSJSONObject)?.let { height->

						result = HeightRecord(
							time= time,
							zoneOffset= zoneOffset,
							height= height,
							metadata= Metadata.manualEntry()
						)

					}
				}
			}
		}
	}
	// This is null unless the matched branch assigned a record.
	return result;
}


/**
 * Returns a Velocity for the first unit key found, in the order kilometersPerHour,
 * metersPerSecond, milesPerHour, or null when none is present. For example, {metersPerSecond: 3,
 * milesPerHour: 9} gives 3 m/s. Values are parsed from their text form, so numbers and numeric
 * strings both work, and non-numeric text throws.
 */
fun JSONToVelocity(params: UTSJSONObject) : Velocity? {

	var kilometersPerHour = params.get("kilometersPerHour")
	var metersPerSecond = params.get("metersPerSecond")
	var milesPerHour = params.get("milesPerHour")


	if(kilometersPerHour != null ){
		return Velocity.kilometersPerHour("${kilometersPerHour}".toDouble())
	}
	if(metersPerSecond != null ){
		return Velocity.metersPerSecond("${metersPerSecond}".toDouble())
	}
	if(milesPerHour != null ){
		return Velocity.milesPerHour("${milesPerHour}".toDouble())
	}
	return null
}

/**
 * Returns a TemperatureDelta for fahrenheit if present, else for celsius, else null. The delta is
 * a difference in degrees, not an absolute temperature.
 */
fun JSONToTemperatureDelta(params: UTSJSONObject) : TemperatureDelta? {

	var fahrenheit = params.get("fahrenheit")
	var celsius = params.get("celsius")


	if(fahrenheit != null ){
		return TemperatureDelta.fahrenheit("${fahrenheit}".toDouble())
	}
	if(celsius != null ){
		return TemperatureDelta.celsius("${celsius}".toDouble())
	}
	return null
}

/**
 * Only millimetersOfMercury is read. Any other key gives null, which makes JSONToRecord skip a
 * blood-pressure record.
 */
fun JSONToPressure(params: UTSJSONObject) : Pressure? {
	var millimetersOfMercury = params.get("millimetersOfMercury")

	if(millimetersOfMercury != null ){
		return Pressure.millimetersOfMercury("${millimetersOfMercury}".toDouble())
	}
	return null
}

/**
 * Returns the first unit found, in the order grams, kilograms, milligrams, micrograms, ounces,
 * pounds, or null when none is present. {kilograms: 70, grams: 5} therefore gives 5 g, not 70 kg.
 */
fun JSONToMass(params: UTSJSONObject) : Mass? {
	var grams = params.get("grams")
	var kilograms = params.get("kilograms")
	var milligrams = params.get("milligrams")
	var micrograms = params.get("micrograms")
	var ounces = params.get("ounces")
	var pounds = params.get("pounds")

	if(grams != null ){
		return Mass.grams("${grams}".toDouble())
	}
	if(kilograms != null ){
		return Mass.kilograms("${kilograms}".toDouble())
	}
	if(milligrams != null ){
		return Mass.milligrams("${milligrams}".toDouble())
	}
	if(micrograms != null ){
		return Mass.micrograms("${micrograms}".toDouble())
	}
	if(ounces != null ){
		return Mass.ounces("${ounces}".toDouble())
	}
	if(pounds != null ){
		return Mass.pounds("${pounds}".toDouble())
	}
	return null
}

/**
 * kilocaloriesPerDay is tried before watts; {watts: 80} alone gives an 80 W power.
 */
fun JSONToPower(params: UTSJSONObject) : Power? {
	var kilocaloriesPerDay = params.get("kilocaloriesPerDay")
	var watts = params.get("watts")
	if(kilocaloriesPerDay != null ){
		return Power.kilocaloriesPerDay("${kilocaloriesPerDay}".toDouble())
	}

	if(watts != null ){
		return Power.watts("${watts}".toDouble())
	}

	return null
}

/**
 * celsius is tried before fahrenheit; an object with neither gives null.
 */
fun JSONToTemperature(params: UTSJSONObject) : Temperature? {
	var celsius = params.get("celsius")
	var fahrenheit = params.get("fahrenheit")

	if(celsius != null ){
		return Temperature.celsius("${celsius}".toDouble())
	}
	if(fahrenheit != null ){
		return Temperature.fahrenheit("${fahrenheit}".toDouble())
	}
	return null
}

/**
 * Keys are tried in the order feet, inches, kilometers, meters, miles. {meters: 100, feet: 3}
 * therefore gives 3 feet.
 */
fun JSONToLength(params: UTSJSONObject) : Length? {
	var feet = params.get("feet")
	var inches = params.get("inches")
	var kilometers = params.get("kilometers")
	var meters = params.get("meters")
	var miles = params.get("miles")

	if(feet != null ){
		return Length.feet("${feet}".toDouble())
	}
	if(inches != null ){
		return Length.inches("${inches}".toDouble())
	}
	if(kilometers != null ){
		return Length.kilometers("${kilometers}".toDouble())
	}
	if(meters != null ){
		return Length.meters("${meters}".toDouble())
	}
	if(miles != null ){
		return Length.miles("${miles}".toDouble())
	}
	return null
}

/**
 * The order is fluidOuncesUs, liters, milliliters; {milliliters: 250} gives 250 mL.
 */
fun JSONToVolume(params: UTSJSONObject) : Volume? {
	var fluidOuncesUs = params.get("fluidOuncesUs")
	var liters = params.get("liters")
	var milliliters = params.get("milliliters")

	if(fluidOuncesUs != null ) {
		return Volume.fluidOuncesUs("${fluidOuncesUs}".toDouble())
	}
	if(liters != null ) {
		return Volume.liters("${liters}".toDouble())
	}
	if(milliliters != null ) {
		return Volume.milliliters("${milliliters}".toDouble())
	}
	return null
}

/**
 * calories is checked before kilocalories, so {calories: 500, kilocalories: 0.5} gives 500
 * calories. Joules come second, ahead of both kilo units.
 */
fun JSONToEnergy(params: UTSJSONObject) : Energy? {
	var calories = params.get("calories")
	var joules = params.get("joules")
	var kilocalories = params.get("kilocalories")
	var kilojoules = params.get("kilojoules")
	if(calories != null ){
		return Energy.calories("${calories}".toDouble())
	}
	if(joules != null ){
		return Energy.joules("${joules}".toDouble())
	}
	if(kilocalories != null ){
		return Energy.kilocalories("${kilocalories}".toDouble())
	}
	if(kilojoules != null ){
		return Energy.kilojoules("${kilojoules}".toDouble())
	}
	return null
}

fun JSONToBloodGlucose(params: UTSJSONObject) : BloodGlucose? {
	var milligramsPerDeciliter = params.get("milligramsPerDeciliter")
	var millimolesPerLiter = params.get("millimolesPerLiter")

	if(milligramsPerDeciliter != null ) {
		return BloodGlucose.milligramsPerDeciliter("${milligramsPerDeciliter}".toDouble())
	}

	if(millimolesPerLiter != null ) {
		return BloodGlucose.millimolesPerLiter("${millimolesPerLiter}".toDouble())
	}
	return null
}


//转字典

fun BloodGlucoseToJSON(model: BloodGlucose?) : UTSJSONObject? {
	// A null input gives null. Otherwise the output holds both units of the same level; 5.5 mmol/L
	// comes out as about 99 mg/dL.
	if(model != null) {
		var json = UTSJSONObject();
		json.set("inMillimolesPerLiter",model.inMillimolesPerLiter )
		json.set("inMilligramsPerDeciliter",model.inMilligramsPerDeciliter )
		return json;
	}
	return null
}


/**
 * Null passes through as null. 37 °C gives inCelsius 37.0 and inFahrenheit 98.6.
 */
fun TemperatureToJSON(model: Temperature?) : UTSJSONObject? {
	if(model != null) {
		var json = UTSJSONObject();
		json.set("inCelsius",model.inCelsius )
		json.set("inFahrenheit",model.inFahrenheit)
		return json;
	}
	return null
}


/**
 * Only the millimeters-of-mercury value is written, matching the single key JSONToPressure reads.
 */
fun PressureToJSON(model: Pressure?) : UTSJSONObject? {
	if(model != null) {
		var json = UTSJSONObject();
		json.set("inMillimetersOfMercury",model.inMillimetersOfMercury )
		return json;
	}
	return null
}

/**
 * All four keys describe the same energy; 1 kilocalorie gives inCalories 1000.0 and inJoules about
 * 4184.
 */
fun EnergyToJSON(model: Energy?) : UTSJSONObject? {
	if(model != null) {
		var json = UTSJSONObject();
		json.set("inCalories",model.inCalories )
		json.set("inKilocalories",model.inKilocalories )
		json.set("inJoules",model.inJoules )
		json.set("inKilojoules",model.inKilojoules )
		return json;
	}
	return null
}

/**
 * These are the same six keys the inline mass objects in RecordToJSON use, so nutrient masses and
 * body masses read alike.
 */
fun MassToJSON(model: Mass?) : UTSJSONObject? {
	if(model != null) {
		var json = UTSJSONObject();
		json.set("inGrams",model.inGrams )
		json.set("inKilograms",model.inKilograms )
		json.set("inMilligrams",model.inMilligrams )
		json.set("inMicrograms",model.inMicrograms )
		json.set("inOunces",model.inOunces )
		json.set("inPounds",model.inPounds )

		return json;
	}
	return null
}


/**
 * Returns null for a null reply. Otherwise sampleSets and groups become arrays under those keys
 * only when the reply's lists are non-null, with null entries skipped. status is always set,
 * possibly to null.
 */
fun ReadReplyToJSON(model: ReadReply?) : UTSJSONObject? {
	if(model != null) {

		var json = UTSJSONObject();

		var size = 0
		var i = 0

		// The index loop reads entries with get, stopping at the size captured when the list was
		// first seen.
		model.sampleSets?.let { it->
			size = it.size
			var items = UTSArray<UTSJSONObject>()
			while (i < size)
			{
				var sampleSet = it.get(i)
				if(sampleSet != null ){
					
					// An entry is pushed only when SampleSetToJSON returns an object, which it
					// does for every non-null set.
					SampleSetToJSON(sampleSet)?.let { item->
						items.push(item)
					}
					
				}
				i ++;
			}

			json.set("sampleSets",items);
			
		}

		// The shared counters must be reset here. Otherwise the group loop would start at the
		// index where the sample-set loop ended and skip groups.
		size = 0
		i = 0
		model.groups?.let { it->
			size = it.size
			var items = UTSArray<UTSJSONObject>()
			while (i < size)
			{
				var group = it.get(i)
				if(group != null ){

					GroupToJSON(group)?.let { item->
						items.push(item)
					}

				}
				i ++;
			}

			json.set("groups",items);

		}

		// The status is converted last; a reply without status gets null under this key.
		json.set("status",StatusToJSON(model.status));


		return json;
	}
	return null


}


/**
 * Copies only groupType, activity and activityType; a null group gives null.
 */
fun GroupToJSON(model: Group?) : UTSJSONObject? {
	if(model != null){
		var json = UTSJSONObject();
		json.set("groupType",model.groupType)
		json.set("activity",model.activity)
		json.set("activityType",model.activityType)
		return json;
	}
	return null
}



/**
 * The samplePoints key is set only when the set's point list is non-null. Null points are skipped,
 * so an all-null list yields an empty array.
 */
fun SampleSetToJSON(model: SampleSet?) : UTSJSONObject? {
	if(model != null){
		var json = UTSJSONObject();
		var size = 0
		var i = 0

		model.samplePoints?.let { it->
			size = it.size
			var items = UTSArray<UTSJSONObject>()
			while (i < size)
			{
				var samplePoint = it.get(i)
				if(samplePoint != null ){

					SamplePointToJSON(samplePoint)?.let { item->
						items.push(item)
					}

				}
				i ++;
			}

			json.set("samplePoints",items);

		}

		return json;
	}
	return null
}



/**
 * Start and end are read in milliseconds through TimeUnit.MILLISECONDS. The point itself is passed
 * down so each field's value can be looked up on it.
 */
fun SamplePointToJSON(model: SamplePoint?) : UTSJSONObject? {
	if(model != null){
		var json = UTSJSONObject();
		json.set("startTime",model.getStartTime(TimeUnit.MILLISECONDS))
		json.set("endTime",model.getEndTime(TimeUnit.MILLISECONDS))

		json.set("dataType",DataTypeToJSON(model.dataType,model));
		return json;
	}
	return null
}



/**
 * Describes the data type and, for each of its fields, the value this particular point holds. The
 * same data type seen from two points can therefore give different fieldValue entries.
 */
fun DataTypeToJSON(model: DataType?,samplePoint: SamplePoint) : UTSJSONObject? {
	if(model != null){
		var json = UTSJSONObject();
		json.set("name",model.name)
		json.set("packageName",model.packageName)
		json.set("scopeNameBoth",model.scopeNameBoth)
		json.set("scopeNameRead",model.scopeNameRead)
		json.set("scopeNameWrite",model.scopeNameWrite)

		var size = 0
		var i = 0

		model.fields?.let { it->
			size = it.size
			var items = UTSArray<UTSJSONObject>()
			while (i < size)
			{
				var field = it.get(i)
				if(field != null ){

					FieldToJSON(field,samplePoint)?.let { item->
						items.push(item)
					}

				}
				i ++;
			}

			json.set("fields",items);

		}

		return json;
	}
	return null
}

/**
 * The value is not stored on the field. It is read from the sample point with getFieldValue, so a
 * field with no value on that point gives a null fieldValue.
 */
fun FieldToJSON(model: Field?,samplePoint: SamplePoint) : UTSJSONObject? {
	if(model != null){
		var json = UTSJSONObject();
		json.set("name",model.name)


		json.set("fieldValue",ValueToJSON(samplePoint.getFieldValue(model)));
		return json;
	}
	return null
}


/**
 * Copies the code, message and success flag; a null status gives null.
 */
fun StatusToJSON(model: Status?) : UTSJSONObject? {
	if(model != null) {

		var json = UTSJSONObject();

		json.set("statusCode",model.statusCode)
		json.set("statusMessage",model.statusMessage)
		json.set("isSuccess",model.isSuccess)



		return json;
	}
	return null
}

/**
 * Writes the value's format and its toString text; a reader must use format to decide how to
 * interpret stringValue.
 */
fun ValueToJSON(model: Value?) : UTSJSONObject? {
	if(model != null){
		var json = UTSJSONObject();
		json.set("format",model.format)
		json.set("stringValue",model.toString())
		return json;
	}
	return null
}
