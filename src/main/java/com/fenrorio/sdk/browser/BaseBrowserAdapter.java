/*
 * Picks and caches one process-wide adapter that loads payment pages into a WebView. getAdapter
 * probes for an optional custom browser library. If that library and its adapter class both load,
 * it builds that adapter reflectively; otherwise it falls back to CitrusBrowserAdapter. The
 * instance lives in a static field until destroy() clears it. Subclasses read the stored view,
 * interface and listener fields.
 */
package com.fenrorio.sdk.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.fenrorio.sdk.browser.adapter.CitrusBrowserAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseBrowserAdapter {

    protected WebView webView;
    protected Activity activity;
    protected Listener listener;
    protected String javascriptInterfaceName;
    protected Object javascriptInterface;

    /**
     * Once set, getAdapter returns this instance and ignores its own activity and preference
     * arguments until destroy() sets it back to null.
     */
    private static volatile BaseBrowserAdapter adapter;

    protected BaseBrowserAdapter(Activity activity) {
        this.activity = activity;
    }

    public static BaseBrowserAdapter getAdapter(Activity activity, boolean preferCustomBrowser) {
        synchronized (BaseBrowserAdapter.class) {
            if (adapter == null) {
                synchronized (BaseBrowserAdapter.class) {
                    if (adapter == null && preferCustomBrowser) { // give preference to PayU browser, if available
                        try {
                            // Only checks that the custom browser library is on the classpath; if
                            // it is absent, ClassNotFoundException skips straight to the fallback
                            // below.
                            Class.forName("com.payu.custombrowser.bean.CustomBrowserConfig");
                            Class<?> clazz = Class.forName("com.fenrorio.sdk.browser.adapter.PayUCustomBrowserAdapter");
                            Constructor<?> constructor = clazz.getDeclaredConstructor(Activity.class);
                            // Makes a non-public constructor callable; access is switched off
                            // again once the instance is built.
                            constructor.setAccessible(true);
                            adapter = (BaseBrowserAdapter) constructor.newInstance(activity);
                            constructor.setAccessible(false);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the preference was off or a caught reflection failure left the
                    // field null.
                    if (adapter == null) {
                        Log.i("BaseBrowserAdapter", "Did not find Custom Browser. Initializing CitrusBrowserAdapter.");
                        adapter = new CitrusBrowserAdapter(activity);
                    }
                }
            }
        }
        return adapter;
    }

    public abstract void open(WebView webView, String transactionId, String paymentOption, String url);

    public abstract void close();

    /**
     * Only clears the cached instance so the next getAdapter builds a fresh one; close is not
     * called here.
     */
    public void destroy() {
        adapter = null;
    }

    public void init(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object javascriptInterface, String interfaceName) {
        this.javascriptInterface = javascriptInterface;
        this.javascriptInterfaceName = interfaceName;
        // The interface is registered on the view only if init ran earlier; otherwise it is just
        // kept in the fields.
        if (webView != null) {
            webView.addJavascriptInterface(javascriptInterface, interfaceName);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTransactionCancelled();
    }
}
