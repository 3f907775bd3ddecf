/*
 * Wraps Gson to turn JSON into a single class, a list, any TypeToken type or a String-keyed map,
 * and to turn objects back into JSON. Every call builds a new Gson instance. getBean, getList and
 * getTypeBean catch any exception and return null. getGoodsMap has no catch, so its parse errors
 * reach the caller.
 */
package com.base.library.utils

import com.base.library.getLogTag
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Json解析工具类
 */
object JsonUtil {
    /**
     * 解析Bean
     * @param json  要解析的json数据
     */
    fun <T> getBean(json: String, t: Class<T>): T? {
        // Stays null when parsing throws, so callers must treat null as a failed parse.
        var bean: T? = null
        try {
            bean = Gson().fromJson(json, t)
        } catch (e: Exception) {
            // Only this parser logs the failure through LogUtil, which prints only while LogUtil's
            // debug flag is on. The stack trace below is printed either way.
            LogUtil.i(getLogTag(), "数据解析失败:$e")
            e.printStackTrace()
        }
        return bean
    }

    /**
     * 获取集合
     * @param jsonArray     要解析的json数据
     * @param typeToken     待转类型
     */
    fun <T> getList(jsonArray: String, typeToken: TypeToken<MutableList<T>>): MutableList<T>? {
        var list: MutableList<T>? = null
        try {
            // typeToken.type keeps the element type that a bare Class would lose to erasure, for
            // example an anonymous TypeToken<MutableList<User>> subclass.
            list = Gson().fromJson(jsonArray, typeToken.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * 解析泛型Bean
     * @param json      要解析的json数据
     * @param typeToken 待转类型
     */
    fun <T> getTypeBean(json: String, typeToken: TypeToken<T>): T? {
        var t: T? = null
        try {
            t = Gson().fromJson(json, typeToken.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return t
    }

    /**
     * 把Bean转成json字符串
     * @param obj
     */
    fun toJson(obj: Any): String = Gson().toJson(obj)

    /**
     * 获取Map
     * @param json   要解析的json数据
     * @param t      待转类型
     */
    fun <T> getGoodsMap(json: String, t: Class<T>): MutableMap<String, T>? {
        // Builds Map<String, T> at runtime from the Class, so callers don't need to subclass
        // TypeToken. Because there is no try here, a JsonSyntaxException propagates.
        val type = TypeToken.getParameterized(MutableMap::class.java, String::class.java, t)
        return Gson().fromJson(json, type.type)
    }
}
