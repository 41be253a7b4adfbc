package unnamed

typealias KeyRegistry = com.google.crypto.tink.Registry
