package unnamed

typealias KeyTemplate = com.google.crypto.tink.proto.KeyTemplate
