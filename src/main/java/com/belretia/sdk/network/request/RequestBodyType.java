/*
 * Body kinds: ApiExecutor turns JSON and STRING into text, and IMAGE into no body.
 */
package com.belretia.sdk.network.request;

public enum RequestBodyType {
    STRING,
    JSON,
    IMAGE
}
