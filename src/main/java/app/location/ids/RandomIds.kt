/*
 * Makes random values from one SecureRandom: ids of letters and digits, and non-negative request
 * codes.
 */
package app.location.ids

import java.security.SecureRandom

object RandomIds {
    /**
     * 62 characters, each equally likely at every position that generate fills.
     */
    private const val CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = SecureRandom()

    /** A random id of [length] letters and digits. */
    fun generate(length: Int) = String(CharArray(length) { CHARACTERS[random.nextInt(CHARACTERS.length)] })

    /** A random request code for a pending intent. */
    fun nextId() = random.nextInt(Int.MAX_VALUE)
}
