/* Stand-in for the Maps SDK (see ../GoogleMap.java): a line on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline extends Shape {

    public Polyline(PolylineOptions options, List<Polyline> map) {
        super(options.getPoints(), map);
    }
}
