package unnamed

object ProtoInternal {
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
