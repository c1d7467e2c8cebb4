package util.random

import nl.dionsegijn.konfetti.models.Vector as Vector2
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

/**
 * Builds vectors from a random length and an angle in radians. Each stays at its minimum while its
 * maximum is null.
 */
class RandomPolarVector(private val random: Random) {
    private var minAngle = 0.0
    private var maxAngle : Double? = null
    private var minLength = 0f
    private var maxLength : Float? = null

    /**
     * Returns a random angle between the minimum and the maximum angle
     * @return the angle in radians, or the minimum angle if no maximum is set
     */
    fun randomAngle() : Double {
        // A maximum below the minimum still works, giving angles between the two bounds.
        return maxAngle?.run{(this - minAngle) * random.nextDouble() + minAngle} ?: minAngle
    }

    /**
     * Returns a random length between the minimum and the maximum length
     * @return the length as a float, or the minimum length if no maximum is set
     */
    fun randomLength() : Float {
        return maxLength?.run { (this - minLength) * random.nextFloat() + minLength } ?: minLength
    }

    /**
     * Generates a random vector within this polar parameters
     * @return a Vector2 object
     */
    fun randomVector() : Vector2 {
        // The length scales a unit direction. For example, length 2 at angle π/2 gives roughly (0,
        // 2).
        val length = randomLength()
        val angle = randomAngle()
        val x = length * cos(angle).toFloat()
        val y = length * sin(angle).toFloat()

        return Vector2(x, y)
    }

    /**
     * Sets the new maximum angle
     * @param maxAngle The new maximum angle. ```null``` stands for its always equal to the minimum angle
     */
    fun setMaxAngle(maxAngle: Double?) {
        this.maxAngle = maxAngle
    }

    /**
     * Sets the new maximum length
     * @param maxLength The new maximum length. ```null``` stands for its always equal to the minimum length
     */
    fun setMaxLength(maxLength: Float?) {
        // A negative maximum is clamped to 0, like the minimum. Null is kept so the length stays
        // at minLength.
        this.maxLength = if (maxLength != null && maxLength < 0) 0f else maxLength
    }

    /**
     * Sets the new minimun angle
     * @param minAngle The new minimum angle
     */
    fun setMinAngle(minAngle: Double) {
        this.minAngle = minAngle
    }

    /**
     * Sets the new minimum length
     * @param minLength The new minimum length. If its less than 0, then it would be automatically be set to 0
     */
    fun setMinLength(minLength: Float) {
        this.minLength = if (minLength < 0) 0f else minLength
    }
}
