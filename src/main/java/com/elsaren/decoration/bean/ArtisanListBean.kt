/*
 * Wraps a paged list of Artisan entries under data.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class ArtisanListBean : BaseBean() {

    val data: Page<Artisan>? = null

}
