// Stand-in for Google Play services' GetCredentialRequest, which no registry here serves.
package com.google.android.gms.identitycredentials

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * A credential request, written to a parcel as its bundle.
 */
class GetCredentialRequest(@JvmField val bundle: Bundle) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0
}
