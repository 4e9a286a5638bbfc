package com.jallavel.snplugin.svga

/**
 * One entry of the dynamicTexts prop, filled by fastjson: the text and how to paint it.
 */
class Paint {
    /** A CSS colour, read by UniResourceUtils.getColor. */
    var color: String? = null
    var size = 0f
    var align = android.graphics.Paint.Align.LEFT
    var text = ""
}
