/*
 * Drives the Health Connect bridge end to end under Robolectric, feeding it JSON built from
 * strings and checking the JSON it answers. Before each test the app hook runs, the host activity
 * starts and a fake in-memory client is installed, in that order, so the module finds both a
 * permission launcher and a client. Every asynchronous call answers through one shared callback
 * that appends to a locked list. nextAnswer pumps the main looper until an answer is there and
 * takes the oldest, so answers are checked in call order. Permission prompts are answered from the
 * activity's last request.
 */
package uts.sdk.modules.wrsUtsHealth

import android.os.Build
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.HealthConnectFeatures
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.MindfulnessSessionRecord
import androidx.health.connect.client.records.PowerRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.testing.FakeHealthConnectClient
import androidx.health.connect.client.units.Mass
import host.answerPermissions
import host.startHost
import host.waitFor
import io.dcloud.feature.uniapp.UniHostActivity
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class HealthConnectTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets an empty fake client and
     * records never carry over between tests.
     */
    private val client = FakeHealthConnectClient()
    private lateinit var activity: UniHostActivity
    private val answers = mutableListOf<UTSJSONObject>()
    private val answer = object : UTSCallback() {
        override fun invoke(vararg args: Any?) {
            // Only the first argument is kept, and it must be a UTSJSONObject or the cast throws;
            // the lock lets an answer arrive from another thread while the test thread polls the
            // list.
            synchronized(answers) { answers.add(args[0] as UTSJSONObject) }
        }
    }

    @Before
    fun start() {
        // The hook has to be in place before startHost, since the activity started next is what
        // receives requestPermissionLauncher, as the launcher test checks.
        AppHookProxyByJs().onCreateByJs(RuntimeEnvironment.getApplication())
        activity = startHost()
        // Set after the activity starts; clearing it again, as the no-client test does, makes
        // reads answer flag false.
        UTSHealth.connectClient = client
    }

    private fun json(text: String) = JSON.parseObject(text)!!

    private fun nextAnswer(): UTSJSONObject {
        waitFor { synchronized(answers) { answers.isNotEmpty() } }
        // Removing index 0 takes the oldest answer, so two calls in a row are checked in call
        // order; waitFor throws after five seconds if nothing arrives.
        return synchronized(answers) { answers.removeAt(0) }
    }

    private fun insertSteps(vararg counts: Int) {
        // Record i spans 1000·i+1 to 1000·i+500 ms, so counts 10, 20, 30 land at 1–500, 1001–1500
        // and 2001–2500: disjoint, in ascending start order and inside the 0–10000 range the
        // paging test reads.
        val records = counts.mapIndexed { i, count -> "{\"type\":\"StepsRecord\",\"params\":{\"startTime\":${1000L * i + 1},\"endTime\":${1000L * i + 500},\"count\":$count}}" }
        UTSHealthByJs.insertRecordsByJs(json("{\"records\":[${records.joinToString(",")}]}"), answer)
        // One record id must come back per count passed in.
        assertEquals(counts.size, (nextAnswer()["recordIds"] as List<*>).size)
    }

    @Test
    fun startHookGivesEveryComponentActivityTheLauncher() {
        // Clearing the launcher first shows that starting an activity sets it again, rather than
        // the start in the setup.
        requestPermissionLauncher = null
        startHost()
        assertNotNull(requestPermissionLauncher)
    }

    @Test
    fun deviceAndSdkStatus() {
        assertEquals(Build.MANUFACTURER, UTSHealthByJs.getManufacturerByJs())
        // Robolectric has no Health Connect provider, so the SDK status is expected to be
        // unavailable, while the feature status must match what the installed fake client reports.
        assertEquals(HealthConnectClient.SDK_UNAVAILABLE, UTSHealthByJs.getSdkStatusByJs())
        val feature = HealthConnectFeatures.FEATURE_READ_HEALTH_DATA_IN_BACKGROUND
        assertEquals(client.features.getFeatureStatus(feature), UTSHealthByJs.getFeatureStatusByJs(feature))
    }

    @Test
    fun permissionNamesByRecordType() {
        assertEquals("android.permission.health.READ_STEPS", UTSHealthByJs.getReadPermissionByJs("StepsRecord"))
        assertEquals("android.permission.health.WRITE_HEART_RATE", UTSHealthByJs.getWritePermissionByJs("HeartRateRecord"))
        // A name that is not a record type, such as Steps, gives the power permission, and
        // ActivityIntensityRecord resolves to the PowerRecord class.
        assertEquals("android.permission.health.READ_POWER", UTSHealthByJs.getReadPermissionByJs("Steps"))
        assertEquals(PowerRecord::class, HealthHelp.getRecordClass("ActivityIntensityRecord"))
    }

    @Test
    fun requestPermissionAnswersTheGrantedOnes() {
        val steps = "android.permission.health.READ_STEPS"
        UTSHealthByJs.requestPermissionByJs(json("{\"permission\":[\"$steps\",\"android.permission.health.READ_POWER\"]}"), answer)
        // Idling lets the request reach the activity; answered before that,
        // lastRequestedPermission is null and answerPermissions does nothing.
        ShadowLooper.idleMainLooper()
        answerPermissions(activity) { it == steps }
        assertEquals(listOf(steps), nextAnswer()["grantedPermissions"])
        UTSHealthByJs.requestPermissionByJs(json("{}"), answer)
        assertEquals(mapOf("flag" to false, "msg" to "params permission is null"), nextAnswer())
        requestPermissionLauncher = null
        UTSHealthByJs.requestPermissionByJs(json("{\"permission\":[\"$steps\"]}"), answer)
        // With the launcher cleared, the call answers flag false instead of asking.
        assertEquals(mapOf("flag" to false, "msg" to "requestPermissionLauncher is null"), nextAnswer())
    }

    @Test
    fun startHealthAsksForStepsAndCloses() {
        UTSHealthByJs.requestPermissionByJs(json("{\"permission\":[\"android.permission.health.READ_STEPS\"]}"), answer)
        UTSHealthByJs.startHealthByJs()
        // With a permission request pending, startHealth opens PermissionActivity once the looper
        // idles; that screen asks for both read and write steps although only read was requested,
        // and it finishes after the answer.
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
        assertEquals(listOf("android.permission.health.READ_STEPS", "android.permission.health.WRITE_STEPS"),
            shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        answerPermissions(screen) { true }
        assertEquals(2, (nextAnswer()["grantedPermissions"] as List<*>).size)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun grantedPermissionsOfTheClient() {
        UTSHealthByJs.getGrantedPermissionsByJs(answer)
        // No permission was requested here, so this relies on the fake client reporting
        // WRITE_STEPS as granted.
        assertTrue((nextAnswer()["grantedPermissions"] as List<*>).contains("android.permission.health.WRITE_STEPS"))
    }

    @Test
    fun insertAndReadRecordsPageByPage() {
        insertSteps(10, 20, 30)
        // Three records with page size 2: the first page holds 10 and 20 plus a pageToken, and the
        // second page, asked with that token, holds 30 and no token.
        val query = "\"type\":\"StepsRecord\",\"startTime\":0,\"endTime\":10000,\"ascendingOrder\":true,\"pageSize\":2"
        UTSHealthByJs.readRecordsByJs(json("{$query}"), answer)
        val first = nextAnswer()
        assertEquals(listOf(10L, 20L), (first["records"] as List<*>).map { (it as Map<*, *>)["count"] })
        UTSHealthByJs.readRecordsByJs(json("{$query,\"pageToken\":\"${first["pageToken"]}\"}"), answer)
        val second = nextAnswer()
        assertEquals(listOf(30L), (second["records"] as List<*>).map { (it as Map<*, *>)["count"] })
        assertNull(second["pageToken"])
    }

    @Test
    fun readWithoutAClientAnswersFlagFalse() {
        UTSHealth.connectClient = null
        // Both the client and the attached activity are cleared, so the read has no way to obtain
        // a client.
        UTSAndroid.attach(null)
        UTSHealthByJs.readRecordsByJs(json("{\"type\":\"StepsRecord\"}"), answer)
        assertEquals(mapOf("flag" to false, "msg" to "UTSHealth.getHealthConnectClient() is null"), nextAnswer())
    }

    @Test
    fun healthHelpOwnCalls() {
        val results = mutableListOf<Any>()
        fun <T> collect(): (T) -> Unit = { synchronized(results) { results.add(it as Any) } }
        fun next(): Any { waitFor { synchronized(results) { results.isNotEmpty() } }; return synchronized(results) { results.removeAt(0) } }
        HealthHelp.insert(client, 1000, 61000, collect())
        assertEquals(1, (next() as List<*>).size)
        val heartRate = HeartRateRecord(Instant.ofEpochMilli(1), null, Instant.ofEpochMilli(9), null,
            listOf(HeartRateRecord.Sample(Instant.ofEpochMilli(2), 70)), Metadata.manualEntry())
        HealthHelp.insertRecord(client, listOf(heartRate), collect())
        next()
        HealthHelp.readRecords(StepsRecord::class, client, 0, 100000) { records, _ -> collect<Any>()(records) }
        // The fake client starts empty and only the insert above wrote steps, so its single
        // StepsRecord, with count 120, comes from insert over 1000–61000 ms.
        assertEquals(120L, (next() as List<*>).filterIsInstance<StepsRecord>().single().count)
        HealthHelp.readRecordsForType("HeartRateRecord", client, 0, 100000) { records, _ -> collect<Any>()(records) }
        assertEquals(1, (next() as List<*>).size)
        // The read hands back typed records, so the sample's 70 bpm arrives as a Long; the
        // callback's second argument is ignored here and above.
        HealthHelp.readRecordsHeartRateRecord(client, 0, 100000) { records, _ -> collect<Any>()(records[0].samples[0].beatsPerMinute) }
        assertEquals(70L, next())
        HealthHelp.getGrantedPermissions(client, collect())
        assertTrue((next() as Set<*>).isNotEmpty())

        HealthHelp.onCreate(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(UniHostActivity::class.java).create()
        // The launcher is registered after create but before start, which AndroidX requires for
        // registerForActivityResult; only then is the controller started and resumed.
        HealthHelp.createActivityResultLauncher(controller.get(), collect())
        controller.start().resume()
        HealthHelp.launchPermission(setOf("android.permission.health.READ_STEPS"))
        answerPermissions(controller.get()) { true }
        assertEquals(setOf("android.permission.health.READ_STEPS"), next())
        val early = Robolectric.buildActivity(UniHostActivity::class.java).create().get()
        // An activity that is only created, and never given a launcher, still receives the request
        // directly.
        HealthHelp.requestPermission(early, setOf("android.permission.health.READ_POWER"), collect())
        assertEquals(listOf("android.permission.health.READ_POWER"), shadowOf(early).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun jsonToRecordNeedsItsKeysAndTakesTheFirstUnit() {
        // JSONToRecord gives null when params lack a required key (count here), when params are
        // missing, or when the type is unknown.
        assertNull(JSONToRecord(json("{\"type\":\"StepsRecord\",\"params\":{\"startTime\":1,\"endTime\":2}}")))
        assertNull(JSONToRecord(json("{\"type\":\"StepsRecord\"}")))
        assertNull(JSONToRecord(json("{\"type\":\"Unknown\",\"params\":{}}")))
        // Given 154 pounds and 70 kilograms, the weight is exactly 70 kg, so kilograms win over
        // pounds regardless of JSON order. Temperature likewise takes celsius (37) over
        // fahrenheit, while the delta takes fahrenheit (100) over celsius, and kilopascals alone
        // give no pressure.
        val weight = JSONToRecord(json("{\"type\":\"WeightRecord\",\"params\":{\"time\":5,\"weight\":{\"pounds\":154,\"kilograms\":70}}}")) as WeightRecord
        assertEquals(70.0, weight.weight.inKilograms, 0.0)
        assertEquals(37.0, JSONToTemperature(json("{\"fahrenheit\":100,\"celsius\":37}"))!!.inCelsius, 0.0)
        assertEquals(100.0, JSONToTemperatureDelta(json("{\"celsius\":1,\"fahrenheit\":100}"))!!.inFahrenheit, 0.0)
        assertNull(JSONToPressure(json("{\"kilopascals\":10}")))
    }

    @Test
    fun recordToJsonPerKind() {
        val power = JSONToRecord(json("{\"type\":\"PowerRecord\",\"params\":{\"startTime\":1,\"endTime\":9,\"samples\":[{\"time\":2,\"power\":{\"watts\":200}},{\"time\":3}]}}"))
        val samples = RecordToJSON(power)!!["samples"] as List<*>
        // The sample without power is dropped, leaving one; its time is a Long and its power is
        // written as inWatts 200.0.
        assertEquals(1, samples.size)
        val sample = samples[0] as Map<*, *>
        assertEquals(2L, sample["time"])
        assertEquals(200.0, (sample["power"] as Map<*, *>)["inWatts"])
        val weight = RecordToJSON(JSONToRecord(json("{\"type\":\"WeightRecord\",\"params\":{\"time\":5,\"weight\":{\"grams\":2500}}}")))!!
        val mass = Mass.grams(2500.0)
        // Mass is written in every unit: 2500 g gives 2.5 kg, 2,500,000 mg and 2.5E9 µg, with
        // ounces and pounds matched against Mass's own conversion.
        assertEquals(mapOf("time" to 5L, "weight" to mapOf("inGrams" to 2500.0, "inKilograms" to 2.5, "inMilligrams" to 2500000.0,
            "inMicrograms" to 2.5E9, "inOunces" to mass.inOunces, "inPounds" to mass.inPounds)), weight)
        val mindfulness = MindfulnessSessionRecord(Instant.ofEpochMilli(1000), null, Instant.ofEpochMilli(2000), null,
            Metadata.manualEntry(), MindfulnessSessionRecord.MINDFULNESS_SESSION_TYPE_MEDITATION, "calm", null)
        // Mindfulness times come back as Int where other records give Long, and the null notes
        // leave no key.
        assertEquals(mapOf("startTime" to 1000, "endTime" to 2000, "mindfulnessSessionType" to MindfulnessSessionRecord.MINDFULNESS_SESSION_TYPE_MEDITATION,
            "title" to "calm"), RecordToJSON(mindfulness as Record))
        val sexualActivity = JSONToRecord(json("{\"type\":\"SexualActivityRecord\",\"params\":{\"time\":5,\"protectionUsed\":1}}"))
        // Int codes such as protectionUsed and measurementLocation pass through unchanged.
        assertEquals(mapOf<String, Any>("time" to 5L, "protectionUsed" to 1), RecordToJSON(sexualActivity))
        val skin = JSONToRecord(json("{\"type\":\"SkinTemperatureRecord\",\"params\":{\"startTime\":1,\"endTime\":9,\"deltas\":[],\"measurementLocation\":2}}"))
        assertEquals(2, RecordToJSON(skin)!!["measurementLocation"])
        assertNull(RecordToJSON(null))
    }
}
