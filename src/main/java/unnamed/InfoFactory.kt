package unnamed

/**
 * Makes the information that the message schemas are built from.
 */
interface InfoFactory
