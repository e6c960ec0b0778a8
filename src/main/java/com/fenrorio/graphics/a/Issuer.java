package com.fenrorio.graphics.a;

/**
 * Card schemes the image CDN knows, by their codes.
 */
public enum Issuer {
    VISA,
    MCRD,
    RPAY,
    MTRO,
    DINER,
    AMEX,
    DISCOVER,
    CIRRUS,
    UNKNOWN
}
