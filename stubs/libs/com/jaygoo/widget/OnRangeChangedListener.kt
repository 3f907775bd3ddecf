// Stand-in for com.jaygoo.widget.OnRangeChangedListener of RangeSeekBar (not served by Maven Central).
package com.jaygoo.widget

interface OnRangeChangedListener {
    /** The thumbs moved: by a drag when isFromUser, else through setProgress. */
    fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean)

    fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean)

    fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean)
}
