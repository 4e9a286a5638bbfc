/*
 * Tests the HMS health bridge under Robolectric: saves, queries, deletes, batch queries and
 * authorization go in as JSON and come back through callbacks collected in one locked list. The
 * bridge's store outlives a single test, so setup deletes both step streams the tests write to and
 * waits for both answers before any test runs. The save and query helpers wrap the calls and
 * unpack the reply, and query expects exactly one field per day point. A shadow of
 * SettingController counts app authorization checks. The listener and reply-conversion classes are
 * also driven directly with hand-made values.
 */
package uts.sdk.modules.wrsUtsHealth

import android.app.Activity
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.hihealth.SettingController
import com.huawei.hms.hihealth.data.DataCollector
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.Group
import com.huawei.hms.hihealth.data.SampleSet
import com.huawei.hms.hihealth.result.ReadReply
import com.huawei.hms.support.api.client.Status
import com.huawei.hms.support.api.entity.auth.Scope
import host.startHost
import host.waitFor
import io.dcloud.feature.uniapp.UniHostActivity
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HealthKitTest {
    private val health = UTSHealthByJs()
    private lateinit var activity: UniHostActivity
    private val answers = mutableListOf<UTSJSONObject>()
    /**
     * A getter, so every use makes a new callback object; all of them feed the same list, which
     * lets the authorization test register one with onSetCallbackByJs and pass another to the
     * request.
     */
    private val answer get() = object : UTSCallback() {
        override fun invoke(vararg args: Any?) {
            synchronized(answers) { answers.add(args[0] as UTSJSONObject) }
        }
    }
    /**
     * The 10:00 entry holds a number and the 12:00 one a string: queries answer 1200 as "1200.0"
     * but keep "800". The two half hours also sit on either side of the 11:00–13:00 window used
     * below.
     */
    private val stepsAt10 = "{\"startDay\":\"2026-01-01 10:00:00\",\"endDay\":\"2026-01-01 10:30:00\",\"fieldData\":[{\"field\":\"FIELD_STEPS_DELTA\",\"value\":1200}]}"
    private val stepsAt12 = "{\"startDay\":\"2026-01-01 12:00:00\",\"endDay\":\"2026-01-01 12:30:00\",\"fieldData\":[{\"field\":\"FIELD_STEPS_DELTA\",\"value\":\"800\"}]}"

    @Before
    fun start() {
        activity = startHost()
        // the store is shared: clear what earlier tests left
        health.executeDeleteByJs(json("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\"}"), answer)
        // The walk stream must be cleared as well, since the delete test saves a point there.
        health.executeDeleteByJs(json("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\",\"dataStreamName\":\"walk\"}"), answer)
        // Both deletes answer; taking the two answers here keeps them from being read as a test's
        // first answer.
        repeat(2) { nextAnswer() }
    }

    private fun json(text: String) = JSON.parseObject(text)!!

    private fun nextAnswer(): UTSJSONObject {
        waitFor { synchronized(answers) { answers.isNotEmpty() } }
        return synchronized(answers) { answers.removeAt(0) }
    }

    private fun save(vararg entries: String): List<*> {
        health.executeSaveByJs(json("{\"dataArray\":[${entries.joinToString(",")}]}"), answer)
        return nextAnswer()["resultArray"] as List<*>
    }

    private fun query(range: String = ""): List<*> {
        health.executeQueryByJs(json("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\"$range}"), answer)
        val result = nextAnswer()
        assertEquals(true, result["flag"])
        // single throws unless each day point carries exactly one field.
        return (result["dayDataPoints"] as List<*>).map { ((it as Map<*, *>)["fieldData"] as List<*>).single() }
    }

    /** Counts the health app checks started, each answering as the stand-in does. */
    @Implements(SettingController::class)
    class CountingSettingController {
        @Implementation
        fun getHealthAppAuthorization(): Task<Boolean> = Task.run { checks++; true }

        /**
         * Kept in the companion and never reset, so the count of 1 below holds only while this
         * test is the one using the shadow.
         */
        companion object { var checks = 0 }
    }

    @Test
    @Config(shadows = [CountingSettingController::class])
    fun authorizationAnswersTheSignInScreen() {
        health.onSetCallbackByJs(answer)
        // NOT_A_SCOPE is dropped from the request, so only two scopes are sent; the answer then
        // names the oxygen scope as HEALTHKIT_OXYGEN_SATURATION_READ, not as the name passed in.
        health.requestAuthorizationByJs(json("{\"types\":[\"HEALTHKIT_STEP_READ\",\"HEALTHKIT_OXYGENSTATURATION_READ\",\"NOT_A_SCOPE\"]}"), answer)
        // This first answer follows the single app authorization check and comes before the
        // sign-in screen returns.
        assertEquals(mapOf("flag" to true, "authorized" to true), nextAnswer())
        assertEquals(1, CountingSettingController.checks)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(12000, request.requestCode)
        val scopes = request.intent.getStringArrayExtra("scopes")!!.toList()
        assertEquals(listOf("https://www.huawei.com/healthkit/step.read", "https://www.huawei.com/healthkit/oxygensaturation.read"), scopes)
        // Returning RESULT_OK with the request's own intent as data yields success and the granted
        // types in request order.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent)
        val granted = nextAnswer()
        assertEquals(true, granted["success"])
        assertEquals(listOf("HEALTHKIT_STEP_READ", "HEALTHKIT_OXYGEN_SATURATION_READ"), granted["authorizedTypes"])

        health.requestAuthorizationByJs(json("{\"types\":[\"HEALTHKIT_STEP_READ\"]}"), answer)
        val refused = shadowOf(activity).nextStartedActivityForResult
        // A cancelled screen answers success false and passes its errorCode extra, 50033, straight
        // through.
        shadowOf(activity).receiveResult(refused.intent, Activity.RESULT_CANCELED, Intent().putExtra("errorCode", 50033))
        assertEquals(mapOf("flag" to true, "success" to false, "errorCode" to 50033), nextAnswer())
        health.requestAuthorizationByJs(json("{}"), answer)
        assertEquals(mapOf("flag" to false, "msg" to "types is null"), nextAnswer())
    }

    @Test
    fun saveAnswersEveryEntry() {
        val results = save("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\",\"datas\":[$stepsAt10],\"metadata\":{\"device\":\"band\"}}",
            "{\"type\":\"DT_NOT_A_TYPE\"}", "{\"datas\":[]}",
            "{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\",\"datas\":[{\"fieldData\":[]}]}")
        val flags = results.map { (it as Map<*, *>)["flag"] to it["msg"] }.toSet()
        // The unknown type and the missing type both answer "type is null" and merge in the set,
        // which is why the size is checked separately: four entries give four answers. A point
        // with no start or end gives the interval message.
        assertEquals(setOf(true to null, false to "type is null", false to "sample point has no time interval"), flags)
        assertEquals(4, results.size)
    }

    @Test
    fun queryWithAndWithoutATimeRange() {
        save("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\",\"datas\":[$stepsAt10,$stepsAt12]}")
        assertEquals(listOf(mapOf("field" to "FIELD_STEPS_DELTA", "value" to "1200.0"), mapOf("field" to "FIELD_STEPS_DELTA", "value" to "800")), query())
        assertEquals(1, query(",\"startDay\":\"2026-01-01 11:00:00\",\"endDay\":\"2026-01-01 13:00:00\"").size)
        // An end that does not parse drops the whole range, start included, so both points come
        // back.
        assertEquals(2, query(",\"startDay\":\"2026-01-01 11:00:00\",\"endDay\":\"not a date\"").size)
        health.executeQueryByJs(json("{\"type\":\"DT_NOT_A_TYPE\"}"), answer)
        assertEquals(mapOf("flag" to false, "msg" to "type error"), nextAnswer())
        health.executeQueryByJs(json("{}"), answer)
        assertEquals(mapOf("flag" to false, "msg" to "params type is null"), nextAnswer())
    }

    @Test
    fun batchQueryGathersEveryAnswer() {
        health.executeBatchQueryByJs(json("{\"types\":[{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\"},{\"type\":\"DT_NOT_A_TYPE\"}]}"), answer)
        val flags = (nextAnswer()["dataList"] as List<*>).map { (it as Map<*, *>)["flag"] }.toSet()
        // Each type in the list gets one answer, the unknown type answering flag false, and all
        // are gathered into one dataList.
        assertEquals(setOf(true, false), flags)
    }

    @Test
    fun deleteSharesTheDefaultStreamWithSave() {
        save("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\",\"datas\":[$stepsAt10,$stepsAt12]}",
            "{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\",\"dataStreamName\":\"walk\",\"datas\":[$stepsAt10]}")
        // Of three saved points, the default stream holds 10:00 and 12:00 and walk holds 10:00.
        // Deleting 9:00–11:00 removes only the default 10:00, so the unfiltered query still sees
        // 800 and walk's 1200.0: delete targets the default stream while query reads across
        // streams.
        health.executeDeleteByJs(json("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\",\"startDay\":\"2026-01-01 09:00:00\",\"endDay\":\"2026-01-01 11:00:00\"}"), answer)
        assertEquals(mapOf("flag" to true, "msg" to "数据删除成功"), nextAnswer())
        assertEquals(setOf("800", "1200.0"), query().map { (it as Map<*, *>)["value"] }.toSet())
        health.executeDeleteByJs(json("{\"type\":\"DT_NOT_A_TYPE\"}"), answer)
        assertEquals(mapOf("flag" to false, "msg" to "type error"), nextAnswer())
        health.executeDeleteByJs(json("{}"), answer)
        assertEquals(mapOf("flag" to false, "msg" to "params type is null"), nextAnswer())
    }

    @Test
    fun listenersAnswerTheirCallbacks() {
        val got = mutableListOf<UTSJSONObject>()
        val error = IllegalStateException("boom")
        health.onSetCallback { got.add(it) }
        // AuthSucListener and AuthFailListener answer through the callback set with onSetCallback;
        // the query and delete listeners use the lambda they are given, and the delete success
        // carries no msg.
        AuthSucListener(health).onSuccess(true)
        AuthFailListener(health).onFailure(error)
        QueryFailListener { got.add(it) }.onFailure(error)
        DeleteSucListener { got.add(it) }.onSuccess(null)
        DeleteFailListener { got.add(it) }.onFailure(error)
        assertEquals(listOf(mapOf("opt" to "OnSuccessListener", "suc" to true), mapOf("opt" to "OnFailureListener", "msg" to error.toString()),
            mapOf("flag" to false, "msg" to error.toString()), mapOf("opt" to "OnSuccessListener"),
            mapOf("opt" to "OnFailureListener", "msg" to error.toString())), got)
        got.clear()
        val results = UTSArray<UTSJSONObject>()
        val model = json("{\"type\":\"DT_CONTINUOUS_STEPS_DELTA\"}")
        // Both save listeners share one results array with an expected total of 2: the success
        // adds its entry and stays silent, and the failure adds the second entry and then answers
        // once with both, in arrival order.
        SaveSucListener(model, results, 2) { got.add(it) }.onSuccess(null)
        assertEquals(0, got.size)
        SaveFailListener(model, results, 2) { got.add(it) }.onFailure(error)
        assertEquals(listOf(mapOf("resultArray" to listOf(mapOf("flag" to true, "model" to model),
            mapOf("flag" to false, "msg" to error.toString(), "model" to model)))), got)
        got.clear()
        // An empty reply still answers flag true.
        QuerySucListener { got.add(it) }.onSuccess(ReadReply(emptyList(), emptyList(), Status(0, "ok", true)))
        assertEquals(true, got.single()["flag"])
    }

    @Test
    fun readReplyToJsonWalksEverySampleSetAndGroup() {
        fun sampleSet(steps: Double): SampleSet {
            val set = SampleSet.create(DataCollector.Builder().setPackageName(activity).setDataType(DataType.DT_CONTINUOUS_STEPS_DELTA).build())
            // Each point spans seconds 1 to 2, which the conversion writes as a start of 1000 ms.
            val point = set.createSamplePoint().setTimeInterval(1, 2, TimeUnit.SECONDS)
            point.getFieldValue(Field.FIELD_STEPS_DELTA).setDoubleValue(steps)
            set.addSample(point)
            return set
        }
        val groups = (1..4).map { Group(it, "activity$it", it * 10) }
        val json = ReadReplyToJSON(ReadReply(listOf(sampleSet(1.0), sampleSet(2.0), sampleSet(3.0)), groups, Status(0, "ok", true)))!!
        val points = (json["sampleSets"] as List<*>).map { ((it as Map<*, *>)["samplePoints"] as List<*>).single() as Map<*, *> }
        assertEquals(listOf(1000L, 1000L, 1000L), points.map { it["startTime"] })
        val type = points[2]["dataType"] as Map<*, *>
        assertEquals("DT_CONTINUOUS_STEPS_DELTA", type["name"])
        assertEquals("https://www.huawei.com/healthkit/step.read", type["scopeNameRead"])
        // The double field is reported with format 2 and its value as the string "3.0".
        assertEquals(listOf(mapOf("name" to "FIELD_STEPS_DELTA", "fieldValue" to mapOf("format" to 2, "stringValue" to "3.0"))), type["fields"])
        // Groups map one to one, keeping groupType, activity and activityType (10 to 40 here).
        assertEquals(groups.map { mapOf("groupType" to it.groupType, "activity" to it.activity, "activityType" to it.activityType) }, json["groups"])
        assertEquals(mapOf("statusCode" to 0, "statusMessage" to "ok", "isSuccess" to true), json["status"])
        // A null reply gives null.
        assertNull(ReadReplyToJSON(null))
    }

    @Test
    fun nameMapsBothWays() {
        val scopes = health.getScopeMapByJs()
        assertEquals("https://www.huawei.com/healthkit/sleep.both", health.stringToScopeUriByJs("HEALTHKIT_SLEEP_BOTH"))
        assertEquals("HEALTHKIT_SLEEP_BOTH", health.scopeTostringByJs(Scope("https://www.huawei.com/healthkit/sleep.both"), scopes))
        assertNull(health.stringToScopeUriByJs("HEALTHKIT_SLEEP"))
        // An unknown scope name or URI gives null in either direction.
        assertNull(health.scopeTostringByJs(Scope("https://example.org/none"), scopes))
        assertEquals(DataType.DT_INSTANTANEOUS_HEART_RATE, health.stringToDataTypeByJs("DT_INSTANTANEOUS_HEART_RATE", health.getDataTypeMapByJs()))
        // Data type names are matched case-sensitively.
        assertNull(health.stringToDataTypeByJs("dt_instantaneous_heart_rate", health.getDataTypeMapByJs()))
        assertEquals(Field.SLEEP_SCORE, health.stringToFieldByJs("SLEEP_SCORE", health.getFieldMapByJs()))
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-02-03 04:05:06"), health.stringToDateByJs("2026-02-03 04:05:06"))
        // A date must be in the full yyyy-MM-dd HH:mm:ss form; a date without a time gives null.
        assertNull(health.stringToDateByJs("2026-02-03"))
    }
}
