/** Stand-in for Google Maps' BitmapDescriptor (the served play-services-maps needs AndroidX): a marker image. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** The image a marker is drawn with; made by {@link BitmapDescriptorFactory}. */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
