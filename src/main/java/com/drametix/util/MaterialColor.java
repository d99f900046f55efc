package com.drametix.util;

import java.util.Map;

/**
 * Names of the wheel's colour entries, each a (name, ARGB colour) pair.
 */
public class MaterialColor {

    /**
     * Only the key is used; the ARGB value plays no part.
     */
    public static String getColorName(Map.Entry<String, Integer> entry) {
        return entry.getKey();
    }
}
