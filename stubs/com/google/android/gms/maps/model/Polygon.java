/* Stand-in for the Maps SDK (see ../GoogleMap.java): a shape on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon extends Shape {

    public Polygon(PolygonOptions options, List<Polygon> map) {
        super(options.getPoints(), map);
    }
}
