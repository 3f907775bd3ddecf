/*
 * Wraps a page of Evaluate comments, each tying a comment id to the member who wrote it, with that
 * member's name, head icon, comment text and pictures.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

class EvaluateListBean : BaseBean() {
   /**
    * Page resolves to BaseBean's nested Page type by simple name through inheritance.
    */
   val data: Page<Evaluate>? = null

    class Evaluate {
        var commentId: String? = null
            private set
        var headerId: String? = null
            private set
        var memberId: String? = null
            private set
        var memberName: String? = null
            private set

        /** 评论内容 */
        var contents: String? = null
            private set

        /** 图片 */
        var pictures: String? = null
            private set
        var headIcon: String? = null
            private set
    }
}
