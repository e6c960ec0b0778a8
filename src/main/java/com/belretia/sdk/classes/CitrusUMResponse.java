package com.belretia.sdk.classes;

import com.belretia.sdk.response.CitrusResponse;

/**
 * Server answer read by Gson (message and status).
 */
public class CitrusUMResponse extends CitrusResponse {
}
