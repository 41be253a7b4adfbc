// Stand-in for Google Play services' LocationAvailability, which no registry here serves.
package com.google.android.gms.location

/**
 * Location availability: j is the location status code, below 1000 while a location is available.
 */
class LocationAvailability(@JvmField val j: Int)
