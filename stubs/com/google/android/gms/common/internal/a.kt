// Stand-in for Google Play services' client base, which no registry here serves.
package com.google.android.gms.common.internal

/**
 * A client base that gives its connected service from i().
 */
open class a(private val service: Any?) {
    fun i(): Any? = service
}
