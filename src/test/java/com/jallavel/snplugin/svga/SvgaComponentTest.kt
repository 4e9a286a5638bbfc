/*
 * Checks the SVGA component under Robolectric against small SVGA files built in a temporary
 * folder. Before each test it runs the start hook, starts the host activity, records every event's
 * type and detail map, and creates the component's view. load sets a source and waits for the
 * load's outcome. Playback is checked by moving the clock with advance and reading the view's
 * current frame; at the default 20 fps one frame lasts 50 ms.
 */
package com.jallavel.snplugin.svga

import android.net.http.HttpResponseCache
import android.text.StaticLayout
import com.google.protobuf.CodedOutputStream
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGASoundManager
import com.sun.net.httpserver.HttpServer
import host.advance
import host.startHost
import host.waitFor
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.DeflaterOutputStream

@RunWith(RobolectricTestRunner::class)
class SvgaComponentTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val events = mutableListOf<Pair<String, Map<*, *>>>()
    private lateinit var component: SvgaComponent
    /**
     * Read anew each time, so it gives the view of the current component.
     */
    private val view get() = component.hostView

    @Before
    fun create() {
        SvgaProxy().onCreate(RuntimeEnvironment.getApplication())
        val activity = startHost()
        activity.instance.eventListener = java.util.function.BiConsumer { type, params -> events.add(type to params["detail"] as Map<*, *>) }
        component = SvgaComponent(activity.instance, AbsVContainer<Any>(), AbsComponentData<Any>())
        component.createView()
    }

    /** An SVGA 2 file: a deflated MovieEntity whose params (field 2) hold fps (3) and frames (4). */
    private fun svgaFile(frames: Int, fps: Int = 20): String {
        // params is encoded as a message of its own and then embedded as the bytes of field 2,
        // after the version string in field 1.
        val params = ByteArrayOutputStream().also { out ->
            CodedOutputStream.newInstance(out).apply { writeInt32(3, fps); writeInt32(4, frames); flush() }
        }.toByteArray()
        val movie = ByteArrayOutputStream().also { out ->
            CodedOutputStream.newInstance(out).apply { writeString(1, "2.0.0"); writeByteArray(2, params); flush() }
        }.toByteArray()
        val file = folder.newFile()
        // The whole movie is deflated into a zlib stream with no further wrapper.
        DeflaterOutputStream(file.outputStream()).use { it.write(movie) }
        return file.path
    }

    private fun load(source: String) {
        component.setSource(source)
        // Ends on the first detail with a success key, true or false, so failed loads return too.
        waitFor { events.any { it.second.containsKey("success") } }
    }

    @Test
    fun startHookSetsUpSoundParserAndCache() {
        assertTrue(SVGASoundManager.isInit)
        assertNotNull(SVGAParser.shareParser().context)
        assertNotNull(HttpResponseCache.getInstalled())
    }

    @Test
    fun hostViewCallsBackToTheComponent() {
        assertTrue(view is SVGAImageView)
        assertSame(component, view.callback)
        assertSame(component, view.onAnimKeyClickListener)
    }

    @Test
    fun fileSourceLoadsAppliesAndAutoplays() {
        component.setHiddenKeys("[\"badge\"]")
        load(svgaFile(frames = 10))
        assertEquals(listOf("load" to mapOf("loading" to true), "load" to mapOf("success" to true)), events)
        assertEquals(10, view.videoItem!!.frames)
        assertEquals(true, view.dynamicItem!!.hidden["badge"])
        // 200 ms is four frames' time at 20 fps; only progress past frame 0 is asserted.
        advance(200)
        assertTrue(view.currentFrame > 0)
    }

    @Test
    fun httpSourceLoads() {
        val bytes = File(svgaFile(frames = 4)).readBytes()
        // Port 0 lets the system pick a free port, which is read back below from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.svga") { it.sendResponseHeaders(200, bytes.size.toLong()); it.responseBody.use { body -> body.write(bytes) } }
        server.start()
        try {
            load("http://127.0.0.1:${server.address.port}/a.svga")
        } finally {
            server.stop(0)
        }
        assertEquals(mapOf("success" to true), events.last().second)
        assertEquals(4, view.videoItem!!.frames)
    }

    @Test
    fun emptySourceChangesNothing() {
        component.setSource("")
        // Idling the looper gives any posted work a chance to run before the checks.
        ShadowLooper.idleMainLooper()
        assertTrue(events.isEmpty())
        assertNull(view.videoItem)
    }

    @Test
    fun unreadableFileFailsToLoad() {
        val file = folder.newFile().apply { writeText("not an svga file") }
        load(file.path)
        assertEquals(mapOf("success" to false), events.last().second)
        assertNull(view.videoItem)
        events.clear()
        // A missing file still emits the loading event before failing.
        load(File(folder.root, "missing.svga").path)
        assertEquals(listOf("load" to mapOf("loading" to true), "load" to mapOf("success" to false)), events)
    }

    @Test
    fun propsReachTheViewAndTheDynamicEntity() {
        val image = folder.newFile("a.png").apply {
            val bitmap = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888)
            outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The local path is expected to decode to a Bitmap, while the https URL stays a string.
        component.setDynamicImages("{\"avatar\":\"${image.path}\",\"remote\":\"https://example.org/b.png\"}")
        // name gives a plain text with its paint; title holds markup and is expected as a
        // StaticLayout.
        component.setDynamicTexts("{\"name\":{\"text\":\"Ann\",\"color\":\"#ff0000\",\"size\":12,\"align\":\"CENTER\"}," +
            "\"title\":{\"text\":\"<b>Hi</b>\",\"color\":\"#00ff00\",\"size\":20}}")
        component.setFillMode("Backward")
        component.setLoopCount(2)
        component.setClearsAfterStop(false)
        component.setAutoPlay(false)
        load(svgaFile(frames = 5))
        val dynamic = view.dynamicItem!!
        assertTrue(dynamic.images["avatar"] is android.graphics.Bitmap)
        assertEquals("https://example.org/b.png", dynamic.images["remote"])
        assertEquals("Ann", dynamic.texts["name"])
        val paint = dynamic.textPaints["name"]!!
        // #ff0000 becomes opaque red, 0xffff0000 as an ARGB int.
        assertEquals(0xffff0000.toInt(), paint.color)
        assertEquals(12f, paint.textSize)
        assertEquals(android.graphics.Paint.Align.CENTER, paint.textAlign)
        assertTrue(dynamic.texts["title"] is StaticLayout)
        assertEquals(SVGAImageView.FillMode.Backward, view.fillMode)
        assertEquals(2, view.loops)
        assertEquals(false, view.clearsAfterStop)
        // clearsAfterStop false is expected to turn off clearsAfterDetached as well.
        assertEquals(false, view.clearsAfterDetached)
        advance(1000)
        // With autoplay off, a second of clock leaves the view at frame 0.
        assertEquals(0, view.currentFrame)
    }

    @Test
    fun playbackMethodsAndTheirEvents() {
        component.setLoopCount(1)
        component.setAutoPlay(false)
        load(svgaFile(frames = 10))
        events.clear()
        component.stepToFrame(6)
        assertEquals(6, view.currentFrame)
        component.play()
        // play resumes from the stepped frame rather than from 0.
        assertEquals(6, view.currentFrame)
        // 100 ms is two frames at 20 fps.
        advance(100)
        component.pause()
        val paused = view.currentFrame
        // Pausing is expected to emit finish with success false.
        assertEquals(listOf("finish" to mapOf("success" to false)), events)
        // A direct onFinished after the pause adds no event.
        component.onFinished()
        assertEquals(1, events.size)
        component.play()
        assertEquals(paused, view.currentFrame)
        // Fewer than ten frames remain, under 500 ms, so a second reaches the end of the single
        // loop.
        advance(1000)
        assertEquals("finish" to mapOf("success" to true), events.last())
        component.start()
        assertEquals(0, view.currentFrame)
        // stop with clearsAfterStop unset is expected to clear the video item.
        component.stop()
        assertNull(view.videoItem)
        // The view's click listener is the component, which turns a key into a clickKey event.
        view.onAnimKeyClickListener!!.onClick("badge")
        assertEquals("clickKey" to mapOf("key" to "badge"), events.last())
    }

    @Test
    fun clearAndDestroyStopPlayback() {
        component.setClearsAfterStop(false)
        load(svgaFile(frames = 10))
        // destroy is expected to halt playback: the frame stays still over 300 ms, while the video
        // item is kept because clearsAfterStop is false.
        component.destroy()
        val frame = view.currentFrame
        advance(300)
        assertEquals(frame, view.currentFrame)
        assertNotNull(view.videoItem)
        component.clear()
        assertNull(view.videoItem)
    }
}
