/*
 * Hosts an SVGA player view as a uni-app component. Props arrive as JSON strings and fill three
 * collections: replacement images, replacement texts and hidden keys. The "source" prop loads an
 * animation from a file or http(s) URL through the shared parser. When parsing completes, the
 * completion handler reads those collections into a dynamic entity and passes it to the view with
 * the animation, so later prop changes only apply on the next load. Playback calls from JS track
 * isPlaying, isPause and the last frame seen in onStep, and player callbacks become "load",
 * "finish" and "clickKey" events.
 */
package com.jallavel.snplugin.svga

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAClickAreaListener
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.feature.uniapp.ui.component.UniComponent
import io.dcloud.feature.uniapp.ui.component.UniComponentProp
import io.dcloud.feature.uniapp.utils.UniResourceUtils

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URL

class SvgaComponent(
    instance: UniSDKInstance,
    parent: AbsVContainer<*>,
    componentData: AbsComponentData<*>
) :
    UniComponent<SVGAImageView>(instance, parent, componentData), SVGACallback,
    SVGAClickAreaListener {
    companion object {
        private const val TAG = "SvgaComponent"
    }

    /**
     * Every playback method resets both flags; isPause also makes onFinished skip its event.
     */
    private var isPause = false
    private var isPlaying = false

    /**
     * Last frame reported by onStep; play resumes from it unless it is 0, and onFinished sets it
     * back to 0.
     */
    private var mFrame = 0
    private var mAutoPlay = true

    /**
     * Maps a layer key to an image path or URL, resolved only when a parse completes.
     */
    private val dynamicImages = mutableMapOf<String, String>()
    private val dynamicTexts = mutableMapOf<String, Paint>()
    private val hiddenKeys = mutableListOf<String>()

    override fun onPause() {
    }

    override fun onRepeat() {
    }

    override fun initComponentHostView(context: Context): SVGAImageView? {
        val imageView = SVGAImageView(context)
        // Registering this object as callback and click listener is what makes the view call
        // onStep, onFinished and onClick below.
        imageView.callback = this
        imageView.onAnimKeyClickListener = this
        return imageView
    }

    @UniComponentProp(name = "dynamicImages")
    fun setDynamicImages(str: String) {
        // Clearing first makes each prop value replace the whole set instead of merging with the
        // previous one.
        dynamicImages.clear()
        val json = JSON.parseObject(str)
        json!!.forEach {
            // Values are stored as their string form, e.g. {"avatar":"/static/a.png"} maps key
            // avatar to that path.
            dynamicImages[it.key] = it.value.toString()
        }
    }

    @UniComponentProp(name = "dynamicTexts")
    fun setDynamicTexts(str: String) {
        dynamicTexts.clear()
        val json = JSON.parseObject(str)
        json!!.forEach {
            // Each value is serialized again and parsed into Paint, whose color, size, align and
            // text fields handleText reads.
            val paint = JSON.parseObject(it.value.toString(), Paint::class.java)
            dynamicTexts[it.key] = paint
        }
    }

    @UniComponentProp(name = "hiddenKeys")
    fun setHiddenKeys(str: String?) {
        hiddenKeys.clear()
        val arr = JSON.parseArray(str)
        arr!!.forEach {
            hiddenKeys.add(it.toString())
        }
    }

    @UniComponentProp(name = "fillMode")
    fun setFillMode(str: String?) {
        // The string must equal a FillMode constant name exactly, because valueOf throws
        // otherwise.
        hostView.fillMode = SVGAImageView.FillMode.valueOf(str!!)
    }

    @UniComponentProp(name = "autoPlay")
    fun setAutoPlay(autoPlay: Boolean) {
        mAutoPlay = autoPlay
    }

    @UniComponentProp(name = "loopCount")
    fun setLoopCount(loopCount: Int) {
        hostView.loops = loopCount
    }

    @UniComponentProp(name = "clearsAfterStop")
    fun setClearsAfterStop(clear: Boolean) {
        hostView.clearsAfterStop = clear
        // One flag drives clearing both after a stop and after the view is detached.
        hostView.clearsAfterDetached = clear
    }

    @UniComponentProp(name = "source")
    fun setSource(url: String?) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "source is empty")
            return
        }
        val realUrl = instance.rewriteUri(Uri.parse(url), "file").toString()
        val parser = SVGAParser.shareParser()
        // The frame size is the component's current layout size, truncated to whole pixels.
        parser.setFrameSize(layoutWidth.toInt(), layoutHeight.toInt())
        if (realUrl.startsWith("file://")) {
            fireEvent("load", newParams(mutableMapOf("loading" to true)))
            val filePath = realUrl.substring(7)
            val fileInputStream = try {
                FileInputStream(filePath)
            } catch (e: FileNotFoundException) {
                // A missing or unreadable file answers as a failed load.
                parseCompletion.onError()
                return
            }
            // The parser closes the stream once it has read it. Any scheme other than file or
            // http(s) fires no event at all.
            parser.decodeFromInputStream(fileInputStream, url!!, parseCompletion, true)
        } else if (realUrl.startsWith("http://") || realUrl.startsWith("https://")) {
            fireEvent("load", newParams(mutableMapOf("loading" to true)))
            parser.decodeFromURL(URL(realUrl), parseCompletion)
        }
    }

    /**
     * Both loading paths share this handler; on success it applies hidden keys, then images, then
     * texts, and only then hands the animation to the view.
     */
    private val parseCompletion = object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            // Parsing can end after the component is destroyed or has lost its instance, and the
            // result is then dropped without any event.
            if (isDestoryed || mUniSDKInstance == null) {
                return
            }
            fireEvent("load", newParams(mutableMapOf("success" to true)))
            val dynamicEntity = SVGADynamicEntity()
            if (hiddenKeys.isNotEmpty()) {
                hiddenKeys.forEach {
                    dynamicEntity.setHidden(true, it)
                }
            }
            if (dynamicImages.isNotEmpty()) {
                dynamicImages.forEach {
                    handleImage(dynamicEntity, it)
                }
            }
            if (dynamicTexts.isNotEmpty()) {
                dynamicTexts.forEach {
                    handleText(dynamicEntity, it)
                }
            }
            hostView.setVideoItem(videoItem, dynamicEntity)
            if (mAutoPlay) {
                // Autoplay goes through start, so it always begins at frame 0.
                start()
            }
        }

        override fun onError() {
            fireEvent("load", newParams(mutableMapOf("success" to false)))
        }
    }


    @UniJSMethod
    fun start() {
        isPause = false
        isPlaying = true
        // Unlike play, start ignores the saved frame and replays from 0.
        hostView.stepToFrame(0, true)
    }

    @UniJSMethod
    fun stop() {
        isPause = false
        isPlaying = false
        hostView.stopAnimation()
    }

    @UniJSMethod
    fun stepToFrame(frame: Int) {
        isPause = false
        isPlaying = false
        // Shows a single frame without playing; both flags are cleared so a later play is not
        // ignored.
        hostView.stepToFrame(frame, false)
    }

    @UniJSMethod
    fun play() {
        // A second play while already playing does nothing.
        if (isPlaying) {
            return
        }
        isPause = false
        isPlaying = true
        // A saved frame of 0 means a fresh start; any other value continues from the frame reached
        // before the pause.
        if (mFrame == 0) {
            hostView.startAnimation()
        } else {
            hostView.stepToFrame(mFrame, true)
        }
    }

    @UniJSMethod
    fun pause() {
        if (isPause) {
            return
        }
        isPause = true
        isPlaying = false
        // Stepping to the saved frame without playing freezes the view there.
        hostView.stepToFrame(mFrame, false)
        val res = mutableMapOf<String, Any>()
        res["success"] = false
        // A pause reports a finish with success false, so JS sees it as an unfinished run.
        fireEvent("finish", newParams(res))
    }

    @UniJSMethod
    fun clear() {
        hostView.clear()
    }

    override fun onFinished() {
        // Skipped while paused, so the pause's success false finish is not followed by a success
        // true one.
        if (isPause) {
            return
        }
        isPlaying = false
        // Resetting the frame makes the next play start from the beginning.
        mFrame = 0
        val res = mutableMapOf<String, Any>()
        res["success"] = true
        fireEvent("finish", newParams(res))
    }

    override fun destroy() {
        super.destroy()
        hostView.stopAnimation()
    }

    // Text that looks like HTML markup is rendered through a StaticLayout
    private fun handleText(
        dynamicEntity: SVGADynamicEntity,
        dynamicText: Map.Entry<String, Paint>
    ) {
        val textPaint = TextPaint()
        textPaint.color =
            UniResourceUtils.getColor(dynamicText.value.color)
        textPaint.textSize = dynamicText.value.size
        textPaint.textAlign = dynamicText.value.align
        // Matches a string that starts and ends with a tag, such as <b>Hi</b>, or a lone opening
        // or self-closing tag like <br/>; anything else is set as plain text with the paint.
        val regex = "(^<[^>]+>.*<[^>]+>$|^<[^/>]+(\\/>|>)\$)".toRegex()
        if (regex.matches(dynamicText.value.text)) {
            val html = Html.fromHtml(dynamicText.value.text)
            val staticLayout = StaticLayout(
                html,
                0,
                html.length,
                textPaint,
                0,
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                0.0f,
                false
            )
            dynamicEntity.setDynamicText(staticLayout, dynamicText.key)
        } else {
            dynamicEntity.setDynamicText(
                dynamicText.value.text,
                textPaint,
                dynamicText.key
            )
        }
    }

    private fun handleImage(
        dynamicEntity: SVGADynamicEntity,
        dynamicImage: Map.Entry<String, String>
    ) {
        // The instance is needed below to rewrite the image URI.
        if (mUniSDKInstance == null) {
            return
        }
        val realUrl =
            mUniSDKInstance.rewriteUri(Uri.parse(dynamicImage.value), "file").toString()
        // Only file URIs are decoded into a bitmap here; every other value, including http URLs,
        // is handed to the entity as the original string.
        if (realUrl.startsWith("file://")) {
            val filePath = realUrl.substring(7)
            val bitmap = BitmapFactory.decodeFile(filePath)
            dynamicEntity.setDynamicImage(bitmap, dynamicImage.key)
        } else {
            dynamicEntity.setDynamicImage(
                dynamicImage.value,
                dynamicImage.key
            )
        }
    }

    override fun onStep(frame: Int, percentage: Double) {
        // Keeps the latest frame so that pause and play can resume from it.
        mFrame = frame
    }

    override fun onClick(clickedKey: String) {
        val res = mutableMapOf<String, Any>()
        res["key"] = clickedKey
        fireEvent("clickKey", newParams(res))
    }

    /**
     * Every event payload goes under "detail", e.g. {"success":true} becomes
     * {"detail":{"success":true}}.
     */
    private fun newParams(params: Map<String, Any>): Map<String, Any> {
        val res = mutableMapOf<String, Any>()
        res["detail"] = params
        return res
    }
}
