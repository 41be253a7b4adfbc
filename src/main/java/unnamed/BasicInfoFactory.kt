package unnamed

/**
 * A message info factory of one kind: 0 for generated messages, 1 the default.
 */
class BasicInfoFactory(@JvmField val kind: Int) : InfoFactory {
    companion object {
        @JvmField
        val GENERATED_FACTORY = BasicInfoFactory(0)
    }
}
