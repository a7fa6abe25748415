package ir.jalveno.jalveno.start

import ir.jalveno.jalveno.AppRun
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the stand-in server, then Determiner under Robolectric, followed to
 * the screen it forwards to; prints that screen and saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen : AppRun() {
    @Test
    fun start() {
        val screen = launch()
        println("SCREEN " + screen.javaClass.name)
        print(dump(screen.window.decorView))
        println("SCREENSHOT " + screenshot(screen, "start").absolutePath)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartScreen::class.java)
            result.failures.forEach { println(it.trace) }
            // Robolectric leaves non-daemon threads behind, so exit explicitly
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
