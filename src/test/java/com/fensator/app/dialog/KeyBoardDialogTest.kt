/*
 * Tests the pay-password keyboard dialog. Key cells are clicked by adapter position, the typed
 * digits show in etPayPass, and the callback given to the dialog receives the password once six
 * digits are in and the dialog closes. The forget-password button must start PayPassForgetUI and
 * close the dialog without calling the callback.
 */
package com.fensator.app.dialog

import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.R
import com.base.library.ui.BaseUI
import com.fensator.app.ui.PayPassForgetUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyBoardDialogTest {
    private val ui = Robolectric.buildActivity(BaseUI::class.java).setup().get()
    private var entered: String? = null
    private val dialog = KeyBoardDialog(ui) { entered = it }

    /**
     * Measures the keyboard list at a width of 1080 and lays it out before clicking, because
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private fun press(vararg positions: Int) {
        val keys = dialog.findViewById<RecyclerView>(R.id.keyboardRecycler)
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        keys.layout(0, 0, keys.measuredWidth, keys.measuredHeight)
        for (p in positions) keys.findViewHolderForAdapterPosition(p)!!.itemView.performClick()
    }

    @Test
    fun sixKeysEnterThePasswordAndClose() {
        dialog.show()
        press(0, 1, 2)          // 1 2 3
        press(11)               // delete: 1 2
        press(9)                // the blank cell does nothing
        assertEquals("12", dialog.etPayPass.text.toString())
        press(10, 3, 4)         // 0 4 5
        // Five digits are not enough, so the callback has not fired yet.
        assertNull(entered)
        press(8)                // 9: the sixth digit
        assertEquals("120459", entered)
        assertFalse(dialog.isShowing)
        dialog.show()
        // Showing the dialog again starts from an empty field.
        assertEquals("", dialog.etPayPass.text.toString())
    }

    @Test
    fun forgetPasswordOpensTheResetScreen() {
        dialog.show()
        dialog.findViewById<View>(R.id.btnForgetPass).performClick()
        assertEquals(PayPassForgetUI::class.java.name, shadowOf(ui).nextStartedActivity.component!!.className)
        assertFalse(dialog.isShowing)
        assertTrue(entered == null)
    }
}
