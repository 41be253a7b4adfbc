package unnamed

import android.os.IBinder
import android.os.Parcel

/**
 * Talks to the identity credential service over its binder.
 */
class IdentityCredentialServiceProxy(private val remote: IBinder) : IdentityCredentialService {
    /**
     * Sends the parcel as a one-way call, then recycles it.
     */
    fun transact(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
