/*
 * Builds a vertical, centered tab from an icon above a text label, both created in code from XML
 * attributes. The constructors read the on and off drawables, colors and backgrounds into fields
 * once. setSelected then swaps between those two sets whenever the selection state changes, and
 * the initial isSelected attribute is applied through that same path. The checkble flag is only
 * stored and exposed, so the tab group can decide which buttons it manages.
 */
package com.base.library.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.R

/**
 * @Description: 主页Tab
 */
class HomeTabButton : LinearLayout {

	private var top_on: Drawable? = null
	private var top_off: Drawable? = null
	private var textColor_on: Int = 0
	private var textColor_off: Int = 0
	private var background_on: Drawable? = null
	private var background_off: Drawable? = null
	private var checkble: Boolean? = null
	private var imageView: ImageView? = null
	private var textView: TextView? = null

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init(attrs)
	}

	constructor(context: Context) : super(context) {
		init(null)
	}

	private fun init(attrs: AttributeSet?) {

		val array = context.obtainStyledAttributes(attrs, R.styleable.HomeTabButton)

		top_on = array.getDrawable(R.styleable.HomeTabButton_top_on)
		top_off = array.getDrawable(R.styleable.HomeTabButton_top_off)
		// Both colors default to white. A color of 0 (fully transparent black) counts as unset,
		// and setSelected skips it.
		textColor_on = array.getColor(R.styleable.HomeTabButton_textColor_on, android.graphics.Color.WHITE)
		textColor_off = array.getColor(R.styleable.HomeTabButton_textColor_off, android.graphics.Color.WHITE)
		background_on = array.getDrawable(R.styleable.HomeTabButton_background_on)
		background_off = array.getDrawable(R.styleable.HomeTabButton_background_off)
		val tabText = array.getString(R.styleable.HomeTabButton_tabText)

		val iconWidth = array.getDimensionPixelSize(R.styleable.HomeTabButton_image_width, 0)
		val iconHeight = array.getDimensionPixelSize(R.styleable.HomeTabButton_image_height, 0)
		val textSize = array.getDimensionPixelSize(R.styleable.HomeTabButton_tabTextSize, 0)
		val textTopMargin = array.getDimensionPixelSize(R.styleable.HomeTabButton_drawablePadding, 0)
		checkble = array.getBoolean(R.styleable.HomeTabButton_checkble, true)

		orientation = LinearLayout.VERTICAL
		gravity = Gravity.CENTER

		imageView = ImageView(context)

		var lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		// A custom icon size is used only when both width and height are positive; otherwise the
		// image wraps its drawable.
		if (iconHeight > 0 && iconWidth > 0) {
			lp = LinearLayout.LayoutParams(iconWidth, iconHeight)
		}

		imageView?.scaleType = ScaleType.CENTER_INSIDE
		addView(imageView, lp)

		textView = TextView(context)
		textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
		textView?.text = tabText

		lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		lp.setMargins(0, textTopMargin, 0, 0)
		addView(textView, lp)

		// This runs after both child views exist, because setSelected writes into imageView and
		// textView.
		isSelected = array.getBoolean(R.styleable.HomeTabButton_isSelected, false)

		array.recycle()
	}

	override fun setSelected(selected: Boolean) {
		super.setSelected(selected)
		// Each state replaces only what was supplied, so a missing drawable or a zero color leaves
		// whatever the other state last set.
		if (selected) {
			if (background_on != null) {
				background = background_on
			}
			if (top_on != null) {
				imageView?.setImageDrawable(top_on)
			}

			if (0 != textColor_on) {
				textView?.setTextColor(textColor_on)
			}
		} else {
			if (background_off != null) {
				background = background_off
			}
			if (top_off != null) {
				imageView?.setImageDrawable(top_off)
			}
			if (0 != textColor_off) {
				textView?.setTextColor(textColor_off)
			}
		}
	}

	fun getCheckble(): Boolean {
		// Null falls back to true, which matches the attribute's default.
		return checkble ?: true
	}

}
