/*
 * Holds the custom permission name as a compile-time string constant that other code can
 * reference.
 */
package com.drametix;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.drametix.permission.C2D_MESSAGE";

        public permission() {
        }
    }

    public Manifest() {
    }
}
