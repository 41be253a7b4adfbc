package unnamed

typealias OutputPrefixType = com.google.crypto.tink.proto.OutputPrefixType
