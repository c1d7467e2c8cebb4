/*
 * Opens the live-chat screen from the dashboard drawer and checks the loaded page and the title.
 * It then calls the object the screen registered as AndroidAppInterface, as the page's JavaScript
 * would. The test expects the user id from the bridge, and a deep-link action that starts
 * WalletActivity.
 */
package com.talveren.app.presentation.web

import android.webkit.WebView
import android.widget.TextView
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.shop.ShopSupport
import com.talveren.app.presentation.transaction.WalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The in-app live-chat page with the app's JS bridge, opened from the dashboard's drawer. */
class WebviewTest : AppTest() {

    @Before
    fun start() = ShopSupport.start()

    @After
    fun stop() = ShopSupport.stop()

    @Test
    fun liveChatPageGetsTheBridgeToTheUserAndDeepLinks() {
        val web = ShopSupport.openFromDrawer("Chat with us")
        assertTrue(web is WebviewActivity)
        val page = shadowOf(web.findViewById<WebView>(R.id.webview))
        assertEquals("https://www.learning-app.example/direct-chat", page.lastLoadedUrl)
        assertEquals("Chat with us", web.findViewById<TextView>(R.id.tv_title).text.toString())
        val bridge = page.getJavascriptInterface("AndroidAppInterface")
        // Finds the bridge method by name, with one String parameter per argument, makes it
        // accessible and calls it by reflection.
        fun call(name: String, vararg args: String) = bridge.javaClass.getDeclaredMethod(name, *args.map { String::class.java }.toTypedArray())
            .apply { isAccessible = true }.invoke(bridge, *args)
        assertEquals(ShopSupport.RAVI, call("getUserId"))
        // The same link value that opens WalletActivity from a push in SplashTest.
        call("handleAction", "95")
        assertTrue(LaunchHelper.open(LaunchHelper.nextStarted(web)!!) is WalletActivity)
    }
}
