/*
 * Draws random floats for X and Y independently, each from its own range set by setX or setY;
 * while a maximum is null, the minimum is returned.
 */
package util.random

import java.util.Random

class RandomRange(private val random : Random) {
    private var minX : Float = 0f
    private var maxX : Float? = null
    private var minY : Float = 0f
    private var maxY : Float? = null

    fun setX(minX: Float, maxX : Float?) {
        this.minX = minX
        this.maxX = maxX
    }

    fun setY(minY: Float, maxY : Float?) {
        this.minY = minY
        this.maxY = maxY
    }

    val randomX: Float
        get() {
            // Example: minX 2, maxX 6 and nextFloat 0.25 give 0.25 * 4 + 2 = 3.
            return maxX?.let { random.nextFloat() * (it - minX) + minX } ?: minX
        }

    val randomY: Float
        get() {
            return maxY?.let { random.nextFloat() * (it - minY) + minY } ?: minY
        }
}
