// Stand-in for the SVGA player library (a renderer, not served): an ImageView that plays a video
// item's frames at its frame rate on the main looper, reporting each frame, repeats and the finish
// to its callback. It draws nothing.
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import android.widget.ImageView

class SVGAImageView(context: Context) : ImageView(context) {
    enum class FillMode { Backward, Forward, Clear }

    var callback: SVGACallback? = null
    /**
     * Stored but never called here, unlike the library, which calls it when a touch lands in a
     * click area of the dynamic item.
     */
    var onAnimKeyClickListener: SVGAClickAreaListener? = null
    var fillMode = FillMode.Forward
    /** Times to play; 0 repeats until stopped. */
    var loops = 0
    var clearsAfterStop = true
    /**
     * Read nowhere: the library stops playback when the view is detached from its window and
     * clears it when this is set, but this stub keeps animating.
     */
    var clearsAfterDetached = true
    var videoItem: SVGAVideoEntity? = null
        private set
    var dynamicItem: SVGADynamicEntity? = null
        private set
    var currentFrame = 0
        private set
    private var animator: ValueAnimator? = null

    fun setVideoItem(videoItem: SVGAVideoEntity?, dynamicItem: SVGADynamicEntity?) {
        this.videoItem = videoItem
        this.dynamicItem = dynamicItem
    }

    fun startAnimation() {
        stepToFrame(0, true)
    }

    fun stepToFrame(frame: Int, andPlay: Boolean) {
        halt()
        if (andPlay) play(frame) else showFrame(frame)
    }

    fun stopAnimation() {
        halt()
        if (clearsAfterStop) clear()
    }

    fun clear() {
        videoItem = null
        dynamicItem = null
    }

    private fun showFrame(frame: Int) {
        val item = videoItem ?: return
        currentFrame = frame
        callback?.onStep(frame, (frame + 1).toDouble() / item.frames)
    }

    private fun play(from: Int) {
        val item = videoItem ?: return
        if (from >= item.frames) return
        val animator = ValueAnimator.ofInt(from, item.frames - 1)
        animator.interpolator = LinearInterpolator()
        animator.duration = (item.frames - from) * 1000L / item.FPS.coerceAtLeast(1)
        animator.repeatCount = if (loops > 0) loops - 1 else ValueAnimator.INFINITE
        currentFrame = from - 1
        animator.addUpdateListener {
            val frame = it.animatedValue as Int
            if (frame < currentFrame) currentFrame = frame - 1
            while (currentFrame < frame) showFrame(currentFrame + 1)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                callback?.onRepeat()
            }

            override fun onAnimationEnd(animation: Animator) {
                this@SVGAImageView.animator = null
                when (fillMode) {
                    FillMode.Backward -> currentFrame = 0
                    FillMode.Clear -> clear()
                    FillMode.Forward -> {}
                }
                callback?.onFinished()
            }
        })
        this.animator = animator
        animator.start()
    }

    private fun halt() {
        val animator = animator ?: return
        this.animator = null
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
        animator.cancel()
    }
}
