package unnamed

/**
 * Asks its factories in order.
 */
class CompositeInfoFactory : InfoFactory {
    lateinit var factories: Array<InfoFactory>
}
