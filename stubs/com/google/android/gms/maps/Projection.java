/* Stand-in for the Maps SDK (see GoogleMap.java): the map's projection, which no caller uses further. */
package com.google.android.gms.maps;

public final class Projection {
}
