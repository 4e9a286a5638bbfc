// Stand-in for the SVGA player library (a renderer, not served): reads an SVGA 2 file's frame count
// and frame rate. It decodes off the main thread and answers on it, like the library.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.protobuf.CodedInputStream
import com.google.protobuf.WireFormat
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.InflaterInputStream

/**
 * Only the shared instance is reachable here, while the library's constructor is public and takes
 * a context.
 */
class SVGAParser private constructor() {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    var context: Context? = null
        private set
    var frameWidth = 0
        private set
    var frameHeight = 0
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * The size is stored but decoding ignores it, unlike the library, which uses it to size
     * decoded images.
     */
    fun setFrameSize(frameWidth: Int, frameHeight: Int) {
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
    }

    /**
     * The cache key is ignored and nothing is cached here, whereas the library caches decoded
     * files under it.
     */
    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?, closeInputStream: Boolean = false) {
        decode(callback) {
            try {
                inputStream.readBytes()
            } finally {
                if (closeInputStream) inputStream.close()
            }
        }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        decode(callback) { url.openStream().use { it.readBytes() } }
    }

    private fun decode(callback: ParseCompletion?, read: () -> ByteArray) {
        executor.execute {
            val videoItem = try {
                parse(read())
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                if (videoItem == null) callback?.onError() else callback?.onComplete(videoItem)
            }
        }
    }

    /** An SVGA 2 file is a deflated MovieEntity; its field 2 holds the params, with fps 3 and frames 4. */
    private fun parse(bytes: ByteArray): SVGAVideoEntity {
        val movie = CodedInputStream.newInstance(InflaterInputStream(bytes.inputStream()).readBytes())
        var fps = 0
        var frames = 0
        forEachField(movie) { movieField, movieTag ->
            if (movieField == 2) {
                val params = CodedInputStream.newInstance(movie.readByteArray())
                forEachField(params) { field, tag ->
                    when (field) {
                        3 -> fps = params.readInt32()
                        4 -> frames = params.readInt32()
                        else -> params.skipField(tag)
                    }
                }
            } else {
                movie.skipField(movieTag)
            }
        }
        return SVGAVideoEntity(frames, fps)
    }

    private fun forEachField(input: CodedInputStream, read: (field: Int, tag: Int) -> Unit) {
        while (true) {
            val tag = input.readTag()
            if (tag == 0) return
            read(WireFormat.getTagFieldNumber(tag), tag)
        }
    }

    companion object {
        private val shared = SVGAParser()
        private val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        private val mainHandler = Handler(Looper.getMainLooper())

        fun shareParser(): SVGAParser = shared
    }
}
