/*
 * Type numbers for custom attachments, shared by the parser and the digest text, with a bracketed
 * digest label for each.
 */
package com.netease.im.config

object CustomAttachmentType {
    const val COMMODITY = 2 //商品
    const val SHARE = 3 //分享
    const val ID_CARD = 7 //名片
    const val HOUSE = 8 //房源信息

    /**
     * Any other type number returns the empty initial text.
     */
    fun getParseText(type: Int): String {
        var text = ""
        when (type) {
            COMMODITY -> text = "[商品]"
            SHARE -> text = "[分享消息]"
            ID_CARD -> text = "[名片]"
            HOUSE -> text = "[房源信息]"
        }
        return text
    }
}
