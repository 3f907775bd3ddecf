/*
 * Toggles the community panel between collapsed and expanded when the fill button is clicked. The
 * button's rotation is the only state: 180 means expanded, and any other value means collapsed.
 * Each branch flips the rotation, runs a 200 ms ViewSizeChangeAnimation on communityLayout and
 * re-anchors the map through mapViewConstraintSet.
 */
package com.elsaren.estate.ui

import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.anim.ViewSizeChangeAnimation
import com.base.library.utils.DisplayUtil
import com.elsaren.estate.R

internal class FillButtonAction(
    private val houseUI: EstateMapHouseUI
) : (View) -> Unit {

    override fun invoke(it: View) {
        // Only an exact 180f counts as expanded; MapMarkerClickListener sets the rotation to 0
        // when it opens the panel, so the first click after that expands it.
        if (houseUI.findViewById<ImageView>(R.id.btnFill).rotation == 180f) {
            // 收起
            houseUI.findViewById<ImageView>(R.id.btnFill).rotation = 0f

            val animation = ViewSizeChangeAnimation(houseUI.findViewById<LinearLayout>(R.id.communityLayout), endHeight = DisplayUtil.dp2px(350f))
            animation.duration = 200
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                // The map is constrained back to the panel only after the shrink to 350 dp ends,
                // not while the panel is still tall.
                override fun onAnimationEnd(animation: Animation?) {
                    houseUI.mapViewConstraintSet(R.id.communityLayout)
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })

            houseUI.findViewById<LinearLayout>(R.id.communityLayout).startAnimation(animation)

        } else {
            // 展开
            houseUI.mapViewConstraintSet(R.id.newHouseRecycler, DisplayUtil.dp2px(350f))

            houseUI.findViewById<ImageView>(R.id.btnFill).rotation = 180f

            // Expanding grows the panel to the measured height of mapConstraintLayout, which reads
            // 0 until that layout has been measured.
            val animation = ViewSizeChangeAnimation(houseUI.findViewById<LinearLayout>(R.id.communityLayout), endHeight = houseUI.findViewById<ConstraintLayout>(R.id.mapConstraintLayout).measuredHeight)
            animation.duration = 200

            houseUI.findViewById<LinearLayout>(R.id.communityLayout).startAnimation(animation)
        }

        // Runs after either branch, so the panel is laid out again whichever way it toggled.
        houseUI.findViewById<LinearLayout>(R.id.communityLayout).requestLayout()
    }
}
