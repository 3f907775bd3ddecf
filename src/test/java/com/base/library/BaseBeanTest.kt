/*
 * Robolectric tests of BaseBean. httpCheck passes only code "200", and the failing checks report a
 * token problem to AppManager.tokenInvalidListener, naming an activity registered in
 * AppManager.activitys. Page.hasNext compares how many items the loaded pages hold with
 * totalCount.
 */
package com.base.library

import android.app.Activity
import com.base.library.bean.BaseBean
import com.base.library.ui.BaseUI
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseBeanTest {
    private fun bean(code: String?) = BaseBean().apply { this.code = code }

    @Test
    fun httpCheckPassesOnlyCode200AndReportsAnInvalidToken() {
        val ui = Robolectric.buildActivity(BaseUI::class.java).setup().get()
        // Registered so that the token-invalid path has a screen to hand to the listener. The
        // finally block removes it again.
        AppManager.activitys.add(ui)
        var invalidAt: Activity? = null
        AppManager.tokenInvalidListener = object : AppManager.TokenInvalidListener {
            override fun tokenInvalid(context: Activity) {
                invalidAt = context
            }
        }
        try {
            assertTrue(bean("200").httpCheck())
            assertNull(invalidAt)
            assertFalse(bean("400").httpCheck())
            // Code "400" fails httpCheck but makes goodsDown true.
            assertTrue(bean("400").goodsDown())
            assertFalse(bean(null).httpCheck())
            assertFalse(bean("100").httpCheck())
            // The check with "200" left the listener untouched, and after the failing codes it has
            // received the registered screen.
            assertSame(ui, invalidAt)
        } finally {
            // Restores the global AppManager state so later tests start without this listener or
            // screen.
            AppManager.tokenInvalidListener = null
            AppManager.activitys.remove(ui)
        }
    }

    @Test
    fun pageHasNextComparesTheLoadedCountWithTheTotal() {
        val page = BaseBean.Page<String>().apply { totalCount = "25" }
        assertTrue(page.hasNext(0))       // page 0 counts as page 1
        assertTrue(page.hasNext(2))       // 20 < 25
        assertFalse(page.hasNext(3))      // 30 >= 25
        assertFalse(page.hasNext(1, 25))  // exactly all loaded
        // With no totalCount set, there is never a next page, even after page 1.
        assertFalse(BaseBean.Page<String>().hasNext(1))
    }
}
