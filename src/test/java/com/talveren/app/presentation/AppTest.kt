package com.talveren.app.presentation

import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the tests that boot the app from its manifest: the stand-in server runs, and after each
 * test the process-wide state of that boot is cleared for the next one.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun clearProcess() = LaunchHelper.clearProcess()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            LaunchHelper.startServer()
        }
    }
}
