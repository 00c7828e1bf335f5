/* Stand-in for fused location (see FusedLocationProviderClient.java): the answer of a passed settings check. */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
