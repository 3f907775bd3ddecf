/*
 * Stores strings, booleans and whole objects in the default SharedPreferences. Objects become
 * bytes through Java serialization or a Parcel, are Base64-encoded on one line, and are kept as
 * strings under the key. A null value removes the key, and every write uses apply, which returns
 * before the change reaches disk.
 */
package com.base.library.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.preference.PreferenceManager
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * **Description:** 本地存储（默认的 SharedPreferences）
 */
object PreferenceUtils {

    private fun preferences(context: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)

    /** 读取字符串，没有时返回 [default] */
    fun getPrefString(context: Context, key: String, default: String = ""): String {
        // The elvis keeps the result non-null even if a null string comes back.
        return preferences(context).getString(key, default) ?: default
    }

    /** 保存字符串，null 时删除 */
    fun setPrefString(context: Context, key: String, value: String?) {
        val editor = preferences(context).edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /** 读取布尔值，没有时返回 [default] */
    fun getPrefBoolean(context: Context, key: String, default: Boolean): Boolean {
        return preferences(context).getBoolean(key, default)
    }

    /** 保存布尔值 */
    fun setPrefBoolean(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    /** 保存可序列化的对象（序列化后 Base64 存为字符串），null 时删除 */
    fun saveObject(context: Context, key: String, value: Serializable?) {
        if (value == null) {
            setPrefString(context, key, null)
            return
        }
        val bytes = ByteArrayOutputStream()
        // The ObjectOutputStream is closed before the bytes are read, so everything it buffered is
        // flushed into them.
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        setPrefString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
    }

    /** 读取 saveObject 保存的对象，没有或读不出时返回 null */
    fun getObject(context: Context, key: String): Any? {
        val value = getPrefString(context, key)
        // An empty string means nothing is stored, because saving null removes the key and
        // getPrefString then returns its default empty string.
        if (value.isEmpty()) return null
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            // Any failure, such as bad Base64 or a stored class that no longer matches, becomes
            // null.
            null
        }
    }

    /** 保存 Parcelable 对象（Parcel 数据 Base64 存为字符串），null 时删除 */
    fun saveParcelable(context: Context, key: String, value: Parcelable?) {
        if (value == null) {
            setPrefString(context, key, null)
            return
        }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            setPrefString(context, key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
        } finally {
            // The parcel is recycled in finally, so it goes back to the pool even when writing
            // fails.
            parcel.recycle()
        }
    }
}
