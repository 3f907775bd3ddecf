// Stand-in for q.rorbin.badgeview.QBadgeView of BadgeView (not served by Maven Central): the badge is drawn in the
// target view's overlay (so the target stays where it is in its layout); this view's visibility shows or hides it.
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View

open class QBadgeView(context: Context) : View(context), Badge {
    private var target: View? = null
    private var text: String? = null
    private var textSize = sp(11f)
    private var offsetX = dp(1f)
    private var offsetY = dp(1f)
    private var backgroundColor = Color.parseColor("#E84E40")
    private var textColor = Color.WHITE
    private var strokeColor = 0
    private var strokeWidth = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private val badgeDrawable = object : Drawable() {
        override fun draw(canvas: Canvas) = drawBadge(canvas)
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    private val targetLayoutListener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        badgeDrawable.setBounds(0, 0, v.width, v.height)
    }

    /**
     * A null view here only unbinds the badge from its current target, whereas the library's
     * QBadgeView throws IllegalStateException for a null target and for a target without a parent;
     * here the target needs no parent, as nothing is inserted into its layout.
     */
    override fun bindTarget(view: View?): Badge {
        target?.let {
            it.overlay.remove(badgeDrawable)
            it.removeOnLayoutChangeListener(targetLayoutListener)
        }
        target = view
        if (view != null) {
            badgeDrawable.setBounds(0, 0, view.width, view.height)
            view.overlay.add(badgeDrawable)
            view.addOnLayoutChangeListener(targetLayoutListener)
            view.invalidate()
        }
        return this
    }

    override fun setBadgeNumber(badgeNumber: Int): Badge = setBadgeText(when {
        badgeNumber < 0 -> ""
        badgeNumber == 0 -> null
        badgeNumber > 99 -> "99+"
        else -> badgeNumber.toString()
    })

    override fun setBadgeText(badgeText: String?): Badge = update { text = badgeText }

    override fun setBadgeTextSize(size: Float, isSpValue: Boolean): Badge = update {
        textSize = if (isSpValue) sp(size) else size
    }

    override fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge = update {
        this.offsetX = if (isDpValue) dp(offsetX) else offsetX
        this.offsetY = if (isDpValue) dp(offsetY) else offsetY
    }

    override fun setBadgeBackgroundColor(color: Int): Badge = update { backgroundColor = color }

    override fun setBadgeTextColor(color: Int): Badge = update { textColor = color }

    override fun stroke(color: Int, width: Float, isDpValue: Boolean): Badge = update {
        strokeColor = color
        strokeWidth = if (isDpValue) dp(width) else width
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        target?.invalidate()
    }

    private fun update(change: () -> Unit): Badge {
        change()
        target?.invalidate()
        return this
    }

    private fun drawBadge(canvas: Canvas) {
        val host = target ?: return
        val label = text ?: return
        if (visibility != VISIBLE) return
        paint.textSize = textSize
        val metrics = paint.fontMetrics
        val height: Float
        val width: Float
        if (label.isEmpty()) {
            height = dp(8f)
            width = height
        } else {
            height = metrics.descent - metrics.ascent + dp(2f)
            width = maxOf(height, paint.measureText(label) + dp(8f))
        }
        val right = host.width - offsetX
        rect.set(right - width, offsetY, right, offsetY + height)
        val radius = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        if (strokeWidth > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            val inset = strokeWidth / 2f
            rect.inset(inset, inset)
            canvas.drawRoundRect(rect, radius - inset, radius - inset, paint)
            rect.inset(-inset, -inset)
        }
        if (label.isNotEmpty()) {
            paint.style = Paint.Style.FILL
            paint.color = textColor
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(label, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2f, paint)
        }
    }

    private fun dp(value: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

    private fun sp(value: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics)
}
