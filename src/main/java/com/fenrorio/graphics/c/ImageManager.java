/*
 * Keeps one process-wide instance that fetches bank and card images through a Volley ImageLoader,
 * whose cache is a DiskImageCache, and passes each result to a BitmapCallBack. getInstance builds
 * that instance on its first call, and only then records the SDK type and passes the CDN URL to
 * CdnUtils. The static URL helpers delegate to CdnUtils. Each load method hands a URL to the
 * loader and forwards either the bitmap or a bundled default bank or card drawable. preloadForSdk
 * chooses an image set by the recorded SDK type and requests it with empty listeners, so the
 * fetched images land in the cache.
 */
package com.fenrorio.graphics.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fenrorio.graphics.BitmapCallBack;
import com.fenrorio.graphics.R;
import com.fenrorio.graphics.a.Issuer;
import com.fenrorio.graphics.b.Density;

import java.util.ArrayList;

public class ImageManager {
    /**
     * Static even though it is set from the constructor; it holds the application context of
     * whichever context created the single instance.
     */
    private static Context appContext;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, passed to DiskImageCache as its size limit.
     */
    private static int cacheSize = 10*1024*1024; /* Default cache size: 10MB */
    /**
     * PNG is lossless, so this quality value has no effect on the written files.
     */
    private static int compressQuality = 100;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoader.ImageCache imageCache;
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private static ImageManager instance = null;

    /**
     * These lists are filled lazily by the preload methods. cardTypes and bankCodes are shared by
     * preloadCoreImages and preloadPlugNPlayImages, so whichever method runs first decides their
     * contents.
     */
    private ArrayList<String> cardTypes = null;
    private ArrayList<String> bankCodes = null;
    private ArrayList<String> flashCardTypes = null;
    private ArrayList<String> flashBankCodes = null;
    /**
     * Computed once in the constructor and used by every preload URL.
     */
    Density density = null;

    /**
     * Static and set only when the first instance is created. preloadForSdk compares it against
     * fixed names.
     */
    static String sdkType;

    public static Density getDensity(Context context) {
        return CdnUtils.getDensity(context);
    }

    // The constructor is private so that only getInstance() creates an instance (singleton)
    private ImageManager(Context context) {
        // appContext must be assigned first, because getRequestQueue and DiskImageCache both read
        // it.
        this.appContext = context.getApplicationContext();
        // requestQueue is still null at this point, so getRequestQueue creates a new queue from
        // the application context.
        this.requestQueue = getRequestQueue();
        // The cache directory name comes from the app's package code path. Bitmaps are stored as
        // PNG, up to the 10 MB limit.
        this.imageCache = new DiskImageCache(appContext, appContext.getPackageCodePath(), cacheSize, compressFormat, compressQuality);
        // The loader runs on its own newly created queue and stores fetched bitmaps in imageCache.
        this.imageLoader = new ImageLoader(Volley.newRequestQueue(context), imageCache);

        density = getDensity(appContext);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. On later calls the
     * context, sdkType and cdnUrl arguments are ignored and the existing instance is returned
     * unchanged.
     */
    public static synchronized ImageManager getInstance(Context context, String sdkType, String cdnUrl) {
        /*
         * If an instance is already instantiated and available, use that
         * else instantiate one and return
         */
        if (instance == null) {
            instance = new ImageManager(context);
            // Assigned after construction, so the constructor cannot depend on sdkType.
            ImageManager.sdkType = sdkType;
            CdnUtils.setCdnUrl(cdnUrl);
        }
        return instance;
    }

    /**
     * Creates the queue lazily on first use and returns the same queue on every later call.
     */
    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return this.requestQueue;
    }

    /**
     * Static, like the URL helpers below, so these can be called without an instance. Each one
     * only forwards to CdnUtils.
     */
    public static Issuer getIssuer(String code) {
        return CdnUtils.getIssuer(code);
    }

    public static String getBankImageUrl(String bankCode, Density screenDensity) {
        return CdnUtils.getBankImageUrl(bankCode, screenDensity);
    }

    public static String getBankLogoUrl(String bankCode, Density screenDensity) {
        return CdnUtils.getBankLogoUrl(bankCode, screenDensity);
    }

    public static String getCardImageUrl(String cardType, Density screenDensity) {
        return CdnUtils.getCardImageUrl(cardType, screenDensity);
    }

    public static String getCardLogoUrl(String cardType, Density screenDensity) {
        return CdnUtils.getCardLogoUrl(cardType, screenDensity);
    }

    public static String getCardIconUrl(String cardType, Density screenDensity) {
        return CdnUtils.getCardIconUrl(cardType, screenDensity);
    }

    public static String getCardBadgeUrl(String cardType, Density screenDensity) {
        return CdnUtils.getCardBadgeUrl(cardType, screenDensity);
    }

    /**
     * Volley's ImageLoader calls onResponse with isImmediate true during get(). If the image is
     * not cached yet, that bitmap is null, so the callback can receive null before the real image
     * arrives.
     */
    public void loadBankImage(String url, final BitmapCallBack callback) {
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The default drawable must be a BitmapDrawable, or this cast throws.
                Bitmap defaultImage = ((BitmapDrawable)appContext.getResources().getDrawable(R.drawable.default_bank)).getBitmap();
                callback.onBitmapFailed(defaultImage);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }
        });
    }

    /**
     * The cast holds because the constructor always assigns a DiskImageCache. Its clear() deletes
     * the cache directory and reopens an empty cache.
     */
    public void clearCache() {
        if (imageCache != null) {
            DiskImageCache cache = (DiskImageCache) imageCache;
            cache.clear();
        }
    }

    /**
     * Same flow as loadBankImage, using the same default bank bitmap on error.
     */
    public void loadBankLogo(String url, final BitmapCallBack callback) {
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultImage = ((BitmapDrawable)appContext.getResources().getDrawable(R.drawable.default_bank)).getBitmap();
                callback.onBitmapFailed(defaultImage);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }
        });
    }

    /**
     * The card loaders differ from the bank loaders only in their fallback, default_card.
     */
    public void loadCardImage(String url, final BitmapCallBack callback) {
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A fresh Bitmap is taken from resources on each failure and passed to
                // onBitmapFailed.
                Bitmap defaultImage = ((BitmapDrawable)appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultImage);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }
        });
    }

    /**
     * Same flow as loadCardImage.
     */
    public void loadCardLogo(String url, final BitmapCallBack callback) {
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultImage = ((BitmapDrawable)appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultImage);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }
        });
    }

    /**
     * Same flow as loadCardImage.
     */
    public void loadCardIcon(String url, final BitmapCallBack callback) {
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultImage = ((BitmapDrawable)appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultImage);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }
        });
    }

    /**
     * Same flow as loadCardImage.
     */
    public void loadCardBadge(String url, final BitmapCallBack callback) {
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultImage = ((BitmapDrawable)appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultImage);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }
        });
    }

    /**
     * A null or unrecognised sdkType matches none of the branches, so nothing is preloaded.
     * Calling equals on the constant avoids a NullPointerException when sdkType is null.
     */
    public void preloadForSdk() {
        if("CORE_SDK".equals(sdkType)) {
            preloadCoreImages();
        }
        else if("FLASH_SDK".equals(sdkType)) {
            preloadFlashImages();
        }
        else if("PLUG_N_PLAY".equals(sdkType)) {
            preloadPlugNPlayImages();
        }

    }

    /**
     * Each flag is set once its requests are queued, not once they finish. A repeat call therefore
     * requests nothing again, even if an earlier fetch failed.
     */
    public boolean coreImagesPreloaded = false;
    public boolean flashImagesPreloaded = false;
    public boolean plugNPlayImagesPreloaded = false;

    /**
     * Queues 15 requests: 8 card badges, 6 bank images and 1 footer icon, as long as cardTypes and
     * bankCodes were not filled earlier by preloadPlugNPlayImages.
     */
    public void preloadCoreImages() {
        if(!coreImagesPreloaded) {
            // If preloadPlugNPlayImages ran first, this list is already set and is reused as it
            // stands, with 7 card types and no CIRRUS.
            if(cardTypes == null) {
                cardTypes = new ArrayList<String>();
                cardTypes.add("VISA");
                cardTypes.add("MCRD");
                cardTypes.add("RPAY");
                cardTypes.add("MTRO");
                cardTypes.add("DINER");
                cardTypes.add("AMEX");
                cardTypes.add("DISCOVER");
                cardTypes.add("CIRRUS");
            }

            if(bankCodes == null) {
                bankCodes = new ArrayList<String>();
                bankCodes.add("CID005");
                bankCodes.add("CID001");
                bankCodes.add("CID010");
                bankCodes.add("CID002");
                bankCodes.add("CID033");
                bankCodes.add("CID044");
            }

            // Each URL is built from the density read once in the constructor.
            for(String cardType:cardTypes) {
                String cardBadgeUrl = getCardBadgeUrl(cardType, density);
                // The listener does nothing; the request exists only so that the loader fetches
                // the image and writes it into imageCache.
                imageLoader.get(cardBadgeUrl, new ImageLoader.ImageListener(){
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}});
            }

            for(String bankCode:bankCodes) {
                String bankImageUrl = getBankImageUrl(bankCode, density);
                imageLoader.get(bankImageUrl, new ImageLoader.ImageListener(){
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}});
            }

            // The footer image goes through the card-icon URL helper, using a fixed name in place
            // of a card type.
            String footerLogoUrl = getCardIconUrl("trust-footer-v1", density);
            imageLoader.get(footerLogoUrl, new ImageLoader.ImageListener(){
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }
                @Override
                public void onErrorResponse(VolleyError error) {}});
            // Set right after queueing, which blocks any repeat call even while the requests are
            // still in flight.
            coreImagesPreloaded = true;
        }
    }

    /**
     * Queues 8 requests: 2 card images and 6 bank logos. It uses its own lists, so the core and
     * plug-and-play preloads do not affect it.
     */
    public void preloadFlashImages() {

        if(!flashImagesPreloaded) {
            // Lazy, so a repeat call reuses this list instead of building it again.
            if(flashCardTypes == null) {
                flashCardTypes = new ArrayList<String>();
                flashCardTypes.add("VISA");
                flashCardTypes.add("MCRD");
            }

            if(flashBankCodes == null) {
                flashBankCodes = new ArrayList<String>();
                flashBankCodes.add("CID002");
                flashBankCodes.add("CID005");
                flashBankCodes.add("CID010");
                flashBankCodes.add("CID001");
                flashBankCodes.add("CID033");
                flashBankCodes.add("CID003");
            }

            // Uses full card images, where the core preload uses card badges.
            for(String cardType:flashCardTypes) {
                String cardImageUrl = getCardImageUrl(cardType, density);
                imageLoader.get(cardImageUrl, new ImageLoader.ImageListener(){
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}});
            }

            // Uses bank logos, where the core preload uses bank images.
            for(String bankCode:flashBankCodes) {
                String bankLogoUrl = getBankLogoUrl(bankCode, density);
                imageLoader.get(bankLogoUrl, new ImageLoader.ImageListener(){
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {}});
            }

            // Marked done before the fetches finish, just like the core flag.
            flashImagesPreloaded = true;
        }
    }

    /**
     * With its own lists it queues 15 requests: 7 card badges, 7 bank images and 1 footer icon. If
     * preloadCoreImages ran first, it instead reuses that method's 8 card types and 6 bank codes.
     */
    public void preloadPlugNPlayImages() {

        if(!plugNPlayImagesPreloaded) {
            // This list is built only when neither preload has filled it yet.
            if(cardTypes == null) {
                cardTypes = new ArrayList<String>();
                cardTypes.add("VISA");
                cardTypes.add("MCRD");
                cardTypes.add("RPAY");
                cardTypes.add("MTRO");
                cardTypes.add("DINER");
                cardTypes.add("AMEX");
                cardTypes.add("DISCOVER");
            }

            // CID007 and CID009 are added only if this method fills the list before the core
            // preload does.
            if(bankCodes == null) {
                bankCodes = new ArrayList<String>();
                bankCodes.add("CID005");
                bankCodes.add("CID001");
                bankCodes.add("CID010");
                bankCodes.add("CID002");
                bankCodes.add("CID033");
                bankCodes.add("CID007");
                bankCodes.add("CID009");
            }

            // Requests the card-badge URLs, just as the core preload does.
            for(String cardType:cardTypes) {
                String cardBadgeUrl = getCardBadgeUrl(cardType, density);
                imageLoader.get(cardBadgeUrl, new ImageLoader.ImageListener(){
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}});
            }

            for(String bankCode:bankCodes) {
                String bankImageUrl = getBankImageUrl(bankCode, density);
                imageLoader.get(bankImageUrl, new ImageLoader.ImageListener(){
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}});
            }

            // This is the same footer URL as in the core preload, so if both run, the second
            // request can be served from the cache.
            String footerLogoUrl = getCardIconUrl("trust-footer-v1", density);
            imageLoader.get(footerLogoUrl, new ImageLoader.ImageListener(){
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }
                @Override
                public void onErrorResponse(VolleyError error) {}});

            // Set after queueing, just like the other preload flags.
            plugNPlayImagesPreloaded = true;
        }

    }


    /**
     * Returns the shared loader, whose cache is the DiskImageCache, so callers' requests fill and
     * read the same cache as the preloads.
     */
    public com.android.volley.toolbox.ImageLoader getImageLoader() {
        return imageLoader;
    }
}
