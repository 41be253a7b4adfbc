package unnamed

/**
 * A named message channel on the messenger. It only holds what it is given.
 */
class MessageChannelEndpoint(val messenger: Messenger, val name: String, val codec: Any, val taskQueue: Any?)
