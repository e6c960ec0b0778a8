/*
 * Robolectric tests of bank-image loading through ImageManager, with the fixture's backend as its
 * image host, and of opening a payment page in a WebView through the browser adapter.
 */
package com.belretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.fenrorio.graphics.BitmapCallBack;
import com.fenrorio.graphics.c.ImageManager;
import com.fenrorio.sdk.browser.BaseBrowserAdapter;
import com.fenrorio.sdk.browser.adapter.CitrusBrowserAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageAndBrowserTest extends SdkFixture {

    /** Keeps the first bitmap a load gives: [0] received, [1] the placeholder of a failure. */
    private static Bitmap[] load(ImageManager images, String url) throws InterruptedException {
        // Array slots let the anonymous callback store results, since captured locals must be
        // effectively final.
        Bitmap[] got = new Bitmap[2];
        images.loadBankImage(url, new BitmapCallBack() {
            @Override
            public void onBitmapReceived(Bitmap image) {
                // A null bitmap is ignored, so the wait goes on until a real image or a failure
                // arrives.
                if (image != null) {
                    got[0] = image;
                }
            }

            @Override
            public void onBitmapFailed(Bitmap defaultImage) {
                got[1] = defaultImage;
            }
        });
        waitFor(() -> got[0] != null || got[1] != null);
        return got;
    }

    /** A bank image comes from the CDN, then from the disk cache; an unknown bank gets the placeholder. */
    @Test
    public void bankImagesWithDiskCache() throws Exception {
        ImageManager images = ImageManager.getInstance(app, "CORE_SDK", backend.url());
        String url = ImageManager.getBankImageUrl("CID001", ImageManager.getDensity(app));
        // The first load is fetched from the backend, and the bitmap must be 48 pixels high.
        assertEquals(48, load(images, url)[0].getHeight());

        Bitmap placeholder = load(images, ImageManager.getBankImageUrl("CID999", ImageManager.getDensity(app)))[1];
        assertEquals(32, placeholder.getHeight());

        // With the backend stopped, the same url can only be loaded from the disk cache.
        backend.stop();
        assertNotNull(load(images, url)[0]);
    }

    /** The payment page's url is loaded into the WebView (no custom browser here). */
    @Test
    public void paymentPageOpensInWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // With this flag the adapter returned must be a CitrusBrowserAdapter, as asserted below.
        BaseBrowserAdapter adapter = BaseBrowserAdapter.getAdapter(activity, true);
        adapter.init(webView);
        String url = backend.url() + "/sdk/pay?txn=t-1";
        // The transaction id and payment mode go along with the url, and the shadow's last loaded
        // url must be that url unchanged.
        adapter.open(webView, "t-1", "WALLET", url);
        assertTrue(adapter instanceof CitrusBrowserAdapter);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        adapter.destroy();
    }
}
