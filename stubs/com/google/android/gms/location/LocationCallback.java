/* Stand-in for fused location (see FusedLocationProviderClient.java). */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
