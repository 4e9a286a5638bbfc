// Stand-in for the SVGA player library (a renderer, not served): the parts of an SVGA file that
// its players and callers use, and the callbacks and dynamic values its view takes.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.text.StaticLayout
import android.text.TextPaint

class SVGAVideoEntity(val frames: Int, val FPS: Int)

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}

interface SVGAClickAreaListener {
    fun onClick(clickedKey: String)
}

/** Keeps the hidden keys, images (a Bitmap or a URL) and texts (a StaticLayout or a String) given. */
class SVGADynamicEntity {
    val hidden = HashMap<String, Boolean>()
    val images = HashMap<String, Any?>()
    val texts = HashMap<String, Any>()
    val textPaints = HashMap<String, TextPaint>()

    fun setHidden(value: Boolean, forKey: String) {
        hidden[forKey] = value
    }

    fun setDynamicImage(bitmap: Bitmap?, forKey: String) {
        images[forKey] = bitmap
    }

    fun setDynamicImage(url: String, forKey: String) {
        images[forKey] = url
    }

    fun setDynamicText(text: String, textPaint: TextPaint, forKey: String) {
        texts[forKey] = text
        textPaints[forKey] = textPaint
    }

    fun setDynamicText(layoutText: StaticLayout, forKey: String) {
        texts[forKey] = layoutText
    }
}

object SVGASoundManager {
    var isInit = false
        private set

    fun init() {
        isInit = true
    }
}
