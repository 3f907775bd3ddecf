// Stand-in for q.rorbin.badgeview.Badge of BadgeView (not served by Maven Central).
package q.rorbin.badgeview

import android.view.View

/** A badge drawn over the top end corner of a target view; every setter returns the badge for chaining. */
interface Badge {
    fun bindTarget(view: View?): Badge

    /** 0 hides the badge, a negative number shows a plain dot, above 99 shows "99+". */
    fun setBadgeNumber(badgeNumber: Int): Badge

    /** null hides the badge, "" shows a plain dot. */
    fun setBadgeText(badgeText: String?): Badge

    fun setBadgeTextSize(size: Float, isSpValue: Boolean): Badge

    /** Distance of the badge from the target's end and top edges. */
    fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge

    fun setBadgeBackgroundColor(color: Int): Badge

    fun setBadgeTextColor(color: Int): Badge

    /** Draws a border of the given colour and width round the badge. */
    fun stroke(color: Int, width: Float, isDpValue: Boolean): Badge
}
