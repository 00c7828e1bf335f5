/* Stand-in for the Maps SDK (see ../GoogleMap.java): what a line and a shape on the map have in common. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

abstract class Shape {

    private final List<?> map;
    private final List<LatLng> points;
    private boolean visible = true;
    private boolean clickable;
    private float zIndex;

    Shape(List<LatLng> points, List<?> map) {
        this.points = new ArrayList<>(points);
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        map.remove(this);
    }
}
