package com.elsaren.app

import com.elsaren.app.ui.AppHomeUI
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.fensator.app.JiaJiaLeApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 25: accounts — register from the login the cart asks for, log out, log in as another member. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    @Test
    fun aNewAccountReachesTheSuperAppHomeAndCanSwitchToAnotherMember() {
        val home = Journey.superAppHome(asBuyer = true)
        assertTrue(home is AppHomeUI)
        assertTrue(Backend.state("members", "account", "13900000009").contains("13900000009"))
        assertEquals(Journey.BUYER, JiaJiaLeApplication.loginData?.account)
    }
}
