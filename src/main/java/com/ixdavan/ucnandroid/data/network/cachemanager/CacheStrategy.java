package com.ixdavan.ucnandroid.data.network.cachemanager;

/**
 * This class is responsible for providing different caching strategies for different
 * type of web-service call.
 *
 */
public class CacheStrategy {
    /**
     * Some calls doesn't require caching at all hence this constant for bypassing caching.
     */
    public static final int NO_CACHE = -1;
    /**
     * Time to live for getting pack list
     */
    public static final int packCacheTTL = -1;
    /**
     * Time to live for getting Tv programs for each channel
     */
    public static final int tvProgramsTTL = -1;
    /**
     * Shared by every caller without synchronization; once set to true it stays true until
     * requestCache resets it, so each cache bypass must be paired with a later reset.
     */
    public static boolean clearCache = false;

    /**
     * True if clearing of the cache has not been requested.
     *
     * @return whether a cached response may be used
     */
    public static boolean isRightTimeToGetCachedResponse() {
        return !clearCache;
    }

    /**
     * Forces the next call to go to the server.
     */
    public static void requestClearCache() {
        clearCache = true;
    }

    /**
     * Allows calls to be served from the cache again.
     */
    public static void requestCache() {
        clearCache = false;
    }

}
