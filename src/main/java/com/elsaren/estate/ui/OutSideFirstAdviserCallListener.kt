/*
 * Click handler for the details screen's adviser entry. It shows the first adviser's phone number
 * in a message dialog, and confirming opens the dialer with that number.
 */
package com.elsaren.estate.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.base.library.dialog.MessageDialog

internal class OutSideFirstAdviserCallListener(private val ui:OutSideHouseDetailsUI) :View.OnClickListener{
    override fun onClick(v: View?) {
        // With no first adviser the click does nothing.
        ui.adviserAdapter.firstAdviser?.apply {

            MessageDialog(ui).setMessage(tel?:"").setConfirmClick(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // ACTION_DIAL only fills in the dialer, so the user still places the call
                    // themselves.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.setData(Uri.parse("tel:$tel"))
                    ui.startActivity(intent)

                }
            }).show()
        }

    }


}
