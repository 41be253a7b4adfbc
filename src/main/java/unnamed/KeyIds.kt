package unnamed

import java.security.SecureRandom

object KeyIds {
    private val random = SecureRandom()

    /**
     * A random key id.
     */
    @JvmStatic
    fun randomKeyId(): Int = random.nextInt()
}
