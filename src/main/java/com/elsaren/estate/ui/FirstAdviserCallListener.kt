/*
 * Shows the first adviser's phone number in a confirmation dialog when clicked and, on confirm,
 * opens the dialer with that number filled in.
 */
package com.elsaren.estate.ui

import android.content.Intent
import android.net.Uri
import android.view.View

import com.base.library.dialog.MessageDialog

internal class FirstAdviserCallListener(private val ui: HouseDetailsNewUI) : View.OnClickListener {

    override fun onClick(v: View) {

        // Returns without showing a dialog when the adapter has no first adviser.
        val adviser = ui.adviserAdapter.firstAdviser ?: return

        MessageDialog(ui)
            .setMessage(adviser.tel ?: "")
            .setConfirmClick(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse("tel:" + (adviser.tel ?: ""))
                            ui.startActivity(this)
                        }
                    }
                }
            )
            .show()
    }
}
