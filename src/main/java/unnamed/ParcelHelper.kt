package unnamed

import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    /**
     * Writes 0 for null, else 1 and the value.
     */
    @JvmStatic
    fun writeTypedObject(parcel: Parcel, value: Parcelable?) {
        parcel.writeTypedObject(value, 0)
    }
}
