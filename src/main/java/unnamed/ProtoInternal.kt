package unnamed

import java.nio.charset.Charset

object ProtoInternal {
    @JvmField
    val CHARSET: Charset = Charsets.UTF_8

    /**
     * Throws a NullPointerException with the name when obj is null.
     */
    @JvmStatic
    fun checkNotNull(obj: Any?, name: String) {
        if (obj == null) {
            throw NullPointerException(name)
        }
    }
}
