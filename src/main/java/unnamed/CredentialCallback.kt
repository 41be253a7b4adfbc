package unnamed

import android.os.Binder

/**
 * The binder that the credential service answers on; the answer completes the source.
 */
class CredentialCallback(@JvmField val kind: Int, @JvmField val completion: CompletionSource) : Binder()
