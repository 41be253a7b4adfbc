package unnamed

typealias KeyData = com.google.crypto.tink.proto.KeyData
