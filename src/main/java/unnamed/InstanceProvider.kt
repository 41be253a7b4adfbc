package unnamed

/**
 * Gives an instance.
 */
interface InstanceProvider {
    fun get(): Any?
}
