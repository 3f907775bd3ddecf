package com.elsaren.decoration.bean

/**
 * One "key: value" row of a detail grid.
 */
class KeyValueBean(val key: String?, val value: String?)
