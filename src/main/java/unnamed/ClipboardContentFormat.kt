package unnamed

enum class ClipboardContentFormat(@JvmField val value: String) {
    PLAIN_TEXT("text/plain");

    companion object {
        /**
         * The format with this MIME type. Any other throws NoSuchFieldException.
         */
        @JvmStatic
        fun fromValue(value: String): ClipboardContentFormat =
            values().firstOrNull { it.value == value }
                ?: throw NoSuchFieldException("No such clipboard content format: " + value)
    }
}
