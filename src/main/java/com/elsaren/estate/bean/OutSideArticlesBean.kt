/*
 * Carries a nullable Page of OutSideArticle entries that only the class itself can set.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class OutSideArticlesBean : BaseBean(){
    var data:Page<OutSideArticle>? = null
        private set
}
