/** Stand-in for Google Maps' BitmapDescriptorFactory (the served play-services-maps needs AndroidX). */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes {@link BitmapDescriptor}s for marker icons. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** Wraps the given image. */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
