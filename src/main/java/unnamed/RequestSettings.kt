package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * The settings sent with a credential request: the limits' values, the flag, then enabled.
 */
class RequestSettings(@JvmField val limits: RequestLimits, @JvmField val flag: Boolean) : Parcelable {
    @JvmField
    var enabled = true

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(limits.maxEntries)
        dest.writeInt(limits.maxAge)
        dest.writeInt(limits.minEntries)
        dest.writeBoolean(limits.strict)
        dest.writeBoolean(flag)
        dest.writeBoolean(enabled)
    }

    override fun describeContents(): Int = 0
}
