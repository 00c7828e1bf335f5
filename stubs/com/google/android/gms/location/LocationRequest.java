/* Stand-in for fused location (see FusedLocationProviderClient.java): how often locations are wanted. */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    private long fastestInterval = 600000;
    private int priority = 102;

    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * There is no check here, but the library's LocationRequest rejects an unknown priority with
     * IllegalArgumentException.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
