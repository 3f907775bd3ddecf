/*
 * Holds a page of answers, each carrying its question's id and title, an optional nested Question
 * and a Member.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class IssueAnswerBean : BaseBean() {
    val data: Page<Answer>? = null

    class Answer {
        var id: String? = null
        var questionId: String? = null
        var questionTitle: String? = null
        var question: Question? = null
        var content: String? = null
        var createDate: String? = null
        var member: Member? = null
    }

    /**
     * answerCount is kept as a string, next to answerContent and the question's own text.
     */
    class Question {
        var id: String? = null
        var title: String? = null
        var content: String? = null
        var createDate: String? = null
        var answerCount: String? = null
        var answerContent: String? = null

    }


    class Member {
        var id: String? = null
        var headIcon: String? = null
        var nickName: String? = null
        var imId: String? = null
    }

}
