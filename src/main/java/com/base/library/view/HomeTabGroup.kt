/*
 * Keeps a single selected tab among the HomeTabButton children and reports changes to a listener.
 * setOnChangeListener must be called after the children are attached, because it is what collects
 * the checkable buttons and wires up their clicks. Until then the buttons list is empty, and
 * positions passed to setHomeButtonCheck index that list, so they must be in range. Clicks, and
 * setHomeButtonCheck with isClick set, both go through tabClick, which notifies the listener. The
 * plain setHomeButtonCheck path changes the selection without any callbacks.
 */
package com.base.library.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * @Description: 主页tab集合
 */
class HomeTabGroup : LinearLayout {

	private val buttons = ArrayList<HomeTabButton>()
	private var chooseButton: HomeTabButton? = null
	var choosePosition = -1

	private var listener: OnCheckedChangeListener? = null

	/**
	 * 是否点击
	 */
	var tabClickble = true

	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

	fun setOnChangeListener(listener: OnCheckedChangeListener?) {
		initViews()
		this.listener = listener
	}

	/**
	 * 选择
	 *
	 * @param position
	 * @param isClick 是否点击
	 */
	fun setHomeButtonCheck(position: Int, isClick: Boolean = false) {
		if (isClick) {
			tabClick(buttons[position], position)
		} else {
			if (chooseButton != null) {
				chooseButton!!.isSelected = false
			}
			chooseButton = buttons[position]
			if (chooseButton != null) {
				chooseButton!!.isSelected = true
			}
			choosePosition = position
		}

	}

	/**
	 * 清除选择
	 */
	fun clearHomeButtonCheck() {
		if (chooseButton != null) {
			chooseButton!!.isSelected = false
		}
		chooseButton = null
		choosePosition = -1
	}

	private fun initViews() {
		(0..childCount - 1)
				.filter { getChildAt(it) is HomeTabButton }
				.map { getChildAt(it) as HomeTabButton }
				.filter { it.getCheckble() && !buttons.contains(it) }
				.forEach { button ->
					val index = buttons.size
					buttons.add(button)
					if (button.isSelected) {
						chooseButton = buttons[index]
						choosePosition = index
					}
					button.isSelected = button.isSelected
					button.setOnClickListener {
						if (!tabClickble) {
							return@setOnClickListener
						}
						tabClick(button, index)
					}
				}

	}

	internal fun tabClick(homeButton: HomeTabButton, i: Int) {
		// When tabSelectEnable returns true, the change is blocked entirely and no callbacks fire.
		if (null != listener && listener?.tabSelectEnable(i) == true) {
			return
		}

		// Clicking the current tab only reports onReSelect. Otherwise the old tab is deselected
		// and reported first, then the new one is selected and reported.
		if (choosePosition == i) {
			listener?.onReSelect(choosePosition, homeButton)
		} else {
			if (null != chooseButton) chooseButton?.isSelected = false
			if (null != chooseButton) listener?.onUnSelect(choosePosition, chooseButton!!)
			chooseButton = homeButton
			choosePosition = i
			if (null != chooseButton) chooseButton?.isSelected = true
			listener?.onSelect(i, homeButton)
		}
	}

	interface OnCheckedChangeListener {
		/**
		 * tab选择
		 *
		 * @param position 选择的下标
		 */
		fun onSelect(position: Int, button: HomeTabButton? = null)

		/**
		 * @param position 选择的下标
		 */
		fun onReSelect(position: Int, button: HomeTabButton? = null)

		/**
		 * tab取消选择
		 *
		 * @param position 选择的下标
		 */
		fun onUnSelect(position: Int, button: HomeTabButton? = null)

		/**
		 * tab选择检测
		 * true选中拦截 false 不拦截
		 *
		 * @param position 选择的下标
		 */
		fun tabSelectEnable(position: Int): Boolean = false
	}

}
