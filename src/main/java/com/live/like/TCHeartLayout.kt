/*
 * Animates likes over the live picture. Each addFavor call adds a new oval view in a random colour
 * from a five-colour palette at the bottom centre. The view drifts up and sideways while fading
 * out over two seconds, and it removes itself when the animation ends. Hearts share only the
 * random generator and the palette, so any number of them can be in flight at once.
 */
package com.live.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import java.util.Random

/**
 * Layer over the live picture where each like floats up from the bottom as a coloured heart and
 * fades out.
 */
class TCHeartLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    private val random = Random()
    private val heartColors = intArrayOf(
            Color.parseColor("#FF4D6A"), Color.parseColor("#FFB300"), Color.parseColor("#3DC2FF"),
            Color.parseColor("#7ED321"), Color.parseColor("#B36BFF"))

    /** Sends up one heart. */
    fun addFavor() {
        // 28 dp converted to pixels, for example 84 px at density 3.0.
        val size = (28 * resources.displayMetrics.density).toInt()
        val heart = View(context)
        heart.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(heartColors[random.nextInt(heartColors.size)])
        }
        addView(heart, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        // If the layer is taller than a heart, the heart rises height − size, which ends it at the
        // top edge: with height 1000 and size 84 it rises 916 px. If the layer is not laid out yet
        // (height 0), it rises six heart sizes instead.
        val rise = (if (height > size) height - size else size * 6).toFloat()
        // The sideways offset is nextInt(2 × size) − size, which gives −84 to 83 px for an 84 px
        // heart.
        heart.animate()
                .translationY(-rise)
                .translationX((random.nextInt(size * 2) - size).toFloat())
                .alpha(0f)
                .setDuration(2000)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Removing each finished heart keeps the layer's child count from growing
                        // with every like.
                        removeView(heart)
                    }
                })
                .start()
    }
}
