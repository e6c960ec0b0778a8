package com.fenrorio.graphics.b;

/**
 * Wrapper enum for cdn images' densities
 */
public enum Density {
    /**
     * Density variants used when building image URLs.
     */
    HDPI,
    XHDPI,
    XXHDPI
}
