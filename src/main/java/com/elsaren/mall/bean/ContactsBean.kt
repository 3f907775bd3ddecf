/*
 * Holds a list of Contacts records that indexablerv can index, using nickName as the index field.
 * Each record also carries mutable isSelect and isEnable flags.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean
import java.io.Serializable
import me.yokeyword.indexablerv.IndexableEntity

class ContactsBean : BaseBean() {

    class Contacts(
        var nickName: String? = null,
        var pinyin: String? = null
    ) : IndexableEntity, Serializable {
        var imId: String? = null
        var account: String? = null
        var realName: String? = null
            private set
        var headIcon: String? = null
        var memberId: String? = null
            private set
        var address: String? = null
            private set


        var isSelect = false
        var isEnable = true

        /** isEnable under the name its setter gives it */
        var enable: Boolean
            /**
             * isEnable already compiles to isEnable() and setEnable(), so a plain enable property
             * would clash on setEnable(); the JvmName annotations rename its accessors to avoid
             * that. Writing enable = false sets isEnable to false.
             */
            @JvmName("enableGet") get() = isEnable
            @JvmName("enableSet") set(value) {
                isEnable = value
            }


        override fun getFieldIndexBy(): String? {
            return nickName
        }

        /**
         * The index field is nickName itself, so a value written here replaces nickName.
         */
        override fun setFieldIndexBy(indexByField: String) {
            nickName = indexByField
        }

        override fun setFieldPinyinIndexBy(pinyin: String) {
            this.pinyin = pinyin
        }
    }

    var data: List<Contacts>? = null
        private set
}
