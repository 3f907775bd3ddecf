/*
 * A shared click listener whose onClick does nothing with the click.
 */
package com.elsaren.estate.ui

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {

    }
}
