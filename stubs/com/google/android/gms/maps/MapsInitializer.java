/* Stand-in for the Maps SDK (see GoogleMap.java): there is no service to initialise. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
