package com.talveren.app

import com.talveren.app.presentation.LaunchHelper
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): `mvn -B -q test -Dtest=StartApp -Dstart=true -Dsurefire.failIfNoSpecifiedTests=false`. Starts the stand-in
 * server on 127.0.0.1, boots the app from its manifest, opens the launcher activity and follows
 * the screens it opens; prints the texts of the last screen and writes it to
 * app/target/start-screen.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        if (System.getProperty("start") != "true") return
        var activity = LaunchHelper.open(LaunchHelper.launcherIntent())
        println("opened " + activity.javaClass.simpleName)
        repeat(3) {
            val next = LaunchHelper.nextStarted(activity, 10000) ?: return@repeat
            activity = LaunchHelper.open(next)
            println("opened " + activity.javaClass.simpleName)
        }
        LaunchHelper.settle(2000)
        println("texts on screen:")
        LaunchHelper.texts(activity.window.decorView).forEach { println("  $it") }
        val png = File("target/start-screen.png").absoluteFile
        LaunchHelper.screenshot(activity, png)
        println("screen written to $png")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (System.getProperty("start") != "true") return
            LaunchHelper.startServer()
            println("stand-in server at " + System.getProperty("talveren.server"))
        }
    }
}
