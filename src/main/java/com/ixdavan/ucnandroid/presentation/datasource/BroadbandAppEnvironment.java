package com.ixdavan.ucnandroid.presentation.datasource;

/**
 * Payment environment of the broadband payment helper; only held as a field type so far.
 */
public class BroadbandAppEnvironment {
}
