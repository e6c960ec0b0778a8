package com.ixdavan.ucnandroid.presentation.datasource;

/**
 * Payment environment of the digital screens; only held as a field type so far.
 */
public class AppEnvironment {
}
